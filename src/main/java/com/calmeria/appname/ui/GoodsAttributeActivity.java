/*
 * Shows a bottom sheet for choosing one option in each attribute group of a product, and reports
 * the choices to a listener taken from the product adapter. The product arrives in the
 * "shopProducts" intent extra. onCreate injects the views, wires the buttons, then builds one row
 * per group with a clickable option for each label, and checks the first label of each group. The
 * selection lives in the isChecked flags of the shared LableList objects, which both the running
 * total and the final result read. Tapping finish builds one GoodsSelectAttribute per group,
 * passes the list with the caller's position and id, and closes with a slide-down animation.
 */
package com.calmeria.appname.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.adapter.ProductAdapter;
import com.calmeria.appname.domain.GoodsSelectAttribute;
import com.calmeria.appname.domain.LableList;
import com.calmeria.appname.domain.ShopProductLableType;
import com.calmeria.appname.domain.ShopProducts;
import com.calmeria.appname.listener.AttributeSucessOnClickListener;
import com.calmeria.appname.utils.CommonUtils;
import com.calmeria.appname.view.FlowLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class GoodsAttributeActivity extends Activity implements View.OnClickListener {

	private Context context;
	@ViewInject(R.id.tv_cancel)
	private TextView tv_cancel;
	@ViewInject(R.id.tv_sumMoney)
	private TextView tv_sumMoney;
	@ViewInject(R.id.ll_attribute)
	private LinearLayout ll_attribute;
	/**
	 * Same list object as shopProducts.shopProductLableType, so the flags that taps change are the
	 * ones the finish handler reads.
	 */
	private List<ShopProductLableType> shopProductLableTypeList;
	private ShopProducts shopProducts;
	@ViewInject(R.id.rl_close)
	private RelativeLayout rl_close;
	@ViewInject(R.id.tv_finish)
	private TextView tv_finish;
	private Intent intent;
	/**
	 * Position and id come from the launching intent and are handed back unchanged in the success
	 * callback.
	 */
	private int position;
	private String id;
	private AttributeSucessOnClickListener attributeSucessOnClickListener;
	/**
	 * 总价格
	 */
	private double sumMoney = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_attribute);
		context = this;
		// Fields marked @ViewInject stay null until this call, so it must run before initListener
		// touches them.
		ViewUtils.inject(this);
		intent = getIntent();
		initListener();
		iniData();
	}

	private void initListener() {
		tv_cancel.setOnClickListener(this);
		rl_close.setOnClickListener(this);
		tv_finish.setOnClickListener(this);
		// The callback is read through the static ProductAdapter.productAdapter reference, which
		// must already be set when this screen opens.
		setAttributeSucessOnClickListener(ProductAdapter.productAdapter.productAttributeSucessOnClickListener);
	}
	
	private void iniData() {
		// position falls back to 0 when the extra is absent, but shopProducts and its label type
		// list are used without a null check, so the intent has to supply them.
		shopProducts = (ShopProducts) intent.getSerializableExtra("shopProducts");
		position = intent.getIntExtra("position", 0);
		id = intent.getStringExtra("id");
		shopProductLableTypeList = shopProducts.shopProductLableType;
		handleData(shopProductLableTypeList);
	}

	private void handleData(List<ShopProductLableType> shopProductLableType) {
		for (int i = 0; i < shopProductLableType.size(); i++) {
			// Each group inflates an item_attribute row with its name and a FlowLayout that holds
			// one item_sub_attribute view per label.
			View attributeView = View.inflate(this, R.layout.item_attribute, null);
			TextView tv_attribute_name = (TextView) attributeView.findViewById(R.id.tv_attribute_name);
			tv_attribute_name.setText(shopProductLableType.get(i).lableTypeName);
			List<LableList> lableList = shopProductLableType.get(i).lableList;
			FlowLayout flAttributeView = (FlowLayout) attributeView.findViewById(R.id.fl_attributeView);
			flAttributeView.removeAllViews();
			for (int j = 0; j < lableList.size(); j++) {
				View view = View.inflate(this, R.layout.item_sub_attribute, null);
				TextView tv_sub_attribute = (TextView) view.findViewById(R.id.tv_sub_attribute);
				// The listener keeps its index j and this group's list, so a tap only changes the
				// selection inside this group.
				tv_sub_attribute.setOnClickListener(new SubAttributeOnClickListener(j, lableList));
				tv_sub_attribute.setText(lableList.get(j).lableName);
				// The first label of each group starts checked and highlighted, which gives a
				// default price. Other labels are not reset here.
				if (j == 0) {
					lableList.get(j).isChecked = true;
					tv_sub_attribute.setTextColor(context.getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_navi_route_node_desc_format_night));
					tv_sub_attribute.setBackgroundResource(R.drawable.bg_edittext_click);
				}
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				flAttributeView.addView(view,params);
			}
			ll_attribute.addView(attributeView);
		}
		// Shows the starting total once every default selection has been set.
		handleSumMoney();
	}
	
	private int getLeftMargin() {
		return 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_close:
			finish();
			overridePendingTransition(0, R.anim.push_bottom_out);
			break;
		case R.id.tv_cancel:
			finish();
			overridePendingTransition(0, R.anim.push_bottom_out);
			break;
		// Builds one entry per group, in group order. If several labels in a group are checked,
		// the last one wins. A group with nothing checked still adds an entry whose fields stay
		// unset.
		case R.id.tv_finish:
			List<GoodsSelectAttribute> goodsSelectAttributeList = new ArrayList<GoodsSelectAttribute>();
			if(shopProducts!=null&&shopProducts.shopProductLableType!=null){
				List<ShopProductLableType> shopProductLableTypeList2 = shopProducts.shopProductLableType;
				for (int i = 0; i < shopProductLableTypeList2.size(); i++) {
					List<LableList> subLableListList = shopProductLableTypeList2.get(i).lableList;
					GoodsSelectAttribute goodsSelectAttribute = new GoodsSelectAttribute();
					for (int j = 0; j < subLableListList.size(); j++) {
						LableList subLableList = subLableListList.get(j);
						if (subLableList.isChecked) {
							goodsSelectAttribute.id = subLableList.splrId;
							goodsSelectAttribute.name = subLableList.lableName;
							goodsSelectAttribute.price = subLableList.premium;
						}
					}
					goodsSelectAttributeList.add(goodsSelectAttribute);
				}
			}
			// With no listener the choices are discarded, but the sheet still closes.
			if(attributeSucessOnClickListener!=null){
				attributeSucessOnClickListener.success(goodsSelectAttributeList,position,id);
			}
			finish();
			overridePendingTransition(0, R.anim.push_bottom_out);
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes with the same slide-down animation as cancel. Every other key gets
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0, R.anim.push_bottom_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Recomputes from scratch on each call as the sum of the checked labels' premium values plus
	 * discountPrice. For example, checked premiums "5" and "2.5" with a discountPrice of 20 give
	 * 27.5, shown as "¥" followed by convertDoubleTwoDecimal(27.5). A premium that fails to parse
	 * adds nothing.
	 */
	private void handleSumMoney() {
		sumMoney = 0;
		for (int i = 0; i < shopProductLableTypeList.size(); i++) {
			List<LableList> subLableList = shopProductLableTypeList.get(i).lableList;
			for (int j = 0; j < subLableList.size(); j++) {
				if (subLableList.get(j).isChecked) {
					try {
						sumMoney += Double.parseDouble(subLableList.get(j).premium);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
		}
		double productPrice = shopProducts.discountPrice;
		tv_sumMoney.setText("¥"+CommonUtils.convertDoubleTwoDecimal(sumMoney + productPrice)); 
	}
	
	/**
	 * Handles a tap on one option: it unchecks the rest of the group, checks the tapped label and
	 * refreshes the total.
	 */
	class SubAttributeOnClickListener implements View.OnClickListener {
		private int postion;

		private List<LableList> lableList;

		public SubAttributeOnClickListener(int postion, List<LableList> lableList) {
			this.lableList = lableList;
			this.postion = postion;
		}

		@Override
		public void onClick(View v) {
			removeAllSel(v);
			handleSumMoney();
		}

		@SuppressLint("NewApi")
		private void removeAllSel(View v) {
			// Assumes each option TextView sits in a RelativeLayout that is a direct child of the
			// group's FlowLayout, and that child i matches lableList.get(i).
			FlowLayout flowLayout = (FlowLayout) v.getParent().getParent();
			for (int i = 0; i < flowLayout.getChildCount(); i++) {
				TextView tv = (TextView) ((RelativeLayout) flowLayout.getChildAt(i)).getChildAt(0);
				tv.setTextColor(context.getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_from_to));
				tv.setBackgroundResource(R.drawable.bg_edittext_normal);
				lableList.get(i).isChecked = false;
			}
			((TextView) v).setTextColor(context.getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_navi_route_node_desc_format_night));
			((TextView) v).setBackgroundResource(R.drawable.bg_edittext_click);
			// Set after the clearing loop so that the tapped label ends up as the only one checked
			// by this handler.
			lableList.get(postion).isChecked = true;
		}
	}
	
	private void setAttributeSucessOnClickListener(AttributeSucessOnClickListener attributeSucessOnClickListener) {
		this.attributeSucessOnClickListener = attributeSucessOnClickListener;
	}

}
