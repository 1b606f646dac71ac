/*
 * Wraps the UserOrderSubmitBean carried inside an order confirmation response.
 */
package com.calmeria.appname.domain;

public class ComfirmOrderSubmit {
	public UserOrderSubmitBean userOrderBean;
}
