// Stand-in for the JPush push-service SDK: no push server is reached; it keeps what the app hands
// it (init state, pause/resume state, alias and tags) so the rest of the app runs and tests can read it.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
	private static boolean initialized;
	private static boolean stopped;
	private static boolean activityResumed;
	private static String alias;
	private static Set<String> tags = Collections.emptySet();

	/** Starts the push service for this application. */
	public static void init(Context context) {
		initialized = true;
		stopped = false;
	}

	/** Turns push delivery back on after it was stopped. */
	public static void resumePush(Context context) {
		stopped = false;
	}

	/** The app's screen came to the front (statistics for the push service). */
	public static void onResume(Context context) {
		activityResumed = true;
	}

	/** The app's screen went to the back. */
	public static void onPause(Context context) {
		activityResumed = false;
	}

	/**
	 * Binds this device to an alias (the user) and tags; a null alias or null tags leaves that part
	 * as it is, as the service does. The callback, when given, hears the outcome on the main thread.
	 */
	public static void setAliasAndTags(Context context, final String newAlias, Set<String> newTags,
			final TagAliasCallback callback) {
		if (newAlias != null) {
			alias = newAlias;
		}
		if (newTags != null) {
			tags = Collections.unmodifiableSet(new LinkedHashSet<String>(newTags));
		}
		if (callback != null) {
			final Set<String> current = tags;
			final String currentAlias = alias;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.gotResult(0, currentAlias, current);
				}
			});
		}
	}

	/** Alias the device is bound to (for tests). */
	public static String getAlias() {
		return alias;
	}

	/** Tags the device is bound to (for tests). */
	public static Set<String> getTags() {
		return tags;
	}

	/** Whether the service was started and not stopped (for tests). */
	public static boolean isPushRunning() {
		return initialized && !stopped;
	}

	/** Whether the last screen reported is in the front (for tests). */
	public static boolean isActivityResumed() {
		return activityResumed;
	}
}
