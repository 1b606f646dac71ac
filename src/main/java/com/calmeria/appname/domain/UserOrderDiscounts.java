/*
 * Discount applied to a user order, with the amount as a double, ids, a coexist flag and a nested
 * DiscountBean; because it is Serializable, DiscountBean must be too.
 */
package com.calmeria.appname.domain;

import java.io.Serializable;

/**
 * 优惠特惠
 */
public class UserOrderDiscounts  implements Serializable{
	public double discountAmount;	//优惠金额
	public String discountId;		//优惠ID
	public int discountTypeId;		//特惠对应的ID
	public boolean isCoexist;		//是否叠加
	public String uosoId;
	public String userOrderId;		//服务单ID
	public String name;				//优惠名称
	public DiscountBean discountBean;
	/**
	 * Prints every field by name; discountBean appears through its own toString, or as null.
	 */
	@Override
	public String toString() {
		return "UserOrderDiscounts [discountAmount=" + discountAmount + ", discountId=" + discountId + ", discountTypeId=" + discountTypeId + ", isCoexist=" + isCoexist + ", uosoId=" + uosoId + ", userOrderId=" + userOrderId + ", name=" + name + ", discountBean=" + discountBean + "]";
	}
	
}
