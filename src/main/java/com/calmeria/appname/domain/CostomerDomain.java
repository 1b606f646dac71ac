package com.calmeria.appname.domain;

public class CostomerDomain {
	public String code; // 值为“100”代表费异常情况, 值为“0”代表付异常值, 消息详见msg属性值
	public String msg;
	public String totalCount;
	
	public Costomer data;
	
	/**
	 * Non-static inner class: creating one needs an enclosing CostomerDomain instance.
	 */
	public class Costomer{
		public String shopUserId;	//客户编号
		public String creationTime;	//创建时间
		public String fristPinyin;	//拼音首字母
		public String name;			//名称
		public String status;		//状态(1,正常...)
		public String email;		//邮箱
		public String imUserid;		//使用者编号
		public String userId;		//用户编号
		public String headPortrait;	//头像
		public String mobilePhone;	//手机号
		public String gender;		//性别		
		public Shop shop;			//店铺信息
		/**
		 * Same fields as MyServiceManager, plus shop and this link.
		 */
		public MyServiceManager myServiceManager; //商家客户   
	}
}
