/*
 * Shows recommended activities as rows with an activity icon, the name, an end date with a fixed
 * suffix, and a discount text. The discount text comes from a second list matched by index.
 * getItem returns null and getItemId returns 0 for every position, so callers cannot get an
 * activity through the adapter.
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
import com.calmeria.appname.domain.Preferential;

import java.util.List;

public class PreferentialActivitysAdapter extends BaseAdapter {

	private Context mContext;
	private List<Preferential.ActivityAndReward> recommendActivitys;
	private List<String> alreadyActivityDiscounts;

	public PreferentialActivitysAdapter(Context mContext,List<Preferential.ActivityAndReward> recommendActivitys,List<String> alreadyActivityDiscounts) {
		super();
		this.mContext = mContext;
		this.recommendActivitys = recommendActivitys;
		this.alreadyActivityDiscounts = alreadyActivityDiscounts;
	}

	@Override
	public int getCount() {
		return recommendActivitys.size();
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

		Preferential.ActivityAndReward recommendActivity = recommendActivitys.get(position);
		// The icon is set on every bind, even though it is the same for every row, because the
		// layout is shared with the coupon adapter.
		holder.imgMark.setBackgroundResource(R.drawable.ic_preferential_activity);
		String title = recommendActivity.name;
		// An empty name or endDate clears the view's text.
		if(!TextUtils.isEmpty(title)){
			holder.tvTitle.setText(title);
		} else {
			holder.tvTitle.setText("");
		}
		
		String endDate = recommendActivity.endDate;
		if(!TextUtils.isEmpty(endDate)){
			// The end date is shown as given, followed by a space and a fixed suffix.
			holder.tvEndTime.setText(endDate+" 到期");
		} else {
			holder.tvEndTime.setText("");
		}
		
		// alreadyActivityDiscounts must have at least as many entries as recommendActivitys. Entry
		// i is shown beside activity i, and a shorter list throws IndexOutOfBoundsException.
		holder.tvPreferential.setText(alreadyActivityDiscounts.get(position));
		return convertView;
	}
	
	static class ViewHolder {
		ImageView imgMark;
		TextView tvTitle;
		TextView tvEndTime;
		TextView tvPreferential;
	}

}
