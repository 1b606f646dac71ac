package com.calmeria.appname.domain;

/**
 * Declares no fields, so none of the sample keys above are kept on an instance.
 */
public class OrderIndentInfo {
	
//	"data": [
//         {
//	         "orderId": "d9ae5d72d35e4d7fac3096", //订单编号
//	         "shopId": "32b5d35d54d542a1964f92",  //商店ID
//	         "shopName": "商店",                  //商店名称
//	         "date": "2015-07-22",				  //订单日期
//	         "price": 100.00,					  //价格
//	         "type": "商店",   				      //订单类型
//	         "reservationTime": "2015-07-22 12:12:01",//预约时间
//           "reservationTimeString": "今天 晚上 15:12:01",//预约时间
//	         "describe": "描述信息",              //描述信息
//	         "orderStatus": 1                      //订单状态
//         }
//      ]

	

}
