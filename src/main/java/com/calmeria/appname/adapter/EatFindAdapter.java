/*
 * Renders store cards for a discovery list: a logo stretched to the full screen width, the name,
 * address, distance, average price, and up to two special-offer names. getView reuses a ViewHolder
 * through the view tag and attaches a StoreOnClickListener to tv_sum_activity for the bound
 * position. The listener opens StorePreferentialActivity with the store's shopId and name, or logs
 * and returns when the id is empty.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.domain.Store;
import com.calmeria.appname.ui.StorePreferentialActivity;
import com.calmeria.appname.utils.ImageLoaderUtil;
import com.calmeria.appname.utils.Logger;
import com.calmeria.appname.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 描述     类  EatFindAdapter
 * @desc 描述     类  发现模块的小店适配器
 */
public class EatFindAdapter extends BaseAdapter {

	/**
	 * The empty initial list is replaced by the constructor argument.
	 */
	private List<Store> stores = new ArrayList<Store>();
	private Context context;
	/**
	 * Overwritten on every getView and used only within that call for the row being bound.
	 */
	private ViewHolder holder;

	public EatFindAdapter(Context context, List<Store> stores) {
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
		View view = null;
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_find_eat, null);

			holder.iv_imgShop = (ImageView) view.findViewById(R.id.iv_imgShop);
			holder.tv_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);
			holder.tv_location = (TextView) view.findViewById(R.id.tv_location);
			holder.tv_distance = (TextView) view.findViewById(R.id.tv_distance);
			holder.tv_consumption_per_person = (TextView) view.findViewById(R.id.tv_consumption_per_person);
			holder.tv_hui = (TextView) view.findViewById(R.id.tv_hui);
			holder.tv_you = (TextView) view.findViewById(R.id.tv_you);
			holder.tv_per_cost = (TextView) view.findViewById(R.id.tv_per_cost);
			holder.tv_sum_activity = (TextView) view.findViewById(R.id.tv_sum_activity);
			holder.rl_pre_info = (RelativeLayout) view.findViewById(R.id.rl_pre_info);
			holder.rl_good = (RelativeLayout) view.findViewById(R.id.rl_good);
			holder.rl_img = (RelativeLayout) view.findViewById(R.id.rl_img);
			
			
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// Holds for any position the list asks for, since getCount is stores.size().
		if(stores.size() > 0){
			
			int screenWidth =  ScreenUtils.getScreenWidth(context);
			// Height is width / 1.88, truncated: a width of 1080 gives 574.
			int screenHight = (int) (screenWidth/1.88);
			// The cast requires rl_img's parent to be a LinearLayout; any other parent type throws
			// ClassCastException.
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.rl_img.getLayoutParams(); //取控件当前的布局参数 
			linearParams.height = screenHight;// 高度按屏幕宽度比例设置
			linearParams.width = screenWidth ;// 宽度设为屏幕宽度
			holder.rl_img.setLayoutParams(linearParams); //使设置好的布局参数应用到控件中 
			
			
			ImageLoader.getInstance().displayImage(stores.get(position).logo, holder.iv_imgShop, ImageLoaderUtil.getOptions());
			holder.tv_shop_name.setText(stores.get(position).name);
			holder.tv_location.setText(stores.get(position).address);
			holder.tv_distance.setText(stores.get(position).distanceShow);
			// For example, an avgpriceShow of "50" shows "人均：50元".
			holder.tv_per_cost.setText("人均：" + stores.get(position).avgpriceShow + "元");
			// Only the first two offers appear: the first in tv_hui, and the second in tv_you when
			// there are at least two. rl_good is hidden with one offer, and the whole block is
			// hidden with none.
			if (stores.get(position).specialOffers != null && stores.get(position).specialOffers.size() > 0) {
				holder.rl_pre_info.setVisibility(View.VISIBLE);
				holder.tv_hui.setText(stores.get(position).specialOffers.get(0).name);
				if (stores.get(position).specialOffers.size() >= 2) {
					holder.rl_good.setVisibility(View.VISIBLE);
					holder.tv_you.setText(stores.get(position).specialOffers.get(1).name);
				} else {
					holder.rl_good.setVisibility(View.GONE);
				}
			} else {
				holder.rl_pre_info.setVisibility(View.GONE);
			}
		}
		
		// Only tv_sum_activity is clickable, not the whole row; a new listener replaces the old
		// one on recycled views.
		holder.tv_sum_activity.setOnClickListener(new StoreOnClickListener(position));
		return view;
	}

	class ViewHolder {
		RelativeLayout rl_img;
		ImageView iv_imgShop;         // 商品图片
		TextView  tv_shop_name;       //商品名称
		TextView  tv_location;        //店铺地址
		TextView  tv_distance;       //店铺距离
		TextView  tv_consumption_per_person;  //人均消费：
		TextView  tv_hui;             //惠
		TextView  tv_you;             //优
		TextView  tv_per_cost;        //人均消费金额
		TextView  tv_sum_activity;    //几个活动
		RelativeLayout rl_pre_info;    //优惠信息
		RelativeLayout rl_good;        //有没有优
	}
	
	public class StoreOnClickListener implements View.OnClickListener {
		private int position;
		
		public StoreOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Intent intent= new Intent(context, StorePreferentialActivity.class);
			// Returns with a log and starts nothing when the list is null or this store's shopId
			// is null or empty.
			if(stores == null || TextUtils.isEmpty(stores.get(position).shopId)){
				Logger.i("数据有误，店列表集合为空或者店id没有");
				return;
			}
			// Passes the store's id and name as the "shopId" and "shopName" extras.
			intent.putExtra("shopId", stores.get(position).shopId);
			intent.putExtra("shopName", stores.get(position).name);
			context.startActivity(intent);
		}
	}
}
