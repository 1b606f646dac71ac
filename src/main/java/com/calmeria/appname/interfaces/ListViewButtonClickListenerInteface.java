/*
 * Callback through which a list row's button passes its owner a name, an attribute list and a
 * required flag.
 */
package com.calmeria.appname.interfaces;

import com.calmeria.appname.domain.GoodsSelectAttribute;

import java.util.List;

/**
 * 自定的ListView中Button的点击回调接口
 * 主要作用实现由ListView item条目中button按钮触发的事件
 * ****/
public interface ListViewButtonClickListenerInteface {
	public void onButtonClickListener(String names,List<GoodsSelectAttribute> length,boolean required);
	
}
