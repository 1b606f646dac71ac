/*
 * Payment result that adds nothing to BaseDomain's code, msg, date and totalCount.
 */
package com.calmeria.appname.domain;

public class PayResult  extends BaseDomain{
}
