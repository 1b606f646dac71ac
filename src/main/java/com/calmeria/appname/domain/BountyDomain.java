package com.calmeria.appname.domain;

import java.util.List;

/**
 * List of reward records; same envelope fields as BaseDomain, but not derived from it.
 */
public class BountyDomain {
	
	
	public String code; // 值为“100”代表费异常情况, 值为“0”代表付异常值, 消息详见msg属性值

	public String msg; // 消息详细内容
	
	public String totalCount; //列表的数据条数，列表，默认20条
	
	public List<BountyBean> data;

}
