package com.calmeria.appname.domain;

import java.util.List;

/**
 * Extends BaseDomain; only the list below is added.
 */
public class HomeOftenComing extends BaseDomain{

//	{
//		"code": "0"， // 值为“100”代表费异常情况,  值为“0”代表付异常值, 消息详见msg
//		属性值
//      "msg": "",          //详细内容描述
//      "totalCount": "20", // 列表的数据条数，列表，默认20条
//      "data": [
//            {
//                "userId": "17a90d41afeb412f84ef43",
//                   "userName": "用户名称",
//                   "headPortrait": "User/21c464822ef64960bc89df/portrait/适配/over20/52d5e3a1b35c4c899c0350.png",
//                   "creationTime": "2015-04-25 00:00:00",
//                   "status": "正常"
//              }
//    ]
//   }

	public List<HomeOftenComingData> data;

	/**
	 * Declares no fields, so none of the sample's keys are kept per entry.
	 */
	public class HomeOftenComingData {
		
	}
}
