/*
 * Shows the first store of a frequently visited list as one row. The row has a picture area sized
 * from the screen width, name, distance, activity count, up to two offer names, and a logo.
 * getCount limits the list to a single row, so only index 0 is ever bound.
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

public class HomeOftenComingAdapter extends BaseAdapter{
	
	private List<Store> homeOftenComingDatas; // 常去店铺列表
	private Context mContext;
	public HomeOftenComingAdapter(Context mContext, List<Store> homeOftenComingDatas){
		this.mContext = mContext;
		this.homeOftenComingDatas = homeOftenComingDatas;
	}
	@Override
	public int getCount() {
		// 最多只显示一家店铺
		int len = homeOftenComingDatas.size();
		// The count is capped at one. An empty list gives 0 rows, and three stores still give 1.
		if(len > 1){
			len = 1;
		}
		return len;
	}

	@Override
	public Object getItem(int position) {
		
		return  homeOftenComingDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_home_often_coming, null);
			holder.tv_activity_num = (TextView)convertView.findViewById(R.id.tv_activity_num);
			holder.tv_shop_name = (TextView)convertView.findViewById(R.id.tv_shop_name);
			holder.tv_average = (TextView)convertView.findViewById(R.id.tv_average);
			holder.tv_distance = (TextView)convertView.findViewById(R.id.tv_distance);
			holder.tv_privilege_1 = (TextView)convertView.findViewById(R.id.tv_privilege_1);
			holder.tv_privilege_2 = (TextView)convertView.findViewById(R.id.tv_privilege_2);
			holder.imgShop = (ImageView)convertView.findViewById(R.id.imgShop);
			holder.tv_coupon_num = (TextView)convertView.findViewById(R.id.tv_coupon_num);
			holder.rl_img = (RelativeLayout)convertView.findViewById(R.id.rl_img);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// The image container spans the screen width, with its height set to the width divided by
		// 1.88 and truncated. For example, 1080 px gives a height of 574.
		int width = ScreenUtils.getScreenWidth(mContext);
		int height = (int) (width/1.88);
		// The cast requires rl_img's parent in item_home_often_coming to be a LinearLayout,
		// because layout params take the parent's type.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.rl_img.getLayoutParams(); //取图片容器当前的布局参数 
		linearParams.height = height;
		linearParams.width = width;
		
		holder.rl_img.setLayoutParams(linearParams);
		holder.tv_shop_name.setText(homeOftenComingDatas.get(position).name);
		holder.tv_distance.setText(homeOftenComingDatas.get(position).distanceShow);
		
		// A null offer list counts as zero activities, so the lines below never index into it.
		int activity_num = homeOftenComingDatas.get(position).specialOffers == null?0:homeOftenComingDatas.get(position).specialOffers.size();
		holder.tv_activity_num.setText(activity_num+ "" + "个活动");
		// 根据活动数量显示前两条优惠
		if(activity_num == 0){
			// With no offers both lines show the placeholder text. With one offer, only line one
			// gets its name. With two or more, the first two names are shown and the rest are not.
			// Each branch sets both lines so a recycled row drops its old text.
			holder.tv_privilege_1.setText("暂无优惠");
			holder.tv_privilege_2.setText("暂无优惠");
		}else if(activity_num == 1) {
			holder.tv_privilege_1.setText(homeOftenComingDatas.get(position).specialOffers.get(0).name);
			holder.tv_privilege_2.setText("暂无优惠");
		}else if(activity_num > 1){
			holder.tv_privilege_1.setText(homeOftenComingDatas.get(position).specialOffers.get(0).name);
			holder.tv_privilege_2.setText(homeOftenComingDatas.get(position).specialOffers.get(1).name);
		}
		
		// The logo URL is loaded as given, with no suffix, using the shared display options.
		ImageLoader.getInstance().displayImage(homeOftenComingDatas.get(position).logo, holder.imgShop, ImageLoaderUtil.getOptions());
		
		return convertView;
	}
	
	class ViewHolder{
		TextView tv_shop_name, tv_distance, tv_average, 
			                tv_privilege_1 ,tv_privilege_2, tv_coupon_num, tv_activity_num;//优惠活动个数
		ImageView imgShop; //店铺图片
		RelativeLayout rl_img;//店铺图片的父容器
	}
	
	
}
