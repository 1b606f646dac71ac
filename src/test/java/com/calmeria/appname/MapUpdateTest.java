/*
 * Checks the shop map and route screens and the app-update flow under Robolectric. The route test
 * opens a fixed shop's detail and follows its map to the routes screen. There it reads each
 * RouteFragment's list, keyed by the fragment's type argument, then opens one bus route's steps.
 * The update tests drive the settings check, run DownloadService by hand and step the main looper
 * one task at a time to record each progress value the notification shows. The package manager is
 * primed in only one test, so the downloaded file is handed to the installer in that test and
 * deleted in the other.
 */
package com.calmeria.appname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.fragment.RouteFragment;
import com.calmeria.appname.service.DownloadService;
import com.calmeria.appname.ui.DownloadActivity;
import com.calmeria.appname.ui.MainActivity;
import com.calmeria.appname.ui.MapActivity;
import com.calmeria.appname.ui.MySettingActivity;
import com.calmeria.appname.ui.RouteActivity;
import com.calmeria.appname.ui.RouteDetailActivity;
import com.calmeria.appname.ui.StoreDetailActivity;

/** The map and the routes to a shop, and the app's update. */
public class MapUpdateTest extends AppTest {
	private static final String SHOP = "deeb44424efa85e4171a5e"; // 蜀香川菜馆 in the seed, about 11 km from the fix
	/**
	 * The app's package name, under which the installed and archive package info are primed.
	 */
	private static final String PKG = "com.calmeria.aizizhu";

	@Test
	public void shopDetailOpensItsMapAndTheRoutesOfEachKindWithOneRouteDetail() {
		StoreDetailActivity detail = start(StoreDetailActivity.class, new Intent().putExtra("shopId", SHOP));
		waitFor(() -> text(detail, R.id.tv_address).length() > 0);
		click(detail, R.id.rl_location);
		MapActivity map = start(MapActivity.class, next(detail));
		assertEquals("蜀香川菜馆", text(map, R.id.tv_store_name));
		assertEquals("深圳南山区科技园路31号", text(map, R.id.tv_store_address));

		click(map, R.id.iv_search_route);
		RouteActivity routes = start(RouteActivity.class, next(map));
		ListView[] lists = new ListView[3];
		for (android.support.v4.app.Fragment f : routes.getSupportFragmentManager().getFragments()) {
			// Indexes the lists by each fragment's type argument; the assertions below treat 0 as
			// driving, 1 as bus and 2 as walking.
			lists[((RouteFragment) f).getArguments().getInt("type")] = f.getView().findViewById(R.id.lv_route);
		}
		waitFor(() -> lists[0].getCount() > 0 && lists[1].getCount() > 0 && lists[2].getCount() > 0);
		View drive = row(lists[0]), bus = row(lists[1]), walk = row(lists[2]);
		assertEquals("路线1", text(drive, R.id.tv_routeName));
		// The driving distance is around 10 or 11 km, with any decimals.
		assertTrue(text(drive, R.id.tv_distance).matches("10\\.\\d+公里|11\\.\\d+公里"));
		assertEquals(text(drive, R.id.tv_distance), text(walk, R.id.tv_distance));
		assertTrue(text(drive, R.id.tv_duration).matches("1\\d分钟"));
		assertTrue(text(walk, R.id.tv_duration).matches("2小时\\d+分钟"));
		assertTrue(text(bus, R.id.tv_routeName).matches("\\d+路"));
		assertEquals("步行600米", text(bus, R.id.tv_step));
		assertEquals(View.VISIBLE, bus.findViewById(R.id.tv_step).getVisibility());
		// Only the bus row shows a walking step.
		assertEquals(View.GONE, drive.findViewById(R.id.tv_step).getVisibility());

		click(routes, R.id.rb_bus);
		ListView busList = lists[1];
		// Opens item 0 of the bus list, passing its first row view.
		busList.performItemClick(bus, 0, 0);
		RouteDetailActivity route = start(RouteDetailActivity.class, next(routes));
		assertEquals("公交路线", text(route, R.id.tv_bar_title));
		assertEquals(text(bus, R.id.tv_routeName), text(route, R.id.tv_route_name));
		assertEquals("约" + text(bus, R.id.tv_duration) + " | " + text(bus, R.id.tv_distance), text(route, R.id.tv_route_info));
		assertEquals("终点：蜀香川菜馆", text(route, R.id.tv_store_name));
		ListView steps = route.findViewById(R.id.lv_route_steps);
		// Three numbered steps: the first walks to the stop and the second rides the bus named in
		// the row.
		assertEquals(3, steps.getCount());
		assertEquals("1.步行300米，到达上车站", steps.getAdapter().getItem(0));
		assertTrue(((String) steps.getAdapter().getItem(1)).startsWith("2.乘坐" + text(bus, R.id.tv_routeName)));
	}

	@Test
	public void updateOffersTheNewerVersionDownloadsItWithProgressAndHandsItToTheInstaller() throws Exception {
		MySettingActivity settings = start(MySettingActivity.class, new Intent());
		click(settings, R.id.rl_check_update);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("1. 新增闪付优惠\n2. 修复若干问题", shadowOf(notice).getMessage().toString());
		// Accepting the notice replaces it with a progress dialog and starts the download service.
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != notice);
		AlertDialog progressDialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(progressDialog.isShowing() && !notice.isShowing());
		Intent download = shadowOf(settings).getNextStartedService();
		assertEquals("http://app.example/files/app-1.1.apk", download.getStringExtra("apkurl"));

