// Stand-in for the Baidu map SDK: the answer of a driving route search.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DrivingRouteResult extends SearchResult {
	private List<DrivingRouteLine> routeLines = Collections.emptyList();

	DrivingRouteResult(ERRORNO error, List<DrivingRouteLine> routeLines) {
		this.error = error;
		if (routeLines != null) {
			this.routeLines = Collections.unmodifiableList(new ArrayList<DrivingRouteLine>(routeLines));
		}
	}

	public List<DrivingRouteLine> getRouteLines() {
		return routeLines;
	}
}
