/*
 * Lists a user's coupons, showing the name, title and expiry when present, with a background
 * picked from the coupon type. getView reuses rows through a ViewHolder stored in the view tag.
 * The last holder used is also kept in an adapter field. Each optional text resets its visibility
 * on every bind, and the background is set on every path, so a recycled row never keeps the
 * previous coupon's text or image.
 */
package com.calmeria.appname.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.domain.MyCouponBean;

import java.util.ArrayList;
import java.util.List;

public class MyCouponAdapter extends BaseAdapter {

	private Context context;
	private List<MyCouponBean> myCouponBeans = new ArrayList<MyCouponBean>();
	/**
	 * These are compared with equals against MyCouponBean.type, so the data must match the exact
	 * spelling and case.
	 */
	private String VOUCHER = "VOUCHER";//代金券
	private String GIFT_COUPON = "GIFT_COUPON";//礼品券
	private String DISCOUNT_COUPON = "DISCOUNT_COUPON";//打折券
	private String PRODUCT_COUPON = "PRODUCT_COUPON";//商品券

	/**
	 * The holder is a field rather than a local. getView reassigns it before every use, so outside
	 * a call it only holds the last bound row's holder.
	 */
	private ViewHolder holder = null;

	public MyCouponAdapter(Context context, List<MyCouponBean> myCouponBeans) {
		this.context = context;
		this.myCouponBeans = myCouponBeans;
	}

	@Override
	public int getCount() {
		return myCouponBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return myCouponBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_my_coupon_new, null);

			holder = new ViewHolder();
			holder.tv_service_conditions3 = (TextView) convertView
					.findViewById(R.id.tv_service_conditions3);
			holder.tv_shop_name = (TextView) convertView
					.findViewById(R.id.tv_shop_name);
			holder.llyout_bg = (RelativeLayout) convertView
					.findViewById(R.id.llyout_bg);
			holder.tv_useful_life = (TextView) convertView
					.findViewById(R.id.tv_useful_life);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A missing expiry is hidden with GONE, so its line takes no space. A present one shows as
		// 有效期至： followed by the raw value.
		if (!TextUtils.isEmpty(myCouponBeans.get(position).expirationTime)) {
			holder.tv_useful_life.setVisibility(View.VISIBLE);
			
			holder.tv_useful_life.setText("有效期至："+myCouponBeans.get(position).expirationTime);
		}else{
			holder.tv_useful_life.setVisibility(View.GONE);
		}
		
		if (!TextUtils.isEmpty(myCouponBeans.get(position).name)) {
			holder.tv_shop_name.setVisibility(View.VISIBLE);
			holder.tv_shop_name.setText(myCouponBeans.get(position).name);
		} else {
			// INVISIBLE keeps the name's space, so the coupon layout does not shift when a name is
			// missing.
			holder.tv_shop_name.setVisibility(View.INVISIBLE);
		}
		// The title goes into tv_service_conditions3. An empty or null title hides that view but
		// keeps its space.
		if (TextUtils.isEmpty(myCouponBeans.get(position).title)) {
			holder.tv_service_conditions3.setVisibility(View.INVISIBLE);
		} else {
			holder.tv_service_conditions3.setVisibility(View.VISIBLE);
			holder.tv_service_conditions3.setText(myCouponBeans.get(position).title);
		}
		/**
		 *   VOUCHER:代金券
		 *   GIFT_COUPON:礼品券
		 *   DISCOUNT_COUPON:打折券
		 */
		if (VOUCHER.equals(myCouponBeans.get(position).type)) {
			// equals is called on the constant, so a null type is just a non-match. Only VOUCHER
			// and PRODUCT_COUPON have a background; other types, GIFT_COUPON and
			// DISCOUNT_COUPON included, get none, also in a reused row.
			holder.llyout_bg.setBackgroundResource(R.drawable.vou_coupon);
		} else {
			// Non-voucher types fall through to here, and only product coupons get their own
			// background.
			if (PRODUCT_COUPON.equals(myCouponBeans.get(position).type)) {
				holder.llyout_bg.setBackgroundResource(R.drawable.product_coupon);
			} else {
				holder.llyout_bg.setBackgroundResource(0);
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_shop_name;// 店铺名字
		RelativeLayout llyout_bg;// 优惠券部分背景，不同券，不同背景
		TextView tv_useful_life;// 有效期
		TextView tv_service_conditions3;// 消费多少元可用
	}

}
