// Stand-in for the Baidu map SDK: the answer of a transit route search.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TransitRouteResult extends SearchResult {
	private List<TransitRouteLine> routeLines = Collections.emptyList();

	TransitRouteResult(ERRORNO error, List<TransitRouteLine> routeLines) {
		this.error = error;
		if (routeLines != null) {
			this.routeLines = Collections.unmodifiableList(new ArrayList<TransitRouteLine>(routeLines));
		}
	}

	public List<TransitRouteLine> getRouteLines() {
		return routeLines;
	}
}
