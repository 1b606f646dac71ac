// Stand-in for the Baidu map SDK: a planned transit route and its steps.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> {

	TransitRouteLine(List<TransitStep> steps) {
		super(steps);
	}

	public static class TransitStep extends RouteStep {
		TransitStep(int distance, int duration, String instructions) {
			super(distance, duration, instructions);
		}
	}
}
