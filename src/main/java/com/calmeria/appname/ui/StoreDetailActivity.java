/*
 * Shows one shop's detail page. onCreate reads the "shopId" extra and the cached city coordinates,
 * binds the views, attaches click handling, then fetches the shop over HTTP. The JSON reply is
 * parsed with Gson into a StoreDetail. When its code is "SUCCESS", setData fills the header,
 * offers, hours, contact, up to five product rows and the staff list. Fields such as shopID,
 * shopName, address, phoneNum and the Baidu coordinates are written by onCreate or setData, then
 * read by onClick to build intents for the map, photo, menu, offer and payment screens. Tapping a
 * product row opens a full-width dialog for that product.
 */
package com.calmeria.appname.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.City;
import com.calmeria.appname.domain.ShopProducts;
import com.calmeria.appname.domain.Store;
import com.calmeria.appname.domain.StoreDetail;
import com.calmeria.appname.utils.CommonUtils;
import com.calmeria.appname.utils.ImageLoaderUtil;
import com.calmeria.appname.utils.NetUtils;
import com.calmeria.appname.utils.PhoneUtils;
import com.calmeria.appname.utils.ScreenUtils;
import com.calmeria.appname.utils.ToastUtil;
import com.calmeria.appname.view.AnimateDownloadImageDisplayListener;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 商铺详情
 */
public class StoreDetailActivity extends Activity implements OnClickListener{

