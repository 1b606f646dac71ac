package com.calmeria.appname.domain;

import java.util.List;

/**
 * 支付订单详情
 */
public class PayResultOrderDetail extends BaseDomain{
	// "data": {
	// "userOrderId": "20ed02a586db48cdbd1cba",
	// "shopId": "57ecf4a4616847b68d3f7d",
	// "shopName": "满汉大席",
	// "payTime": "2016-02-16 15:35:23",
	// "creationTime": "2016-02-16",
	// "orderStatusId": 607,
	// "orderStatusShow": "待评价",
	// "orderTypeId": 701,
	// "totalMoney": 33250,
	// "couponId": 0,
	// "couponWorth": 200,
	// "couponTypeId": 143,
	// "couponTitle": "满100减20餐厅",
	// "couponTypeShow": "或",
	// "couponWorthShow": "￥20.00",
	// "perUserCount": 25,
	// "applySanctuaryCount": 1,
	// "remark": "",
	// "userOrderProducts": [{
	// "userOrderProductId": "01927f6f82b84ef38cc23d",
	// "userOrderId": "20ed02a586db48cdbd1cba",
	// "userId": "a60df42a49884c389deddf",
	// "number": 2,
	// "totalPrice": 18000,
	// "orginalPrice": 0,
	// "isDeleted": 0,
	// "shopProductNaturePharseRelevances": [{
	// "shopProductNaturePharseRelevanceId": "65f95ac4ef5d496ea92c26",
	// "shopProductNatureTypeRelevanceId": "56cc52024d4c799d17d5514c",
	// "price": 0,
	// "isDeleted": 1
	// }],
	// "shopProducts": [{
	// "shopProductId": "b85a15a2c6c3431b36eca0",
	// "productImage": "ff6900ac680c412db36ac9.jpg",
	// "productName": "三星手机",
	// "discountPrice": 9000,
	// "productUnit": "斤"
	// }]
	// },
	// {
	// "userOrderProductId": "2bc855630ad340da958aeb",
	// "userOrderId": "20ed02a586db48cdbd1cba",
	// "userId": "a60df42a49884c389deddf",
	// "number": 2,
	// "totalPrice": 13250,
	// "orginalPrice": 0,
	// "isDeleted": 0,
	// "shopProductNaturePharseRelevances": [{
	// "shopProductNaturePharseRelevanceId": "686370e912a34cf7b28776",
	// "shopProductNatureTypeRelevanceId": "56bd5a774d4c64f59dc6ad1d",
	// "price": 0,
	// "isDeleted": 1
	// }],
	// "shopProducts": [{
	// "shopProductId": "f86aef3d0bc549884e7b1f",
	// "productImage": "ff82b6ef6d894e9d8a69d5.jpg",
	// "productName": "大众点评折扣QA",
	// "discountPrice": 6625,
	// "productUnit": "赛欧"
	// }]
	// }],
	// "userOrderDiscounts": [{
	// "userOrderDiscountId": 130,
	// "userOrderId": "20ed02a586db48cdbd1cba",
	// "specialOfferId": "e79059eef1d7493d9792ee",
	// "discountNumber": 1,
	// "isCoexist": 1,
	// "statusId": 250,
	// "discount": 141000,
	// "isDelete": 0,
	// "creationTime": "2016-02-01",
	// "receiveTime": "2016-02-01 00:00:00",
	// "userId": "a60df42a49884c389deddf",
	// "payTime": "2016-02-03 09:49:00"
	// }]
	// }

	public PayResultOrderDetailData data;
	
	/**
	 * Maps only payTime, creationTime, both ids and userOrderDiscounts. In the sample, totalMoney
	 * 33250 is 18000 + 13250, each product total being number 2 times its discountPrice.
	 */
	public class PayResultOrderDetailData{
		public String payTime;
		public String creationTime;
		/**
		 * ints, matching the sample values 607 and 701.
		 */
		public int orderStatusId;
		public int orderTypeId;
		/**
		 * Null until set, so check it before iterating.
		 */
		public List<UserOrderDiscounts> userOrderDiscounts;
		
	}
}
