/*
 * Lists payment records as rows showing a line built from the spent and paid amounts, the creation
 * time, the shop name and the shop logo. Views are recycled through a ViewHolder tag, and the logo
 * is fetched by the Universal Image Loader singleton with shared options.
 */
package com.calmeria.appname.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.domain.UserOrderInfo;
import com.calmeria.appname.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PayRecordAdapter extends BaseAdapter {
	private List<UserOrderInfo> userOrderInfos = new ArrayList<UserOrderInfo>();

	/**
	 * getView overwrites this holder on each call, so it only tracks the row bound most recently.
	 */
	private ViewHolder holder = null;
	private Context context;

	public PayRecordAdapter(Context context, List<UserOrderInfo> userOrderInfos) {
		this.context = context;
		this.userOrderInfos = userOrderInfos;
	}

	@Override
	public int getCount() {
		return userOrderInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return userOrderInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_pay_record, null);
			holder.iv_coupon_logo = (ImageView) convertView
					.findViewById(R.id.iv_coupon_logo);
			holder.tv_titile = (TextView) convertView
					.findViewById(R.id.tv_titile);
			holder.tv_pay_time = (TextView) convertView
					.findViewById(R.id.tv_pay_time);
			holder.tv_store_name = (TextView) convertView
					.findViewById(R.id.tv_store_name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All fields are written only inside this guard, so a null list leaves the row as inflated
		// or as recycled.
		if (userOrderInfos != null && userOrderInfos.size() > 0) {
			// The amounts are joined with literal text as they are, so totalAmountShow "100" and
			// totalMoneyShow "80" give "消费100元,实付80".
			holder.tv_titile.setText("消费"+userOrderInfos.get(position).totalAmountShow+"元,实付"+userOrderInfos.get(position).totalMoneyShow);
			holder.tv_pay_time.setText(userOrderInfos.get(position).creationTime);
			holder.tv_store_name.setText(userOrderInfos.get(position).shopName);
			ImageLoader.getInstance().displayImage(
					userOrderInfos.get(position).shopLogo,
					holder.iv_coupon_logo, ImageLoaderUtil.getOptions());
		}

		return convertView;

	}

	class ViewHolder {
		ImageView iv_coupon_logo;
		TextView tv_titile;
		TextView tv_pay_time;
		TextView tv_store_name;
	}
}
