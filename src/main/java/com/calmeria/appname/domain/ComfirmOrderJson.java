/*
 * Order confirmation response: the BaseDomain status fields plus a ComfirmOrderSubmit payload.
 */
package com.calmeria.appname.domain;

public class ComfirmOrderJson extends BaseDomain{
	
	public ComfirmOrderSubmit data;

}
