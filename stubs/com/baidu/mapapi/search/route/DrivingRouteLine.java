// Stand-in for the Baidu map SDK: a planned driving route and its steps.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {

	DrivingRouteLine(List<DrivingStep> steps) {
		super(steps);
	}

	public static class DrivingStep extends RouteStep {
		DrivingStep(int distance, int duration, String instructions) {
			super(distance, duration, instructions);
		}
	}
}
