/*
 * Shows the signed-in user's coupons as a list fetched from the server with the user's token. Each
 * response lists shops, each holding its coupons, and is flattened into one MyCouponBean per
 * coupon that carries its shop's name, id and status. The network callback passes the flattened
 * list to a Handler. Depending on pageIndex, the Handler either replaces or appends to the
 * adapter's backing list, then tells the AutoListView its refresh or load is finished. Tapping a
 * row opens that coupon's shop unless the shop's status is 6.
 */
package com.calmeria.appname.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.adapter.MyCouponAdapter;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.MyCouponBean;
import com.calmeria.appname.domain.MyCouponNew;
import com.calmeria.appname.domain.ShopBean;
import com.calmeria.appname.domain.UserCoupon;
import com.calmeria.appname.utils.NetUtils;
import com.calmeria.appname.utils.ToastUtil;
import com.calmeria.appname.view.AutoListView;
import com.calmeria.appname.view.PayDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCouponActivity extends Activity implements View.OnClickListener {
	private RelativeLayout rl_back;
	private AutoListView lv_my_coupon;
	private MyCouponAdapter adapter;
	/**
	 * Backing list shared with the adapter. initData replaces it before the adapter is built;
	 * later updates change it in place, so the adapter keeps seeing the same list.
	 */
	private List<MyCouponBean> myCouponBeans =new ArrayList<MyCouponBean>();
	List<ShopBean> datas = new ArrayList<ShopBean>();
	/**
	 * Reassigned for each shop while a response is flattened, so afterwards it holds the coupons
	 * of the last shop processed.
	 */
	List<UserCoupon> userCoupons = new ArrayList<UserCoupon>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_coupon);
		// initView must run first so the list view exists when initData sets the adapter and
		// registerListener attaches listeners.
		initView();
		initData();
		registerListener();
		getCouponData();
	}
	private void initData() {
		myCouponBeans =new ArrayList<MyCouponBean>();
		adapter = new MyCouponAdapter(MyCouponActivity.this, myCouponBeans);
		lv_my_coupon.setAdapter(adapter);
	}
	private void registerListener() 
	{
		rl_back.setOnClickListener(this);
		lv_my_coupon.setOnRefreshListener(refreshListener);
		lv_my_coupon.setOnLoadListener(loadListener);
		lv_my_coupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
			{
				// Row positions are shifted down by one before indexing, so position 1 maps to the
				// first coupon. A shop status of 6 blocks navigation and shows a toast instead.
				if (myCouponBeans.get(position-1).shopStatusId!=6) 
				{
					Intent intent = new Intent(MyCouponActivity.this, StoreActivity.class);
					intent.putExtra("shopId", myCouponBeans.get(position-1).shopId);
					intent.putExtra("shopName", myCouponBeans.get(position-1).shopName);
					startActivity(intent);
				}else {
					ToastUtil.show("店铺已经关闭");
				}
			}
		});
	}

	private void initView() {
		 rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		 lv_my_coupon = (AutoListView) findViewById(R.id.lv_my_coupon);
	}
	/**
	 * Starts at 0, so the first fetch from onCreate takes the Handler's append branch into the
	 * still-empty list. A pull-to-refresh sets it to 1, which makes the Handler replace the list.
	 */
	protected int pageIndex  = 0;
	private void getCouponData() 
	{
		String t = AppContext.instance.getUserInfo().token;
		Map<String, String>map = new HashMap<String, String>();
		 map.put("t",t);
		 map.put("pageIndex",pageIndex+"");
		Log.i("tag", "https://app.example/app-api//api/coupon/user/shop-coupons");
		NetUtils.getInstance().httpGet("https://app.example/app-api//api/coupon/user/shop-coupons", map, new RequestCallBack<String>() 
		{
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String result = response.result;
				 List<MyCouponBean> myCouponBeanTemp =new ArrayList<MyCouponBean>();
				MyCouponNew myCouponNew = new Gson().fromJson(result,MyCouponNew.class);
				// Any code ending in SUCCESS is accepted. Anything else, or a failed request,
				// sends message 0, which only ends the list's pending refresh or load.
				if (myCouponNew.code.endsWith("SUCCESS")) {
					if(myCouponNew.data!=null&&myCouponNew.data.size()>0){
						for (int i = 0; i < myCouponNew.data.size(); i++) {
							ShopBean shopBean = myCouponNew.data.get(i);
							userCoupons = shopBean.userCoupons;
							if (userCoupons!=null&&userCoupons.size()>0) {
								// One bean per coupon: for example, a shop with three coupons
								// yields three beans that share that shop's name, id and status.
								for (int j=0;j<userCoupons.size();j++) 
								{
									MyCouponBean myCouponBean=new MyCouponBean();
									myCouponBean.shopName=shopBean.name;
									myCouponBean.shopId=shopBean.shopId;
									myCouponBean.name=shopBean.name;
									myCouponBean.expirationTime=userCoupons.get(j).expirationTime;
									myCouponBean.amount=userCoupons.get(j).couponBean.amount;
									myCouponBean.type=userCoupons.get(j).couponBean.type;
									myCouponBean.purpose=userCoupons.get(j).couponBean.purpose;
									myCouponBean.title=userCoupons.get(j).couponBean.title;
									myCouponBean.preconditionAmount=userCoupons.get(j).couponBean.preconditionAmount;
									myCouponBean.preconditionType=userCoupons.get(j).couponBean.preconditionType;
									// The shop status arrives as a string and is parsed to the int
									// that the row click compares with 6.
									myCouponBean.shopStatusId=Integer.parseInt(shopBean.shopStatusId);
									myCouponBeanTemp.add(myCouponBean);
								}
							}
						}
					}
					// When no shop returned any coupon, a tip dialog is shown and its button only
					// dismisses it. The empty list is still sent on, so the list view's loading
					// state ends.
					if (myCouponBeanTemp.size()==0||myCouponBeanTemp==null) {
						final PayDialog builder = new PayDialog(MyCouponActivity.this,R.style.dialog);
						View payWayDialogView = View.inflate(MyCouponActivity.this,R.layout.tip_coupon_dialog, null);
						TextView btnPay = (TextView) payWayDialogView.findViewById(R.id.know);
						btnPay.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								builder.dismiss();
							}
						});
						builder.setContentView(payWayDialogView);
						builder.show();
					}
					// The list travels in msg.obj with what set to 1, so the Handler can tell data
					// apart from the failure message 0.
					Message msg = MyCouponActivity.this.handler.obtainMessage();
					msg.what = 1;
					msg.obj=myCouponBeanTemp;
					handler.sendMessage(msg);
				} else {
					MyCouponActivity.this.handler.sendEmptyMessage(0);
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				MyCouponActivity.this.handler.sendEmptyMessage(0);
			}
		});
	}
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// For message 0, obj is unset, so this is null and the result size reported at the end
			// becomes 0.
			List<MyCouponBean> myCouponBeansTemp=(List<MyCouponBean>) msg.obj;
			if(msg.what==0){
				lv_my_coupon.onLoadComplete();
				lv_my_coupon.onRefreshComplete();
			}else if (pageIndex== 1) {
				myCouponBeans.clear();
				myCouponBeans.addAll(myCouponBeansTemp);
				adapter.notifyDataSetChanged();
				lv_my_coupon.onRefreshComplete();
			}else {
				myCouponBeans.addAll(myCouponBeansTemp);
				lv_my_coupon.onLoadComplete();
				adapter.notifyDataSetChanged();
			}
			// Passes this page's item count to the list view, or 0 when no list came.
			lv_my_coupon.setResultSize(myCouponBeansTemp!=null?myCouponBeansTemp.size():0);
		};
	};
	private AutoListView.OnRefreshListener refreshListener = new AutoListView.OnRefreshListener() {
		@Override public void onRefresh() {
			pageIndex=1;
			getCouponData();
		}
	};
	private AutoListView.OnLoadListener loadListener = new AutoListView.OnLoadListener() {
		@Override public void onLoad() {
			// Advances the page counter and reports a result size of 0 to the list view.
			pageIndex=pageIndex+1;
			lv_my_coupon.setResultSize(0);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		}
	}

}
