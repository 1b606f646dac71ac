/*
 * Shows ActivityAndReward promotions, one per row, with the name, an optional date range in
 * parentheses, a free-dish badge when specialOfferTypeText equals "满送菜", and a check mark drawn
 * from isCheck. This adapter only reads the check state and attaches no click handling.
 */
package com.calmeria.appname.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.domain.Preferential;

import java.util.List;

public class DiscountHdAdapter extends BaseAdapter{
	private Context mContext;
	private List<Preferential.ActivityAndReward> activitys;
	/**
	 * Replaced with a new builder on each bind of a limited offer, so text never carries over
	 * between rows.
	 */
	StringBuilder sb = new StringBuilder();
	public DiscountHdAdapter(Context mContext , List<Preferential.ActivityAndReward> activitys) {
		this.mContext = mContext;
		this.activitys = activitys;
	}

	@Override
	public int getCount() {
		return activitys.size();
	}

	@Override
	public Object getItem(int position) {
		return activitys.get(position);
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
			convertView = View.inflate(mContext, R.layout.item_discount_hd, null);
			holder.tv_free_dish = (TextView) convertView.findViewById(R.id.tv_free_dish);
			
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_isCheck = (TextView) convertView.findViewById(R.id.tv_isCheck);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Preferential.ActivityAndReward hd = activitys.get(position); 
		
		// equals is called on the field itself, so a null specialOfferTypeText throws.
		if(hd.specialOfferTypeText.equals("满送菜")){
			holder.tv_free_dish.setVisibility(View.VISIBLE);
		}else{
			holder.tv_free_dish.setVisibility(View.GONE);
		}
		
		// Unlimited offers always hide the time line.
		if(hd.unlimited){
			holder.tv_time.setVisibility(View.GONE);
			holder.tv_name.setText(activitys.get(position).name);
	    }else{
			sb= new StringBuilder();
			// The condition holds when the trimmed date text is empty, which hides the time line:
			// "  " is hidden, while "Mon-Fri" shows "(Mon-Fri)". A null availableDateString throws
			// at trim().
			if(  TextUtils.isEmpty(hd.availableDateString.trim()) && hd.availableDateString.trim().length() == 0 ){
				holder.tv_time.setVisibility(View.GONE);
		    }else{
		    	sb.append(hd.availableDateString);
				holder.tv_time.setText("("+sb+")");
				holder.tv_time.setVisibility(View.VISIBLE);
		    }
			holder.tv_name.setText(activitys.get(position).name);
		}
	
	    // Mark from isCheck: paychoose when checked, payunchoose otherwise.
	    if(hd.isCheck){
	    	holder.tv_isCheck.setBackgroundResource(R.drawable.paychoose);
		}else{
			holder.tv_isCheck.setBackgroundResource(R.drawable.payunchoose);
		}
		
		return convertView;
	}
	
	static class ViewHolder {
		TextView  tv_name;// 优惠活动名称
		TextView  tv_time;// 优惠活动时间
		TextView  tv_isCheck;
		TextView  tv_free_dish;
	}

}
