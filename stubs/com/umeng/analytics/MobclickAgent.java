// Stand-in for the Umeng analytics SDK: nothing is sent anywhere; page visits are kept in memory
// (the page open now and the pages ended, with their time on screen) so tests can read them.
package com.umeng.analytics;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
	private static final Map<String, Long> openPages = new LinkedHashMap<String, Long>();
	private static final List<String> endedPages = new ArrayList<String>();
	private static final List<Long> endedDurations = new ArrayList<Long>();

	/** A page (screen) begins to show. */
	public static synchronized void onPageStart(String pageName) {
		openPages.put(pageName, SystemClock.elapsedRealtime());
	}

	/** A page stops showing: its visit is recorded with the time it was shown. */
	public static synchronized void onPageEnd(String pageName) {
		Long start = openPages.remove(pageName);
		endedPages.add(pageName);
		endedDurations.add(start == null ? 0L : SystemClock.elapsedRealtime() - start);
	}

	/** Pages started and not yet ended (for tests). */
	public static synchronized List<String> getOpenPages() {
		return Collections.unmodifiableList(new ArrayList<String>(openPages.keySet()));
	}

	/** Pages ended so far, in order (for tests). */
	public static synchronized List<String> getEndedPages() {
		return Collections.unmodifiableList(new ArrayList<String>(endedPages));
	}
}
