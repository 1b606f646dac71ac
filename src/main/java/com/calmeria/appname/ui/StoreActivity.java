/*
 * Store page showing three fragments in a ViewPager: store detail, menu and customer service. The
 * tab row's highlight follows taps and swipes. A store-detail request gives the current favorite
 * state, and the favorite button sends a request asking for the opposite state. Leaving through
 * the back button or back key writes the menu's current selections for this shop into a local
 * LitePal table, replacing all earlier rows. Static fields expose this instance, the favorite
 * button and the favorite state to other classes.
 */
package com.calmeria.appname.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.adapter.MainViewPagerAdapter;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.BaseData;
import com.calmeria.appname.domain.City;
import com.calmeria.appname.domain.GoodsSelectAttribute;
import com.calmeria.appname.domain.SelectDate;
import com.calmeria.appname.domain.Store;
import com.calmeria.appname.domain.StoreDetail;
import com.calmeria.appname.fragment.MenuFragment;
import com.calmeria.appname.fragment.StoreCustomerServiceFragment;
import com.calmeria.appname.fragment.StotrDetailFragment;
import com.calmeria.appname.utils.NetUtils;
import com.calmeria.appname.utils.ToastUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/*
 * 店铺页
 */
public class StoreActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Sent as query parameters on the store request; they stay empty strings when AppContext has
     * no city location.
     */
    private String currentLatitude = ""; 
   private String currentLongitude = ""; 

	private RelativeLayout rl_order_dishes;
	private RelativeLayout rl_customer_service_manager;
	private RelativeLayout rl_store_detial;
	private RelativeLayout  rl_appointment;
	/**
	 * Favorite state requested by the latest tap, which is the opposite of isCollection at tap
	 * time.
	 */
	private boolean sCollection;//点击收藏完成后状态的标记
	private RelativeLayout rl_back;
	/**
	 * Static so other classes can reach the button; onDestroy clears it only when it belongs to
	 * the activity being destroyed.
	 */
	public static TextView tv_collect;
	/**
	 * Last favorite state reported by the server, written by setData and by the update response.
	 */
	public static boolean isCollection = false;
	public static StoreActivity instance;
	private ViewPager mViewPager;
	private TextView tv_store_detial_line;
	private TextView tv_appointment_line;
	private TextView tv_order_dishes_line;
	private TextView tv_customer_service_manager_line;
	public static StoreActivity storeActivity;
	private TextView tv_bar_title;
	private TextView tv_store_detial;
	private TextView tv_appointment;
	private TextView tv_order_dishes;
	private TextView tv_customer_service_manager;
	private String shopId;
	private String shopName;
	public static  int event_stly = 0;
	/**
	 * Set to 1 once a store request has been sent with a token; the favorite tap checks it before
	 * fetching again.
	 */
	private int tip = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store);
		shopId = getIntent().getStringExtra("shopId");
		shopName = getIntent().getStringExtra("shopName");
        City city = AppContext.instance.cityLoc;
        if (city != null) {
            currentLatitude = city.latitude + "";
           currentLongitude = city.longtitude + "";
        }
        instance = this;
        storeActivity = this;
        getStoreDate();//联网获取门店详细数据
		initView();//初始化控件
		initListener();//初始化监听
		
		
	}
	
	/**
	 * Because super is not called, the activity saves nothing here for its views or fragments.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不保存状态
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
		if (tv_collect != null && tv_collect.getContext() == this) {
			tv_collect = null;
		}
	}

	/**
	 * The token is added only when it is non-empty, and that also marks tip. The Gson-parsed
	 * StoreDetail is applied only when its code is "SUCCESS", and a failure shows the message as a
	 * toast.
	 */
	private void getStoreDate() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("currentLatitude", currentLatitude);
		map.put("currentLongitude", currentLongitude);
		
		if (!TextUtils.isEmpty(AppContext.instance.userInfo.token)) {
			map.put("t", AppContext.instance.userInfo.token);
			tip = 1;
		}
		
        NetUtils.getInstance().httpGet("https://shop-api.example/app-api//api/shop/" + shopId, map, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                StoreDetail storeData = new Gson().fromJson(result, StoreDetail.class);
                if (storeData != null&& "SUCCESS".equals(storeData.code)) {
                	setData(storeData);
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtil.show(msg);
            }
        });
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (LoginActivity.isLogin) {
			getStoreDate();
		}
	}

	//收藏按钮的初始化
	private void setData(StoreDetail storeData) {
		// Does nothing when the response has no store or the button is gone; otherwise it stores
		// the state and picks the matching icon.
		Store store = storeData.data;
		if (store != null && tv_collect != null) {
			isCollection = store.isCollection;
			if (isCollection) {
				tv_collect.setBackgroundResource(R.drawable.collected);
			}else {
				tv_collect.setBackgroundResource(R.drawable.collection);
			}
		}
		
	}

	/*
	 * 初始化控件
	 */
	private void initView() {
		tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
		tv_bar_title.setText(shopName);//标题名
		tv_collect = (TextView) findViewById(R.id.tv_collect);//收藏按钮
		tv_store_detial_line = (TextView) findViewById(R.id.tv_store_detial_line);
		tv_appointment_line = (TextView) findViewById(R.id.tv_appointment_line);
		tv_order_dishes_line = (TextView) findViewById(R.id.tv_order_dishes_line);
		tv_customer_service_manager_line = (TextView) findViewById(R.id.tv_customer_service_manager_line);
		tv_store_detial = (TextView) findViewById(R.id.tv_store_detial);//门店详情
		tv_appointment = (TextView) findViewById(R.id.tv_appointment);//预约
		tv_order_dishes = (TextView) findViewById(R.id.tv_order_dishes);//下单
		tv_customer_service_manager = (TextView) findViewById(R.id.tv_customer_service_manager);//客服管理
		rl_store_detial = (RelativeLayout) findViewById(R.id.rl_store_detial);//门店详情放进布局
		rl_order_dishes = (RelativeLayout) findViewById(R.id.rl_order_dishes);//下单放进布局
		rl_customer_service_manager = (RelativeLayout) findViewById(R.id.rl_customer_service_manager);//客服管理放进布局
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);//返回
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		// The order of this list sets the page indices 0, 1 and 2 that onPageSelected and onClick
		// depend on.
		final StotrDetailFragment testFragment = new StotrDetailFragment();//门店详情界面
        final MenuFragment testFragment2 = new MenuFragment();//菜单界面
        final StoreCustomerServiceFragment testFragment3 = new StoreCustomerServiceFragment();//客服管理界面
		List<Fragment> list = new ArrayList<Fragment>();
        list.add(testFragment);//界面自定义方法
        list.add(testFragment2);
        list.add(testFragment3);
        MainViewPagerAdapter adapter = new MainViewPagerAdapter(getSupportFragmentManager(), list);//集合转适配器
        mViewPager.setAdapter(adapter);
	
	}

	/*
	 * 初始化监听
	 */
	private void initListener() {
		rl_store_detial.setOnClickListener(this);//门店详情
		rl_order_dishes.setOnClickListener(this);//下单界面
		tv_collect.setOnClickListener(this);//收藏
		rl_customer_service_manager.setOnClickListener(this);
		rl_back.setOnClickListener(this);
		// Keeps the tab highlight in step when the user swipes between pages instead of tapping a
		// tab.
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					setdefaultColor();
					tv_store_detial.setTextColor(Color.parseColor("#fe7941"));
					tv_store_detial_line.setVisibility(View.VISIBLE);
					break;
				case 1:
					setdefaultColor();
					tv_order_dishes.setTextColor(Color.parseColor("#fe7941"));
					tv_order_dishes_line.setVisibility(View.VISIBLE);
					break;
				case 2:
					setdefaultColor();
					tv_customer_service_manager.setTextColor(Color.parseColor("#fe7941"));
					tv_customer_service_manager_line.setVisibility(View.VISIBLE);
					break;


				default:
					break;
				}

			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	/**
	 * Sets every tab back to grey with its underline hidden, so the caller can then highlight a
	 * single tab.
	 */
	private void setdefaultColor() {
		tv_store_detial_line.setVisibility(View.GONE);
		tv_appointment_line.setVisibility(View.GONE);
		tv_order_dishes_line.setVisibility(View.GONE);
		tv_customer_service_manager_line.setVisibility(View.GONE);
		tv_store_detial.setTextColor(Color.parseColor("#808080"));
		tv_appointment.setTextColor(Color.parseColor("#808080"));
		tv_order_dishes.setTextColor(Color.parseColor("#808080"));
		tv_customer_service_manager.setTextColor(Color.parseColor("#808080"));
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// deleteAll wipes every SelectDate row, so only the most recently left shop's selection is
		// kept.
		case R.id.rl_back:
			DataSupport.deleteAll(SelectDate.class);
			SelectDate selectDate = new SelectDate();
			//店铺id
			selectDate.setTitle(shopId);
			//选中餐品数据
			selectMapToString(MenuFragment.selectMap1,MenuFragment.shopProductLableTypeMap);
			selectDate.setContent(storeContentSb.toString());
			//选中属性数据
			selectDate.setNatureName(storeNatureSb.toString());
			selectDate.saveThrows();
			finish();
			break;
		case R.id.tv_collect:
			// 收藏或取消收藏
			if (TextUtils.isEmpty(AppContext.instance.userInfo.token)) {
				Intent i = new Intent(StoreActivity.this,LoginActivity.class);
				startActivity(i);
				return;
			}
			if (LoginActivity.isLogin) {
				if (tip == 0) {
					tip = 1;
					getStoreDate();
				}
			}
			if(isCollection){
				sCollection = false;
			}else{
				sCollection = true;
			}
			getCollectionData();
			break;
		case R.id.rl_store_detial:
			setdefaultColor();
			tv_store_detial.setTextColor(Color.parseColor("#fe7941"));
			tv_store_detial_line.setVisibility(View.VISIBLE);
			mViewPager.setCurrentItem(0, true);
			break;
		case R.id.rl_appointment:
			setdefaultColor();
			tv_appointment.setTextColor(Color.parseColor("#fe7941"));
			tv_appointment_line.setVisibility(View.VISIBLE);
			mViewPager.setCurrentItem(1, true);
			break;
		case R.id.rl_order_dishes:
			setdefaultColor();
			tv_order_dishes.setTextColor(Color.parseColor("#fe7941"));
			tv_order_dishes_line.setVisibility(View.VISIBLE);
			mViewPager.setCurrentItem(1, true);
			break;
		case R.id.rl_customer_service_manager:
			setdefaultColor();
			tv_customer_service_manager.setTextColor(Color.parseColor("#fe7941"));
			tv_customer_service_manager_line.setVisibility(View.VISIBLE);
			mViewPager.setCurrentItem(2, true);
			break;

		default:
			break;
		}

	}

	/**
	 * Sends the requested state as "true" or "false". A "SUCCESS" response whose data is exactly
	 * "true" marks the store as a favorite; any other "SUCCESS" response marks it as not a
	 * favorite. Both paths update the icon, the static flag and a toast.
	 */
	private void getCollectionData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("t", AppContext.instance.userInfo.token);
		map.put("shopId", shopId);
		if(sCollection){
			map.put("isCollection", "true");
		}else{
			map.put("isCollection", "false");
		}
		Log.i("TAG", "https://shop-api.example/app-api//api/user_collect/update_collect".toString());
        NetUtils.getInstance().httpGet("https://shop-api.example/app-api//api/user_collect/update_collect", map, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                BaseData storeDetail = new Gson().fromJson(result, BaseData.class);
                if (storeDetail != null && "SUCCESS".equals(storeDetail.code) && "true".equals(storeDetail.data)) {
                	if (tv_collect != null) tv_collect.setBackgroundResource(R.drawable.collected);
                	isCollection = true;
                    ToastUtil.show("收藏成功");//Toast自定义
                }else if (storeDetail != null && "SUCCESS".equals(storeDetail.code)) {
                	if (tv_collect != null) tv_collect.setBackgroundResource(R.drawable.collection);
                	isCollection = false;
                	ToastUtil.show("已取消收藏");
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtil.show(msg);
            }
        });
		
	}
	
	/**
	 * Both builders are null until selectMapToString first runs, and each call replaces them.
	 */
	private StringBuilder storeNatureSb;//选中的属性
	StringBuilder storeContentSb;//选中的餐品
	/**
	 * 把选中的餐品和属性拼接成字符串
	 */
	private void selectMapToString(
			Map<String, Map<String, String>> selectMap1,
			Map<String, List<List<GoodsSelectAttribute>>> shopProductLableTypeMap1) {
		storeContentSb = new StringBuilder();
		for (String title : selectMap1.keySet()) {
			storeContentSb.append("///"+title);
			for (String goodsId : selectMap1.get(title).keySet()) {
				storeContentSb.append("//"+goodsId+"/"+selectMap1.get(title).get(goodsId));
			}
		}
		//属性
		storeNatureSb = new StringBuilder();
		for (String id : shopProductLableTypeMap1.keySet()) {
			storeNatureSb.append("////"+id);
			List<List<GoodsSelectAttribute>> lll = shopProductLableTypeMap1.get(id);
			for (int i = 0; i < lll.size(); i++) {
				List<GoodsSelectAttribute> l = lll.get(i);
				String qwe = null;
				storeNatureSb.append("///");
				for (int j = 0; j < l.size(); j++) {
					GoodsSelectAttribute goodsSelectAttribute = l.get(j);
					if (qwe == null) {
						qwe = goodsSelectAttribute.name; 
						storeNatureSb.append(goodsSelectAttribute.id+"/"+goodsSelectAttribute.name+"/"+goodsSelectAttribute.price);
					}else{
						qwe += "/"+goodsSelectAttribute.name;
						storeNatureSb.append("//"+goodsSelectAttribute.id+"/"+goodsSelectAttribute.name+"/"+goodsSelectAttribute.price);
					}
				}
			}
		}
	}
	/**
	 * 按返回键时保存选中数据
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			DataSupport.deleteAll(SelectDate.class);
			SelectDate selectDate = new SelectDate();
			//店铺id
			selectDate.setTitle(shopId);
			//选中餐品数据
			selectMapToString(MenuFragment.selectMap1,MenuFragment.shopProductLableTypeMap);
			selectDate.setContent(storeContentSb.toString());
			//选中属性数据
			selectDate.setNatureName(storeNatureSb.toString());
			selectDate.saveThrows();
			finish();
		}
		return false;
	}
}
