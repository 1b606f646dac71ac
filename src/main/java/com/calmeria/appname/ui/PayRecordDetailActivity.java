/*
 * Shows the details of one paid order, whose id comes from the "userOrderId" intent extra.
 * onCreate binds views through annotation injection and then through initView, attaches the click
 * listeners, and fetches the order JSON with a GET request. When the response code is "SUCCESS",
 * setData fills the page in one of two layouts: a balance-payment breakdown when the order refers
 * to an earlier order (refOrder), or a plain payment summary with the original amount struck
 * through. The parsed payRecordDetail is shared between the network callback and onClick, and
 * every click except back is ignored until a successful response has been stored.
 */
package com.calmeria.appname.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.adapter.PayAwardAdapter;
import com.calmeria.appname.domain.PayRecordDetail;
import com.calmeria.appname.domain.RefOrder;
import com.calmeria.appname.domain.UserOrderInfo;
import com.calmeria.appname.utils.Arith;
import com.calmeria.appname.utils.NetUtils;
import com.calmeria.appname.utils.PhoneUtils;
import com.calmeria.appname.utils.ToastUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PayRecordDetailActivity extends Activity implements View.OnClickListener{

	private RelativeLayout rl_back;
	private TextView tv_bar_title;
	private TextView tv_order_id;
	private TextView tv_title;
	private TextView tv_pay_time;
	private TextView tv_pay_store_name;
	private TextView tv_subtract_amount;
	private TextView tv_subtract_information;
	private RelativeLayout rl_payInformation;
	private RelativeLayout rl_refOrder;
	private LinearLayout llpayRecord;
	private TextView tv_refOrder;
	private TextView tv_payed;
	private TextView tv_arrears;
	private TextView tv_unactivity;
	private TextView tv_activity;
	private TextView tv_arrearspay;
	private TextView tv_allprice;
	private ListView lv_pay_award;
	/**
	 * The annotated fields are filled by ViewUtils.inject in onCreate, not by initView, so they
	 * stay null until inject has run.
	 */
	@ViewInject(R.id.tv_old_price)
	private TextView tv_old_price;
	private Intent intent;
	/**
	 * Assigned on every parsed response, including ones whose code is not "SUCCESS"; onClick
	 * checks both null and the code before reading data.
	 */
	protected PayRecordDetail payRecordDetail;
	@ViewInject(R.id.iv_store)
	private ImageView iv_store;
	@ViewInject(R.id.tv_shop_name)
	private TextView tv_shop_name;
	@ViewInject(R.id.tv_locate)
	private TextView tv_locate;
	@ViewInject(R.id.tv_phone_num)
	private TextView tv_phone_num;
	/**
	 * Running total of every discountAmount in the order, starting at 0 and added up inside
	 * setData; it is shown as the event-covered amount in the balance-payment layout.
	 */
	private double discountMoney = 0;
	private LinearLayout llyout_container;
	/**
	 * Replaced in initView by the intent extra, so initView must run before getDetailData, which
	 * builds the request URL from it.
	 */
	private String userOrderId = "";
	@ViewInject(R.id.layout_loading)
	private RelativeLayout layout_loading;
	private PayAwardAdapter adapter;
	@ViewInject(R.id.ll_rewrad)
	private LinearLayout ll_rewrad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_record_detail);
		// Must come before registerListener, because four of the views that get listeners there
		// are injected fields.
		ViewUtils.inject(this);
		initView();
		registerListener();
		getDetailData();
	}
	/**
	 * 获取数据
	 */
	private void getDetailData() {
		// The order id is appended straight onto the path, with no encoding.
		String url = "https://shop.example/app-api//api/order/"+userOrderId;
		NetUtils.getInstance().httpGet(url,null, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				// The loading overlay is hidden for any HTTP success, even when the body carries a
				// failure code.
				layout_loading.setVisibility(View.GONE);
				Gson gson = new Gson();
				// Gson returns null for an empty body, which the null check below covers.
				payRecordDetail = gson.fromJson(result, PayRecordDetail.class);

				if(payRecordDetail != null){
					if ("SUCCESS".equals(payRecordDetail.code)) {
						layout_loading.setVisibility(View.GONE);
						setData();
					}
				}
			}
			/**
			 * 设置数据
			 */
			private void setData() {
				UserOrderInfo data = payRecordDetail.data;
				if(data.userOrderDiscounts!=null&&data.userOrderDiscounts.size()>0){
					int size = data.userOrderDiscounts.size();
					for (int i = 0; i < size; i++) {
						// Every discount counts toward the total, whatever its type and whether or
						// not it gets a row; amounts 5 and 3 give discountMoney 8.
						discountMoney= Arith.add(discountMoney,data.userOrderDiscounts.get(i).discountAmount);
						// Only discounts applied before payment get an inflated row in
						// llyout_container.
						if("BEFORE_PAYMENT".equals(data.userOrderDiscounts.get(i).discountBean.type)){
							//循环生成优惠项
							View itemView=View.inflate(PayRecordDetailActivity.this, R.layout.item_discount_information, null);
							// These locals shadow the activity fields of the same name and refer
							// to views inside the new row.
							TextView tv_subtract_amount=(TextView) itemView.findViewById(R.id.tv_subtract_amount);
							TextView tv_subtract_information=(TextView) itemView.findViewById(R.id.tv_subtract_information);
							// A row whose discount has an empty name is inflated but never added;
							// its amount has already been summed above.
							if(TextUtils.isEmpty(data.userOrderDiscounts.get(i).discountBean.name))continue;
							tv_subtract_amount.setText(data.userOrderDiscounts.get(i).discountBean.name);
							tv_subtract_information.setText(data.userOrderDiscounts.get(i).discountBean.introduction);
							llyout_container.addView(itemView);
						}
					}
				}
				// The reward list and its section are shown only when the order has coupons.
				if(data.userOrderCoupons!=null&&data.userOrderCoupons.size()>0){//返现数据不为空
					ll_rewrad.setVisibility(View.VISIBLE);
					adapter = new PayAwardAdapter(PayRecordDetailActivity.this, data.userOrderCoupons, data.shopName);
					lv_pay_award.setAdapter(adapter);
				}else{
					ll_rewrad.setVisibility(View.GONE);
				}
				RefOrder refOrder = data.refOrder;
				// The presence of a referenced earlier order chooses between the balance-payment
				// layout and the simple payment layout.
				if(data.refOrder!=null){
					tv_title.setText("差额付款："+data.totalMoneyShow+"元");//实付金额
					tv_old_price.setVisibility(View.GONE);
					rl_payInformation.setVisibility(View.VISIBLE);
					rl_refOrder.setVisibility(View.VISIBLE);
					llpayRecord.setVisibility(View.VISIBLE);
					String s ="";
					// Joins the sub-order ids with "、" after a fixed prefix, so ids A and B give
					// prefix + "A、B"; with no sub-orders the suffix stays empty.
					if(data.subOrders!=null&&data.subOrders.size()>0){
						s="，补差额订单号：";
						for (int x = 0; x <data.subOrders.size(); x++) {
							if(x==0){
								s+=data.subOrders.get(x).userOrderId;
							}else{
								s+="、"+data.subOrders.get(x).userOrderId;
							}
						}
					}
					tv_refOrder.setText("补差额，原订单号："+refOrder.userOrderId+s);
					tv_activity.setText("\u00a5"+discountMoney);//参与活动金额
					tv_arrears.setText("\u00a5"+data.totalAmountShow);//欠款
					tv_unactivity.setText("\u00a5"+data.inactiveAmountShow);//未参与活动金额
					tv_arrearspay.setText("\u00a5"+data.totalMoneyShow);//尾款，应补差额
					tv_allprice.setText("\u00a5"+data.orderSnapshootMoneyShow);//活动后总金额
					// The amount already paid is the post-event total minus the amount still due,
					// so "100.00" and "30.00" give 70.0. parseDouble throws if either string is
					// null or not numeric.
					tv_payed.setText("\u00a5"+Arith.sub(Double.parseDouble(data.orderSnapshootMoneyShow), Double.parseDouble(data.totalMoneyShow)));//已付款
					tv_bar_title.setText("订单详情");//标题
				}else{
					tv_bar_title.setText("买单详情");//标题
					tv_old_price.setVisibility(View.VISIBLE);
					rl_payInformation.setVisibility(View.GONE);
					rl_refOrder.setVisibility(View.GONE);
					llpayRecord.setVisibility(View.GONE);
					tv_title.setText("实付："+data.totalMoneyShow+"元");//实付金额
					// In this layout the original amount is shown in parentheses, next to the
					// amount actually paid.
					tv_old_price.setText("("+data.totalAmountShow+")");
					// setFlags replaces all of the paint's flags with the strike-through flag
					// alone.
					tv_old_price.getPaint().setFlags( Paint.STRIKE_THRU_TEXT_FLAG); //中划线 
				}
				
				tv_pay_time.setText(data.creationTime);//付款时间
				if(data.userOrderDiscounts!=null&&data.userOrderDiscounts.size()>0){
					// Only the first discount's name is shown as the discount used.
					tv_pay_store_name.setText(data.userOrderDiscounts.get(0).discountBean.name);//使用优惠
				}
				ImageLoader.getInstance().displayImage(payRecordDetail.data.shopLogo, iv_store);
				// Requires data.shop to be non-null.
				tv_locate.setText(payRecordDetail.data.shop.address);
				tv_shop_name.setText(payRecordDetail.data.shopName);
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On failure only a toast is shown; the loading overlay stays visible and later
				// clicks other than back are ignored.
				ToastUtil.show(arg1);
			}
		});
	}

	private void registerListener() {
		rl_back.setOnClickListener(this);
		iv_store.setOnClickListener(this);
		tv_phone_num.setOnClickListener(this);
		tv_locate.setOnClickListener(this);
		tv_shop_name.setOnClickListener(this);
		
	}

	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		tv_order_id = (TextView)findViewById(R.id.tv_order_id);
		tv_bar_title = (TextView)findViewById(R.id.tv_bar_title);
		// Read before getDetailData runs; a missing extra leaves this null, and the URL then ends
		// in "null".
		userOrderId = getIntent().getStringExtra("userOrderId");
		tv_order_id.setText(userOrderId);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_pay_time = (TextView)findViewById(R.id.tv_pay_time);
		tv_pay_store_name = (TextView)findViewById(R.id.tv_pay_store_name);
		tv_subtract_amount = (TextView)findViewById(R.id.tv_subtract_amount);
		tv_subtract_information = (TextView) findViewById(R.id.tv_subtract_information);
		llyout_container=(LinearLayout) findViewById(R.id.llyout_container);
		lv_pay_award = (ListView)findViewById(R.id.lv_pay_award);
		rl_payInformation = (RelativeLayout) findViewById(R.id.rl_payInformation);
		rl_refOrder = (RelativeLayout)findViewById(R.id.rl_refOrder);
		llpayRecord = (LinearLayout)findViewById(R.id.llpayRecord);
		tv_refOrder = (TextView)findViewById(R.id.tv_refOrder);
		tv_payed = (TextView)findViewById(R.id.tv_payed);
		tv_arrears = (TextView)findViewById(R.id.tv_arrears);
		tv_unactivity = (TextView) findViewById(R.id.tv_unactivity);
		tv_activity = (TextView)findViewById(R.id.tv_activity);
		tv_arrearspay = (TextView)findViewById(R.id.tv_arrearspay);
		tv_allprice = (TextView)findViewById(R.id.tv_allprice);
	}
	@Override
	public void onClick(View v) {
		// Back always works; every other target needs a successfully loaded order, because each
		// case below reads payRecordDetail.data.
		if (v.getId() != R.id.rl_back && (payRecordDetail == null || !"SUCCESS".equals(payRecordDetail.code))) {
			return;
		}
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.tv_phone_num:
			PhoneUtils.call(this, payRecordDetail.data.shop.phone);
			break;
		// The logo and the shop name both open the store detail screen with the same shopId extra.
		case R.id.iv_store://店铺logo
			intent = new Intent(this,StoreDetailActivity.class);
			intent.putExtra("shopId", payRecordDetail.data.shopId);
			startActivity(intent);
			break;
		case R.id.tv_shop_name: {
			Intent intent = new Intent(this,StoreDetailActivity.class);
			intent.putExtra("shopId", payRecordDetail.data.shopId);
			startActivity(intent);
			break;
		}
		case R.id.tv_locate:
			// Passes the shop's coordinates, address and name to the map screen under fixed extra
			// keys.
			intent = new Intent(this,MapActivity.class);
			intent.putExtra("baiduLongitude", payRecordDetail.data.shop.baiduLongitude);
			intent.putExtra("baiduLatitude", payRecordDetail.data.shop.baiduLatitude);
			intent.putExtra("storeAddress", payRecordDetail.data.shop.address);
			intent.putExtra("storeName", payRecordDetail.data.shop.name);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
