// Stand-in for the Baidu map SDK: what a transit route search asks for.
package com.baidu.mapapi.search.route;

public class TransitRoutePlanOption {
	PlanNode from;
	PlanNode to;
	String city;

	public TransitRoutePlanOption from(PlanNode from) {
		this.from = from;
		return this;
	}

	public TransitRoutePlanOption to(PlanNode to) {
		this.to = to;
		return this;
	}

	/** City the transit lines are searched in. */
	public TransitRoutePlanOption city(String city) {
		this.city = city;
		return this;
	}
}
