/*
 * A LitePal row, through DataSupport, that stores the saved cart as three strings: the shop id and
 * two slash-delimited texts for chosen items and chosen attributes. The class only stores these
 * strings and does not parse or check their format.
 */
package com.calmeria.appname.domain;

import org.litepal.crud.DataSupport;

/**
 * 本地保存的购物车（只保留一行）
 */
public class SelectDate extends DataSupport {

	private String title;		//店铺ID
	private String content;		//所选商品："///标题//商品ID/数量..."
	private String natureName;	//所选属性："////商品ID///属性ID/名称/价格..."

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNatureName() {
		return natureName;
	}

	public void setNatureName(String natureName) {
		this.natureName = natureName;
	}
}
