// Stand-in for the Baidu map SDK: a planned route, the sum of its steps.
package com.baidu.mapapi.search.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteLine<T extends RouteStep> {
	private final List<T> steps;

	protected RouteLine(List<T> steps) {
		this.steps = Collections.unmodifiableList(new ArrayList<T>(steps));
	}

	public List<T> getAllStep() {
		return steps;
	}

	/** Metres. */
	public int getDistance() {
		int sum = 0;
		for (T step : steps) {
			sum += step.getDistance();
		}
		return sum;
	}

	/** Seconds. */
	public int getDuration() {
		int sum = 0;
		for (T step : steps) {
			sum += step.getDuration();
		}
		return sum;
	}
}
