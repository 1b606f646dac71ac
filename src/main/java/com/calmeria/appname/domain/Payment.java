/*
 * Payment response extending BaseDomain, whose data is an inner Pay holding order id, client IP,
 * and Alipay and WeChat settings.
 */
package com.calmeria.appname.domain;

public class Payment extends BaseDomain{

	public class Pay{
		public String orderId;
		public String ipAddr;
		public String alipaySellerId;
		public String alipayPartner;
		public String alipayPublicKey;
		public String alipayNotifyUrl;
		public String weChatAppId;
		public String weChatMchId;
		public String weChatNotifyUrl;
	}

	public Pay data;
}
