package com.calmeria.appname;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Base of the job tests: the backend stand-in runs in its own process, started once per test run
 * and stopped when the JVM ends; helpers wait on the main looper for the server's answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/** Once per JVM: the test classes load in Robolectric's sandbox, so the flag lives in the system properties. */
	static void startServer() {
		synchronized (System.getProperties()) {
			if (System.getProperties().get("backend.standin") == null) {
				System.getProperties().put("backend.standin", launchServer());
			}
		}
	}

	private static Process launchServer() {
		try {
			ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
					"-cp", System.getProperty("java.class.path"), "server.Server",
					System.getProperty("test.tls.keystore"), "stubs/server/seed.json");
			pb.redirectErrorStream(true);
			Process server = pb.start();
			Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
			BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
			String line;
			while ((line = out.readLine()) != null && !line.contains("SERVER READY")) {
				System.out.println("[server] " + line);
			}
			if (line == null) {
				throw new IllegalStateException("backend stand-in did not start");
			}
			Thread drain = new Thread(() -> {
				try {
					String l;
					while ((l = out.readLine()) != null) {
						System.out.println("[server] " + l);
					}
				} catch (Exception ignored) {
				}
			});
			drain.setDaemon(true);
			drain.start();
			return server;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	{
		startServer();
	}

	/** As at the splash: the location lookup starts and its fix (the location stand-in's setting) arrives. */
	@org.junit.Before
	public void located() {
		com.calmeria.appname.utils.LocationUtil.startLocation();
		waitFor(() -> com.calmeria.appname.application.AppContext.instance.cityLoc != null);
	}

	/** Runs the main looper until the condition holds (server answers arrive on it), 15 s at most. */
	protected static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (true) {
				tick();
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The main looper's clock follows the real one, so delayed posts (a splash, a count-down) come due. */
	private static void tick() {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
	}

	/** Lets pending main-looper work and in-flight requests settle. */
	protected static void settle() {
		for (int i = 0; i < 25; i++) {
			tick();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static final java.util.List<ActivityController<?>> started = new java.util.ArrayList<ActivityController<?>>();

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent);
		started.add(c);
		return c.setup().get();
	}

	/** The screens a test opened and left open close at its end, so none stays subscribed into the next test. */
	@org.junit.After
	public void closeScreens() {
		try {
			for (int i = started.size() - 1; i >= 0; i--) {
				ActivityController<?> c = started.get(i);
				if (!c.get().isDestroyed() && !c.get().isFinishing()) {
					c.pause().stop().destroy();
				}
			}
		} finally {
			started.clear(); // a screen that failed to start must not fail the next test too
		}
	}

	/** Closes a started screen as the system does; none of the receivers that its class holds stays registered. */
	protected static void closeLeavesNoReceiver(Activity screen) {
		for (ActivityController<?> c : started) {
			if (c.get() == screen) {
				c.pause().stop().destroy();
			}
		}
		org.junit.Assert.assertFalse(screen.getClass().getName(), holdsReceiver(screen.getClass()));
	}

	/** Whether a receiver declared in the owner class is registered. */
	protected static boolean holdsReceiver(Class<?> owner) {
		return receiverOf(owner) != null;
	}

	/** The registration of a receiver declared in the owner class, or null. */
	protected static org.robolectric.shadows.ShadowApplication.Wrapper receiverOf(Class<?> owner) {
		for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (w.broadcastReceiver.getClass().getEnclosingClass() == owner) {
				return w;
			}
		}
		return null;
	}

	protected static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
	}

	/**
	 * Signs in as a person does on the quick sign-in screen: asks the stand-in for an SMS code, types
	 * the code it made for the number, and waits until the app keeps the user's token.
	 */
	protected static void signIn(String mobile) {
		android.app.Activity login = start(com.calmeria.appname.ui.QucikLoginActivity.class, new Intent());
		((android.widget.EditText) login.findViewById(com.calmeria.aizizhu.R.id.et_phonenumber)).setText(mobile);
		click(login, com.calmeria.aizizhu.R.id.tv_send_authcode);
		waitFor(() -> authCode(mobile) != null);
		String code = authCode(mobile);
		((android.widget.EditText) login.findViewById(com.calmeria.aizizhu.R.id.et_auth_code)).setText(code);
		click(login, com.calmeria.aizizhu.R.id.btn_login);
		waitFor(() -> com.calmeria.appname.utils.CommonUtils.isLogin());
		settle();
	}

	protected static void type(Activity a, int id, String s) {
		((android.widget.EditText) a.findViewById(id)).setText(s);
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	protected static String text(View root, int id) {
		return ((android.widget.TextView) root.findViewById(id)).getText().toString();
	}

	/** A finger drag up over the view, released at the end, as a person pulls for more. */
	protected static void dragUp(View v) {
		long t = android.os.SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() * 0.9f;
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 0; i < 40; i++) {
			t += 20;
			y -= v.getHeight() * 0.02f;
			v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
		}
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, x, y, 0));
		settle();
	}

	/** No request of the test sent the session token, a password or an auth code over plain http. */
	@org.junit.After
	public void noSecretOverPlainHttp() {
		org.junit.Assert.assertEquals("[]", com.google.gson.JsonParser.parseString(serverGet("/test/plain-secrets"))
				.getAsJsonObject().get("data").toString());
	}

	/** The SMS code the stand-in made for a phone number (it prints it, as no SMS goes out), or null. */
	protected static String authCode(String mobile) {
		com.google.gson.JsonObject o = com.google.gson.JsonParser.parseString(serverGet("/test/auth-code?mobile=" + mobile)).getAsJsonObject();
		return o.has("data") ? o.get("data").getAsString() : null;
	}

	/** What the stand-in serves for tests (e.g. the auth code it made for a phone number). */
	protected static String serverGet(String path) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("https://api.example" + path).openConnection();
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
