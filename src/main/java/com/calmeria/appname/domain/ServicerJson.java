/*
 * Extends BaseDomain with a list of ServicerInfo under data, whereas ServiceDetail holds just one.
 */
package com.calmeria.appname.domain;

import java.util.List;

/**
 * 客服经理 json
 * 
 */
public class ServicerJson extends BaseDomain {
	public List<ServicerInfo> data;
}
