// Stand-in for the Baidu location SDK: a location device. The fix comes from a setting, the system
// properties location.latitude, location.longitude, location.city and location.address (default: a
// place in 深圳市), read at each fix. As the SDK does, each registered listener hears the fix on the
// main thread after start() and after each requestLocation(); with a scan span of 1000 ms or more
// a new fix follows every span while the client is started.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	static final double DEFAULT_LATITUDE = 22.543099;
	static final double DEFAULT_LONGITUDE = 114.057868;
	static final String DEFAULT_CITY = "深圳市";
	static final String DEFAULT_ADDRESS = "广东省深圳市福田区福中三路";

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable periodicFix = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			deliverFix();
			if (option.scanSpan >= 1000) {
				mainHandler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/** Starts locating: the first fix goes out at once (on the main thread). */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		mainHandler.post(periodicFix);
	}

	public void stop() {
		started = false;
		mainHandler.removeCallbacks(periodicFix);
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * Asks for one fix now. Answers 0 when the request was made, 1 when the client is not started
	 * (then nothing is delivered).
	 */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (started) {
					deliverFix();
				}
			}
		});
		return 0;
	}

	private void deliverFix() {
		BDLocation location = currentFix();
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
	}

	/** The device's position, from the settings. */
	private BDLocation currentFix() {
		double latitude = doubleSetting("location.latitude", DEFAULT_LATITUDE);
		double longitude = doubleSetting("location.longitude", DEFAULT_LONGITUDE);
		String city = null;
		String address = null;
		if (option.isNeedAddress) {
			city = System.getProperty("location.city", DEFAULT_CITY);
			address = System.getProperty("location.address", DEFAULT_ADDRESS);
		}
		return new BDLocation(latitude, longitude, city, address);
	}

	private static double doubleSetting(String name, double defaultValue) {
		String value = System.getProperty(name);
		if (value == null || value.trim().isEmpty()) {
			return defaultValue;
		}
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
