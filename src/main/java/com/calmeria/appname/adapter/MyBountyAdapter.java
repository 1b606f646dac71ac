/*
 * Lists bounty rewards, each row showing the shop name and address, the contact's role and name,
 * the reward text and amount, the payment time and the contact's head portrait. Every entry needs
 * non-null shop and shopUser objects, because each row reads fields from both. Row views are
 * inflated once from item_bounty and cached in a ViewHolder tag.
 */
package com.calmeria.appname.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.domain.BountyBean;
import com.calmeria.appname.utils.ImageLoaderUtil;
import com.calmeria.appname.view.CircularImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyBountyAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The constructor always replaces this initial empty list with its argument, so the
	 * initializer never survives construction.
	 */
	private List<BountyBean> bountyBeans=new ArrayList<BountyBean>();
	public MyBountyAdapter(Context context, List<BountyBean> bountyBeans) {
		this.context = context;
		this.bountyBeans = bountyBeans;
	}

	@Override
	public int getCount() {
		return bountyBeans.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the BountyBean itself, and each id is its position.
		return bountyBeans.get(position);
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
			convertView = View.inflate(context, R.layout.item_bounty, null);
			holder.tv_addr = (TextView) convertView.findViewById(R.id.tv_addr);
			holder.tv_contact_name = (TextView) convertView.findViewById(R.id.tv_contact_name);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_pay_time = (TextView) convertView.findViewById(R.id.tv_pay_time);
			holder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
			holder.img_head = (CircularImage) convertView.findViewById(R.id.img_head);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_addr.setText(bountyBeans.get(position).shop.address);
		// The role goes in 【】 brackets, followed by two spaces and then the name: role A and name
		// B give 【A】  B.
		holder.tv_contact_name.setText("【"+bountyBeans.get(position).shopUser.roleName+"】  "+bountyBeans.get(position).shopUser.name);
		// The reward text, a space, the amount and the 元 unit: text X with amount 20 gives X 20元.
		holder.tv_money.setText(bountyBeans.get(position).rewardText+" "+bountyBeans.get(position).rewardAmount+"元");
		// payTime is shown exactly as stored.
		holder.tv_pay_time.setText(bountyBeans.get(position).payTime);
		holder.tv_shop_name.setText(bountyBeans.get(position).shop.name);
		//头像
		ImageLoader.getInstance().displayImage(bountyBeans.get(position).shopUser.headPortrait,
				holder.img_head,
				ImageLoaderUtil.getOptions());
		
		return convertView;
	}


	/**
	 * The holder is a public non-static inner class, so each instance keeps a reference to its
	 * adapter.
	 */
	public class ViewHolder {
		CircularImage img_head;
		TextView tv_shop_name;
		TextView tv_contact_name;
		TextView tv_addr;
		TextView tv_pay_time;
		TextView tv_money;
	}
}