		// The device's facts Robolectric does not model: this app is installed signed with a key, and the
		// package parser reads the downloaded file as this app signed with that key.
		Signature key = new Signature("3082010a0282010100c0ffee");
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		shadowOf(pm).getInternalMutablePackageInfo(PKG).signatures = new Signature[] {key};
		PackageInfo archive = new PackageInfo();
		archive.packageName = PKG;
		archive.signatures = new Signature[] {key};
		shadowOf(pm).setPackageArchiveInfo(apkPath(), archive);

		Service service = startDownload(download);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 1 is the download's notification, titled as downloading.
		Notification n = shadowOf(nm).getNotification(1);
		assertEquals("正在下载", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		Intent fromNotification = shadowOf(n.contentIntent).getSavedIntent();
		// The activity is only created from the notification's saved intent, so its progress views
		// can be checked after the download.
		DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class, fromNotification).create().get();

		// The notification's bar follows the download, one message at a time, until it is taken away.
		List<Integer> shown = new ArrayList<>();
		// Runs main-looper tasks one at a time so each progress value is seen before the next
		// replaces it. It sleeps while the looper is idle, since the download posts from another
		// thread, and stops after at least one value once notification 1 is gone, or fails after
		// 15 seconds.
		long end = System.currentTimeMillis() + 15000;
		while (shown.isEmpty() || shadowOf(nm).getNotification(1) != null) {
			assertTrue("download timed out", System.currentTimeMillis() < end);
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(10);
				continue;
			}
			shadowOf(Looper.getMainLooper()).runOneTask();
			Notification now = shadowOf(nm).getNotification(1);
			if (now != null && now.extras.getInt(Notification.EXTRA_PROGRESS) > 0) {
				shown.add(now.extras.getInt(Notification.EXTRA_PROGRESS));
			}
		}
		settle();
		// More than ten recorded values, ending at 100, show the bar moving step by step.
		assertTrue(shown.size() > 10);
		assertEquals(100, (int) shown.get(shown.size() - 1));

		assertFalse(progressDialog.isShowing());
		assertEquals("100%", text(progressDialog.findViewById(R.id.tv_percent)));
		// 131072 bytes / 1048576 = 0.125 MB, shown as 0.13MB.
		assertEquals("正在等待升级:0.13MB", text(progressDialog.findViewById(R.id.tv_size)));
		assertEquals("1. 新增闪付优惠\n2. 修复若干问题", text(screen, R.id.tv_content));
		assertEquals(100, ((ProgressBar) screen.findViewById(R.id.progressbar)).getProgress());
		assertEquals("100%", text(screen, R.id.tv_percent));
		assertTrue(screen.isFinishing());

		Intent install = null, back = null;
		// Drains every started activity, keeping the installer's view intent and the return to
		// MainActivity.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			if (Intent.ACTION_VIEW.equals(i.getAction())) install = i;
			if (i.getComponent() != null && MainActivity.class.getName().equals(i.getComponent().getClassName())) back = i;
		}
		assertTrue(back.getBooleanExtra("fromdownload", false));
		assertNotNull("installer intent", install);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("file://" + apkPath(), install.getData().toString());
		// The saved file is 131072 bytes long, the size the progress dialog reports.
		assertEquals(131072, new File(apkPath()).length());
	}

	@Test
	public void installedLatestVersionIsToldItIsLatest() {
		// With versionCode 2 installed, the check only toasts that this is the latest version and
		// shows no dialog.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(PKG).versionCode = 2;
		MySettingActivity settings = start(MySettingActivity.class, new Intent());
		click(settings, R.id.rl_check_update);
		waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** The download check stays in force: the stand-in's file is not this app's signed package, so it is deleted, not installed. */
	@Test
	public void downloadedFileThatIsNotThisAppsSignedPackageIsDeletedNotInstalled() {
		// Starts the service directly with the start flag, skipping the settings dialog; nothing
		// is primed here, so the file does not pass as this app's signed package.
		Intent download = new Intent(RuntimeEnvironment.getApplication(), DownloadService.class)
				.putExtra("start", true).putExtra("apkurl", "http://app.example/files/app-1.1.apk");
		startDownload(download);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).getNotification(1) == null);
		settle();
		// The file is deleted, and no started activity is an installer view intent.
		assertFalse(new File(apkPath()).exists());
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			assertFalse(Intent.ACTION_VIEW.equals(i.getAction()));
		}
	}

	/** As Android does for startService: the service is created and handed the intent. */
	private static Service startDownload(Intent intent) {
		// Creates the service, then delivers the intent with flags 0 and startId 1.
		return Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1).get();
	}

	/** Where DownloadService saves the file (fixed when the class loads). */
	private static String apkPath() {
		try {
			// Reads the private static field by reflection; get(null) works because the field is
			// static.
			java.lang.reflect.Field f = DownloadService.class.getDeclaredField("saveFileName");
			f.setAccessible(true);
			return (String) f.get(null);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Builds the list's first row straight from its adapter, outside layout.
	 */
	private static View row(ListView list) {
		return list.getAdapter().getView(0, null, list);
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

}
