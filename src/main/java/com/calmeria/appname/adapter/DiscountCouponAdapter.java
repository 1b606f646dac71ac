/*
 * Lists coupons, each a CouponData holding a CouponBean and an isCheck flag, and lets the user
 * toggle them by tapping a row. getView picks which widgets show from the coupon type and labels
 * the amount as stackable or not from isCoexist. Each bind attaches a CouponOnClickListener that
 * holds the row position. A click changes isCheck flags in the shared list under stackable or
 * exclusive rules, updates the tapped mark, broadcasts the checked indices on "COUPON_BROADCAST",
 * and calls notifyDataSetChanged so every row redraws from the flags. Inside PreferentialActivity,
 * clicks are refused until its static instance has a non-empty moneyString.
 */
package com.calmeria.appname.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.domain.CouponBean;
import com.calmeria.appname.domain.PreferentialCoupon;
import com.calmeria.appname.ui.PreferentialActivity;
import com.calmeria.appname.utils.BroadcastUtils;
import com.calmeria.appname.utils.ToastUtil;

import java.util.List;

public class DiscountCouponAdapter extends BaseAdapter {
	private Context mContext;
	private List<PreferentialCoupon.CouponData> quickBuyCoupons;
	
	public DiscountCouponAdapter(Context mContext, List<PreferentialCoupon.CouponData> quickBuyCoupons) {
		this.mContext = mContext;
		this.quickBuyCoupons = quickBuyCoupons;
	}

	@Override
	public int getCount() {
		// The list must be non-null; it is read directly by getView and by the click listener.
		return quickBuyCoupons.size();

	}

	@Override
	public Object getItem(int position) {
		// Rows are not exposed through getItem or getItemId; all code here reads quickBuyCoupons
		// by position.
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
			// 条目布局
			convertView = View.inflate(mContext, R.layout.fragment_item_discount_coupon, null);
			// 勾
			holder.imgSelected = (ImageView) convertView.findViewById(R.id.imgSelected);
			// 商品基本名字、代金劵面额
			holder.tv_purpose = (TextView) convertView.findViewById(R.id.tv_purpose);
			holder.tv_price   = (TextView) convertView.findViewById(R.id.tv_price);

			
			holder.rl_checkCoupon = (RelativeLayout) convertView.findViewById(R.id.rl_checkCoupon);
			holder.tv_isCheck     = (TextView)       convertView.findViewById(R.id.tv_isCheck);
			
			//彩卷优惠信息
			holder.rl_caiJuan     = (RelativeLayout) convertView.findViewById(R.id.rl_caiJuan);
			holder.tv_name        = (TextView)       convertView.findViewById(R.id.tv_name);
			holder.tv_num         = (TextView)       convertView.findViewById(R.id.tv_num);
			// 设置控件集到convertView
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A fresh listener is attached on every bind, so a recycled view always acts on its
		// current position.
		convertView.setOnClickListener(new CouponOnClickListener(position));
		
		CouponBean couponBean = quickBuyCoupons.get(position).couponBean;
		
		// 根据优惠券类型切换条目布局中需要显示的控件
		if(couponBean.type.equals("PRODUCT_COUPON")){
			holder.rl_caiJuan.setVisibility(View.VISIBLE);
			holder.tv_price.setVisibility(View.GONE);
			holder.tv_purpose.setVisibility(View.VISIBLE);
			
			holder.tv_name.setText(couponBean.title);
			
		}else{
			holder.rl_caiJuan.setVisibility(View.GONE);
			holder.tv_price.setVisibility(View.VISIBLE);
			holder.tv_purpose.setVisibility(View.VISIBLE);
		}

		// parseBoolean is true only for "true" in any letter case; null or any other text counts
		// as not stackable. For example, amount 10 with "false" shows "10元代金劵(不可叠加)".
		boolean isCoexist = Boolean.parseBoolean(couponBean.isCoexist);
		// 设置在线优惠券面额值
		if(isCoexist){
			holder.tv_price.setText(couponBean.amount+"元代金劵");
		}else{
			holder.tv_price.setText(couponBean.amount+"元代金劵"+"(不可叠加)");
		}
		// 如果用途名字存在，就显示出来，且带括号
		if(!TextUtils.isEmpty(couponBean.purpose)){
			holder.tv_purpose.setText("(" + couponBean.purpose + ")");
		}else{
			holder.tv_purpose.setText("");
		}
		
		//多选  单选处理
		if(quickBuyCoupons.get(position).isCheck){
			holder.tv_isCheck.setBackgroundResource(R.drawable.yue);
		}else{
			holder.tv_isCheck.setBackgroundResource(R.drawable.couunchoose);
		}
		
		return convertView;
	}
	static class ViewHolder {
		ImageView imgSelected;// 勾
		TextView  tv_name;//彩卷名称
		TextView  tv_purpose;// 商品基本名字
		TextView  tv_price;// 优惠券面额
		TextView  tv_num;//彩卷个数
		RelativeLayout rl_caiJuan;//彩卷布局

