/*
 * Response type carrying a list of Store records in data.
 */
package com.calmeria.appname.domain;

import java.util.List;

public class StoreGson extends BaseDomain {
    public List<Store> data; 
}
