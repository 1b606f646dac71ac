package com.calmeria.appname.domain;

import java.util.List;

public class CommentDomain {
	public String code; // 值为“100”代表费异常情况, 值为“0”代表付异常值, 消息详见msg属性值

	public String msg; // 消息详细内容

	public String totalCount; // 列表的数据条数，列表，默认20条

	/**
	 * Stays null until filled, so check it before iterating.
	 */
	public List<Comment> data;

}
