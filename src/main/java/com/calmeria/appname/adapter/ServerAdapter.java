/*
 * Binds ServicerInfo entries to list rows inflated from customer_service_item. A ViewHolder is
 * kept in each row's tag, so recycled rows skip findViewById. Each bind fills only the name and
 * shop text and sets an avatar listener that opens CustomerServiceDetail with that entry's
 * shopUserId.
 */
package com.calmeria.appname.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.domain.ServicerInfo;
import com.calmeria.appname.ui.CustomerServiceDetail;

import java.util.List;

public class ServerAdapter extends BaseAdapter{

	private Context context;
	private List<ServicerInfo> list;
	public ServerAdapter(Context context, List<ServicerInfo> list){
		this.context = context;
		this.list = list;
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
		ViewHolder viewHolder;
		// A null convertView means a fresh row, so it is inflated and its child views are looked
		// up once and cached. Otherwise the cached holder is reused.
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.customer_service_item, null);

			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.iv_head_portrait = (ImageView) convertView.findViewById(R.id.iv_head_portrait);
			viewHolder.tv_zambia = (TextView) convertView.findViewById(R.id.tv_zambia);
			viewHolder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
			viewHolder.tv_declaration = (TextView) convertView.findViewById(R.id.tv_declaration);
			viewHolder.tv_shop = (TextView) convertView.findViewById(R.id.tv_shop);

			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_name.setText(list.get(position).name);
		viewHolder.tv_shop.setText("任职："+list.get(position).shop.name);
		// The listener is replaced on every bind. A recycled row therefore opens the servicer now
		// at this position, not the one the row was first built for.
		viewHolder.iv_head_portrait.setOnClickListener(new ServerOnClickListener(list.get(position).shopUserId));
		return convertView;
	}
	class ViewHolder {
		public TextView tv_name;
		public ImageView iv_head_portrait;
		public TextView tv_zambia;
		public TextView tv_distance;
		public TextView tv_declaration;
		public TextView tv_shop;
	}
	/**
	 * Holds the shopUserId taken at bind time, so a click does not depend on the row's later
	 * position.
	 */
	class ServerOnClickListener implements View.OnClickListener {
        public String shopUserId;
        public ServerOnClickListener(String shopUserId) {
            this.shopUserId = shopUserId;
        }
        @Override
        public void onClick(View v) {
        	// Writes the shared outer intent field, so that field holds whatever the last click
        	// built, across all rows.
        	intent=new Intent(context, CustomerServiceDetail.class);
        	intent.putExtra("shopUserId" , shopUserId);
        	context.startActivity(intent);
        	
        }
    }
	/**
	 * Shared by all listeners of this adapter and replaced on each avatar click.
	 */
	public Intent intent;
}
