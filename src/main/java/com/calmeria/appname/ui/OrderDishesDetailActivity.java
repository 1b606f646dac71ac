/*
 * Shows the details of one dish order: it reads the order id and names from the launching intent,
 * fetches the order over HTTP, and fills the header, status badge, dish list, discount and reward
 * rows, shop info and remark from the parsed reply. The tv_ensure button carries the only
 * status-dependent action, and its label decides in onClick whether it opens the refund screen or
 * starts the top-up request. userOrderInfo is shared state: it is null until the first successful
 * fetch, and clicks other than back wait for it. A broadcast receiver registered in initView
 * refetches the order, refreshes the status views and shows a refund notice.
 */
package com.calmeria.appname.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.adapter.OrderAlreadyListAdapter;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.Domain;
import com.calmeria.appname.domain.PayRecordDetail;
import com.calmeria.appname.domain.UserOrderCoupon;
import com.calmeria.appname.domain.UserOrderDiscounts;
import com.calmeria.appname.domain.UserOrderInfo;
import com.calmeria.appname.domain.UserOrderItem;
import com.calmeria.appname.utils.BroadcastUtils;
import com.calmeria.appname.utils.NetUtils;
import com.calmeria.appname.utils.PhoneUtils;
import com.calmeria.appname.utils.ToastUtil;
import com.calmeria.appname.view.MeasureListView;
import com.calmeria.appname.view.PayDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 点菜订单汇总界面
 */
public class OrderDishesDetailActivity extends Activity implements View.OnClickListener {
	private MeasureListView lv_already_order_list;
	/**
	 * Set from the "userOrderId" intent extra in initView, then used in both fetch URLs, shown in
	 * tv_order_numb and passed to RefundActivity.
	 */
	private String userOrderId = "";
	private String userOrdeNames = "";
	private RelativeLayout rl_back;
	private TextView tv_indent_name;
	private TextView tv_order_name;
	private TextView tv_ensure;
	private TextView tv_order_numb;
	private TextView tv_order_dishes_time;
	private List<UserOrderItem> userOrderItems = new ArrayList<UserOrderItem>();
	private OrderAlreadyListAdapter adapter;
	/**
	 * Fields annotated with ViewInject are bound by ViewUtils.inject in onCreate; the unannotated
	 * views are looked up with findViewById in initView.
	 */
	@ViewInject(R.id.tv_desk_num)
	private TextView tv_desk_num;
	@ViewInject(R.id.tv_people_num)
	private TextView tv_people_num;
	@ViewInject(R.id.tv_msg)
	private TextView tv_msg;
	@ViewInject(R.id.tv_time_down)
	private TextView tv_time_down;
	@ViewInject(R.id.tv_price_down)
	private TextView tv_price_down;
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	@ViewInject(R.id.tv_phone_num)
	private TextView tv_phone_num;
	@ViewInject(R.id.tv_store_name)
	private TextView tv_store_name;
	@ViewInject(R.id.rl_menu)
	private RelativeLayout rl_menu;
	@ViewInject(R.id.ll_discount)
	private LinearLayout ll_discount;
	@ViewInject(R.id.ll_reward)
	private LinearLayout ll_reward;
	@ViewInject(R.id.ll_msg)
	private LinearLayout ll_msg;
	@ViewInject(R.id.lv_order_award)
	private LinearLayout lv_order_award;
	@ViewInject(R.id.layout_loading)
	private RelativeLayout layout_loading;
	/**
	 * Created and registered in initView, unregistered in onDestroy.
	 */
	private ChangeOrderStatusBroadcastReceiver changeOrderStatusBroadcastReceiver;

	/**
	 * Used only by the address click. The store-name case declares a local of the same name, which
	 * is why the address case reaches this field through this.
	 */
	private Intent intent;

	/**
	 * Null until the first successful fetch, and replaced again by the receiver's fetch.
	 */
	private UserOrderInfo userOrderInfo;
	/**
	 * Holds the last status code read by getStatus or by the receiver.
	 */
	private String orderStatusId;

	private TextView tv_bg_status;

