/*
 * Shows the result screen after a payment. onCreate first finishes earlier activities of the
 * purchase flow through their static instance references. It then reads the intent extras to
 * choose the button label and whether the rating and tip buttons appear, registers two broadcast
 * receivers, posts a Refresh event, and POSTs for the order detail. On "SUCCESS", bindData lists
 * the coupon rewards earned after payment. The receivers switch the rating and tip buttons to a
 * finished, unclickable state, and the main button opens either the payment record or the dish
 * order, depending on isQuickPay.
 */
package com.calmeria.appname.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calmeria.aizizhu.R;
import com.calmeria.aizizhu.event.Refresh;
import com.calmeria.appname.domain.DiscountBean;
import com.calmeria.appname.domain.PayResultOrderDetail;
import com.calmeria.appname.domain.SelectDate;
import com.calmeria.appname.domain.UserOrderDiscounts;
import com.calmeria.appname.utils.BroadcastUtils;
import com.calmeria.appname.utils.NetUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class PayResultActivity extends Activity implements View.OnClickListener {
	private Button tv_search_my_order;
	private LinearLayout layoutGet;
	private LinearLayout llRewards;
	private String userOrderId;
	private TextView tv_bar_title;
	@ViewInject(R.id.rl_back)
	private RelativeLayout rl_back;
	private String shopName;
	private RelativeLayout rl_gradeAndexCeptional;
	private TextView tv_grade;
	private TextView tv_exceptional;
	private String shopId;
	/**
	 * Starts empty so addAll can append the server's discounts; bindData reads only this list.
	 */
	private List<UserOrderDiscounts> userOrderDiscounts=new ArrayList<UserOrderDiscounts>();
	private boolean isQuickPay;
	private boolean isFillPrice;
	private ChangeCommentStateBroadcastReceiver changeCommentStateBroadcastReceiver;
	private RewardSuccessBroadcastReceiver rewardSuccessBroadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_result);
		ViewUtils.inject(this);
		// Runs before this screen's own setup; it finishes each listed flow activity whose static
		// instance is non-null.
		finishPreviousActivity();
		// initView must run before initData, which writes to the button, the rating/tip row and
		// the title views it looks up.
		initView();
		initData();
		setListener();
		//请求数据
		requestOrderDetail();
	}

	private void initData() {
		Intent intent = getIntent();
		userOrderId = intent.getStringExtra("userOrderId");
		shopName = intent.getStringExtra("shopName");
		// With neither extra present, isQuickPay is true and isFillPrice is false, so the
		// quick-pay branch is taken.
		isQuickPay = intent.getBooleanExtra("isQuickPay", true);
		isFillPrice = intent.getBooleanExtra("isFillPrice", false);
		//是快速买单进来的
		if(isQuickPay&&!isFillPrice){
			//查看买单记录
			tv_search_my_order.setText("查看我的买单记录");
			//评论和打赏都显示的
			rl_gradeAndexCeptional.setVisibility(View.VISIBLE);
			shopId = intent.getStringExtra("shopId");
		}else{
			//评论和打赏不显示
			rl_gradeAndexCeptional.setVisibility(View.GONE);
			if(isFillPrice){
				//查看补差额记录
				tv_search_my_order.setText("查看补差额记录");
			}else{
				tv_search_my_order.setText("查看我的点菜订单");
			}
			// Outside the quick-pay case, every stored SelectDate row is deleted through LitePal.
			DataSupport.deleteAll(SelectDate.class);
		}
		tv_bar_title.setText(shopName);
		
		changeCommentStateBroadcastReceiver = new ChangeCommentStateBroadcastReceiver();
		// The two receivers are registered for the "COMMENT_STATE" and "REWARD_STATE" actions,
		// which trigger the button state changes below.
		BroadcastUtils.registerBroadcast(this, "COMMENT_STATE", changeCommentStateBroadcastReceiver);
		
		rewardSuccessBroadcastReceiver = new RewardSuccessBroadcastReceiver();
		BroadcastUtils.registerBroadcast(this, "REWARD_STATE", rewardSuccessBroadcastReceiver);
		
		// Posts a Refresh event carrying 1 on the default EventBus, to whichever subscribers
		// listen for it.
		EventBus.getDefault().post(new Refresh(1));
	}
	/**
	 * 请求数据
	 */
	private void requestOrderDetail() {
		String url = "https://shop.example/app-api//api/order/"+userOrderId;
		// Sent as a POST with no parameters, to the same order path that the detail screen reads
		// with a GET.
		NetUtils.getInstance().httpPost(url, null, requestCallBack );
	}
	private RequestCallBack<String> requestCallBack=new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			Toast.makeText(PayResultActivity.this, ""+arg1, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			String result = arg0.result;
			Gson gson = new Gson();
			PayResultOrderDetail payResultOrderDetail = gson.fromJson(result, PayResultOrderDetail.class);
			// Each known code gets its own handling; an unknown code does nothing.
			String code = payResultOrderDetail.code;
			if("SUCCESS".equals(code)){
				//查询从服务器返回的数据
				List<UserOrderDiscounts> discounts = payResultOrderDetail.data.userOrderDiscounts;
				// bindData runs only when the order has at least one discount, so with none,
				// layoutGet keeps its layout default.
				if(discounts!=null&&discounts.size()>0){
					userOrderDiscounts.addAll(discounts);
					//绑定数据
					bindData();
				}
			}else if("INVALID_SESSION".equals(code)){//跳到登录界面
					Intent intent = new Intent(PayResultActivity.this,LoginActivity.class);
					// This screen stays open under the login screen.
					startActivity(intent);
			}else if("BUSINESS_ERROR".equals(code)){
				Toast.makeText(PayResultActivity.this, ""+payResultOrderDetail.msg, Toast.LENGTH_SHORT).show();
			}else if("EXCEPTION".equals(code)){
				Toast.makeText(PayResultActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
			}
		
		}
	};
