/*
 * Shows a grid of service staff with an avatar, a name and a role, and lets the user select an
 * entry. Selection is stored on the DataEntity objects of the shared list. A tap toggles the
 * tapped entry and clears every entry with a different shopUserId. It then broadcasts an intent
 * with action REWARD_SELECT_PEOPLE that carries the chosen name and shopUserId, or no extras when
 * nothing is selected. notifyDataSetChanged redraws the rows so getView paints the background of
 * the selected avatar.
 */
package com.calmeria.appname.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.domain.RewardCustomerServiceBean;
import com.calmeria.appname.utils.ImageLoaderUtil;
import com.calmeria.appname.view.CircularImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RewardCustomerServiceAdapter extends BaseAdapter {

	private Context context;
	private List<RewardCustomerServiceBean.DataEntity> list;

	public RewardCustomerServiceAdapter(Context context,List<RewardCustomerServiceBean.DataEntity> list){
		this.context = context;
		this.list = list;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View
					.inflate(context, R.layout.item_reward_customer_service, null);
			viewHolder.img_head = (CircularImage) convertView.findViewById(R.id.img_head);
			viewHolder.tv_customer = (TextView) convertView.findViewById(R.id.tv_customer);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.rl_img_head = (RelativeLayout) convertView.findViewById(R.id.rl_img_head);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The selected state picks the avatar background; it is set in both branches because
		// recycled rows keep their previous background.
		if(list.get(position).isSelected()){
			viewHolder.rl_img_head.setBackgroundResource(R.drawable.circle_bg);
		}else {
			viewHolder.rl_img_head.setBackgroundResource(com.baidu.navisdk.R.string.nsdk_string_rg_pick_via_point);
		}

		ImageLoader.getInstance().displayImage(list.get(position).getHeadPortrait(), viewHolder.img_head, ImageLoaderUtil.getImgHeadOptions());
		viewHolder.tv_name.setText(list.get(position).getName());
		viewHolder.tv_customer.setText(list.get(position).getRoleName());
		// A new listener is bound on every call so it refers to the entry now shown after
		// recycling.
		convertView.setOnClickListener(new GridViewOnClickListener(list.get(position)));
		return convertView;
	}

	class ViewHolder{
		CircularImage img_head;
		TextView tv_name;
		TextView tv_customer;
		RelativeLayout rl_img_head;
	}

	class GridViewOnClickListener implements View.OnClickListener{

		private RewardCustomerServiceBean.DataEntity dataEntity;

		public GridViewOnClickListener(RewardCustomerServiceBean.DataEntity dataEntity1){
			this.dataEntity = dataEntity1;
		}

		@Override
		public void onClick(View v) {
			// The entry matching the tapped shopUserId is toggled and all others are cleared, so
			// tapping an entry that is already selected leaves nothing selected.
			for (int i = 0; i < list.size(); i++) {
				if(list.get(i).getShopUserId().equals(dataEntity.getShopUserId())){
					dataEntity.setSelected(!dataEntity.isSelected());
				}else {
					list.get(i).setSelected(false);
				}
			}

			String selectPeople = getSelectPeople();

			if(!TextUtils.isEmpty(selectPeople)){
				// The lookahead splits only at the last underscore, so underscores inside the name
				// survive: "a_b_42" becomes ["a_b", "42"].
				String[] str = selectPeople.split("_(?=[^_]*$)");
				Intent intent = new Intent();
				intent.putExtra("name", str[0]);
				intent.putExtra("shopUserId", str[1]);
				intent.setAction("REWARD_SELECT_PEOPLE");
				context.sendBroadcast(intent);
			}else {
				Intent intent = new Intent();
				intent.setAction("REWARD_SELECT_PEOPLE");
				context.sendBroadcast(intent);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Returns name_shopUserId for the first selected entry, or null when none is selected;
	 * TextUtils.isEmpty treats that null as empty.
	 */
	public String getSelectPeople(){
		String selectPeopleName = null;
		for (int i = 0; i < list.size(); i++) {
			if(list.get(i).isSelected()){
				selectPeopleName = list.get(i).getName()+"_"+list.get(i).getShopUserId();
				break;
			}
		}
		return selectPeopleName;
	}
}
