/*
 * Shows one row per quick-buy coupon with the coupon title, an expiry line and a text from
 * alreadyCouponDiscount at the same index, using the same row layout as the activity discount
 * list. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.calmeria.appname.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.domain.CouponBean;
import com.calmeria.appname.domain.QuickBuyCoupon;

import java.util.List;

/**
 * 便利购 使用优惠券界面适配器 优惠券
 * 
 */
public class QuickBuyDiscountCouponAdapter extends BaseAdapter {
	private Context mContext;
	private List<QuickBuyCoupon.QuickBuyCouponData> bastCouponDatas;
	private List<String> alreadyCouponDiscount;

	public QuickBuyDiscountCouponAdapter(Context mContext,
			List<QuickBuyCoupon.QuickBuyCouponData> bastCouponDatas,
			List<String> alreadyCouponDiscount) {
		this.mContext = mContext;
		this.bastCouponDatas = bastCouponDatas;
		this.alreadyCouponDiscount = alreadyCouponDiscount;
	}

	@Override
	public int getCount() {
		return bastCouponDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem gives null and getItemId gives 0, so callers must index bastCouponDatas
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
		// Each entry must carry a non-null couponBean, whose title names the row.
		CouponBean couponBean = bastCouponDatas.get(position).couponBean;
		holder.tv_discount_name.setText(couponBean.title);
		// The expiry line is built from a constant string followed by "到期", not from couponBean.
		holder.tv_data_line.setText("2015-08-08" + "到期");
		// alreadyCouponDiscount is read in parallel by position and must be at least as long as
		// bastCouponDatas.
		holder.tv_discount_time.setText(alreadyCouponDiscount.get(position));
		return convertView;
	}

	static class ViewHolder {
		TextView tv_discount_name, tv_discount_time, tv_data_line;
	}
}
