// Stand-in for the Baidu map SDK's route search: no route server is reached. Each search answers,
// on the main thread as the SDK does, with a route built from the two points given: its length is
// the great-circle (haversine) distance between them, its time that length at 1.2 m/s on foot,
// 8 m/s by bus and 11 m/s by car, and its steps say which way to go from start to end.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoutePlanSearch {
	private static final double EARTH_RADIUS = 6371000.0; // metres
	private static final double WALK_SPEED = 1.2; // m/s
	private static final double TRANSIT_SPEED = 8.0;
	private static final double DRIVE_SPEED = 11.0;
	private static final int MAX_WALK_TO_STOP = 300; // metres walked to and from the bus

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;
	private boolean destroyed;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		if (destroyed || option == null) {
			return false;
		}
		final WalkingRouteResult result = walkingRoute(location(option.from), location(option.to));
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetWalkingRouteResult(result);
				}
			}
		});
		return true;
	}

	public boolean transitSearch(TransitRoutePlanOption option) {
		if (destroyed || option == null) {
			return false;
		}
		final TransitRouteResult result = transitRoute(location(option.from), location(option.to), option.city);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetTransitRouteResult(result);
				}
			}
		});
		return true;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		if (destroyed || option == null) {
			return false;
		}
		final DrivingRouteResult result = drivingRoute(location(option.from), location(option.to));
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetDrivingRouteResult(result);
				}
			}
		});
		return true;
	}

	/** Frees the search: answers not yet delivered are dropped. */
	public void destroy() {
		destroyed = true;
		listener = null;
		mainHandler.removeCallbacksAndMessages(null);
	}

	private static WalkingRouteResult walkingRoute(LatLng start, LatLng end) {
		SearchResult.ERRORNO error = check(start, end);
		if (error != SearchResult.ERRORNO.NO_ERROR) {
			return new WalkingRouteResult(error, null);
		}
		int distance = (int) Math.round(distance(start, end));
		List<WalkingRouteLine.WalkingStep> steps = new ArrayList<WalkingRouteLine.WalkingStep>();
		steps.add(new WalkingRouteLine.WalkingStep(distance, seconds(distance, WALK_SPEED),
				"从起点向" + direction(start, end) + "方向步行" + distance + "米，到达终点"));
		return new WalkingRouteResult(error, Collections.singletonList(new WalkingRouteLine(steps)));
	}

	private static DrivingRouteResult drivingRoute(LatLng start, LatLng end) {
		SearchResult.ERRORNO error = check(start, end);
		if (error != SearchResult.ERRORNO.NO_ERROR) {
			return new DrivingRouteResult(error, null);
		}
		int distance = (int) Math.round(distance(start, end));
		List<DrivingRouteLine.DrivingStep> steps = new ArrayList<DrivingRouteLine.DrivingStep>();
		steps.add(new DrivingRouteLine.DrivingStep(distance, seconds(distance, DRIVE_SPEED),
				"从起点向" + direction(start, end) + "方向行驶" + distance + "米，到达终点"));
		return new DrivingRouteResult(error, Collections.singletonList(new DrivingRouteLine(steps)));
	}

	/**
	 * Walk to a stop, ride one bus line, walk from the stop to the end. The line's number is taken
	 * from the two points, so the same trip always names the same line.
	 */
	private static TransitRouteResult transitRoute(LatLng start, LatLng end, String city) {
		SearchResult.ERRORNO error = check(start, end);
		if (error == SearchResult.ERRORNO.NO_ERROR && TextUtils.isEmpty(city)) {
			error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		}
		if (error != SearchResult.ERRORNO.NO_ERROR) {
			return new TransitRouteResult(error, null);
		}
		int distance = (int) Math.round(distance(start, end));
		int walkToStop = Math.min(MAX_WALK_TO_STOP, distance / 10);
		int walkFromStop = Math.min(MAX_WALK_TO_STOP, distance / 10);
		int ride = distance - walkToStop - walkFromStop;
		int stops = Math.max(1, Math.round(ride / 800f));
		int line = lineNumber(start, end);

		List<TransitRouteLine.TransitStep> steps = new ArrayList<TransitRouteLine.TransitStep>();
		steps.add(new TransitRouteLine.TransitStep(walkToStop, seconds(walkToStop, WALK_SPEED),
				"步行" + walkToStop + "米，到达上车站"));
		steps.add(new TransitRouteLine.TransitStep(ride, seconds(ride, TRANSIT_SPEED),
				"乘坐" + line + "路，经过" + stops + "站，到达下车站"));
		steps.add(new TransitRouteLine.TransitStep(walkFromStop, seconds(walkFromStop, WALK_SPEED),
				"步行" + walkFromStop + "米，到达终点"));
		return new TransitRouteResult(error, Collections.singletonList(new TransitRouteLine(steps)));
	}

	private static LatLng location(PlanNode node) {
		return node == null ? null : node.getLocation();
	}

	private static SearchResult.ERRORNO check(LatLng start, LatLng end) {
		if (start == null || end == null) {
			return SearchResult.ERRORNO.RESULT_NOT_FOUND;
		}
		if (distance(start, end) < 1.0) {
			return SearchResult.ERRORNO.ST_EN_TOO_NEAR;
		}
		return SearchResult.ERRORNO.NO_ERROR;
	}

	/** Great-circle distance in metres (haversine). */
	private static double distance(LatLng a, LatLng b) {
		double lat1 = Math.toRadians(a.latitude);
		double lat2 = Math.toRadians(b.latitude);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(h)));
	}

	/** Compass direction (one of eight) from a to b. */
	private static String direction(LatLng a, LatLng b) {
		double lat1 = Math.toRadians(a.latitude);
		double lat2 = Math.toRadians(b.latitude);
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double y = Math.sin(dLng) * Math.cos(lat2);
		double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
		double bearing = (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
		String[] names = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
		return names[(int) Math.round(bearing / 45) % 8];
	}

	private static int seconds(int metres, double speed) {
		return (int) Math.round(metres / speed);
	}

	private static int lineNumber(LatLng start, LatLng end) {
		long bits = Double.doubleToLongBits(start.latitude + start.longitude * 3 + end.latitude * 7 + end.longitude * 11);
		return (int) Math.floorMod(bits ^ (bits >>> 29), 399L) + 1;
	}
}
