/*
 * Shows recommended coupons as rows with a coupon icon, a title, an end date, and a discount text
 * taken from a second list by index. It reuses the activity adapter's row layout and differs in
 * two ways: it reads its fields from each entry's nested couponBean, and it shows a no-time-limit
 * label when the end date is empty. getItem returns null and getItemId returns 0 for every
 * position.
 */
package com.calmeria.appname.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.domain.CouponBean;
import com.calmeria.appname.domain.PreferentialCoupon;

import java.util.List;

public class PreferentialCouponsAdapter extends BaseAdapter {

	private Context mContext;
	private List<PreferentialCoupon.CouponData> recommendCoupons;
	private List<String> alreadyCouponDiscounts;

	public PreferentialCouponsAdapter(Context mContext,List<PreferentialCoupon.CouponData> recommendCoupons,List<String> alreadyCouponDiscounts) {
		super();
		this.mContext = mContext;
		this.recommendCoupons = recommendCoupons;
		this.alreadyCouponDiscounts = alreadyCouponDiscounts;
	}

	@Override
	public int getCount() {
		return recommendCoupons.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.item_preferential_activity_coupon, null);
			holder.imgMark = (ImageView) convertView
					.findViewById(R.id.imgMark);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tvTitle);
			holder.tvEndTime = (TextView) convertView
					.findViewById(R.id.tvEndTime);
			holder.tvPreferential = (TextView) convertView
					.findViewById(R.id.tvPreferential);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PreferentialCoupon.CouponData couponData = recommendCoupons.get(position);
		// couponBean must be non-null for each entry, since its title and endDate are read without
		// a check.
		CouponBean recommendCoupon = couponData.couponBean;
		holder.imgMark.setBackgroundResource(R.drawable.ic_preferential_coupon);

		String title = recommendCoupon.title;
		// An empty or null title clears the text, so a recycled row does not keep an earlier
		// coupon's title.
		if(!TextUtils.isEmpty(title)){
			holder.tvTitle.setText(title);
		}else{
			holder.tvTitle.setText("");
		}
		
		String endDate = recommendCoupon.endDate;
		// A non-empty date gets a space and a fixed suffix. An empty or null date shows the fixed
		// no-time-limit label instead of blank text.
		if(!TextUtils.isEmpty(endDate)){
			holder.tvEndTime.setText(endDate+" 到期");
		}else{
			holder.tvEndTime.setText("不限时间使用");
		}
		
		// alreadyCouponDiscounts must be at least as long as recommendCoupons, because entry i is
		// shown beside coupon i.
		holder.tvPreferential.setText(alreadyCouponDiscounts.get(position));
		return convertView;
	}
	
	static class ViewHolder {
		ImageView imgMark;
		TextView tvTitle;
		TextView tvEndTime;
		TextView tvPreferential;
	}

}
