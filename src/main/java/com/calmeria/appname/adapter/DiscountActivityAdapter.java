/*
 * Shows preferential activities as rows of type label, name and validity text. The name gains a
 * 不可叠加 suffix when the activity can't be combined with others, and getDateLine folds the start and
 * end dates into one line.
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

/**
 * 买单页面 优惠活动列表适配器:活动名称、类型和有效期
 */
public class DiscountActivityAdapter extends BaseAdapter {
	private Context mContext;
	private List<Preferential.ActivityAndReward> activitys;

	public DiscountActivityAdapter(Context mContext, List<Preferential.ActivityAndReward> activitys) {
		this.mContext = mContext;
		this.activitys = activitys;
	}

	@Override
	public int getCount() {
		return activitys == null ? 0 : activitys.size();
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
			convertView = View.inflate(mContext, R.layout.item_discount_activity, null);
			holder.tv_discount_type = (TextView) convertView.findViewById(R.id.tv_discount_type);
			holder.tv_discount_name = (TextView) convertView.findViewById(R.id.tv_discount_name);
			holder.tv_data_line = (TextView) convertView.findViewById(R.id.tv_data_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Preferential.ActivityAndReward activity = activitys.get(position);
		// 类型如"满减"、"立折"
		holder.tv_discount_type.setText(TextUtils.isEmpty(activity.specialOfferTypeText) ? "" : activity.specialOfferTypeText);
		// Example: a name N with isCoexist false shows N(不可叠加); with isCoexist true it shows plain
		// N.
		holder.tv_discount_name.setText(activity.isCoexist ? activity.name : activity.name + "(不可叠加)");
		holder.tv_data_line.setText(getDateLine(activity));
		return convertView;
	}

	/**
	 * 有效期:"开始至结束",没有日期时显示长期有效
	 */
	private String getDateLine(Preferential.ActivityAndReward activity) {
		// With start S and end E: unlimited, or both dates empty, gives 长期有效; only E gives E截止;
		// both give S至E; only S gives S至.
		if (activity.unlimited || (TextUtils.isEmpty(activity.startDate) && TextUtils.isEmpty(activity.endDate))) {
			return "长期有效";
		}
		if (TextUtils.isEmpty(activity.startDate)) {
			return activity.endDate + "截止";
		}
		return activity.startDate + "至" + (TextUtils.isEmpty(activity.endDate) ? "" : activity.endDate);
	}

	static class ViewHolder {
		TextView tv_discount_type, tv_discount_name, tv_data_line;
	}
}
