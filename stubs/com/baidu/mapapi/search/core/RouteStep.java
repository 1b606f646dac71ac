// Stand-in for the Baidu map SDK: one step of a planned route.
package com.baidu.mapapi.search.core;

public class RouteStep {
	private final int distance;
	private final int duration;
	private final String instructions;

	protected RouteStep(int distance, int duration, String instructions) {
		this.distance = distance;
		this.duration = duration;
		this.instructions = instructions;
	}

	/** Metres. */
	public int getDistance() {
		return distance;
	}

	/** Seconds. */
	public int getDuration() {
		return duration;
	}

	public String getInstructions() {
		return instructions;
	}
}
