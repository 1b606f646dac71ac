/*
 * Shows the details of one order. onCreate registers with EventBus, binds the views, and then
 * initData fetches the order named by the "userOrderId" intent extra. When the fetch succeeds,
 * setData fills the views and chooses which stamp image and action buttons appear, based on the
 * order status, order type, comment status and time since the order finished. Clicks on the store,
 * address, phone and comment controls open other screens, unless the shop status is "6", in which
 * case a closed-shop dialog appears. userOrderInfo is replaced on every successful fetch and read
 * by the click handlers, and a Refresh event with tip 4 triggers a new fetch.
 */
package com.calmeria.aizizhu.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.aizizhu.event.Refresh;
import com.calmeria.appname.domain.Store;
import com.calmeria.appname.domain.UserOrderCoupon;
import com.calmeria.appname.domain.UserOrderInfo;
import com.calmeria.appname.ui.MapActivity;
import com.calmeria.appname.ui.OrderCommentActivity;
import com.calmeria.appname.ui.RefundActivity;
import com.calmeria.appname.ui.StoreActivity;
import com.calmeria.appname.utils.DateUtils;
import com.calmeria.appname.utils.Logger;
import com.calmeria.appname.utils.NetUtils;
import com.calmeria.appname.utils.PhoneUtils;
import com.calmeria.appname.utils.ToastUtil;
import com.calmeria.appname.view.MeasureListView;
import com.calmeria.appname.view.PayDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import java.util.List;

