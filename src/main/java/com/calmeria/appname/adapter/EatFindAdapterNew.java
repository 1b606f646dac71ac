/*
 * Binds a list of Store records to recommended-shop rows. getView inflates a row or reuses one
 * through a ViewHolder kept in the view's tag, then fills in logo, name, address, distance and
 * average spend. It also splits each store's special offers into two groups, and each group drives
 * one badge icon. StoreOnClickListener is built with a row position and reads the same stores list
 * to open a store screen with that store's id and name.
 */
package com.calmeria.appname.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.domain.SpecialOffers;
import com.calmeria.appname.domain.Store;
import com.calmeria.appname.ui.StorePreferentialActivity;
import com.calmeria.appname.utils.ImageLoaderUtil;
import com.calmeria.appname.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class EatFindAdapterNew extends BaseAdapter {
	private List<Store> stores;
	private Context context;
	/**
	 * Shared field that every getView call reassigns, so it only points at the holder of the row
	 * being bound at that moment.
	 */
	private ViewHolder holder;
	
	public EatFindAdapterNew(Context context,List<Store> stores) {
		this.context = context;
		this.stores = stores;
	}
	

	@Override
	public int getCount() {
		return stores.size();
	}

	@Override
	public Object getItem(int position) {
		return stores.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// child views are looked up once and cached in the tag. Reused rows skip these lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_recommend_order, null);
			holder.iv_shop_logpic = (ImageView) convertView
					.findViewById(R.id.iv_shop_logpic);
			holder.tv_recommend_ordername = (TextView) convertView
					.findViewById(R.id.tv_recommend_ordername);
			holder.tv_recommend_order_place = (TextView) convertView
					.findViewById(R.id.tv_recommend_order_place);
			holder.tv_recommend_average_distance = (TextView) convertView
					.findViewById(R.id.tv_recommend_average_distance);
			holder.tv_recommend_average_spend = (TextView) convertView
					.findViewById(R.id.tv_recommend_average_spend);
			holder.tv_home_order_quan = (ImageView) convertView.findViewById(R.id.tv_home_order_quan);
			holder.tv_home_order_hui = (ImageView) convertView.findViewById(R.id.tv_home_order_hui);
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();

		}
		// Binding is skipped when the list is empty. The logo URL has the fixed "@!s1" suffix
		// appended before it is handed to the image loader.
		if (stores.size() > 0) {
			// 商家图片
			 ImageLoader.getInstance().displayImage(stores.get(position).logo+"@!s1", holder.iv_shop_logpic,ImageLoaderUtil.getOptions());
			// 商家名称
			holder.tv_recommend_ordername.setText(stores.get(position).name);
			// 所在位置
			holder.tv_recommend_order_place
					.setText(stores.get(position).address);
			// 距离
			holder.tv_recommend_average_distance
					.setText(stores.get(position).distanceShow);
			// 人均价钱
			holder.tv_recommend_average_spend.setText("人均："
					+ stores.get(position).avgpriceShow + "元");
			// Offers whose type equals BEFORE_PAYMENT go to listHui and every other type goes to
			// listQuan. Each offer's type must be non-null because equals is called on it. A null
			// or empty offer list leaves both lists empty.
			List<SpecialOffers> specialOffers = stores.get(position).specialOffers;
				// 付款前优惠
				List<SpecialOffers> listHui = new ArrayList<SpecialOffers>();
				// 其他优惠
				List<SpecialOffers> listQuan = new ArrayList<SpecialOffers>();
				// 按类型分组
				if(stores.get(position).specialOffers != null && stores.get(position).specialOffers.size() > 0){
					for (int i = 0; i < specialOffers.size(); i++) {
						if (specialOffers.get(i).type.equals("BEFORE_PAYMENT")) {
							listHui.add(specialOffers.get(i));
						} else {
							listQuan.add(specialOffers.get(i));
						}
					}
				}
				
				// Each badge shows only when its group has at least one offer. Otherwise it is
				// INVISIBLE, not GONE, so the row keeps its space. A store with offers of type
				// BEFORE_PAYMENT and one other type shows both badges, and a store with no offers
				// shows neither. Both branches set the visibility because a recycled row still
				// carries the previous store's state.
				if(listQuan != null && listQuan.size() > 0){ 
					holder.tv_home_order_quan.setVisibility(View.VISIBLE);
				}else{
					holder.tv_home_order_quan.setVisibility(View.INVISIBLE);
				}
					
				if(listHui != null && listHui.size() > 0){
					holder.tv_home_order_hui.setVisibility(View.VISIBLE);
				}else{
					holder.tv_home_order_hui.setVisibility(View.INVISIBLE);
				}
		}
		return convertView;
	}
	
	class ViewHolder {
		ImageView iv_shop_logpic;
		TextView tv_recommend_ordername, tv_recommend_order_place,
				tv_recommend_average_distance, tv_recommend_average_spend;
		ImageView tv_home_order_quan, tv_home_order_hui;
		RelativeLayout rl_pre_info;
	}
	
	/**
	 * Click handler tied to a fixed position in stores. It starts StorePreferentialActivity with
	 * shopId and shopName extras only when the list is non-null and that store's shopId is
	 * non-empty. In any other case it only writes a log line.
	 */
	public class StoreOnClickListener implements View.OnClickListener {
		
		private int position;
		public StoreOnClickListener(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context,StorePreferentialActivity.class);
			if(stores != null && !TextUtils.isEmpty(stores.get(position).shopId))
			{
				intent.putExtra("shopId", stores.get(position).shopId);
				intent.putExtra("shopName", stores.get(position).name);
				context.startActivity(intent);
			}else
			{
				Logger.i("数据有误，店列表集合为空或者店id没有");
			}
		}
	}
	
}
