// Stand-in for the Baidu map SDK: the outcome of a search.
package com.baidu.mapapi.search.core;

public class SearchResult {
	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_ROURE_ADDR, ST_EN_TOO_NEAR, SEARCH_SERVER_INTERNAL_ERROR
	}

	public ERRORNO error = ERRORNO.RESULT_NOT_FOUND;
}
