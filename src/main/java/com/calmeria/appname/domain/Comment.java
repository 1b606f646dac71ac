package com.calmeria.appname.domain;

public class Comment {

	public String tasteScore; // 味道得分
	public String environmentScore; // 环境得分
	public String serviceScore; // 服务得分
	public String content; // 评论
	public String status;
	public String createTime; // 评论时间
	public String totalScore; // 综合总分
	public String shopName; //店铺名称
	public String userName; //用户名称

	/**
	 * Starts as true on every new instance; the other fields start null.
	 */
	public boolean flag = true;
	public Shop shop; //店铺信息
}
