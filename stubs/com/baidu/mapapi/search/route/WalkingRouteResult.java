// Stand-in for the Baidu map SDK: the answer of a walking route search.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WalkingRouteResult extends SearchResult {
	private List<WalkingRouteLine> routeLines = Collections.emptyList();

	WalkingRouteResult(ERRORNO error, List<WalkingRouteLine> routeLines) {
		this.error = error;
		if (routeLines != null) {
			this.routeLines = Collections.unmodifiableList(new ArrayList<WalkingRouteLine>(routeLines));
		}
	}

	public List<WalkingRouteLine> getRouteLines() {
		return routeLines;
	}
}
