package com.calmeria.appname.domain;

import java.io.Serializable;
import java.util.List;

public class CustomManagerGson implements Serializable{

	private static final long serialVersionUID = 12384884L;
	public String code; // 值为“100”代表费异常情况, 值为“0”代表付异常值, 消息详见msg属性值

	/**
	 * Non-static inner class; serializing one also serializes its enclosing CustomManagerGson.
	 */
	public class CusServiceManager implements Serializable{

		private static final long serialVersionUID = 14854835494499L;
		public String shopUserId;	//客户编号
		public String creationTime;	//创建时间
		public String firstLetter;	//拼音首字母
		public String name;			//名称
		public String status;		//状态(1,正常...)
		public String email;		//邮箱
		public String imUserid;		//使用者编号
		public String userId;		//用户编号
		public String headPortrait;	//头像
		public String mobilePhone;	//手机号
		
		/**
		 * Resolves to the nested CustomManagerGson.Shop, not the package's Shop class.
		 */
		public Shop shop;
		
		/**
		 * Starts at 0 for every new entry.
		 */
		public int check = 0;
	}
	
	public class Shop implements Serializable{
		
		public String shopId;	  //店铺ID
		public String name;		  //名称
		public String logo;		  //图片
		public String businessArea; //商圈
		public String address;	  //地址
		public String city;		  //城市
		public String distanceShow;	//距离
	}

      public List<CusServiceManager> data;
}
