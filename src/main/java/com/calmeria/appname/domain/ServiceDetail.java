/*
 * Extends BaseDomain with a single ServicerInfo stored under data.
 */
package com.calmeria.appname.domain;

public class ServiceDetail extends BaseDomain {
    public ServicerInfo data;
}
