/*
 * Official store response: the BaseDomain status fields plus an OfficialStroeInfo payload.
 */
package com.calmeria.appname.domain;

public class OfficialStroeInfoJson  extends BaseDomain{

	public OfficialStroeInfo data;
}
