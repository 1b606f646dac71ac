package com.calmeria.appname;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the host's part only. Launches the manifest's launcher intent, follows each
 * screen the app opens (splash, then the guide on a first run or the main screen), prints it, and
 * writes a picture of the main screen to target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {
	@Test
	public void start() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = show(intent);
		for (int i = 0; i < 5 && !screen.getClass().getSimpleName().equals("MainActivity"); i++) {
			Intent opened = null;
			for (int t = 0; t < 200 && opened == null; t++) {
				settle();
				opened = shadowOf(screen).getNextStartedActivity();
				if (opened == null && screen.getClass().getSimpleName().equals("GuideActivity")) {
					// a person leafs through the guide to its end
					finishGuide(screen);
				}
			}
			if (opened == null) {
				break;
			}
			screen = show(opened);
		}
		settle();
		View root = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		String out = System.getProperty("test.screenshot", "target/screen.png");
		try (FileOutputStream f = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, f);
		}
		System.out.println("picture of the main screen: " + out);
	}

	private static Activity show(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity a = Robolectric.buildActivity(type, intent).setup().get();
		System.out.println("screen: " + type.getName());
		return a;
	}

	private static void finishGuide(Activity guide) {
		android.support.v4.view.ViewPager pages = guide.findViewById(com.calmeria.aizizhu.R.id.vp_guide);
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		guide.findViewById(com.calmeria.aizizhu.R.id.btn_guide_start).performClick();
	}
}
