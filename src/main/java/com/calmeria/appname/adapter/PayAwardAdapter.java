/*
 * Shows one row per UserOrderCoupon with its coupon title. The single TextView is cached in a
 * ViewHolder kept as the row's tag, so recycled rows skip the view lookup.
 */
package com.calmeria.appname.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.domain.UserOrderCoupon;

import java.util.List;

public class PayAwardAdapter extends BaseAdapter {
	private Context context;
	private List<UserOrderCoupon> userOrderCoupons;
	private String shopName;

	public PayAwardAdapter(Context context,
			List<UserOrderCoupon> userOrderCoupons, String shopName) {
		this.context = context;
		this.userOrderCoupons = userOrderCoupons;
		this.shopName = shopName;
	}

	@Override
	public int getCount() {
		return userOrderCoupons.size();
	}

	@Override
	public Object getItem(int position) {
		return userOrderCoupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_pay_reward, null);
			holder.tv_reward_name = (TextView) convertView
					.findViewById(R.id.tv_reward_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each entry's coupon must be non-null, or this bind throws NullPointerException.
		holder.tv_reward_name.setText(userOrderCoupons.get(position).coupon.title);
		return convertView;
	}

	class ViewHolder {
		TextView tv_reward_name;
	}

}
