/*
 * Binds a list of SpecialOffers to rows of item_activities, showing each offer's name and, when
 * present, its introduction. Rows are recycled through a ViewHolder kept in the view's tag, and
 * the list passed to the constructor is used as given.
 */
package com.calmeria.appname.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.domain.SpecialOffers;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesAdapter extends BaseAdapter {

	public Context context;
	/**
	 * Reassigned on every getView call to the holder of the row being bound, so it carries nothing
	 * from one row to the next.
	 */
	private ViewHolder viewHolder;

	List<SpecialOffers> specialOffers = new ArrayList<SpecialOffers>();

	public ActivitiesAdapter(Context mContext,
			List<SpecialOffers> specialOfferList) {
		this.context = mContext;
		this.specialOffers = specialOfferList;
	}

	@Override
	public int getCount() {
		return specialOffers.size();
	}

	@Override
	public Object getItem(int position) {
		return specialOffers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_activities, null);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_popurse = (TextView) convertView
					.findViewById(R.id.tv_popurse);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tv_name.setText(specialOffers.get(position).name);

		// A recycled row may have shown an offer with an introduction, so visibility is set in
		// both branches; a null or empty introduction hides the line.
		if (TextUtils.isEmpty(specialOffers.get(position).introduction)) {
			viewHolder.tv_popurse.setVisibility(View.GONE);
		} else {
			viewHolder.tv_popurse.setVisibility(View.VISIBLE);
			viewHolder.tv_popurse
					.setText(specialOffers.get(position).introduction);
		}

		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_popurse;
	}
}
