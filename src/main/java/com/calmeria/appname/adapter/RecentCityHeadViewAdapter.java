/*
 * Shows recently visited cities as grid cells labelled with each city's name minus 市, and reports
 * each city's cityId as its item id.
 */
package com.calmeria.appname.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.domain.City;

import java.util.List;

/**
 * 选择城市 最近访问的城市表格适配器
 */
public class RecentCityHeadViewAdapter extends BaseAdapter {
	private Context context;
	private List<City> recentCities;

	public RecentCityHeadViewAdapter(Context context, List<City> recentCities) {
		this.context = context;
		this.recentCities = recentCities;
	}

	@Override
	public int getCount() {
		return recentCities == null ? 0 : recentCities.size();
	}

	@Override
	public Object getItem(int position) {
		return recentCities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are city ids, not positions, so an item-click listener receives the city's id
		// directly; for example, a city with cityId 10 at position 0 reports id 10.
		return recentCities.get(position).cityId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_headview_city, null);
			holder.tv_city_name = (TextView) convertView.findViewById(R.id.tv_city_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 按钮上不显示"市"
		String name = recentCities.get(position).cityName;
		// Every 市 is removed, and a null name shows empty text.
		holder.tv_city_name.setText(name == null ? "" : name.replace("市", ""));
		return convertView;
	}

	static class ViewHolder {
		TextView tv_city_name;
	}
}