/**
 * 广播接收者
 */
	class ChangeCommentStateBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Marks the rating button as done: new text, the off background, white text, and no
			// further clicks.
			tv_grade.setText("已评价");
			tv_grade.setBackgroundResource(R.drawable.draw_circle_button_off);
			tv_grade.setClickable(false);
			tv_grade.setTextColor(Color.WHITE);
		}
	}
	class RewardSuccessBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Marks the tip button the same way once a tip succeeds.
			tv_exceptional.setText("已打赏");
			tv_exceptional.setTextColor(Color.WHITE);
			tv_exceptional.setBackgroundResource(R.drawable.draw_circle_button_off);
			tv_exceptional.setClickable(false);
		}
	}
	private void finishPreviousActivity() {
		if(DiscountShopListActivity.instance!=null){
			DiscountShopListActivity.instance.finish();
		}
		if(PreferentialActivity.instance!=null){
			PreferentialActivity.instance.finish();
		}
		if(PaymentActivity.instance!=null){
			PaymentActivity.instance.finish();
		}
		if(PreferentialActivitiesActivity.instance!=null){
			PreferentialActivitiesActivity.instance.finish();
		}
		if(StorePreferentialActivity.instance!=null){
			StorePreferentialActivity.instance.finish();
		}
		if(PreferentialActivity.instance!=null){
			PreferentialActivity.instance.finish();
		}
		if(GoodsActivity.instance!=null){
			GoodsActivity.instance.finish();
		}
		if(OrderActivity.instance!=null){
			OrderActivity.instance.finish();
		}
		if(MenuActivity.instance!=null){
			MenuActivity.instance.finish();
		}
		if(StoreActivity.instance!=null){
			StoreActivity.instance.finish();//关闭StoreActivity
		}
		
	}

	private void bindData() {
		if(userOrderDiscounts!=null&&userOrderDiscounts.size()>0){//userOrderDiscounts不为空
			// Collects only the discounts that produced a row, and decides below whether the
			// rewards section is visible.
			List<UserOrderDiscounts> rewardDiscounts = new ArrayList<UserOrderDiscounts>();
			rewardDiscounts.clear();
			//循环遍历
				for (int i = 0; i < userOrderDiscounts.size(); i++) {
					// A row is inflated for every discount but added only when the discount
					// matches the test below.
					View view = View.inflate(this, R.layout.item_payment_show, null);
					TextView tvType = (TextView)view.findViewById(R.id.tvType);//类型
					TextView tvTitle = (TextView)view.findViewById(R.id.tvTitle);//活动标题
					TextView tvNum = (TextView)view.findViewById(R.id.tvNum);//数量
					UserOrderDiscounts userOrderDiscount = userOrderDiscounts.get(i);
					DiscountBean discountBean = userOrderDiscount.discountBean;
					// Only type id 1 combined with "AFTER_PAYMENT" counts as a reward; of three
					// discounts with one match, one row is added and layoutGet is shown.
					if(userOrderDiscount.discountTypeId ==1&&"AFTER_PAYMENT".equals(discountBean.type)){
						tvType.setText("获得了");
						tvTitle.setText(discountBean.name);
						tvNum.setText("一张");
						llRewards.addView(view);
						rewardDiscounts.add(userOrderDiscount);
					}
				}
				if(rewardDiscounts!=null&&rewardDiscounts.size()>0){
					layoutGet.setVisibility(View.VISIBLE);
				}else{
					layoutGet.setVisibility(View.GONE);
				}
		}else{
			layoutGet.setVisibility(View.GONE);
		 }
		}
	private void setListener() {
		tv_search_my_order.setOnClickListener(this);
		rl_back.setOnClickListener(this);
		tv_exceptional.setOnClickListener(this);
		tv_grade.setOnClickListener(this);
	}

	private void initView() {
		tv_search_my_order = (Button) findViewById(R.id.tv_search_my_order);
		layoutGet = (LinearLayout) findViewById(R.id.layoutGet);
		llRewards = (LinearLayout) findViewById(R.id.llRewards);
		tv_bar_title = (TextView)findViewById(R.id.tv_bar_title);
		tv_grade = (TextView) findViewById(R.id.tv_grade);
		tv_exceptional = (TextView) findViewById(R.id.tv_exceptional);
		rl_gradeAndexCeptional = (RelativeLayout) findViewById(R.id.rl_gradeAndexCeptional);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.tv_search_my_order://查看订单按钮
			// Only isQuickPay decides the target, so a balance payment made through quick pay also
			// opens the payment record screen.
			if(isQuickPay){//快速买单查看快速买单记录
				intent = new Intent(PayResultActivity.this, PayRecordDetailActivity.class);
				intent.putExtra("userOrderId",userOrderId);
				startActivity(intent);
				// This screen is finished after the next one starts, so pressing back does not
				// return to it.
				finish();
			}else{//点餐查看点餐订单
				intent = new Intent(PayResultActivity.this, OrderDishesDetailActivity.class);
				intent.putExtra("userOrderId", userOrderId);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.tv_grade:
			// Passes the order id, shop name and shopId, and shopId is non-null only in the
			// quick-pay case where this button is visible.
			intent = new Intent(PayResultActivity.this, OrderCommentActivity.class);
			intent.putExtra("userOrderId", userOrderId);
			intent.putExtra("shopName", shopName);
			intent.putExtra("shopId", shopId);
			startActivity(intent);
			break;
		case R.id.tv_exceptional://打赏商家
			intent = new Intent(PayResultActivity.this, RewardActivity.class);
			intent.putExtra("userOrderId", userOrderId);
			intent.putExtra("shopId", shopId);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	

}
