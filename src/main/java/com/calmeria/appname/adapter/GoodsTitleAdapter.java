/*
 * Renders category title rows. Each row gets the same fixed icon, the title name, and a count
 * badge when needNumber is positive. Its background is chosen from the check and OnClickCheck
 * flags.
 */
package com.calmeria.appname.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.domain.GoodsTitle;

import java.util.List;

public class GoodsTitleAdapter extends BaseAdapter {

	private List<GoodsTitle> list;
	private Context context;
	public GoodsTitleAdapter(Context context,List<GoodsTitle> goodsTitleList){
		this.context = context;
		this.list = goodsTitleList;
	}
	
	@Override
	public int getCount() {
		return list.size();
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
		// A holder is created on every call but is only kept when a new row is inflated. Recycled
		// rows replace it with the holder stored in their tag.
		ViewHolder viewHolder = new ViewHolder();
		if(convertView==null){
			convertView = View.inflate(context, R.layout.goods_title_item, null);
			viewHolder.iv_title_icon = (ImageView)convertView.findViewById(R.id.iv_title_icon);
			viewHolder.rl = (RelativeLayout)convertView.findViewById(R.id.bg_title);
			viewHolder.tv_title_name = (TextView)convertView.findViewById(R.id.tv_title_name);
			viewHolder.tv_num = (TextView)convertView.findViewById(R.id.tv_title_num);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		viewHolder.iv_title_icon.setImageResource(R.drawable.zhaipaicai);
		viewHolder.tv_title_name.setText(list.get(position).name);
		int needNum = list.get(position).needNumber;
		// GONE rather than INVISIBLE, so a row with needNumber 0 or less leaves no space for the
		// badge.
		if(needNum > 0){
			viewHolder.tv_num.setVisibility(View.VISIBLE);
			viewHolder.tv_num.setText(needNum+"");
		}else{
			viewHolder.tv_num.setVisibility(View.GONE);
		}
		// Rows with check set are white and all others are grey. OnClickCheck is applied
		// afterwards and forces white, so a row with check false and OnClickCheck true still ends
		// up white.
		if(list.get(position).check){
			viewHolder.rl.setBackgroundColor(Color.WHITE);
		}else{
			viewHolder.rl.setBackgroundColor(Color.parseColor("#e6e6e6"));
		}
		/* 自己的Item被点击的时候，改变背景*/
		if(list.get(position).OnClickCheck){
			viewHolder.rl.setBackgroundColor(Color.WHITE);
		}
		return convertView;
	}
	
	
	
	class ViewHolder{
		public ImageView iv_title_icon;
		public TextView tv_title_name;
		public TextView tv_num;
		public RelativeLayout rl;
	}


}
