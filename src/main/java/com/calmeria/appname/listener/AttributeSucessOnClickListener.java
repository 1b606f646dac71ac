/*
 * Callback that hands its listener a list of chosen attributes, a count and a required value as a
 * string.
 */
package com.calmeria.appname.listener;

import com.calmeria.appname.domain.GoodsSelectAttribute;

import java.util.List;

public interface AttributeSucessOnClickListener {

	public abstract void success(List<GoodsSelectAttribute> lables,int number,String required);

}
