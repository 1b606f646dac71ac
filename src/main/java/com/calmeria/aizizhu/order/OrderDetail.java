/*
 * Response wrapper whose data field carries a single order's details.
 */
package com.calmeria.aizizhu.order;

import com.calmeria.appname.domain.BaseDomain;
import com.calmeria.appname.domain.UserOrderInfo;

public class OrderDetail extends BaseDomain {
	public UserOrderInfo data;

}
