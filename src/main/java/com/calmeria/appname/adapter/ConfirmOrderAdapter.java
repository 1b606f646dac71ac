/*
 * Shows the goods of a confirmed order as read-only rows in the confirm_order_item layout. getView
 * reuses rows through a ViewHolder tag and fills each row from the GoodsContent at that position.
 * It shows the name, count and price, an optional nature name, and a marker for goods outside any
 * campaign. getItem returns null and getItemId returns 0, so callers read the public list field
 * directly.
 */
package com.calmeria.appname.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.domain.GoodsContent;
import com.calmeria.appname.utils.CommonUtils;

import java.util.List;

/**
 * 确认订单
 */
public class ConfirmOrderAdapter extends BaseAdapter{
	public List<GoodsContent> list;	
	private Context context;
	public ConfirmOrderAdapter(Context context,List<GoodsContent> list){
		this.list=list;
		this.context=context;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=View.inflate(context, R.layout.confirm_order_item, null);
			viewHolder.iv_reduce=(ImageView) convertView.findViewById(R.id.iv_reduce);
			viewHolder.iv_add=(ImageView) convertView.findViewById(R.id.iv_add);
			viewHolder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_nature_name=(TextView) convertView.findViewById(R.id.tv_nature_name);
			viewHolder.tv_no_activity=(TextView) convertView.findViewById(R.id.tv_no_activity);
			viewHolder.tv_num=(TextView) convertView.findViewById(R.id.tv_num);
			viewHolder.tv_all_price=(TextView) convertView.findViewById(R.id.tv_all_price);
			viewHolder.rl=(RelativeLayout) convertView.findViewById(R.id.rl);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_name.setText(list.get(position).name);
		// The count is prefixed with "x ", so num 3 shows "x 3". The price is formatted by
		// CommonUtils.convertTwoDecimal and shown after a ¥ sign.
		viewHolder.tv_num.setText("x "+list.get(position).num);
		viewHolder.tv_all_price.setText("¥"+CommonUtils.convertTwoDecimal(list.get(position).price));
		// A null or blank nature name hides its view; otherwise the name is shown in parentheses.
		if(list.get(position).natureName==null||list.get(position).natureName.trim().length()==0){
			viewHolder.tv_nature_name.setVisibility(View.GONE);
		}else{
			viewHolder.tv_nature_name.setVisibility(View.VISIBLE);
			viewHolder.tv_nature_name.setText("("+list.get(position).natureName+")");
		}
		// tv_no_activity shows only for goods whose campaign flag is false. When the flag is true
		// it is hidden again, which also covers recycled rows.
		if(list.get(position).campaign){
			viewHolder.tv_no_activity.setVisibility(View.GONE);
		}else{
			viewHolder.tv_no_activity.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	class ViewHolder{
		public TextView tv_name;
		public TextView tv_no_activity;
		public TextView tv_price;
		public TextView tv_nature_name;
		public TextView tv_num;
		public TextView tv_all_price;
		public RelativeLayout rl;
		public ImageView iv_reduce;
		public ImageView iv_add;
	}
}