		//选择
		RelativeLayout rl_checkCoupon;//选中文字布局
		TextView tv_isCheck;//选中
		
	}
	
	class CouponOnClickListener implements View.OnClickListener{
		private int position;
		
		public CouponOnClickListener(int position) {
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			//多选  单选 处理
			if(mContext instanceof PreferentialActivity && TextUtils.isEmpty(PreferentialActivity.instance.moneyString)){
				ToastUtil.show("请先输入需要买单的金额");
				return;
			}
			boolean isCoexist = Boolean.parseBoolean(quickBuyCoupons.get(position).couponBean.isCoexist);
			if(isCoexist){
				if (!quickBuyCoupons.get(position).isCheck) {// 表示没有选中，点击后选中
					// Checking a stackable coupon keeps other stackable ones checked but unchecks
					// any checked non-stackable one. With row 0 stackable and checked and row 1
					// exclusive and checked, tapping stackable row 2 leaves rows 0 and 2 checked.
					for(int i=0;i<quickBuyCoupons.size();i++){
						if (i == position) {
							quickBuyCoupons.get(position).isCheck = true;
						} else {
							if( quickBuyCoupons.get(i).isCheck && !Boolean.parseBoolean(quickBuyCoupons.get(i).couponBean.isCoexist)){
								quickBuyCoupons.get(i).isCheck = false;
							}
						}
					}
					
					// Updates the tapped row at once; other rows change only when
					// notifyDataSetChanged redraws them.
					v.findViewById(R.id.tv_isCheck).setBackgroundResource(R.drawable.yue);
					String content = getSelectCouponIndex();
					// Built after the flags are updated, so the broadcast carries the new
					// selection.
					BroadcastUtils.sendBrodcast(mContext, "COUPON_BROADCAST", content);
				} else {
					// Unchecking clears only this row's flag; other selections stay.
					quickBuyCoupons.get(position).isCheck = false;
					v.findViewById(R.id.tv_isCheck).setBackgroundResource(R.drawable.couunchoose);
					String content = getSelectCouponIndex();
					BroadcastUtils.sendBrodcast(mContext, "COUPON_BROADCAST", content);
				}
			}else{
				//单选
				if (!quickBuyCoupons.get(position).isCheck) {// 表示没有选中，点击后选中
					// Checking an exclusive coupon clears every other flag, leaving only this row
					// checked.
					for (int i = 0; i < quickBuyCoupons.size(); i++) {
						if (i == position) {
							quickBuyCoupons.get(position).isCheck = true;
						} else {
							quickBuyCoupons.get(i).isCheck = false;
						}
					}
					
					v.findViewById(R.id.tv_isCheck).setBackgroundResource(R.drawable.yue);
					String content = getSelectCouponIndex();
					BroadcastUtils.sendBrodcast(mContext, "COUPON_BROADCAST", content);
				} else {
					quickBuyCoupons.get(position).isCheck = false;
					v.findViewById(R.id.tv_isCheck).setBackgroundResource(R.drawable.couunchoose);
					String content = getSelectCouponIndex();
					BroadcastUtils.sendBrodcast(mContext, "COUPON_BROADCAST", content);
				}
			}
			
			// Needed because the loops may have cleared flags on rows other than the tapped one.
			notifyDataSetChanged();
		}
		
		
		
		/**
		 * Joins the indices of checked rows, each followed by "&": rows 0 and 2 give "0&2&", and
		 * no selection gives "".
		 */
		private String getSelectCouponIndex(){
			StringBuffer sb = new StringBuffer();
			for(int i=0;i<quickBuyCoupons.size();i++){
				if(quickBuyCoupons.get(i).isCheck){
					sb.append(i+"&");
				}
			}
			
			return sb.toString();
		}
	}
}
