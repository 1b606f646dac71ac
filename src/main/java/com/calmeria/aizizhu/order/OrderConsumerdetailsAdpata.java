/*
 * Binds a list of UserOrderItem entries to item_xfmx rows, showing each item's product name in
 * textView1. Row views are reused through a ViewHolder stored as the view's tag.
 */
package com.calmeria.aizizhu.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.domain.UserOrderItem;

import java.util.ArrayList;
import java.util.List;

public class OrderConsumerdetailsAdpata extends BaseAdapter {
	private Context mContext;// 运行上下文
	private LayoutInflater mInflater;
	private List<UserOrderItem> userOrderItems = new ArrayList<UserOrderItem>();
	/**
	 * Reassigned on each getView call, either to a new holder or to the recycled row's tag.
	 */
	ViewHolder viewHolder = null;

	public OrderConsumerdetailsAdpata(Context mContext,
			List<UserOrderItem> userOrderItems) {
		this.mContext = mContext;
		this.userOrderItems = userOrderItems;
		this.mInflater = LayoutInflater.from(mContext);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final UserOrderItem userOrderItem = new UserOrderItem();
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_xfmx, null);
			viewHolder.shopProduct = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.shopProduct = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.shopProduct = (TextView) convertView.findViewById(R.id.textView1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		UserOrderItem useroderitem = userOrderItems.get(position);
		// Each item's shopProduct must be non-null, otherwise this line throws.
		viewHolder.shopProduct.setText(useroderitem.shopProduct.productName);
		return convertView;
	}

	static class ViewHolder {
		TextView shopProduct;
		TextView quantity;
		TextView money;
	}
}
