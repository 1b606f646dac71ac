package com.calmeria.appname.domain;

import java.util.List;

/**
 * 文件描述：广告bean
 * 
 */
public class HomePicBean  {
//    {
//        "code": "0",
//            "msg": "操作成功",
//            "totalCount": 1,
//            "data": [
//        {
//            "adId": "fe53fd2e32774e77af597c",
//                "adTitle": "日本国庆间延长",
//                "adImage": "3240988c1e69450fa402e6.jpg"
//        }
//   ]
//   }

	public String code;
	public String msg;
	/**
	 * A String, although the sample sends totalCount as the number 1.
	 */
	public String totalCount;

	public List<PicData> data;

	/**
	 * One banner entry for each element of data.
	 */
	public class PicData {
		public String adId;
		public String adTitle;
		public String adImage;
	}

}
