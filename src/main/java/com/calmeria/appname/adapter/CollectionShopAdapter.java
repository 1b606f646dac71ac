/*
 * Binds a list of CollectionShop entries to rows of the item_recommend_order layout. getView
 * inflates a row once, caches its child views in a ViewHolder stored as the row's tag, and on each
 * call fills those views from the shop at that position. It shows the logo through the universal
 * image loader, then the name and address, an optional distance and average spend, and two badge
 * icons derived from the shop's special offers. The adapter reads the list passed to its
 * constructor directly, so changes to that list appear once the list view is refreshed.
 */
package com.calmeria.appname.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.domain.CollectionShop;
import com.calmeria.appname.domain.SpecialOffers;
import com.calmeria.appname.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CollectionShopAdapter  extends BaseAdapter{
	private List<CollectionShop> stores = new ArrayList<>();
	private Context context;
	private com.calmeria.appname.adapter.CollectionShopAdapter.ViewHolder holder;

	public CollectionShopAdapter(Context context, List<CollectionShop> stores) {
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
		// Row ids are simply positions, so an item's id changes whenever the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
		// only run for newly inflated rows.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_recommend_order, null);
			holder.iv_shop_logpic = (ImageView) convertView.findViewById(R.id.iv_shop_logpic);
			holder.tv_recommend_ordername = (TextView) convertView.findViewById(R.id.tv_recommend_ordername);
			holder.tv_recommend_order_place = (TextView) convertView.findViewById(R.id.tv_recommend_order_place);
			holder.tv_recommend_average_distance = (TextView) convertView.findViewById(R.id.tv_recommend_average_distance);
			holder.tv_recommend_average_spend = (TextView) convertView.findViewById(R.id.tv_recommend_average_spend);
			holder.tv_home_order_quan = (ImageView) convertView.findViewById(R.id.tv_home_order_quan);
			holder.tv_home_order_hui = (ImageView) convertView.findViewById(R.id.tv_home_order_hui);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		if(stores.size()>0){
			ImageLoader.getInstance().displayImage(stores.get(position).shop.logo,
					holder.iv_shop_logpic,
					ImageLoaderUtil.getOptions());
			holder.tv_recommend_ordername.setText(stores.get(position).shop.name);
			holder.tv_recommend_order_place.setText(stores.get(position).shop.address);
			// An empty or null distance text hides the view with GONE so it takes no space.
			// Otherwise the view is shown, which also undoes a GONE left on a recycled row.
			if (TextUtils.isEmpty(stores.get(position).shop.distanceShow)) {
				holder.tv_recommend_average_distance.setVisibility(View.GONE);
			} else {
				holder.tv_recommend_average_distance.setVisibility(View.VISIBLE);
				holder.tv_recommend_average_distance.setText(stores.get(position).shop.distanceShow);
			}

			if (!TextUtils.isEmpty(stores.get(position).shop.avgpriceShow)) {
				holder.tv_recommend_average_spend.setVisibility(View.VISIBLE);
				// The spend text wraps the value with a prefix and suffix; for example,
				// avgpriceShow "35" becomes 人均：35元.
				holder.tv_recommend_average_spend.setText("人均：" + stores.get(position).shop.avgpriceShow + "元");
			} else {
				holder.tv_recommend_average_spend.setVisibility(View.GONE);
			}
			/*
			 * 根据BEFOREPAYMENT判断hui
			 */

			List<SpecialOffers> specialOffers = stores.get(position).shop.specialOffers;
			List<SpecialOffers> listHui =new ArrayList<>();
			List<SpecialOffers> listQuan =new ArrayList<>();

			// Each offer whose type equals BEFORE_PAYMENT goes to listHui, and every other offer
			// goes to listQuan. For example, offers of type BEFORE_PAYMENT and one other type put
			// one entry in each list, so both icons show. A null or empty offer list leaves both
			// lists empty and both icons hidden.
			if(stores.get(position).shop.specialOffers!=null&&stores.get(position).shop.specialOffers.size()>0){
				for(int i =0;i<specialOffers.size();i++){
					if(specialOffers.get(i).type.equals("BEFORE_PAYMENT")){
						//添加惠信息
						listHui.add(specialOffers.get(i));
					}else{
						listQuan.add(specialOffers.get(i));
						//添加券信息
					}
				}
			}
			if(listQuan!=null&&listQuan.size()>0){
				holder.tv_home_order_quan.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE rather than GONE keeps the icon's space, so rows with and without
				// badges keep the same layout.
				holder.tv_home_order_quan.setVisibility(View.INVISIBLE);
			}

			if(listHui!=null&&listHui.size()>0){
				holder.tv_home_order_hui.setVisibility(View.VISIBLE);
			}else{
				holder.tv_home_order_hui.setVisibility(View.INVISIBLE);
			}

		}

		return convertView;
	}



	class ViewHolder{
		ImageView iv_shop_logpic;
		TextView tv_recommend_ordername,tv_recommend_order_place,tv_recommend_average_distance,tv_recommend_average_spend;
		ImageView tv_home_order_quan, tv_home_order_hui;
		RelativeLayout rl_pre_info;
	}
}
