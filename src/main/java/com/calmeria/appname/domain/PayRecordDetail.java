/*
 * Payment record response: the BaseDomain status fields plus a UserOrderInfo payload.
 */
package com.calmeria.appname.domain;

/**
 * 支付
 * 
 */
public class PayRecordDetail extends BaseDomain{
	public UserOrderInfo data;

}
