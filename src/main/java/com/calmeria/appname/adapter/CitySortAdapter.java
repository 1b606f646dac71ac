/*
 * Shows cities in a list grouped by letter, with a letter header above the first city of each
 * group. A row's section is the first character of its sortLetters, and getPositionForSection
 * scans from the top for the first row with that character, so each letter gets a single header
 * only when its rows are adjacent. updateListView swaps in a new list and refreshes the view.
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

public class CitySortAdapter extends BaseAdapter {

	private Context mContext;
	private List<City> data;

	public CitySortAdapter(Context mContext, List<City> data) {
		this.mContext = mContext;
		this.data = data;
	}
	@Override
	public int getCount() {
		return data.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
		    holder=new ViewHolder();
			convertView =View.inflate(mContext, R.layout.item_select_city, null);
			holder.tv_Letter=(TextView) convertView.findViewById(R.id.tv_Letter);
			holder.tv_Title=(TextView) convertView.findViewById(R.id.tv_Title);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		City mContent = data.get(position);

		// For example, with sortLetters A, A, B the sections are the char codes 65, 65, 66; rows 0
		// and 2 are the first positions of their sections and show a header, while row 1 hides it.
		int section = getSectionForPosition(position);

		// show the letter header only on the first item of each section
		if (position == getPositionForSection(section)) {
			holder.tv_Letter.setVisibility(View.VISIBLE);
			holder.tv_Letter.setText(mContent.sortLetters);
		} else {
			holder.tv_Letter.setVisibility(View.GONE);
		}

		holder.tv_Title.setText(data
				.get(position).cityName);

		return convertView;
	}

	public void updateListView(List<City> list) {
		data = list;
		notifyDataSetChanged();
	}

	public int getSectionForPosition(int position) {
		// The section number is the char code of the first letter, so every sortLetters must be
		// non-empty.
		return data.get(position).sortLetters.charAt(0);
	}

	public int getPositionForSection(int section) {
		// Scans the list on every call, so binding a row costs time linear in the list size;
		// returns -1 when no row starts with that character.
		for (int i = 0; i < getCount(); i++) {
			char sortStr = data.get(i).sortLetters.charAt(0);
			if (sortStr == section) {
				return i;
			}
		}
		return -1;
	}

	 static class ViewHolder {
		private TextView tv_Letter;
		private TextView tv_Title;
	}
}
