/*
 * Drives the app's start in Robolectric: the splash opens the guide on a first run and the main
 * screen once the guide has stored its end, and the main screen's tab buttons switch its
 * three-page pager. The splash's started intent is found by polling in waitFor, so shadowNext
 * keeps the last one found in a static field for the assertions that follow.
 */
package com.calmeria.appname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.ui.GuideActivity;
import com.calmeria.appname.ui.LoadingActivity;
import com.calmeria.appname.ui.MainActivity;

/** The splash, the first-run guide and the main screen's tabs. */
public class StartTest extends AppTest {
	@Test
	public void splashOpensGuideOnFirstRunAndMainOnceGuideStoredItsEnd() {
		LoadingActivity splash = start(LoadingActivity.class, new Intent());
		waitFor(() -> shadowNext(splash) != null);
		assertEquals(GuideActivity.class.getName(), last.getComponent().getClassName());

		// The guide must be paged to its last page before its start button works.
		GuideActivity guide = start(GuideActivity.class, last);
		ViewPager pages = guide.findViewById(R.id.vp_guide);
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		click(guide, R.id.btn_guide_start);
		// needGuide is read with true as default, so the assert fails unless the guide wrote false
		// into the config preferences.
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("needGuide", true));
		assertEquals(MainActivity.class.getName(), next(guide).getComponent().getClassName());

		// With needGuide stored as false, a second splash opens the main screen instead of the
		// guide.
		LoadingActivity again = start(LoadingActivity.class, new Intent());
		waitFor(() -> shadowNext(again) != null);
		assertEquals(MainActivity.class.getName(), last.getComponent().getClassName());
	}

	@Test
	public void mainShowsItsTabsAndEachSwitchesToItsPage() {
		MainActivity main = start(MainActivity.class, new Intent());
		ViewPager pages = main.findViewById(R.id.vp_main);
		assertEquals(3, pages.getAdapter().getCount());
		click(main, R.id.rb_tab_order);
		assertEquals(1, pages.getCurrentItem());
		click(main, R.id.rb_tab_customer_service);
		assertEquals(2, pages.getCurrentItem());
		click(main, R.id.rb_tab_home);
		assertEquals(0, pages.getCurrentItem());
		// Back on the home tab, its recommend list must be shown, not only the pager index set.
		assertTrue(main.findViewById(R.id.lv_home_recommend).isShown());
	}

	/**
	 * Static so the waitFor lambda can hand the intent out; it keeps its value between calls, so
	 * each test reads it only after its own wait succeeded.
	 */
	private static Intent last;

	/**
	 * Records each non-null intent in last, so the intent found by the wait's final poll stays
	 * readable after it.
	 */
	private static Intent shadowNext(android.app.Activity a) {
		Intent i = next(a);
		if (i != null) {
			last = i;
		}
		return i;
	}
}
