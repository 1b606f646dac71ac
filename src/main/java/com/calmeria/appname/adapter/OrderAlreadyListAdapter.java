/*
 * Lists the items of an order as rows that cannot be clicked. Each row shows the quantity, the
 * product name with an optional label, a line total of unit money times quantity, and at most one
 * of two gift markers chosen by an exact match on specificMention.
 */
package com.calmeria.appname.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.domain.UserOrderItem;
import com.calmeria.appname.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderAlreadyListAdapter extends BaseAdapter{
	private List<UserOrderItem> userOrderItems = new ArrayList<UserOrderItem>();
	/**
	 * Each getView call overwrites this holder, so it only refers to the row bound most recently.
	 */
	private ViewHolder holder;
	private Context context;
	public OrderAlreadyListAdapter(Context context,List<UserOrderItem> userOrderItems){
		this.context = context;
		this.userOrderItems = userOrderItems;
	}
	@Override
	public int getCount() {
		return userOrderItems.size();
	}
	@Override
	public Object getItem(int position) {
		return userOrderItems.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Returning false for every position makes all rows unselectable and ignores taps on them.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_already_dishes, null);
			holder.tv_num = (TextView)convertView.findViewById(R.id.tv_num);
			holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			holder.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
			holder.tv_status = (TextView)convertView.findViewById(R.id.tv_status);
			holder.tv_free_dish = (TextView)convertView.findViewById(R.id.tv_free_dish);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Both markers are hidden first, so a recycled row drops the previous item's marker. Each
		// is shown again only when specificMention equals its exact string. Null, or any other
		// text, leaves both hidden.
		holder.tv_status.setVisibility(View.GONE);
		holder.tv_free_dish.setVisibility(View.GONE);
		String specificMention = userOrderItems.get(position).specificMention;
		if(specificMention != null){
			if(specificMention.equals("菜品券赠送")){
				holder.tv_status.setVisibility(View.VISIBLE);
			}
			if(specificMention.equals("活动赠送")){
				holder.tv_free_dish.setVisibility(View.VISIBLE);
			}
		}
		// A non-null label is appended in parentheses, so product "Rice" with label "Large" shows
		// "Rice(Large)". shopProduct must be non-null for every item.
		String lableDescription = userOrderItems.get(position).lableDescription;
		if(lableDescription != null){
			holder.tv_name.setText(userOrderItems.get(position).shopProduct.productName+"("+lableDescription+")");
		}else{
			holder.tv_name.setText(userOrderItems.get(position).shopProduct.productName);
		}
		holder.tv_num.setText(userOrderItems.get(position).quantity+"份");
		// The line total is money × quantity, for example 12.5 × 3 = 37.5, formatted by
		// CommonUtils.convertDoubleTwoDecimal and prefixed with ¥.
		holder.tv_price.setText("¥"+CommonUtils.convertDoubleTwoDecimal(userOrderItems.get(position).money*userOrderItems.get(position).quantity));
		return convertView;
	}
	
	class ViewHolder{
		TextView tv_num;
		TextView tv_name;
		TextView tv_price;
		TextView tv_status;
		TextView tv_free_dish;
	}
}
