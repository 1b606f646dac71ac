/*
 * Shows a shop appointment as a list row with the shop name, a fixed sentence built around the
 * booking time, and the shop logo. getView inflates the row once and caches its child views in a
 * ViewHolder stored as the view tag. On every call it resizes the image container to the screen
 * width and fills the texts from the list passed to the constructor. getCount caps the row count
 * at one, so only the first appointment reaches the screen.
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
import com.calmeria.appname.domain.HomeOrdering;
import com.calmeria.appname.utils.ImageLoaderUtil;
import com.calmeria.appname.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeOrderingAdapter extends BaseAdapter {
	private Context mContext;
	private List<HomeOrdering.HomeOrderingData> homeOrderingDatas;

	public HomeOrderingAdapter(Context mContext,
			List<HomeOrdering.HomeOrderingData> homeOrderingDatas) {
		this.mContext = mContext;
		this.homeOrderingDatas = homeOrderingDatas;

	}

	@Override
	public int getCount() {
		// Sizes 0 and 1 pass through unchanged. A list of 5 entries still reports 1, so getView is
		// only asked for position 0.
		int item = homeOrderingDatas.size();
		return item <= 1 ? homeOrderingDatas.size() : 1;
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_ordering_new,
					null);
			holder.tv_order_description = (TextView) convertView
					.findViewById(R.id.tv_order_description);
			holder.tv_shop_name = (TextView) convertView
					.findViewById(R.id.tv_shop_name);
			holder.imgShop = (ImageView) convertView
					.findViewById(R.id.imgShop);
			holder.rl_img = (RelativeLayout) convertView
					.findViewById(R.id.rl_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The image area spans the full screen width, with a height of width / 1.88 truncated to
		// an int. A 1080-pixel-wide screen gives 1080 / 1.88 = 574.47, so the height is 574.
		int width = ScreenUtils.getScreenWidth(mContext);
		int height = (int) (width / 1.88);
		// The cast requires rl_img to sit directly inside a LinearLayout in item_ordering_new; any
		// other parent's params would throw ClassCastException here.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.rl_img
				.getLayoutParams();
		linearParams.height = height;
		linearParams.width = width;
		holder.rl_img.setLayoutParams(linearParams);
		holder.tv_shop_name.setText(homeOrderingDatas.get(position).shopName);
		// creationTime is placed into the sentence exactly as it arrives, with no date formatting.
		holder.tv_order_description.setText("你在"
				+ homeOrderingDatas.get(position).creationTime + "预约了本店，请准时赴约");
		// The logo loads asynchronously through the shared ImageLoader singleton, using the common
		// options from ImageLoaderUtil.
		ImageLoader.getInstance().displayImage(
				homeOrderingDatas.get(position).shopLogo, holder.imgShop,
				ImageLoaderUtil.getOptions());
		return convertView;
	}

	/**
	 * Caches the row's views so findViewById runs only when a row is first inflated, not on every
	 * rebind.
	 */
	static class ViewHolder {
		TextView tv_shop_name;
		TextView tv_order_description;
		ImageView imgShop;
		RelativeLayout rl_img;
	}

}
