/*
 * Shows one row per quick-pay activity discount, with its name, its end date followed by "截止", and
 * a text taken from alreadyActivityDiscount at the same index. The two lists run in parallel, so
 * the second must hold at least as many entries as the first.
 */
package com.calmeria.appname.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.domain.QuickPayActivity;

import java.util.List;

/**
 * 便利购 使用优惠券界面适配器 活动优惠
 * 
 */
public class QuickBuyDiscountActivityAdapter extends BaseAdapter {
	private Context mContext;
	private List<QuickPayActivity.QuickPayActivityData> bastActivityDatas;
	private List<String> alreadyActivityDiscount;

	public QuickBuyDiscountActivityAdapter(Context mContext,
			List<QuickPayActivity.QuickPayActivityData> bastActivityDatas,
			List<String> alreadyActivityDiscount) {
		this.mContext = mContext;
		this.bastActivityDatas = bastActivityDatas;
		this.alreadyActivityDiscount = alreadyActivityDiscount;
	}

	@Override
	public int getCount() {
		// Logs the count with an empty tag on every call, and ListView calls getCount often during
		// layout.
		Log.e("", bastActivityDatas.size() + "");
		return bastActivityDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem gives null and getItemId gives 0, so callers must index bastActivityDatas
		// directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.item_quickbuy_discount, null);
			holder.tv_discount_name = (TextView) convertView
					.findViewById(R.id.tv_discount_name);
			holder.tv_discount_time = (TextView) convertView
					.findViewById(R.id.tv_discount_time);
			holder.tv_data_line = (TextView) convertView
					.findViewById(R.id.tv_data_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		QuickPayActivity.QuickPayActivityData quickPayActivityData = bastActivityDatas
				.get(position);
		holder.tv_discount_name.setText(quickPayActivityData.name);
		holder.tv_data_line
				.setText(quickPayActivityData.endDate
						+ "截止");
		// Reads the parallel list by position; if it is shorter, the trailing rows throw
		// IndexOutOfBoundsException.
		holder.tv_discount_time.setText(alreadyActivityDiscount.get(position));
		return convertView;
	}

	static class ViewHolder {
		TextView tv_discount_name, tv_discount_time, tv_data_line;
	}
}
