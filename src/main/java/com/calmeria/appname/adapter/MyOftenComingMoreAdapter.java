/*
 * Binds a list of Store records to list rows, each showing a shop's name, distance, number of
 * special offers, up to two offer names and a logo loaded through Universal Image Loader. getView
 * inflates the row layout only when no recycled view is given and caches the child views in a
 * ViewHolder stored as the view's tag, so later binds just read the tag back. The list passed to
 * the constructor is held, not copied, so getCount and every bind see its current contents.
 */
package com.calmeria.appname.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.domain.Store;
import com.calmeria.appname.utils.ImageLoaderUtil;
import com.calmeria.appname.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyOftenComingMoreAdapter extends BaseAdapter {

	private Context mContext;
	private List<Store> homeOftenComingDatas;

	public MyOftenComingMoreAdapter(Context mContext,
			List<Store> homeOftenComingDatas) {
		super();
		this.mContext = mContext;
		this.homeOftenComingDatas = homeOftenComingDatas;
	}

	@Override
	public int getCount() {
		return homeOftenComingDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return homeOftenComingDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow a store when the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.item_home_often_coming, null);
			holder.tv_activity_num = (TextView) convertView
					.findViewById(R.id.tv_activity_num);
			holder.tv_shop_name = (TextView) convertView
					.findViewById(R.id.tv_shop_name);
			holder.tv_average = (TextView) convertView
					.findViewById(R.id.tv_average);
			holder.tv_distance = (TextView) convertView
					.findViewById(R.id.tv_distance);

			holder.tv_privilege_1 = (TextView) convertView
					.findViewById(R.id.tv_privilege_1);
			holder.tv_privilege_2 = (TextView) convertView
					.findViewById(R.id.tv_privilege_2);

			holder.imgShop = (ImageView) convertView.findViewById(R.id.imgShop);

			holder.tv_coupon_num = (TextView) convertView
					.findViewById(R.id.tv_coupon_num);
			holder.rl_img = (RelativeLayout) convertView.findViewById(R.id.rl_img);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The image area spans the screen width with a height of width / 1.88, truncated by the
		// cast. For example, 1080 px gives 574.47, which becomes 574. The cast below requires
		// rl_img's parent to be a LinearLayout, or it throws ClassCastException.
		int width = ScreenUtils.getScreenWidth(mContext);
		int height = (int) (width / 1.88);
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.rl_img.getLayoutParams();
		linearParams.height = height;
		linearParams.width =width;
		holder.rl_img.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
		holder.tv_shop_name.setText(homeOftenComingDatas.get(position).name);
		holder.tv_distance
				.setText(homeOftenComingDatas.get(position).distanceShow + "Km");
		// Starting at 0 makes a null specialOffers list count the same as an empty one.
		int activity_num = 0;
		if (homeOftenComingDatas.get(position).specialOffers != null) {
			activity_num = homeOftenComingDatas.get(position).specialOffers
					.size();
		}
		holder.tv_activity_num.setText(activity_num + "个活动");

		// Every branch writes both offer slots, so a recycled row never keeps an earlier store's
		// offer names. With 0 offers both slots get the placeholder, with 1 only the second does,
		// and with 2 or more the first two offer names are shown and the rest are not.
		if (activity_num == 0) {
			holder.tv_privilege_1.setText("暂无");
			holder.tv_privilege_2.setText("暂无");
		} else if (activity_num == 1) {

			holder.tv_privilege_1
					.setText(homeOftenComingDatas.get(position).specialOffers
							.get(0).name);
			holder.tv_privilege_2.setText("暂无");
		} else if (activity_num > 1) {
			holder.tv_privilege_1
					.setText(homeOftenComingDatas.get(position).specialOffers
							.get(0).name);
			holder.tv_privilege_2
					.setText(homeOftenComingDatas.get(position).specialOffers
							.get(1).name);
		}
		// The logo URL goes to the process-wide ImageLoader singleton, which must be initialised
		// before the first row is bound.
		ImageLoader.getInstance().displayImage(
				homeOftenComingDatas.get(position).logo, holder.imgShop,
				ImageLoaderUtil.getOptions());
		return convertView;
	}

	class ViewHolder {
		TextView tv_shop_name;
		TextView tv_activity_num;
		TextView tv_coupon_num;
		TextView tv_distance;
		TextView tv_average;
		TextView tv_privilege_1;
		TextView tv_privilege_2;
		ImageView imgShop;
		RelativeLayout rl_img;
		
	}

}
