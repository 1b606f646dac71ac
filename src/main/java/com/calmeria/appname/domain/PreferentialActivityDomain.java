/*
 * Holds a list of PreferentactivityItem entries on top of BaseDomain.
 */
package com.calmeria.appname.domain;

import java.util.List;

/**
 * 优惠活动及满就赠活动
 *
 */
public class PreferentialActivityDomain extends BaseDomain {
    public List<PreferentactivityItem> data;

}
