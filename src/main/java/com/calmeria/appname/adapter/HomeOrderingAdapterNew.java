/*
 * Lists appointments one row per entry, showing the shop name, booking time, shop address and a
 * logo image. Each row is inflated from item_in_order once, and its views are kept in a ViewHolder
 * set as the tag. Recycled rows therefore only get their texts and image replaced. Unlike
 * HomeOrderingAdapter, every entry is shown, and a null list counts as zero rows.
 */
package com.calmeria.appname.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.domain.HomeOrdering;
import com.calmeria.appname.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeOrderingAdapterNew extends BaseAdapter {
	private Context mContext;
	private List<HomeOrdering.HomeOrderingData> homeOrderingDatas;

	public HomeOrderingAdapterNew(Context mContext,
			List<HomeOrdering.HomeOrderingData> homeOrderingDatas) {
		this.mContext = mContext;
		this.homeOrderingDatas = homeOrderingDatas;

	}

	@Override
	public int getCount() {
		// With a null list getCount reports zero rows, so the list view has no position to pass to
		// getView.
		return homeOrderingDatas == null ? 0 : homeOrderingDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// Item lookups through the adapter give null and every id is 0, so row data comes only
		// from the list given to the constructor.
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
			convertView = View.inflate(mContext, R.layout.item_in_order, null);
			holder.tv_home_order_time = (TextView) convertView
					.findViewById(R.id.tv_home_order_time);
			holder.tv_home_ordername = (TextView) convertView
					.findViewById(R.id.tv_home_ordername);
			holder.iv_shop_log = (ImageView) convertView
					.findViewById(R.id.iv_shop_log);
			holder.tv_home_order_place = (TextView) convertView
					.findViewById(R.id.tv_home_order_place);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_home_ordername.setText(homeOrderingDatas.get(position).shopName);
		holder.tv_home_order_time.setText(homeOrderingDatas.get(position).creationTime);
		// The suffix is appended to the raw shopLogo URL before loading, so the address
		// ImageLoader requests differs from the stored value.
		ImageLoader.getInstance().displayImage(	homeOrderingDatas.get(position).shopLogo +"@!s1", holder.iv_shop_log,
				ImageLoaderUtil.getOptions());
		// Each entry needs a non-null shop object, because the address is read from that nested
		// object.
		holder.tv_home_order_place.setText(homeOrderingDatas.get(position).shop.address);
		return convertView;
	}

	static class ViewHolder {
		TextView tv_home_order_time;
		TextView tv_location;// 顾名思义。 地址
		TextView tv_home_order_place;
		ImageView iv_shop_log;
		TextView tv_home_ordername;
	}

}