    private RelativeLayout rl_back;
    private RelativeLayout rl_share;
    private RelativeLayout rl_store_Img;
    private LinearLayout llyout_special_offer;//特惠
    private RelativeLayout rl_special_offer_more;
    private LinearLayout llyout_quick_pay;
    private LinearLayout llyout_order_dishes;
    private LinearLayout llyout_service;
    private RelativeLayout rl_location;
    private RelativeLayout rl_call;
    private LinearLayout llyout_recommend_dishes_more;
    private TextView tv_address;
    private ImageView imgShopIcon;
    private TextView tv_special_coupon;
    private TextView tv_special_send;
    private LinearLayout ll_product;
    private TextView tv_store_name;
    private TextView tv_business_hours;
    private TextView tv_phone_call;
    private TextView tv_more;
    private TextView tv_store_introduce;
    private TextView tv_store_introduce_text;
    private LinearLayout llyout_my_team_container;
	/**
	 * Empty until onCreate reads the "shopId" extra; it is appended to the request path and passed
	 * on as the "shopId" extra to each screen opened from here.
	 */
	private String shopID = "";
	/**
	 * These stay empty strings when AppContext has no city, and are then still sent as empty query
	 * values.
	 */
	private String currentLatitude = "";
	private String currentLongitude = "";
	private String url = "";
	private Store store;
	/**
	 * Copied from the loaded store in setData and null until then, so tapping location before the
	 * reply arrives sends null extras to MapActivity.
	 */
	private String baiduLatitude;
	private String baiduLongitude;
	private String address;
	private String shopName;
	private String phoneNum = "";
	/**
	 * Reused by most onClick branches; the photo and location branches declare their own local
	 * Intent instead.
	 */
	private Intent intent;
	/**
	 * ViewUtils.inject fills these annotated fields, while the unannotated views are looked up one
	 * by one in initView.
	 */
	@ViewInject(R.id.layout_loading)
	private RelativeLayout layout_loading;
	@ViewInject(R.id.tv_bar_title)
	private TextView tv_bar_title;
	@ViewInject(R.id.rl_store_bg)
	private RelativeLayout rl_store_bg;
	@ViewInject(R.id.iv_special_coupon)
	private ImageView iv_special_coupon;
	@ViewInject(R.id.iv_special_send)
	private ImageView iv_special_send;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before inject and initView run, or their lookups find no views.
        setContentView(R.layout.activity_store_detail);
        ViewUtils.inject(this);
        shopID = this.getIntent().getStringExtra("shopId");
        // The coordinates are turned into strings by concatenation so they can go into the
        // request's string map.
        City city = AppContext.instance.cityLoc;
        if(city != null){
        	currentLatitude = city.latitude + "";
        	currentLongitude = city.longtitude + "";
        }
        // initView must run before registerListener, which attaches handlers to the views initView
        // looks up; the request is started last so the callbacks find every view ready.
        initView();
        registerListener();
        getStoreData();
    }
    
    private void getStoreData() {
    	// The shop id is appended as the last path segment; the coordinates travel as query
    	// parameters taken from the map.
    	url = "http://shop-api.example/app-api//api/shop/" + shopID;
    	Map<String, String> map = new HashMap<String, String>();
    	map.put("currentLatitude", currentLatitude);
    	map.put("currentLongitude", currentLongitude);
    	Log.i("", "======" + url + "?" + "currentLatitude=" + currentLatitude + "&" +"currentLongitude" + currentLongitude);
    	NetUtils.getInstance().httpGet(url, map, new RequestCallBack<String>() {
    		@Override
    		public void onSuccess(ResponseInfo<String> responseInfo) {
    			// The loading overlay is hidden as soon as any reply arrives, before parsing, so a
    			// reply whose code is not "SUCCESS" leaves the page without data.
    			layout_loading.setVisibility(View.GONE);
    			String result = responseInfo.result;
    			StoreDetail detail = new Gson().fromJson(result, StoreDetail.class);
    			if(detail != null && "SUCCESS".equals(detail.code)){
    				setData(detail);
    			}
    		}

    		@Override
    		public void onFailure(HttpException error, String msg) {
    			ToastUtil.show(msg);
    		}
    	});
	}

	/**
	 * 赋值
	 * @param detail
	 */
	protected void setData(StoreDetail detail) {
		// A null data object leaves every view as the layout defined it.
		store = detail.data;
		if(store != null){
			ImageLoader.getInstance().displayImage(
					store.logo, imgShopIcon,
					ImageLoaderUtil.getOptions(), new AnimateDownloadImageDisplayListener());
			baiduLatitude = store.baiduLatitude;
			baiduLongitude = store.baiduLongitude;
			address = store.address;
			tv_address.setText(store.address);
			// Offers are shown by count. With none, both slots are hidden. With one, e.g. ["A"],
			// the coupon text reads "A" and the send slot is hidden. With two or more, the send
			// slot also shows the second name. A null list leaves both slots unchanged.
			if(store.specialOffers != null && store.specialOffers.size() == 0){
				CommonUtils.hideView(tv_special_coupon);
				CommonUtils.hideView(iv_special_coupon);
				CommonUtils.hideView(tv_special_send);
				CommonUtils.hideView(iv_special_send);
			}
			if(store.specialOffers != null && store.specialOffers.size() > 0){
				CommonUtils.showView(tv_special_coupon);
				CommonUtils.showView(tv_special_coupon);
				tv_special_coupon.setText(store.specialOffers.get(0).name);
				CommonUtils.hideView(tv_special_send);
				CommonUtils.hideView(iv_special_send);
			}
			if(store.specialOffers != null && store.specialOffers.size() > 1){
				CommonUtils.showView(tv_special_send);
				CommonUtils.showView(iv_special_send);
				tv_special_send.setText(store.specialOffers.get(1).name);
			}
			
			shopName = store.name;
			tv_store_name.setText(store.name);
			tv_bar_title.setText(store.name);
			// Empty hours mean the shop is shown as open all day. Otherwise a known status is
			// appended in brackets, e.g. hours "10:00-22:00" with status "1" give
			// "10:00-22:00(营业中)". Any status other than "1", "2" or "5" adds nothing.
			if(TextUtils.isEmpty(store.businessHours)){
				tv_business_hours.setText("本店24小时营业");
			}else{
				String shopStatus = "";
				if(store.shopStatusId.equals("1")){
					shopStatus = "营业中";
				}else if (store.shopStatusId.equals("2")) {
					shopStatus = "非营业时间";
				}else if (store.shopStatusId.equals("5")) {
					shopStatus = "停业休整";
				}
				tv_business_hours.setText(store.businessHours + (TextUtils.isEmpty(shopStatus) ? "" : "(" + shopStatus + ")"));
			}
			tv_address.setText(store.address);
			tv_phone_call.setText(store.phone);
			phoneNum = store.phone;
			// A null offer list counts as zero, giving "0个活动".
			tv_more.setText((store.specialOffers == null ? 0 : store.specialOffers.size()) +"个活动");
			tv_store_introduce.setText(store.description);
			tv_store_introduce_text.setText(store.name + "介绍");
			// Rows are appended to ll_product, and the loop stops at index 5, so at most five
			// products appear (indices 0 to 4) even when the list is longer.
			if(store.shopProducts != null)
			for (int i = 0; i < store.shopProducts.size(); i++) {
				if(i == 5)break;
				final View view = View.inflate(this, R.layout.activity_index_gallery_item, null);
				ImageView tv_shop_item_img = (ImageView) view.findViewById(R.id.tv_shop_item_goods_img);
				TextView tv_shop_item_goods_name = (TextView) view.findViewById(R.id.tv_shop_item_goods_name);
				TextView tv_shop_item_goods_price = (TextView) view.findViewById(R.id.tv_shop_item_goods_price);
				ImageLoader.getInstance().displayImage(
						store.shopProducts.get(i).productImage, tv_shop_item_img,
						ImageLoaderUtil.getOptions(), new AnimateDownloadImageDisplayListener());
				tv_shop_item_goods_name.setText(store.shopProducts.get(i).productName);
				tv_shop_item_goods_price.setText("¥" + store.shopProducts.get(i).discountPriceShow);
				ll_product.addView(view);
				// Each row gets its own listener holding that product, so a tap opens the dialog
				// for the right item.
				view.setOnClickListener(new ProductsOnclickListener(store.shopProducts.get(i)));
			}
			//添加服务员布局
			if(store.shopServiceManagers != null)
			for (int i = 0; i < store.shopServiceManagers.size(); i++) {
				View view = View.inflate(this, R.layout.item_my_team, null);
				ImageView iv_waiter_logo = (ImageView) view.findViewById(R.id.iv_waiter_logo);
				TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
				TextView tv_job_title = (TextView) view.findViewById(R.id.tv_job_title);
				tv_name.setText(store.shopServiceManagers.get(i).name);
				llyout_my_team_container.addView(view);
			}
		}
	}

	/**
	 * Builds the dialog from the product's description, price, name and image.
	 */
	private void showProductDetail(ShopProducts shopProducts) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.show_product_detail, null);
		ImageView iv_goods_img = (ImageView) view.findViewById(R.id.iv_goods_img);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
		TextView tv_detail = (TextView) view.findViewById(R.id.tv_detail);
		tv_detail.setText("简述：" + shopProducts.description);
		tv_price.setText("价格:¥" + shopProducts.discountPriceShow);
		tv_name.setText(shopProducts.productName);
		ImageLoader.getInstance().displayImage(
				shopProducts.productImage, iv_goods_img,
				ImageLoaderUtil.getOptions(), new AnimateDownloadImageDisplayListener());
		AlertDialog dialog = builder.create();
		dialog.setView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// 获取屏幕的宽度  
		WindowManager windowManager = getWindowManager();  
		Display display = windowManager.getDefaultDisplay();  
		// The width is applied after show(), once the dialog window exists, and makes the dialog
		// span the display width; the height is left as the dialog sets it.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();  
		lp.width = display.getWidth();
		dialog.getWindow().setAttributes(lp);  
	}

	/**
	 * 初始化View
	 */
    private void initView()
    {
		rl_back = (RelativeLayout)findViewById(R.id.rl_back);
		rl_share = (RelativeLayout)findViewById(R.id.rl_share);
		rl_store_Img = (RelativeLayout)findViewById(R.id.rl_store_Img);//商铺图片
		llyout_special_offer = (LinearLayout)findViewById(R.id.llyout_special_offer);//特惠
		rl_special_offer_more = (RelativeLayout)findViewById(R.id.rl_special_offer_more);//更多
		llyout_quick_pay = (LinearLayout)findViewById(R.id.llyout_quick_pay);
		llyout_order_dishes = (LinearLayout)findViewById(R.id.llyout_order_dishes);
		llyout_service = (LinearLayout)findViewById(R.id.llyout_service);
		rl_location = (RelativeLayout)findViewById(R.id.rl_location);
		rl_call = (RelativeLayout)findViewById(R.id.rl_call);
		llyout_recommend_dishes_more = (LinearLayout)findViewById(R.id.llyout_recommend_dishes_more);
		tv_address = (TextView)findViewById(R.id.tv_address);
		imgShopIcon = (ImageView)findViewById(R.id.imgShopIcon);
		tv_address = (TextView)findViewById(R.id.tv_address);
		tv_special_coupon = (TextView)findViewById(R.id.tv_special_coupon);
		tv_special_send = (TextView)findViewById(R.id.tv_special_send);
		ll_product = (LinearLayout)findViewById(R.id.ll_product);
		tv_store_name = (TextView)findViewById(R.id.tv_store_name);
		tv_business_hours = (TextView)findViewById(R.id.tv_business_hours);
		tv_phone_call = (TextView)findViewById(R.id.tv_phone_call);
		tv_more = (TextView)findViewById(R.id.tv_more);
		tv_store_introduce = (TextView)findViewById(R.id.tv_store_introduce);
		tv_store_introduce_text = (TextView)findViewById(R.id.tv_store_introduce_text);
		llyout_my_team_container = (LinearLayout) findViewById(R.id.llyout_my_team_container);
		// Sizing can run here because rl_store_bg was injected in onCreate before initView is
		// called.
		setImgHeight();
    }
    /**
     * 设置店铺图片高度
     */
	private void setImgHeight() {
		int width = ScreenUtils.getScreenWidth(this);
		// The header keeps a 1.88:1 ratio: a 1080-pixel-wide screen gives 1080 / 1.88 = 574.47,
		// truncated to 574.
		int height = (int) (width / 1.88);
		// The cast requires the header's parent to be a LinearLayout; any other parent type makes
		// it throw ClassCastException.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_store_bg.getLayoutParams();
		layoutParams.height = height;
		layoutParams.width = width;
		rl_store_bg.setLayoutParams(layoutParams);
	}
    /**
     * 注册点击事件
     */
    private void registerListener()
    {
		rl_back.setOnClickListener(this);
		rl_share.setOnClickListener(this);
		rl_store_Img.setOnClickListener(this);
		llyout_special_offer.setOnClickListener(this);
		rl_special_offer_more.setOnClickListener(this);
		llyout_quick_pay.setOnClickListener(this);
		llyout_order_dishes.setOnClickListener(this);
		llyout_service.setOnClickListener(this);
		rl_location.setOnClickListener(this);
		rl_call.setOnClickListener(this);
		llyout_recommend_dishes_more.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v)
    {
        // A view id without a case falls through the switch and does nothing.
        switch (v.getId())
        {
            case R.id.rl_back:
            	finish();
                break;
            case R.id.rl_call:
            	// phoneNum is an empty string until setData runs.
            	PhoneUtils.call(this, phoneNum);
            	break;
            case R.id.rl_share:
            	ToastUtil.show("sorry,正在开发中。。。");
            	break;
            case R.id.rl_store_Img:
            {
            	Intent intent = new Intent(this, StorePhotoActivity.class);
            	intent.putExtra("shopId", shopID);
            	startActivity(intent);
                break;
            }
            case R.id.rl_location:
            {
				Intent intent = new Intent(StoreDetailActivity.this, MapActivity.class);
				intent.putExtra("baiduLongitude", baiduLongitude);
				intent.putExtra("baiduLatitude", baiduLatitude);
				intent.putExtra("storeName", shopName);
				intent.putExtra("storeAddress", address);
				startActivity(intent);
                break;
            }
            case R.id.llyout_quick_pay://在线快点
				// Without a token, the payment intent is still built and stored in
				// AppContext.intent while LoginActivity is started instead. With a token, the
				// payment screen opens directly. Both paths carry shopName and shopId.
				if(TextUtils.isEmpty(AppContext.instance.userInfo.token)){
					Intent loginIntent = new Intent(this, LoginActivity.class);
					Intent preferentialIntent = new Intent(this, PreferentialActivity.class);//本店进店流程
					preferentialIntent.putExtra("shopName", shopName);
					preferentialIntent.putExtra("shopId", shopID);
					AppContext.intent = preferentialIntent;
					startActivity(loginIntent);
				}else{
					intent = new Intent(StoreDetailActivity.this, PreferentialActivity.class);//本店进店流程
					intent.putExtra("shopName", shopName);
					intent.putExtra("shopId", shopID);
					startActivity(intent);
				}
                break;
            // This case and rl_special_offer_more open the same offer screen with the same extras.
            case R.id.llyout_special_offer:
            	intent = new Intent(StoreDetailActivity.this, StorePreferentialActivity.class);//特惠界面
            	intent.putExtra("shopName", shopName);
        		intent.putExtra("shopId", shopID);
            	startActivity(intent);
            	break;
            case R.id.llyout_order_dishes:
				intent = new Intent(StoreDetailActivity.this, MenuActivity.class);//点菜界面
				intent.putExtra("shopName", shopName);
        		intent.putExtra("shopId", shopID);
				startActivity(intent);
                break;
            case R.id.llyout_service:
            	ToastUtil.show("正在开发中");
                break;
            case R.id.rl_special_offer_more:
            	intent = new Intent(StoreDetailActivity.this, StorePreferentialActivity.class);//特惠界面
            	intent.putExtra("shopName", shopName);
        		intent.putExtra("shopId", shopID);
            	startActivity(intent);
                break;
            // Opens the same menu screen, with the same extras, as llyout_order_dishes.
            case R.id.llyout_recommend_dishes_more://推荐菜更多
            	intent = new Intent(StoreDetailActivity.this, MenuActivity.class);//点菜界面
            	intent.putExtra("shopName", shopName);
        		intent.putExtra("shopId", shopID);
				startActivity(intent);
            	break;
        }
    }
    
    /**
     * An inner, non-static class so it can call the activity's showProductDetail.
     */
    private class ProductsOnclickListener implements OnClickListener{
		public ShopProducts shopProducts;
    	public ProductsOnclickListener(ShopProducts shopProducts){
    		this.shopProducts = shopProducts;
    	}

		@Override
		public void onClick(View v) {
			showProductDetail(shopProducts);
		}
    	
    }

}
