/*
 * Shows a fixed array of hot city names as grid cells, with 市 stripped from each label.
 */
package com.calmeria.appname.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmeria.aizizhu.R;

/**
 * 选择城市 热门城市表格适配器
 */
public class HotCityHeadViewAdapter extends BaseAdapter {
	private String[] cityNames;
	private Context context;

	public HotCityHeadViewAdapter(String[] cityNames, Context context) {
		this.cityNames = cityNames;
		this.context = context;
	}

	@Override
	public int getCount() {
		return cityNames == null ? 0 : cityNames.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the full name including 市, unlike the label, so callers reading items get the
		// unmodified value.
		return cityNames[position];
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
			convertView = View.inflate(context, R.layout.item_headview_city, null);
			holder.tv_city_name = (TextView) convertView.findViewById(R.id.tv_city_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 按钮上不显示"市"
		String name = cityNames[position];
		// replace removes every 市, not only a trailing one; for example 北京市 shows 北京, and a null
		// entry shows empty text.
		holder.tv_city_name.setText(name == null ? "" : name.replace("市", ""));
		return convertView;
	}

	static class ViewHolder {
		TextView tv_city_name;
	}
}
