/*
 * Binds each staff entry to a row with a round avatar, name, gender icon and online indicator,
 * deriving all the online styling from one status check. Avatars come from the shared image
 * loader, or from a bundled default when the entry has none.
 */
package com.calmeria.appname.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.domain.StoreCustomerServiceBean;
import com.calmeria.appname.utils.ImageLoaderUtil;
import com.calmeria.appname.view.CircularImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 店铺的客服经理列表适配器:头像、姓名、性别和是否在线
 */
public class StoreCustomerServiceAdapter extends BaseAdapter {
	private Context context;
	private List<StoreCustomerServiceBean.DataEntity> list;

	public StoreCustomerServiceAdapter(Context context, List<StoreCustomerServiceBean.DataEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_store_customer_service, null);
			viewHolder.img_head = (CircularImage) convertView.findViewById(R.id.img_head);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.iv_gender = (ImageView) convertView.findViewById(R.id.iv_gender);
			viewHolder.tv_dot = (TextView) convertView.findViewById(R.id.tv_dot);
			viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		StoreCustomerServiceBean.DataEntity dataEntity = list.get(position);
		viewHolder.tv_name.setText(dataEntity.getName());
		// isGender true picks the male icon, and false picks the female one.
		viewHolder.iv_gender.setImageResource(dataEntity.isGender()
				? R.drawable.service_personal_male : R.drawable.service_personal_female);

		// status 1 为在线,其他为离线;离线的头像置灰
		boolean online = dataEntity.getStatus() == 1;
		viewHolder.tv_dot.setBackgroundResource(online ? R.drawable.dot_online : R.drawable.dot_grey);
		viewHolder.tv_status.setText(online ? "在线" : "离线");
		// The filter is cleared for online rows because a recycled row may still carry the grey
		// filter from an offline item.
		if (online) {
			viewHolder.img_head.clearColorFilter();
		} else {
			ColorMatrix cm = new ColorMatrix();
			// Saturation 0 turns the matrix into a greyscale conversion, so the avatar keeps its
			// shape and shading but loses its colour.
			cm.setSaturation(0);
			viewHolder.img_head.setColorFilter(new ColorMatrixColorFilter(cm));
		}
		if (TextUtils.isEmpty(dataEntity.getHeadPortrait())) {
			// Cancels any load still pending for this recycled view, so a late download for the
			// previous item can't overwrite the default image set next.
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.img_head);
			viewHolder.img_head.setImageResource(online ? R.drawable.default_user_online : R.drawable.default_user);
		} else {
			// Uses the head-image options, which are separate from the options used for other
			// pictures.
			ImageLoader.getInstance().displayImage(dataEntity.getHeadPortrait(), viewHolder.img_head,
					ImageLoaderUtil.getImgHeadOptions());
		}
		return convertView;
	}

	static class ViewHolder {
		CircularImage img_head;// 头像
		TextView tv_name;// 姓名
		ImageView iv_gender;// 性别
		TextView tv_dot;// 在线状态点
		TextView tv_status;// 在线状态
	}
}
