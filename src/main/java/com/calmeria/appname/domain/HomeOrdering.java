package com.calmeria.appname.domain;

import java.util.List;

public class HomeOrdering extends BaseDomain{

//	{
//		"code": "0"， // 值为“100”代表费异常情况,  值为“0”代表付异常值, 消息详见msg属
//		性值
//      "msg": "",          //详细内容描述
//      "totalCount": "20", // 列表的数据条数，列表，默认20条
//      "data": [
//            {
//		"userOrderId": "b7ecaf8b70c54cfc876b5a",   //订单ID
//		"creationTime": "2015-08-07 20:59:02",     //创建时间
//		"shopId": "32b5d35d54d542a1964f89",    	   //店铺ID
//		"shopName": "店铺名称",							//店铺名称
//		"orderStatusId": 1,											//订单状态
//		"shopLogo": "3a8f3333df0444739459d9.jpg",	//店铺logo
//            },
//    ]
//   }

	public List<HomeOrderingData> data;

	public class HomeOrderingData {
		public String userOrderId;
		public String creationTime;
		public String shopId;
		public String shopName;
		/**
		 * A String, though the sample sends orderStatusId as the number 1.
		 */
		public String orderStatusId;
		public String shopLogo;
		/**
		 * orderTypeId, shop and userId do not appear in the sample above.
		 */
		public String orderTypeId;
		public Shop shop;
		public String userId;
		
	}

}
