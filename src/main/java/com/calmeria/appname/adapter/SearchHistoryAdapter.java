/*
 * Lists search keywords one per row from a string list the caller holds, reusing rows through a
 * holder kept in the view tag.
 */
package com.calmeria.appname.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmeria.aizizhu.R;

import java.util.List;

/**
 * 搜索历史记录适配器,每行一个搜索过的关键字
 */
public class SearchHistoryAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference and may be null, which getCount treats as empty; the caller refreshes the
	 * view after editing it.
	 */
	private List<String> data_history;

	public SearchHistoryAdapter(Context context, List<String> data_history) {
		this.context = context;
		this.data_history = data_history;
	}

	@Override
	public int getCount() {
		return data_history == null ? 0 : data_history.size();
	}

	@Override
	public Object getItem(int position) {
		return data_history.get(position);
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
			convertView = View.inflate(context, R.layout.item_search_history, null);
			holder.tv_history = (TextView) convertView.findViewById(R.id.tv_history);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null keyword sets null text, which a TextView shows as empty.
		holder.tv_history.setText(data_history.get(position));
		return convertView;
	}

	static class ViewHolder {
		TextView tv_history;
	}
}
