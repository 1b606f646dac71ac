/*
 * Binds a list of Store records to list rows, one inflated row per store, showing its logo, name,
 * address, distance text, average price and a count of special offers. Rows are recycled through a
 * ViewHolder kept in the view tag, so the child lookups run only when a row is first inflated.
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
import com.calmeria.appname.domain.Store;
import com.calmeria.appname.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PreferentialDianListAdapter extends BaseAdapter {
	private Context mContext;
	private List<Store> stores;

	public PreferentialDianListAdapter(Context mContext, List<Store> stores) {
		this.mContext = mContext;
		this.stores = stores;
	}

	@Override
	public int getCount() {
		// The row count follows the list passed in, so changes to that list appear only after the
		// owning view is told to refresh.
		return stores.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem gives null and getItemId gives 0, so callers must read the stores list directly
		// to find a row's store.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available; the holder is built once and
		// stored in the tag, and later reuse reads it back.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.item_preferential_dian_list, null);
			holder.imgShop = (ImageView) convertView.findViewById(R.id.imgShop);
			holder.tvPromotionNum = (TextView) convertView
					.findViewById(R.id.tvPromotionNum);

			holder.tvAvg = (TextView) convertView.findViewById(R.id.tvAvg);
			holder.rlShare = (RelativeLayout) convertView
					.findViewById(R.id.rlShare);
			holder.tvShopName = (TextView) convertView
					.findViewById(R.id.tvShopName);
			holder.tvShopAddress = (TextView) convertView
					.findViewById(R.id.tvShopAddress);
			holder.tvDistances = (TextView) convertView
					.findViewById(R.id.tvDistances);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Store store=stores.get(position);
		ImageLoader.getInstance().displayImage(store.logo, holder.imgShop, ImageLoaderUtil.getOptions());
		// A null specialOffers list counts as zero; with three offers the label reads "3个促销".
		int activity_num = 0;
		if (stores.get(position).specialOffers != null) {
			activity_num = stores.get(position).specialOffers.size();
		}
		holder.tvPromotionNum.setText(new StringBuilder(
				String.valueOf(activity_num)).append("个促销").toString());
		holder.tvShopName.setText(store.name);
		holder.tvShopAddress.setText(store.address);
		holder.tvDistances.setText(store.distanceShow);
		// The average price text is wrapped as shown, so an avgpriceShow of "25" becomes "人均25元".
		holder.tvAvg.setText("人均"+store.avgpriceShow+"元");
		return convertView;
	}

	static class ViewHolder {
		TextView tvPromotionNum, tvAvg,tvDistances;
		ImageView imgShop;
		TextView tvShopName;
		TextView tvShopAddress;
		RelativeLayout rlShare;

	}
}