public class OrderDetailActivity extends Activity implements View.OnClickListener
{
	private RelativeLayout rl_back;
	private Button bce,pjbt,pjbuttom;
	private Button refun;
	private TextView shifu;
	private TextView xiaofeimx;
	private TextView storeName;
	private TextView xftime;
	private TextView location;
	private TextView peoplenum_tv;
	private TextView tablenum_tv;
	private TextView remarks;
	private TextView orderNum;
	private MeasureListView xfmxListView,diff_lv;
	private ImageView yinzIv;
	private TextView tv_address, tv_phone_num;
	private TextView give_info_tv;
	private TextView diff_tv;
	private TextView diff_time_tv;
	private RelativeLayout diff_ll;
	private TextView yhInfo;
	private String currentLatitude = "";
	private String currentLongitude = "";
	private String baiduLatitude, baiduLongitude;
	private String shopId;
	private String shopName;
	private String address;
	private LinearLayout remark_layout;
	private LinearLayout table_num_layout;
	private LinearLayout lv_order_award;
	private LinearLayout give_layout;
	private LinearLayout refOrder;
	private LinearLayout ll_discount;
	private Store store;
	private LinearLayout  youhui_ll;
	/**
	 * Shared by the click handlers; each navigation case overwrites it with a fresh Intent before
	 * starting the next screen.
	 */
	Intent i;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Registered before any data loads so a Refresh event is not missed; unregistered in
		// onDestroy so the bus does not keep a reference to a destroyed activity.
		EventBus.getDefault().register(this);
		setContentView(R.layout.order_detail_sale);
		initView();
		initData();
	}

	String userOrderId;
	/**
	 * Starts as an empty object and is swapped for the server's copy on each successful fetch.
	 * Click handlers read whichever copy is current.
	 */
	UserOrderInfo userOrderInfo = new UserOrderInfo();

	/**
	 * Builds the request path by appending the order id, then runs an asynchronous GET. setData
	 * runs from the callback, so views stay in their initial state until the response arrives.
	 */
	private void initData()
	{
		Intent intent = getIntent();
		if(intent!=null)
		userOrderId = intent.getStringExtra("userOrderId");

		// Reads the id again without the null guard, so a null intent would throw here. In
		// practice getIntent on a started activity returns an intent.
		userOrderId = intent.getStringExtra("userOrderId");
		Logger.d("-------" + userOrderId);
		String url = "https://shop.example/app-api//api/order/" + userOrderId;
		NetUtils.getInstance().httpGet(url, null, new RequestCallBack<String>()
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				String result = responseInfo.result;
				OrderDetail orderDetail = new Gson()
						.fromJson(result, OrderDetail.class);
				// The body must parse, report code "SUCCESS" and carry data. Otherwise
				// userOrderInfo and the views keep their previous values, with no message shown.
				if (orderDetail != null && "SUCCESS".equals(orderDetail.code) && orderDetail.data != null)
				{
					userOrderInfo = orderDetail.data;
					setData();

					Logger.d("----userOrderInfo.shop.shopStatusId---" + userOrderInfo.shop.shopStatusId);

				}
			}

			@Override
			public void onFailure(HttpException e, String s)
			{
				// Shows only the failure text supplied by the HTTP library. Previously shown data
				// stays on screen.
				ToastUtil.show(s);
			}
		});

	}
	/**
	 * True when more than six hours have passed since finishTime. It stays false when finishTime
	 * is null, and it is not reset between loads.
	 */
	boolean hours;

	/**
	 * Recomputes the whole screen from userOrderInfo. It relies on the views bound in initView and
	 * is safe to call again after a refresh, because dynamic rows are cleared first.
	 */
	private void setData()
	{
		// Hides every conditional control first, so a reload after a status change does not leave
		// stale buttons visible.
		setButonGone();

		// hours: more than six hours have passed since the order finished
		if(userOrderInfo.finishTime!=null){
			long  start= DateUtils.formatStringToTimeStamp(userOrderInfo.finishTime, "yyyy-MM-dd HH:mm:ss");
			Log.i("----start", start+"");
			long now =System.currentTimeMillis();
			Log.i("---- now", now+"");
			// 6*60*60*1000 is 21,600,000 ms, which fits in an int. Example: finished 10:00:00, now
			// 16:30:00, so the difference is 23,400,000 ms, the result is positive and hours is
			// true.
			hours=(now-start-6*60*60*1000)>0;
			Log.i("---- hours", hours+"");

		}
		// Re-shown right after setButonGone hid it, so the remarks row is always visible once data
		// loads.
		remark_layout.setVisibility(View.VISIBLE);
		// The table row appears only when both the people count and the table number are present.
		if( userOrderInfo.peopleNumber!=null &&userOrderInfo.tableNumber!=null){
			table_num_layout.setVisibility(View.VISIBLE);
		}
		// Both ids must be numeric strings; parseInt throws NumberFormatException on null or other
		// text.
		int type = Integer.parseInt(userOrderInfo.orderTypeId);
		int status = Integer.parseInt(userOrderInfo.orderStatusId);

		// Status picks the stamp image and the buttons; any status not listed leaves the stamp and
		// buttons as setButonGone left them.
		switch (status)
		{
		case 1:
			yinzIv.setImageResource(R.drawable.spending);
			yinzIv.setVisibility(View.VISIBLE);
			bce.setVisibility(View.VISIBLE);
			if(userOrderInfo.dealClose && diff_ll != null){
				diff_ll.setVisibility(View.VISIBLE);
			}

			break;
		// For status 9 awaiting a comment, the choice depends on the time. If dealClose is set or
		// six hours have passed, the "end" stamp and pjbuttom are shown. Otherwise the "meal"
		// stamp is shown with both pjbt and bce.
		case 9:
			yinzIv.setVisibility(View.VISIBLE);
			if(userOrderInfo.commentStatus.equals("COMMENT_WAIT")){
				if(userOrderInfo.dealClose||hours){
				yinzIv.setImageResource(R.drawable.end);
				pjbuttom.setVisibility(View.VISIBLE);
				}else{
					yinzIv.setImageResource(R.drawable.meal);
					pjbt.setVisibility(View.VISIBLE);
					bce.setVisibility(View.VISIBLE);
				}

			}else{
				yinzIv.setImageResource(R.drawable.meal);
			}
			break;
		// Status 4 depends on the order type: type 0 shows the "end" stamp and, if a comment is
		// pending, pjbuttom. Type 1 shows the "spending" stamp and the refund button.
		case 4:
			if (type == 0)
			{
				yinzIv.setImageResource(R.drawable.end);
				yinzIv.setVisibility(View.VISIBLE);
				if(userOrderInfo.commentStatus.equals("COMMENT_WAIT")){
					pjbuttom.setVisibility(View.VISIBLE);
				}
				
			}
			if (type == 1)
			{
				yinzIv.setImageResource(R.drawable.spending);
				yinzIv.setVisibility(View.VISIBLE);
				remark_layout.setVisibility(View.VISIBLE);
				refun.setVisibility(View.VISIBLE);
			}
			break;
		// Statuses 6 and 7 both show the "cancel" stamp with no action buttons.
		case 6:
			yinzIv.setImageResource(R.drawable.cancel);
			yinzIv.setVisibility(View.VISIBLE);
			break;
		case 7:
			yinzIv.setImageResource(R.drawable.cancel);
			yinzIv.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		/**
		 * 优惠项
		 */
		ll_discount.removeAllViews();
		// Rows are cleared just above, so repeated loads do not duplicate discount entries. The
		// section stays hidden when the list is null or empty.
		if(userOrderInfo.userOrderDiscounts!=null&&userOrderInfo.userOrderDiscounts.size()>0){



			youhui_ll.setVisibility(View.VISIBLE);
			int size = userOrderInfo.userOrderDiscounts.size();
			for (int i=0;i<size;i++){
				View	view = View.inflate(OrderDetailActivity.this, R.layout.item_discount, null);
				TextView tv_discount_name = (TextView) view.findViewById(R.id.tv_discount_name);
				// Uses the discount's name, falling back to its title when the name is null or
				// empty.
				tv_discount_name.setText(TextUtils.isEmpty(userOrderInfo.userOrderDiscounts.get(i).discountBean.name) ? userOrderInfo.userOrderDiscounts.get(i).discountBean.title : userOrderInfo.userOrderDiscounts.get(i).discountBean.name);
				ll_discount.addView(view);
				ll_discount.setVisibility(View.VISIBLE);
			}
		}
		shifu.setText("￥" + userOrderInfo.totalMoneyShow);// 实付
		xiaofeimx.setText("￥" + userOrderInfo.totalAmountShow);// 用户消费金额
		storeName.setText(userOrderInfo.shopName);
		orderNum.setText(userOrderInfo.userOrderId);
		/**
		 * 消费时间显示
		 */
		if(userOrderInfo.finishTime!=null){
			// Shows the finish time once the order has one, otherwise the creation time.
			xftime.setText(userOrderInfo.finishTime);
		}else{
			xftime.setText(userOrderInfo.creationTime);
		}

		 /**
		  * 店铺信息地址设置显示
		  */
			tv_address.setText(userOrderInfo.shop.address);
			
			shopId = userOrderInfo.shopId;
			shopName = userOrderInfo.shopName;
			address = userOrderInfo.shop.address;
			
		remarks.setText(userOrderInfo.orderRemark);
		 
		// Only the people count is checked before hiding either row. A null table number therefore
		// still prints as "null" followed by the unit.
		if (userOrderInfo.peopleNumber == null)
			peoplenum_tv.setVisibility(View.GONE);
		peoplenum_tv.setText(userOrderInfo.peopleNumber + "人");

		if (userOrderInfo.peopleNumber == null)
			tablenum_tv.setVisibility(View.GONE);
		tablenum_tv.setText(userOrderInfo.tableNumber + "桌");
		// Coupon rows are rebuilt on every load; see setOrderReward.
		setOrderReward(userOrderInfo.userOrderCoupons);
		// With no items, the previous adapter, if any, stays attached.
		if(userOrderInfo.userOrderItems!=null&&userOrderInfo.userOrderItems.size()>0){
			adpata = new ConsumptionDatailAdapta(OrderDetailActivity.this, userOrderInfo.userOrderItems);
			xfmxListView.setAdapter(adpata);
		
		}

		// The sub-order list appears only for an order without a refOrder that has at least one
		// sub-order. The adapter also receives the parent order.
		if(userOrderInfo.refOrder==null&&userOrderInfo.subOrders!=null&&userOrderInfo.subOrders.size()>0){
			refOrder.setVisibility(View.VISIBLE);
			Logger.i("userOrderInfo.subOrders.size() = "+userOrderInfo.subOrders.size());
			diffAdapta = new DiffAdapta(OrderDetailActivity.this, userOrderInfo.subOrders);
			diffAdapta.setUserOrderInfo(userOrderInfo);
			diff_lv.setAdapter(diffAdapta);
		}
		
		if (userOrderInfo.shop!=null){
			String shopStatusId = userOrderInfo.shop.shopStatusId;
		}
	
	}

	/**
	 * Resets the visibility of every conditional control to GONE, so setData can turn on only
	 * those the current status needs.
	 */
	private void setButonGone()
	{
		bce.setVisibility(View.GONE);
		pjbt.setVisibility(View.GONE);
		pjbuttom.setVisibility(View.GONE);
		refun.setVisibility(View.GONE);
		remark_layout.setVisibility(View.GONE);
		table_num_layout.setVisibility(View.GONE);
		give_layout.setVisibility(View.GONE);
		refOrder.setVisibility(View.GONE);
	}

	/**
	 * Binds the views from order_detail_sale and routes every clickable view to onClick. It must
	 * run before setData, which dereferences these fields.
	 */
	private void initView()
	{
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		remark_layout = (LinearLayout) findViewById(R.id.remarks_layout);
		table_num_layout = (LinearLayout) findViewById(R.id.table_num_layout);
		lv_order_award = (LinearLayout) findViewById(R.id.lv_award);
		give_layout = (LinearLayout) findViewById(R.id.give_layout);
		refOrder = (LinearLayout) findViewById(R.id.diff_rl);
		ll_discount = (LinearLayout) findViewById(R.id.ll_discount_compon);
		youhui_ll = (LinearLayout) findViewById(R.id.youhui_layout);
		tablenum_tv = (TextView) findViewById(R.id.tablenum_tv);
		peoplenum_tv = (TextView) findViewById(R.id.peoplenum_tv);
		remarks = (TextView) findViewById(R.id.remarks_tv);
		
		shifu = (TextView) findViewById(R.id.shifu_tv);
		xiaofeimx = (TextView) findViewById(R.id.xfmx_tv);
		storeName = (TextView) findViewById(R.id.tv_store_name);
		xftime = (TextView) findViewById(R.id.xiafei_time_tv);
		orderNum = (TextView) findViewById(R.id.order_num_tv);
		pjbt = (Button) findViewById(R.id.pj_btn);
		pjbuttom = (Button) findViewById(R.id.pj2_btn);
		bce = (Button) findViewById(R.id.bce_btn);
		refun = (Button) findViewById(R.id.sqtk_btn);
		xfmxListView = (MeasureListView) findViewById(R.id.listView1);
		diff_lv = (MeasureListView) findViewById(R.id.diff_lv);
		
		yinzIv = (ImageView) findViewById(R.id.imageView1);

			tv_address = (TextView) findViewById(R.id.tv_address);
			tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);


		

		bce.setOnClickListener(this);
		pjbt.setOnClickListener(this);
		pjbuttom.setOnClickListener(this);
		rl_back.setOnClickListener(this);
		refun.setOnClickListener(this);
		tv_address.setOnClickListener(this);
		tv_phone_num.setOnClickListener(this);
		storeName.setOnClickListener(this);
		
	}

	/**
	 * Each store-related case first checks shop status "6" and shows the closed-shop dialog
	 * instead of navigating. These cases read userOrderInfo.shop, so they assume data has loaded.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.rl_back:
			finish();
			break;
		case R.id.tv_store_name:
			
		
			if (userOrderInfo.shop.shopStatusId!=null && userOrderInfo.shop.shopStatusId.equals("6")){
				close();
			}else{
	
			i = new Intent(OrderDetailActivity.this, StoreActivity.class);
			i.putExtra("shopId", userOrderInfo.shop.shopId);
			startActivity(i);
			}
			
			break;
		case R.id.tv_address:
			
			if (userOrderInfo.shop.shopStatusId!=null && userOrderInfo.shop.shopStatusId.equals("6")){
				close();
			}else{
			
			i = new Intent(OrderDetailActivity.this, MapActivity.class);
			i.putExtra("baiduLongitude", userOrderInfo.shop.baiduLongitude);
			i.putExtra("baiduLatitude", userOrderInfo.shop.baiduLatitude);
			i.putExtra("storeAddress", userOrderInfo.shop.address);
			i.putExtra("storeName", userOrderInfo.shop.name);
			startActivity(i);
			}
			break;
		case R.id.tv_phone_num:
			if (userOrderInfo.shop.shopStatusId!=null && userOrderInfo.shop.shopStatusId.equals("6")){
				close();
			}else{
			
			PhoneUtils.call(this, userOrderInfo.shop.phone);
			}
			break;

		case R.id.pj_btn:
			
			if (userOrderInfo.shop.shopStatusId!=null && userOrderInfo.shop.shopStatusId.equals("6")){
				close();
			}else{
		
				i = new Intent(OrderDetailActivity.this, OrderCommentActivity.class);
				i.putExtra("shopId", userOrderInfo.shopId);
				i.putExtra("shopName", userOrderInfo.shopName);
				i.putExtra("userOrderId", userOrderId);
				startActivity(i);
				
				}
			break;
		case R.id.bce_btn:
			// Payment handling is delegated to OrderAdpater with the current order.
			OrderAdpater.requestPayedMoney(this, userOrderInfo);
			break;
		case R.id.pj2_btn:
			if (userOrderInfo.shop.shopStatusId!=null && userOrderInfo.shop.shopStatusId.equals("6")){
				close();
			}else{

				i = new Intent(OrderDetailActivity.this, OrderCommentActivity.class);
				i.putExtra("shopId", userOrderInfo.shopId);
				i.putExtra("shopName", userOrderInfo.shopName);
				i.putExtra("userOrderId", userOrderId);
				startActivity(i);
				}
			break;
		// Opens the refund screen with request code 3 after showing a toast.
		case R.id.sqtk_btn :
			ToastUtil.show("申请退款");
			i = new Intent(OrderDetailActivity.this, RefundActivity.class);
			i.putExtra("userOrderId", userOrderId);
			startActivityForResult(i,3);
			break;

		default:
			break;
		}

	}
	/**
	 * Builds a one-button notice dialog saying the shop is closed; its button only dismisses the
	 * dialog.
	 */
	private void close() {
		View intentView;
		final PayDialog builder = new PayDialog(this, R.style.dialog);
		intentView = View.inflate(this, R.layout.tip_coupon_dialog, null);
		TextView dialog_title=(TextView) intentView.findViewById(R.id.dialog_title);
		TextView btnPay=(TextView) intentView.findViewById(R.id.know);
		TextView content=(TextView) intentView.findViewById(R.id.content);
		
		dialog_title.setText("");
		content.setText("店铺已关闭！");
		btnPay.setText("知道了");
		btnPay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				builder.dismiss();
			}
		});
		// The inflated view replaces the dialog's content before show, so the listener set above
		// is already attached.
		builder.setContentView(intentView);
		builder.show();
	}
	ConsumptionDatailAdapta adpata;
	DiffAdapta diffAdapta;
	
	/**
	 * Called by EventBus on the main thread for Refresh events, so the view changes here are
	 * allowed. Tip 4 refetches the order and hides the refund button immediately. The refetch's
	 * setButonGone keeps it hidden unless the new status and type show it again.
	 */
	public void onEventMainThread(Refresh event)
	{
		switch (event.getTip())
		{
		case 4:
			initData();
			refun.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}



	/**
	 * Lists each coupon title as a row under give_layout. The container is cleared first, and the
	 * section is hidden when the list is null or empty.
	 */
	private void setOrderReward(List<UserOrderCoupon> userOrderCoupons) {
		lv_order_award.removeAllViews();

		if(userOrderCoupons!=null&&userOrderCoupons.size()>0){

			give_layout.setVisibility(View.VISIBLE);
			for (int i=0;i<userOrderCoupons.size();i++){
				View	view = View.inflate(OrderDetailActivity.this, R.layout.item_discount, null);
				TextView tv_discount_name = (TextView) view.findViewById(R.id.tv_discount_name);
				tv_discount_name.setText(userOrderCoupons.get(i).coupon.title);
				lv_order_award.addView(view);
			}
		}else{
			give_layout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate; without it the bus would keep delivering
		// events to a finished activity.
		EventBus.getDefault().unregister(this);
	}

}
