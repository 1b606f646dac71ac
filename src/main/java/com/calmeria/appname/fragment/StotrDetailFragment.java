/*
 * Shows one store's details. When its view is created it reads shopId and shopName from the host
 * activity's intent and the user's city coordinates from AppContext, binds the widgets and wires
 * click handlers, then sends an HTTP GET for the store. The response is parsed with Gson, and only
 * a "SUCCESS" code reaches setData, which fills the header, tags, hours, product strip and the two
 * offer lists. setData also stores the store, its map coordinates, address and name in fields that
 * onClick later reads to open the map, comments or payment screen, or to dial. Each product card
 * gets its own listener, which opens a full-width detail dialog.
 */
package com.calmeria.appname.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.adapter.ActivitiesAdapter;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.CategorySubTags;
import com.calmeria.appname.domain.City;
import com.calmeria.appname.domain.ShopProducts;
import com.calmeria.appname.domain.SpecialOffers;
import com.calmeria.appname.domain.Store;
import com.calmeria.appname.domain.StoreDetail;
import com.calmeria.appname.ui.CommentListActivity;
import com.calmeria.appname.ui.LoginActivity;
import com.calmeria.appname.ui.MapActivity;
import com.calmeria.appname.ui.PreferentialActivity;
import com.calmeria.appname.ui.StoreActivity;
import com.calmeria.appname.utils.ImageLoaderUtil;
import com.calmeria.appname.utils.NetUtils;
import com.calmeria.appname.utils.PhoneUtils;
import com.calmeria.appname.view.AnimateDownloadImageDisplayListener;
import com.calmeria.appname.view.MeasureListView;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StotrDetailFragment extends Fragment implements View.OnClickListener{
	private RelativeLayout rl_address;
	private RelativeLayout rl_phone;
	private RelativeLayout rl_grade;
	/**
	 * Set only by setData. It stays null until a successful response arrives, which is why the
	 * phone click checks it first.
	 */
	private Store store;
	private TextView tv_gradeNum;
	private TextView tv_grade;
	/**
	 * Taken from the host intent's "shopId" extra. It becomes the last path segment of the request
	 * URL and is passed on to the payment and comment screens.
	 */
	private String shopId;
    private TextView tv_address;
    private RatingBar ratingBar;
    private TextView tv_area;
    /**
     * Copied from the response and handed as strings to MapActivity; both stay null if the address
     * row is tapped before the data arrives.
     */
    private String baiduLatitude;
    private String baiduLongitude;
    private RelativeLayout rl_activity;
    private RelativeLayout rl_coupon;
    private MeasureListView lv_activity;
    private MeasureListView lv_rewards;
    private TextView tv_businessHours;
    private String address;
    private TextView tv_pay;
    private StoreActivity storeActivity;
    private TextView tv_type1;
    private TextView tv_type2;
    private TextView tv_type3;
    /**
     * Starts as the intent's "shopName" extra and is replaced by store.name once the data loads,
     * so later screens get the server's name.
     */
    private String shopName;
    private String url;
    /**
     * Defaults to an empty string, so the request parameters never hold null when AppContext has
     * no city location.
     */
    private String currentLatitude="";
    private String currentLongitude="";
    private RelativeLayout layout_loading;
    private ImageView imgShopIcon;
    private TextView tv_store_introduce;
    private LinearLayout ll_store_introduce;
    private TextView tv_store_service;
    private LinearLayout ll_product;
    private View view;
	private LinearLayout ll_recommed_dishes;
	private LinearLayout ll_store_service;
	private ScrollView sv_store_content;

    
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment depends on running inside StoreActivity; this cast throws if the host is
		// any other activity. The reference is then used as the context for toasts, inflation and
		// intents.
		storeActivity=(StoreActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.store_detail_fragment, container,false);
        shopId=getActivity().getIntent().getStringExtra("shopId");
        shopName=getActivity().getIntent().getStringExtra("shopName");
        City city=AppContext.instance.cityLoc;
        // With no known city, both coordinates keep their empty defaults and are still sent.
        if(city!=null){
        currentLatitude=city.latitude+"";
        currentLongitude=city.longtitude+"";        	
        }
		// Order matters: registerListener and the request callbacks use the widget fields, so
		// initView must run first.
		initView();
		registerListener();
		getStoreData();
		return view;
	}

	private void initView() {
		imgShopIcon=(ImageView) view.findViewById(R.id.imgShopIcon);
		// Gives the shop icon focus as soon as the layout is bound, so focus starts at the top of
		// the content.
		imgShopIcon.setFocusable(true);
		imgShopIcon.setFocusableInTouchMode(true);
		imgShopIcon.requestFocus();
		layout_loading=(RelativeLayout) view.findViewById(R.id.layout_loading);
		rl_address=(RelativeLayout) view.findViewById(R.id.rl_address);
		ratingBar=(RatingBar) view.findViewById(R.id.ratingBar);
		rl_activity=(RelativeLayout) view.findViewById(R.id.rl_activity);
		rl_coupon=(RelativeLayout) view.findViewById(R.id.rl_coupon);
		rl_grade=(RelativeLayout) view.findViewById(R.id.rl_grade);
		rl_phone=(RelativeLayout) view.findViewById(R.id.rl_phone);
		tv_area=(TextView) view.findViewById(R.id.tv_area);
		tv_businessHours=(TextView) view.findViewById(R.id.tv_businessHours);
		tv_pay=(TextView) view.findViewById(R.id.tv_pay);
		tv_address=(TextView) view.findViewById(R.id.tv_address);
		tv_gradeNum=(TextView) view.findViewById(R.id.tv_gradeNum);
		tv_grade=(TextView) view.findViewById(R.id.tv_grade);
		tv_type1=(TextView) view.findViewById(R.id.tv_type1);
		tv_type2=(TextView) view.findViewById(R.id.tv_type2);
		tv_type3=(TextView) view.findViewById(R.id.tv_type3);
		tv_store_introduce=(TextView) view.findViewById(R.id.tv_store_introduce);
		tv_store_service=(TextView) view.findViewById(R.id.tv_store_service);
		ll_product=(LinearLayout) view.findViewById(R.id.ll_product);
		ll_store_service=(LinearLayout) view.findViewById(R.id.ll_store_service);
		ll_store_introduce=(LinearLayout) view.findViewById(R.id.ll_store_introduce);
		ll_recommed_dishes=(LinearLayout) view.findViewById(R.id.ll_recommed_dishes);
		lv_rewards=(MeasureListView) view.findViewById(R.id.lv_rewards);
		lv_activity=(MeasureListView) view.findViewById(R.id.lv_activity);
		sv_store_content=(ScrollView) view.findViewById(R.id.sv_store_content);
		// The scroll view stays non-clickable while loading; both request callbacks turn it back
		// on.
		lv_activity.setClickable(false);
		lv_rewards.setClickable(false);
		sv_store_content.setClickable(false);
	}
	
		private void getStoreData() {
		// The shop id goes into the path, and the coordinates are sent as the
		// "currentLatitude"/"currentLongitude" parameters by NetUtils.httpGet.
		url = "http://shop-api.example/app-api//api/shop/"+shopId;
		Map<String, String> paramster = new HashMap<String,String>();
		paramster.put("currentLatitude", currentLatitude);
		paramster.put("currentLongitude", currentLongitude);
		Log.i("", "======"+url+"?currentLatitude="+currentLatitude+"&currentLongitude"+currentLongitude);
		NetUtils.getInstance().httpGet(url, paramster, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The loading overlay is hidden on success and on failure alike, so it never stays
				// up after the request ends.
				layout_loading.setVisibility(View.GONE);
				sv_store_content.setClickable(true);
				String result = responseInfo.result;
				// A null parse result or any code other than "SUCCESS" leaves the views at their
				// layout defaults, with no message.
				StoreDetail storeDetail = new Gson().fromJson(result, StoreDetail.class);
				if(storeDetail!=null){
					if("SUCCESS".equals(storeDetail.code)){
						setData(storeDetail);
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				layout_loading.setVisibility(View.GONE);
				sv_store_content.setClickable(true);
				Toast.makeText(storeActivity, "网络请求失败", Toast.LENGTH_SHORT).show();
			}
		});
		
	}

	/**
	 * Fills every section from the response's data object. Each optional section is hidden when
	 * its source value is empty, null or has no elements.
	 */
	private void setData(StoreDetail storeDetail) {
		List<CategorySubTags> categorySubTags;
		store=storeDetail.data;
		List<SpecialOffers> rewards ;
		List<SpecialOffers> activities ;
		if(store!=null){
			ImageLoader.getInstance().displayImage(store.logo, imgShopIcon, ImageLoaderUtil.getOptions(),new AnimateDownloadImageDisplayListener());
			baiduLatitude = store.baiduLatitude;
			baiduLongitude=store.baiduLongitude;
        	address=store.address;
			tv_grade.setText(store.shopTotalScore + "分");
        	// The same score string feeds the label and the stars; for example "4.5" shows "4.5分"
        	// and four and a half stars.
        	ratingBar.setRating(Float.parseFloat(store.shopTotalScore));
        	tv_gradeNum.setText(store.shopTotalCount+"人评价");
			tv_address.setText(store.address);
        	shopName = store.name;
        	tv_store_introduce.setText(store.description);
        	// A null or empty description hides the whole introduction block, not just its text.
        	if(TextUtils.isEmpty(store.description)){
        		ll_store_introduce.setVisibility(View.GONE);
        	}else{
        		tv_store_introduce.setText(store.description);
        	}
        	if(TextUtils.isEmpty(store.service)){
        		ll_store_service.setVisibility(View.GONE);
        	}else{
        		tv_store_service.setText(store.service);
        	}
        	// Builds one card per product, in response order, with image, name and "¥"-prefixed
        	// price, and appends it to ll_product. A null or empty list hides the recommended
        	// section instead.
        	if(store.shopProducts!=null&&store.shopProducts.size()>0){
				for(int i=0;i<store.shopProducts.size();i++){
					View view2 = View.inflate(storeActivity, R.layout.activity_index_gallery_item, null);
					ImageView imageView = (ImageView) view2.findViewById(R.id.tv_shop_item_goods_img);
					TextView tv_goodsName = (TextView) view2.findViewById(R.id.tv_shop_item_goods_name);
					TextView tv_price = (TextView) view2.findViewById(R.id.tv_shop_item_goods_price);
					ImageLoader.getInstance().displayImage(store.shopProducts.get(i).productImage, imageView, ImageLoaderUtil.getOptions(),new AnimateDownloadImageDisplayListener());
					tv_goodsName.setText(store.shopProducts.get(i).productName);
					tv_price.setText("¥"+store.shopProducts.get(i).discountPriceShow);
					ll_product.addView(view2);
					// Each card's listener keeps its own product, so a tap opens that product's
					// details rather than the loop's last one.
					view2.setOnClickListener(new ProductsOnclickListener(store.shopProducts.get(i)));
				}
			}else{
				ll_recommed_dishes.setVisibility(View.GONE);
			}
    		categorySubTags = store.categorySubTags;
        	// At most three tags are shown, and the size checks never overlap. Five tags show the
        	// first three; two tags fill tv_type1 and tv_type2 and hide tv_type3.
        	if(categorySubTags!=null&&categorySubTags.size()>0){
        		if(categorySubTags.size()==1){
        			tv_type1.setText(categorySubTags.get(0).name);
        			tv_type1.setVisibility(View.VISIBLE);
        			tv_type2.setVisibility(View.GONE);
        			tv_type3.setVisibility(View.GONE);
        		}
        		if(categorySubTags.size()==2){
        			tv_type1.setText(categorySubTags.get(0).name);
        			tv_type2.setText(categorySubTags.get(1).name);
        			tv_type1.setVisibility(View.VISIBLE);
        			tv_type2.setVisibility(View.VISIBLE);
        			tv_type3.setVisibility(View.GONE);
        		}
        		if(categorySubTags.size()>=3){
        			tv_type1.setText(categorySubTags.get(0).name);
        			tv_type2.setText(categorySubTags.get(1).name);
        			tv_type3.setText(categorySubTags.get(2).name);
        			tv_type1.setVisibility(View.VISIBLE);
        			tv_type2.setVisibility(View.VISIBLE);
        			tv_type3.setVisibility(View.VISIBLE);
        		}
			}else{
    			tv_type1.setVisibility(View.GONE);
    			tv_type2.setVisibility(View.GONE);
    			tv_type3.setVisibility(View.GONE);
			}
        	// No first period gives the all-day label. One period gives "营业时间:" plus that period.
        	// Two periods are joined by "、", e.g. "9:00-14:00" and "17:00-22:00" become
        	// "营业时间:9:00-14:00、17:00-22:00".
        	if(TextUtils.isEmpty(store.businessHours)){
        		tv_businessHours.setText("营业时间:全天营业");
        	}else if(TextUtils.isEmpty(store.businessHours2)){
        		tv_businessHours.setText("营业时间:" + store.businessHours);
        	}else{
        		tv_businessHours.setText("营业时间:" + store.businessHours+"、"+ store.businessHours2);
        	}
        	List<SpecialOffers> specialOffers = store.specialOffers;
        	// Offers of type "BEFORE_PAYMENT" go to the activity list and every other type goes to
        	// the rewards list. For example, one BEFORE_PAYMENT and two others give one activity
        	// row and two coupon rows.
        	rewards = new ArrayList<SpecialOffers>();
        	activities = new ArrayList<SpecialOffers>();
			if (specialOffers != null&&specialOffers.size()>0) {
				// 区分优惠
				for (int i = 0; i < specialOffers.size(); i++) {
					if (specialOffers.get(i).type.equals("BEFORE_PAYMENT")) {
						activities.add(specialOffers.get(i));
					}else {
						rewards.add(specialOffers.get(i));
					}
				}
			}else{
				rl_activity.setVisibility(View.GONE);
				rl_coupon.setVisibility(View.GONE);
			}
			// Each section is hidden on its own when its half of the split is empty, even if the
			// other half has items.
			if (activities != null&&activities.size()>0) {
				ActivitiesAdapter activitiesAdapter = new ActivitiesAdapter(getActivity(), activities);
				lv_activity.setAdapter(activitiesAdapter);
				// Disabled so the rows only display offers and don't react to touches.
				lv_activity.setEnabled(false);
			}else{
				rl_activity.setVisibility(View.GONE);
			}
			if (rewards != null&&rewards.size()>0) {
				ActivitiesAdapter rewardsAdapter = new ActivitiesAdapter(getActivity(), rewards);
				lv_rewards.setAdapter(rewardsAdapter);
				lv_rewards.setEnabled(false);
			}else{
				rl_coupon.setVisibility(View.GONE);
				}
			}
	}

	private void registerListener() {
		rl_address.setOnClickListener(this);
		rl_phone.setOnClickListener(this);
		rl_grade.setOnClickListener(this);
		tv_pay.setOnClickListener(this);
        // Consuming every touch event makes the rating bar display-only, so the user can't change
        // the score.
        ratingBar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_pay:
			// Without a token, the payment intent is stored in AppContext.intent and LoginActivity
			// opens instead. With a token, payment opens directly. Both paths send
			// quickOrFillPrice 0.
			if(TextUtils.isEmpty(AppContext.instance.userInfo.token)){
				Intent intent3 = new Intent(storeActivity, PreferentialActivity.class);
    			intent3.putExtra("shopName", shopName);
    			intent3.putExtra("shopId", shopId);
    			intent3.putExtra("quickOrFillPrice", 0);
				AppContext.intent = intent3;
				Intent intent2 = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent2);
			}else{
	    		Intent intent = new Intent(getActivity(), PreferentialActivity.class);
    			intent.putExtra("shopName", shopName);
    			intent.putExtra("shopId", shopId);
    			intent.putExtra("quickOrFillPrice", 0);
	    		startActivity(intent);
			}
			break;
		case R.id.rl_address:
			// Before the data loads, the coordinates and address are still null, and shopName is
			// the intent value.
			Intent intent = new Intent(storeActivity, MapActivity.class);
			intent.putExtra("baiduLongitude", baiduLongitude);
			intent.putExtra("baiduLatitude", baiduLatitude);
			intent.putExtra("storeName", shopName);
			intent.putExtra("storeAddress", address);
			startActivity(intent);
			break;
		case R.id.rl_phone:
			// Ignores taps until setData has stored a store with its phone number.
			if(store!=null){
				PhoneUtils.call(getActivity(), store.phone);
			}
			break;
		case R.id.rl_grade:
			Intent intent2 = new Intent(storeActivity, CommentListActivity.class);
			intent2.putExtra("shopId", shopId);
			intent2.putExtra("shopName", shopName);
			// Marks these comments as the shop's comment list for CommentListActivity.
			intent2.putExtra("intentPlace", "shopCommentList");
			startActivity(intent2);
			break;
		default:
			break;
		}
		
	}
	/**
	 * Captures a single product so that a card's tap shows that product's dialog.
	 */
	private class ProductsOnclickListener implements View.OnClickListener{
		public ShopProducts shopProducts;

		public ProductsOnclickListener(ShopProducts shopProducts) {
			this.shopProducts = shopProducts;
		}

		@Override
		public void onClick(View v) {
			showProductDetail(shopProducts);
		}
		
	}
	/**
	 * Builds a dialog from show_product_detail with the product's image, name, "¥" price and
	 * description, closable by touching outside.
	 */
	private void showProductDetail(ShopProducts shopProducts) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view = View.inflate(storeActivity, R.layout.show_product_detail, null);
		ImageView iv_goods_img = (ImageView) view.findViewById(R.id.iv_goods_img);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
		TextView tv_mark = (TextView) view.findViewById(R.id.tv_detail);
		tv_mark.setText("简述："+shopProducts.description);
		tv_price.setText("价格:¥"+shopProducts.discountPriceShow);
		tv_name.setText(shopProducts.productName);
		ImageLoader.getInstance().displayImage(shopProducts.productImage, iv_goods_img, ImageLoaderUtil.getOptions(),new AnimateDownloadImageDisplayListener());
		AlertDialog dialog = builder.create();
		dialog.setView(view);
		dialog.setCanceledOnTouchOutside(true);
		// The width is changed only after show(), once the dialog's window is laid out.
		dialog.show();
		// 获得窗口管理器
		WindowManager wm = getActivity().getWindowManager();
		// 得到屏幕的宽度
		Display d = wm.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Sets the dialog width to the full display width; for example, a 1080-pixel-wide display
		// gives a 1080-pixel dialog.
		lp.width = d.getWidth() * 1;
		dialog.getWindow().setAttributes(lp);
		
		
	}
}
