/*
 * Shows a first-run tour with one ViewPager page per image in GUIDE_IMAGES and a matching row of
 * indicator dots. onCreate finds the views, builds the pages and dots, then wires the listeners.
 * Every page change goes through showPage, which highlights the dot at that index and shows the
 * start button only on the last page. Pressing that button writes needGuide=false to the config
 * preferences and replaces this screen with MainActivity.
 */
package com.calmeria.appname.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calmeria.aizizhu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次运行的引导页，翻到最后一页点击"立即体验"进入主界面，以后不再显示
 */
public class GuideActivity extends Activity implements View.OnClickListener {

	/** 引导页的图片 */
	private static final int[] GUIDE_IMAGES = { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3 };

	private ViewPager vp_guide;
	private Button btn_guide_start;
	private LinearLayout ll_guide_dots;
	/**
	 * Both lists are built once in initData and share indices, one page and one dot per image; the
	 * adapter reads pages directly.
	 */
	private List<View> pages = new ArrayList<View>();
	private List<ImageView> dots = new ArrayList<ImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initView();
		initData();
		setListener();
	}

	private void initView() {
		vp_guide = (ViewPager) findViewById(R.id.vp_guide);
		btn_guide_start = (Button) findViewById(R.id.btn_guide_start);
		ll_guide_dots = (LinearLayout) findViewById(R.id.ll_guide_dots);
	}

	private void initData() {
		// Converts 4 dp to pixels. At density 2.0 this gives 8 px on each side of a dot; the int
		// cast truncates, so density 1.33 gives 5.32, which becomes 5.
		int dotMargin = (int) (4 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < GUIDE_IMAGES.length; i++) {
			ImageView page = new ImageView(this);
			page.setScaleType(ImageView.ScaleType.FIT_XY);
			page.setImageResource(GUIDE_IMAGES[i]);
			pages.add(page);

			ImageView dot = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(dotMargin, 0, dotMargin, 0);
			dot.setLayoutParams(params);
			ll_guide_dots.addView(dot);
			dots.add(dot);
		}
		vp_guide.setAdapter(new GuidePagerAdapter());
		// The page listener is only added later in setListener, so page 0 has to be drawn here.
		// Otherwise no dot would be highlighted and the button would keep its layout visibility.
		showPage(0);
	}

	private void setListener() {
		btn_guide_start.setOnClickListener(this);
		vp_guide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
	}

	/** 指示点跟随当前页，最后一页才显示进入按钮 */
	private void showPage(int position) {
		for (int i = 0; i < dots.size(); i++) {
			dots.get(i).setImageResource(i == position ? R.drawable.guide_dot_selected : R.drawable.guide_dot_normal);
		}
		// With three images, the button appears only at position 2; with a single image, it would
		// show at once.
		btn_guide_start.setVisibility(position == pages.size() - 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_guide_start:
			enterMain();
			break;
		default:
			break;
		}
	}

	/** 记下引导已看过，进入主界面 */
	private void enterMain() {
		SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
		// commit writes synchronously, so the flag is stored before MainActivity starts.
		sp.edit().putBoolean("needGuide", false).commit();
		startActivity(new Intent(GuideActivity.this, MainActivity.class));
		// Finishing removes the tour from the back stack, so Back in MainActivity does not return
		// here.
		finish();
	}

	class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so an identity check is
			// enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = pages.get(position);
			// Each page view exists only once, so destroyItem must remove it before it is added
			// again; adding a view that already has a parent throws.
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