	private TextView tv_self_help_pay;
	private TextView tv_total_prices;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_dishes_detail);
		// Must run before initView and registerListener, because registerListener uses injected
		// views such as tv_address and tv_phone_num.
		ViewUtils.inject(this);
		initView();
		registerListener();
		// Runs after initView, which sets userOrderId from the intent.
		getOrderListData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initView, so the receiver stops with the activity.
		BroadcastUtils.unRegister(this, changeOrderStatusBroadcastReceiver);
	}

	private void getOrderListData() {
		// The random query value makes each request URL different, even for the same order.
		String url = "https://shop-api.example/app-api//api/order/" + userOrderId + "?r="
				+ Math.random();
		Log.i("", "====" + url);
		NetUtils.getInstance().httpGet(url, null, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				Log.i("PayRecordDetailActivity", result);
				Gson gson = new Gson();
				PayRecordDetail payRecordDetail = gson.fromJson(result, PayRecordDetail.class);
				// A reply that parses to null or carries any code other than SUCCESS binds nothing
				// and leaves userOrderInfo as it was.
				if (payRecordDetail != null && "SUCCESS".equals(payRecordDetail.code)) {
					userOrderInfo = null;
					userOrderInfo = payRecordDetail.data;
					if (userOrderInfo != null) {
						bindData(userOrderInfo);
					}
				}
				// The loading overlay is hidden after every reply, and on failure as well.
				layout_loading.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				layout_loading.setVisibility(View.GONE);
				// Shows the message the HTTP library supplies for the failure.
				ToastUtil.show(arg1);

			}
		});
	}

	private void bindData(UserOrderInfo userOrderInfo) {
		if (userOrderInfo != null) {
			// Shows the paid total and then the order amount in parentheses; e.g. totalMoneyShow
			// "18.00" and totalAmountShow "20.00" give 实付：18.00元, a tab, then (20.00元).
			tv_indent_name.setText("实付：" + userOrderInfo.totalMoneyShow + "元" + "\t" + "("
					+ userOrderInfo.totalAmountShow + "元)");
			tv_order_dishes_time.setText(userOrderInfo.payTime);
			// Sets the status badge and the action button before the other fields are filled.
			getStatus(userOrderInfo);
			// 设置优惠
			setDiscountInfo(userOrderInfo.userOrderDiscounts);
			// With no items, the whole menu section is hidden instead of showing an empty list.
			if (userOrderInfo.userOrderItems != null && userOrderInfo.userOrderItems.size() > 0) {
				adapter = new OrderAlreadyListAdapter(OrderDishesDetailActivity.this,
						userOrderInfo.userOrderItems);
				lv_already_order_list.setAdapter(adapter);
				rl_menu.setVisibility(View.VISIBLE);
			} else {
				rl_menu.setVisibility(View.GONE);
			}
			// A null people or table number hides its label. Any non-null value is shown after its
			// prefix, even an empty one.
			if (userOrderInfo.peopleNumber != null) {
				tv_people_num.setVisibility(View.VISIBLE);
				tv_people_num.setText("人数：" + userOrderInfo.peopleNumber);
			} else {
				tv_people_num.setVisibility(View.GONE);
			}
			if (userOrderInfo.tableNumber != null) {
				tv_desk_num.setVisibility(View.VISIBLE);
				tv_desk_num.setText("桌号：" + userOrderInfo.tableNumber);
			} else {
				tv_desk_num.setVisibility(View.GONE);
			}
			setOrderReward(userOrderInfo.userOrderCoupons);
			tv_address.setText(userOrderInfo.shop.address);
			if(TextUtils.isEmpty(userOrderInfo.orderRemark)){
				ll_msg.setVisibility(View.GONE);
			}else{
				ll_msg.setVisibility(View.VISIBLE);
				tv_msg.setText(userOrderInfo.orderRemark);
			}
			tv_store_name.setText(userOrderInfo.shopName);
			// payTime is shown here and in tv_order_dishes_time. The lower price line shows
			// totalAmountShow, not the paid totalMoneyShow.
			tv_time_down.setText(userOrderInfo.payTime);
			tv_price_down.setText("¥" + userOrderInfo.totalAmountShow);
		}

	}

	/**
	 * Adds one row per coupon to lv_order_award, each showing the coupon's title. A null or empty
	 * list hides the whole reward section.
	 */
	private void setOrderReward(List<UserOrderCoupon> userOrderCoupons) {
		if (userOrderCoupons != null && userOrderCoupons.size() > 0) {
			ll_reward.setVisibility(View.VISIBLE);
			for (int i = 0; i < userOrderCoupons.size(); i++) {
				View view = View.inflate(this, R.layout.item_order_discount, null);
				TextView discountName = (TextView) view.findViewById(R.id.tv_discount_name);
				discountName.setText(userOrderCoupons.get(i).coupon.title);
				lv_order_award.addView(view);
			}

		} else {
			ll_reward.setVisibility(View.GONE);
		}
	}

	/**
	 * Adds one row per discount to ll_discount, using the same row layout as the reward rows. It
	 * does not change the section's visibility.
	 */
	private void setDiscountInfo(List<UserOrderDiscounts> userOrderDiscounts) {
		for (int i = 0; i < userOrderDiscounts.size(); i++) {
			View view = View.inflate(this, R.layout.item_order_discount, null);
			TextView discountName = (TextView) view.findViewById(R.id.tv_discount_name);
			// Shows the discount name, or its title when the name is null or empty; e.g. name ""
			// with title "X" shows "X".
			discountName.setText(TextUtils.isEmpty(userOrderDiscounts.get(i).discountBean.name) ? userOrderDiscounts
					.get(i).discountBean.title : userOrderDiscounts.get(i).discountBean.name);
			ll_discount.addView(view);
		}

	}

	/**
	 * 根据订单状态设置状态背景和操作按钮
	 */
	private void getStatus(UserOrderInfo userOrderInfo) {
		// The button is cleared first, so any status other than 4 or 9 leaves it hidden and blank.
		// A status outside the five listed leaves the badge background unchanged.
		tv_ensure.setText("");
		tv_ensure.setVisibility(View.GONE);
		orderStatusId = userOrderInfo.orderStatusId;
		if (!TextUtils.isEmpty(orderStatusId)) {
			if ("6".equals(orderStatusId)) {
					tv_bg_status.setBackgroundResource(R.drawable.refunding);
			} else if ("4".equals(orderStatusId)) {
				// 已支付：显示申请退款
					tv_ensure.setVisibility(View.VISIBLE);
					// onClick compares the button against this label. Any text other than 补差额
					// sends the button to RefundActivity.
					tv_ensure.setText("申请退款");
					tv_ensure.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_rp_toast_fail_start_deviate));
					tv_bg_status.setBackgroundResource(R.drawable.pay_ok);
					tv_ensure.setBackgroundResource(R.drawable.refund_order);
			} else if ("7".equals(orderStatusId)) {
					tv_bg_status.setBackgroundResource(R.drawable.refund);
			} else if ("9".equals(orderStatusId)) {
				// 用餐完成：显示补差额
					tv_ensure.setVisibility(View.VISIBLE);
					// This text must match the string compared in onClick, or the button would
					// open the refund screen instead of the top-up request.
					tv_ensure.setText("补差额");
					tv_ensure.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_rp_toast_fail_dest2_deviate));
					tv_ensure.setBackgroundResource(R.drawable.need_money);
					tv_bg_status.setBackgroundResource(R.drawable.eat_ok);
			}else if("1".equals(orderStatusId)){
				tv_bg_status.setBackgroundResource(R.drawable.wait_pay);
			}

		}

	}

	/**
	 * Uses views from both initView and ViewUtils injection, so it must run after both.
	 */
	private void registerListener() {
		rl_back.setOnClickListener(this);
		tv_ensure.setOnClickListener(this);
		tv_address.setOnClickListener(this);
		tv_phone_num.setOnClickListener(this);
		tv_store_name.setOnClickListener(this);
	}

	private void initView() {
		// The launcher is expected to supply the "userOrderId" and "userOrderNames" extras.
		userOrderId = getIntent().getStringExtra("userOrderId");
		userOrdeNames = getIntent().getStringExtra("userOrderNames");
		lv_already_order_list = (MeasureListView) this.findViewById(R.id.lv_already_order_list);
		rl_back = (RelativeLayout) this.findViewById(R.id.rl_back);
		tv_indent_name = (TextView) this.findViewById(R.id.tv_indent_name);
		tv_order_name = (TextView) this.findViewById(R.id.tv_order_name);
		tv_ensure = (TextView) this.findViewById(R.id.tv_ensure);
		tv_order_numb = (TextView) this.findViewById(R.id.tv_order_numb);
		tv_bg_status = (TextView) this.findViewById(R.id.tv_bg_status);
		tv_order_numb.setText(userOrderId);
		tv_order_name.setText(userOrdeNames);
		tv_order_dishes_time = (TextView) this.findViewById(R.id.tv_order_dishes_time);
		changeOrderStatusBroadcastReceiver = new ChangeOrderStatusBroadcastReceiver();
		// Registered under the name REFUND_BROADCAST. Its handler refetches this same order.
		BroadcastUtils.registerBroadcast(this,
				"REFUND_BROADCAST", changeOrderStatusBroadcastReceiver);

	}
	

	@Override
	public void onClick(View v) {
		// Every case except rl_back reads userOrderInfo, which stays null until the order has
		// loaded, so those clicks are ignored until then.
		if (userOrderInfo == null && v.getId() != R.id.rl_back) {
			return;
		}
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.tv_ensure:
			// Dispatches on the label set by getStatus or by the receiver: status 9 sets 补差额 and
			// status 4 sets 申请退款.
			if(tv_ensure.getText().toString().equals("补差额")){
				requestPayedMoney(userOrderInfo);
			}else{
				Intent intent = new Intent(this, RefundActivity.class);
				intent.putExtra("userOrderId", userOrderId);
				// The refund screen receives the paid total, totalMoneyShow, not totalAmountShow.
				intent.putExtra("money", userOrderInfo.totalMoneyShow);
				startActivity(intent);
			}
			break;
		case R.id.tv_store_name:
			// This local stays in scope for the rest of the switch block, so the next case must
			// use this.intent to reach the field.
			Intent intent = null;
			intent = new Intent(this, StoreActivity.class);
			intent.putExtra("shopId", userOrderInfo.shopId);
			intent.putExtra("shopName", userOrderInfo.shopName);
			startActivity(intent);

			break;
		case R.id.tv_address:
			this.intent = new Intent(this, MapActivity.class);
			this.intent.putExtra("baiduLongitude", userOrderInfo.shop.baiduLongitude);
			this.intent.putExtra("baiduLatitude", userOrderInfo.shop.baiduLatitude);
			this.intent.putExtra("storeAddress", userOrderInfo.shop.address);
			this.intent.putExtra("storeName", userOrderInfo.shop.name);
			startActivity(this.intent);
			break;
		case R.id.tv_phone_num:
			// The number comes from the loaded order's shop, not from tv_phone_num's text.
			String phoneNumb = userOrderInfo.shop.phone;
			PhoneUtils.call(this, phoneNumb);
			break;
		}

	}
	/**
	 * 补差额
	 */
	private void requestPayedMoney(final UserOrderInfo userOrderInfo) {
		// Asks the server how much of the order is already paid, then opens PreferentialActivity
		// for the difference. The progress dialog stays up until either callback dismisses it.
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("正在请求订单，请稍候...");
		dialog.show();

		Map<String, String> map = new HashMap<String, String>();
		// Posts the user token from AppContext as t and this order's id as orderId.
		map.put("t", AppContext.instance.userInfo.token);
		map.put("orderId", userOrderInfo.userOrderId);

		NetUtils.getInstance().httpPost("https://shop-api.example/app-api//api/order/order-total-money",
				map, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dialog.dismiss();
						ToastUtil.show("订单已支付金额请求失败，请重试...");

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String resultString = arg0.result;
						dialog.dismiss();
						Domain domain = new Gson().fromJson(resultString, Domain.class);
						if (domain.code.equals("SUCCESS")) {
							Intent intent = new Intent(OrderDishesDetailActivity.this,
									PreferentialActivity.class);
							// data holds the paid amount as text; e.g. "25.5" is passed as the
							// double 25.5 under payedMoney.
							intent.putExtra("payedMoney", Double.parseDouble(domain.data));
							intent.putExtra("refOrderId", userOrderInfo.userOrderId);
							// Sends the fixed flag quickOrFillPrice=1, along with the order's
							// shop, table and people details.
							intent.putExtra("quickOrFillPrice", 1);
							intent.putExtra("shopName", userOrderInfo.shopName);
							intent.putExtra("shopId", userOrderInfo.shopId);
							intent.putExtra("tableNumble", userOrderInfo.tableNumber);
							intent.putExtra("peopleNumble", userOrderInfo.peopleNumber);
							startActivity(intent);
						} else {
							// A non-SUCCESS code shows the same toast as a network failure.
							ToastUtil.show("订单已支付金额请求失败，请重试...");
						}
					}
				});
	}

	/**
	 * Handles REFUND_BROADCAST by refetching this order. It repeats getStatus's badge and button
	 * logic inline, with literal colour values instead of resources. It does not call bindData, so
	 * only the status views, orderStatusId and userOrderInfo change.
	 */
	class ChangeOrderStatusBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String url = "https://shop-api.example/app-api//api/order/" + userOrderId + "?r="
					+ Math.random();
			Log.i("", "====" + url);
			NetUtils.getInstance().httpGet(url, null, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					String result = arg0.result;
					Log.i("PayRecordDetailActivity", result);
					Gson gson = new Gson();
					PayRecordDetail payRecordDetail = gson.fromJson(result, PayRecordDetail.class);
					if (payRecordDetail != null && "SUCCESS".equals(payRecordDetail.code)) {
						// Replacing userOrderInfo here means later clicks use the refreshed order.
						userOrderInfo = payRecordDetail.data;
						if (userOrderInfo != null) {
							tv_ensure.setText("");
							tv_ensure.setVisibility(View.GONE);
							orderStatusId = userOrderInfo.orderStatusId;

							if (!TextUtils.isEmpty(orderStatusId)) {
								if ("6".equals(orderStatusId)) {
										tv_bg_status.setBackgroundResource(R.drawable.refunding);
								} else if ("4".equals(orderStatusId)) {
										tv_ensure.setVisibility(View.VISIBLE);
										tv_ensure.setText("申请退款");
										tv_ensure.setTextColor(268435455);
										tv_bg_status.setBackgroundResource(R.drawable.pay_ok);
										tv_ensure.setBackgroundResource(R.drawable.refund_order);
								} else if ("7".equals(orderStatusId)) {
										tv_bg_status.setBackgroundResource(R.drawable.refund);
								} else if ("9".equals(orderStatusId)) {
										tv_ensure.setVisibility(View.VISIBLE);
										tv_ensure.setText("补差额");
										tv_ensure.setTextColor(-65485);
										tv_ensure.setBackgroundResource(R.drawable.need_money);
										tv_bg_status.setBackgroundResource(R.drawable.eat_ok);
								}else if("1".equals(orderStatusId)){
									tv_bg_status.setBackgroundResource(R.drawable.wait_pay);
								}
							}

						}
						// Runs for any SUCCESS reply, even when data is null, and shows the fixed
						// refund-accepted notice.
						final PayDialog builder = new PayDialog(OrderDishesDetailActivity.this,
								R.style.dialog);
						View payWayDialogView = View.inflate(OrderDishesDetailActivity.this,
								R.layout.tip_coupon_dialog, null);
						TextView btnPay = (TextView) payWayDialogView.findViewById(R.id.know);
						TextView tv_content = (TextView) payWayDialogView
								.findViewById(R.id.content);
						tv_content.setText("申请退款成功，订单会在3-5个工作日返回到您的账户上，请注意查收!");
						btnPay.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								builder.dismiss();
							}
						});
						builder.setContentView(payWayDialogView);
						builder.show();
						String content = userOrderId;
						// Rebroadcasts under REFUND_BROADCAST1, with this order id as the content,
						// after the dialog is shown.
						BroadcastUtils.sendBrodcast(OrderDishesDetailActivity.this,
								"REFUND_BROADCAST1", content);

					}
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					// On failure only a toast is shown: no dialog, no status change and no
					// rebroadcast.
					ToastUtil.show(arg1);
				}
			});

		}
	}

}
