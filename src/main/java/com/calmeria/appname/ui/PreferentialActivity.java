/*
 * Runs a pay-at-shop screen: the user types an order total and an optional non-discountable part,
 * and the screen picks the best shop discount, filters usable coupons, proposes a post-payment
 * reward and routes payment to wallet balance, Alipay or WeChat. onCreate binds views, reads the
 * launch intent, wires adapters and listeners, then fires three requests (discount offers, user
 * coupons, wallet balance) whose callbacks fill shared lists and fields. Each edit in either
 * amount box recomputes activityMoney, runs getRecommendActivity and then updateCoupon, and
 * getRecommendReward refreshes the rewards and the pay-style checkboxes. Coupon choices arrive by
 * a broadcast carrying list indexes, which re-enter the reward calculation. The order button
 * validates input and hands the assembled request parameters to PayUtils.
 */
package com.calmeria.appname.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.adapter.DiscountActivityAdapter;
import com.calmeria.appname.adapter.DiscountCouponAdapter;
import com.calmeria.appname.adapter.PreferentialRewardsAdapter;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.Balance;
import com.calmeria.appname.domain.Preferential;
import com.calmeria.appname.domain.PreferentialCoupon;
import com.calmeria.appname.utils.Arith;
import com.calmeria.appname.utils.BroadcastUtils;
import com.calmeria.appname.utils.CommonUtils;
import com.calmeria.appname.utils.Logger;
import com.calmeria.appname.utils.LoginMark;
import com.calmeria.appname.utils.NetUtils;
import com.calmeria.appname.utils.PayUtils;
import com.calmeria.appname.utils.ToastUtil;
import com.calmeria.appname.view.MeasureListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠买单页面
 */
public class PreferentialActivity extends Activity implements View.OnClickListener {
	/**
	 * Static handle to the live screen, set in initView and cleared in onDestroy only while it
	 * still points at this instance, so a newer screen is not unset when an older one is
	 * destroyed.
	 */
	public static PreferentialActivity instance;
	private String shopId;
	/**
	 * 0 means a plain quick payment with table number entry; any other value means the screen
	 * settles a difference on an existing order identified by refOrderId.
	 */
	private int qucikOrFill;
	private String name;
	private RelativeLayout rl_back;
	private TextView tv_bar_title;
	private MeasureListView lv_Activity;
	private MeasureListView lvCoupon;
	private MeasureListView lv_reward;
	private Button btnOrder;
	private List<Preferential.ActivityAndReward> activitys;
	private DiscountActivityAdapter discountActivityAdapter;
	/**
	 * Request state flags for the three startup requests: -1 pending, 0 failed, 1 answered;
	 * isRequestSuccess reads all three together.
	 */
	private int isPreferentialRequestSuccess=-1;
	private int isCouponRequestSuccess=-1;
	private int isYueRequestSuccess=-1;
	
	private List<Preferential.ActivityAndReward> rewards;
	private EditText etAmountInput;
	/**
	 * Raw text of the order total box; empty means no total has been entered, and text beginning
	 * with "." is never stored here.
	 */
	public String moneyString="";
	private String inactiveAmountString="";
	private double inactiveAmount=0;
	private EditText etInactiveAmount;
	private DiscountCouponAdapter discountCouponAdapter;
	/**
	 * coupons keeps every coupon from the server, while couponsTemp is the filtered subset the
	 * coupon adapter displays and that broadcast indexes refer to.
	 */
	private List<PreferentialCoupon.CouponData> coupons=new ArrayList<PreferentialCoupon.CouponData>();
	private List<PreferentialCoupon.CouponData> couponsTemp=new ArrayList<PreferentialCoupon.CouponData>();
	private PreferentialRewardsAdapter rewardsAdapter;
	private List<Boolean> ableForRewards=new ArrayList<Boolean>();
	private List<Boolean> checkForRewards=new ArrayList<Boolean>();
	/**
	 * selectReward is the post-payment reward sent with the order; reActivity is the chosen
	 * pre-payment discount, or null when none applies.
	 */
	public Preferential.ActivityAndReward selectReward;
	public Preferential.ActivityAndReward mostPreferentialActivityAndReward;
	Preferential.ActivityAndReward reActivity;
	/**
	 * Replaced with a fresh list by getCouponMoney and emptied by updateCoupon whenever the coupon
	 * list is rebuilt.
	 */
	public List<PreferentialCoupon.CouponData> selectCoupon=new ArrayList<PreferentialCoupon.CouponData>();//选中的优惠券
	public double money=0;//converted double
	private double besPreferentialMoney=0;//最优惠的优惠action对应的money
	private double couponMoney=0;//最优惠的优惠券对应的money
	private double actualPay;
	private double showpay;
	private LinearLayout llActivitys;
	private Boolean payStyle=false;//true表示用支付宝,false表示用微信支付
	private LinearLayout ll_payStyle;
	private LinearLayout ll_reward;
	private TextView tv_rewardchoose;
	private RelativeLayout rl_yue;
	private CheckBox cb_alipay;
	private CheckBox cb_weixinpay;
	private RelativeLayout rl_alipay;
	private RelativeLayout rl_weixinpay;
	private TextView tv_payed;
	/**
	 * Amount already paid on the referenced order, read from the intent in difference mode and
	 * used in the total labels.
	 */
	private double payedmoney;
	private String refOrderId;
	private TextView tv_allprice;
	private TextView tv_selectpay;
	private EditText et_preferential_table_numbers;
	private EditText et_preferential_people_numbers;
	private String peopleNum;
	private String tabNum;
	private String preferential_table_number;
	private LinearLayout lldeskNum;
	private TextView tv_inputallPrice;
	private String preferential_people_number;
	private TextView tv_activitymoney;
	@ViewInject(R.id.tv_discount)
	private TextView tv_discount;
	@ViewInject(R.id.tv_coupon)
	private TextView tv_coupon;
	@ViewInject(R.id.tv_reward)
	public TextView tv_reward;
	@ViewInject(R.id.tv_activity_detail)
	public TextView tv_activity_detail;
	@ViewInject(R.id.tv_actualPay)
	private TextView tv_actualPay;
	@ViewInject(R.id.tv_yueyue)
	private TextView tv_yueyue;
	private TextView tv_yue;
	@ViewInject(R.id.layout_loading)
	private RelativeLayout layout_loading;
	private boolean isFillPrice=false;//是否是补差额过来的
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preferential);
		// Fields marked with ViewInject are filled here, so this must precede any code that
		// touches tv_discount, tv_coupon or the other injected views.
		ViewUtils.inject(this);
		initView();
		// initData follows initView because it toggles views initView has just looked up;
		// initAdapter must run before requestData because the request callbacks clear and notify
		// the adapters' lists.
		initData();
		initAdapter();
		setListener();
		requestData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始化adapter
	 */
	private void initAdapter() {
		// Each adapter gets the list instance that later code clears and refills in place;
		// reassigning rewards, activitys or couponsTemp elsewhere would detach them from their
		// adapters.
		rewards = new ArrayList<Preferential.ActivityAndReward>();
		rewardsAdapter = new PreferentialRewardsAdapter(PreferentialActivity.this, rewards);
		lv_reward.setAdapter(rewardsAdapter);

		activitys = new ArrayList<Preferential.ActivityAndReward>();
		discountActivityAdapter = new DiscountActivityAdapter(PreferentialActivity.this, activitys);
		lv_Activity.setAdapter(discountActivityAdapter);

		// Replaces the list created by the field initializer, so the adapter and all later
		// filtering share this instance.
		couponsTemp = new ArrayList<PreferentialCoupon.CouponData>();
		discountCouponAdapter = new DiscountCouponAdapter(PreferentialActivity.this, couponsTemp);
		lvCoupon.setAdapter(discountCouponAdapter);
	}
	/**
	 * 请求优惠数据和优惠券数据
	 */
	private void requestData() {
		// The three requests run independently and may answer in any order, which is why each
		// callback only sets its flag and defers the loading decision to isRequestSuccess.
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "QUICK_PAY");
		map.put("t", AppContext.instance.userInfo.token);
		NetUtils.getInstance()
				.httpPost("https://api.example/app-api//api/activity/special-offer/" + shopId, map, preferentialRequestCallBack);
		Map<String, String> map_coupon = new HashMap<String, String>();
		map_coupon.put("t", AppContext.instance.userInfo.token);
		map_coupon.put("shopId", shopId);
		map_coupon.put("action", "QUICK_PAY");
		NetUtils.getInstance()
				.httpPost("https://api.example/app-api//api/coupon/user/shop-user-coupons", map_coupon, couponRequestCallBack);
		// 获取余额
		getBalance();
	}
	/**
	 * 优惠券请求回调
	 */
	private RequestCallBack<String> couponRequestCallBack=new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			// The flag records only the HTTP outcome; the failure toast here is separate from the
			// combined one shown by isRequestSuccess.
			isCouponRequestSuccess=0;
			isRequestSuccess();
			Toast.makeText(PreferentialActivity.this, "网络异常哦,请重试", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// Set before the body is parsed, so a response carrying a business error code still
			// counts as answered.
			isCouponRequestSuccess=1;
			isRequestSuccess();
			PreferentialCoupon preferentialCoupon = new Gson().fromJson(responseInfo.result, PreferentialCoupon.class);
			String code = preferentialCoupon.code;
			if("SUCCESS".equals(code)){
				setCouponData(preferentialCoupon.data);
			}else if("INVALID_SESSION".equals(code)){
				// An expired session opens LoginActivity without closing this screen.
				Intent intent=new Intent(PreferentialActivity.this, LoginActivity.class);
				startActivity(intent);
			}else if("BUSINESS_ERROR".equals(code)){
				Toast.makeText(PreferentialActivity.this, preferentialCoupon.msg, Toast.LENGTH_SHORT).show();
			}else if("EXCEPTION".equals(code)){
				Toast.makeText(PreferentialActivity.this, "服务器异常哦，待会重试哦", Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * 优惠活动请求回调
	 */
	private RequestCallBack<String> preferentialRequestCallBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			isPreferentialRequestSuccess=0;
			isRequestSuccess();
			Toast.makeText(PreferentialActivity.this, "网络异常哦,请重试", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			isPreferentialRequestSuccess=1;
			isRequestSuccess();
			Preferential preferential = new Gson().fromJson(responseInfo.result, Preferential.class);
			String code = preferential.code;
			// Only SUCCESS fills the activity lists; INVALID_SESSION is ignored here, unlike in
			// the coupon callback.
			if("SUCCESS".equals(code)){
				setActivityData(preferential.data);
			}else if("INVALID_SESSION".equals(code)){
			}else if("BUSINESS_ERROR".equals(code)){
				Toast.makeText(PreferentialActivity.this, preferential.msg, Toast.LENGTH_SHORT).show();
			}else if("EXCEPTION".equals(code)){
				Toast.makeText(PreferentialActivity.this, "服务器异常哦，待会重试哦", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private List<Preferential.ActivityAndReward> allrewards=new ArrayList<Preferential.ActivityAndReward>();
	/**
	 * 设置优惠券数据
	 * @param datas
	 */
	protected void setCouponData(List<PreferentialCoupon.CouponData> datas) {
		// Lists are replaced only for a non-empty result; a null or empty result keeps earlier
		// coupons and just shows the empty message.
		if(datas!=null&&datas.size()>0){
			coupons.clear();
			coupons.addAll(datas);
			//替代couponsTemp的数据展示
			couponsTemp.clear();
			couponsTemp.addAll(datas);
			tv_coupon.setVisibility(View.GONE);
			lvCoupon.setVisibility(View.VISIBLE);
			discountCouponAdapter.notifyDataSetChanged();
		}else{
			tv_coupon.setText("暂无优惠券");
			tv_coupon.setVisibility(View.VISIBLE);
			lvCoupon.setVisibility(View.GONE);
		}
	}
	/**
	 * 设置优惠活动数据
	 * @param datas
	 */
	protected void setActivityData(List<Preferential.ActivityAndReward> datas) {
		// Entries are split by type: BEFORE_PAYMENT ones are discounts on this bill, AFTER_PAYMENT
		// ones are rewards granted after paying, and any other type is dropped. Items added to
		// rewards here are cleared and re-added from allrewards by hasActivityAndReward.
		if(datas!=null&&datas.size()>0){
			activitys.clear();
			allrewards.clear();
			for (int i = 0; i < datas.size(); i++) {
				if("BEFORE_PAYMENT".equals(datas.get(i).type)){
					activitys.add(datas.get(i));
				}else if("AFTER_PAYMENT".equals(datas.get(i).type)){
					datas.get(i).isCheck=false;
					allrewards.add(datas.get(i));
					rewards.add(datas.get(i));
				}
			}
		}
		
		// Called even for empty data so the screen falls back to its no-activity state.
		hasActivityAndReward();
	}
	
	/**
	 * Resets the screen to its state with no usable total: full activity list, every reward
	 * unchecked and listed, all coupons shown, the button in its off style and no selected reward.
	 * Callers use it when both boxes are empty or the total parses to zero.
	 */
	private void hasActivityAndReward(){
		ll_reward.setVisibility(View.VISIBLE);
		llActivitys.setVisibility(View.VISIBLE);
		tv_activitymoney.setText("优惠金额：¥0.0");
		if(activitys!=null&&activitys.size()>0){
			discountActivityAdapter.notifyDataSetChanged();
			tv_discount.setVisibility(View.GONE);
			tv_activity_detail.setVisibility(View.GONE);
			lv_Activity.setVisibility(View.VISIBLE);
		}else{
			tv_discount.setVisibility(View.GONE);
			tv_activity_detail.setVisibility(View.VISIBLE);
			tv_activity_detail.setText("暂无优惠活动");
			lv_Activity.setVisibility(View.GONE);
		}
		if(allrewards!=null&&allrewards.size()>0){
			rewards.clear();
			for (int i = 0; i < allrewards.size(); i++) {
				allrewards.get(i).isCheck=false;
			}
			rewards.addAll(allrewards);
			rewardsAdapter.notifyDataSetChanged();
			tv_reward.setVisibility(View.GONE);
			tv_rewardchoose.setVisibility(View.GONE);
			lv_reward.setVisibility(View.VISIBLE);
		}else{
			tv_reward.setVisibility(View.VISIBLE);
			tv_rewardchoose.setVisibility(View.GONE);
			tv_reward.setText("暂无买单奖励");
			lv_reward.setVisibility(View.GONE);
		}
		
		// Restores the unfiltered coupon list, undoing any filtering done by updateCoupon for an
		// earlier total.
		if(coupons!=null&&coupons.size()>0){
			couponsTemp.clear();
			couponsTemp.addAll(coupons);
			discountCouponAdapter.notifyDataSetChanged();
		}else{
			tv_coupon.setText("暂无优惠券");
			tv_coupon.setVisibility(View.VISIBLE);
			lvCoupon.setVisibility(View.GONE);
		}
		btnOrder.setText("确认支付");
		btnOrder.setBackgroundResource(R.drawable.draw_circle_button_off);
		selectReward=null;
	}

	/**
	 * 初始化页面view
	 */
	private void initView() {
		// Set first so the static handle exists before any listener or callback can run.
		instance=this;
		etAmountInput = (EditText) findViewById(R.id.etAmountInput);
		lv_Activity = (MeasureListView) findViewById(R.id.lv_Activity);
		lvCoupon = (MeasureListView) findViewById(R.id.lvCoupon);
		lv_reward = (MeasureListView) findViewById(R.id.lv_reward);
		btnOrder = (Button) findViewById(R.id.btnOrder);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
		llActivitys = (LinearLayout) findViewById(R.id.llActivitys);//优惠活动布局
		ll_reward = (LinearLayout) findViewById(R.id.ll_reward);
		etInactiveAmount = (EditText) findViewById(R.id.etInactiveAmount);
		btnOrder.setBackgroundResource(R.drawable.draw_circle_button_off);
		ll_payStyle = (LinearLayout) findViewById(R.id.ll_payStyle);//选择支付方式区域
		lldeskNum = (LinearLayout) findViewById(R.id.lldeskNum);//输入桌号人数
		tv_yue = (TextView) findViewById(R.id.tv_yue);//余额
		rl_yue = (RelativeLayout) findViewById(R.id.rl_yue);//余额布局
		tv_rewardchoose = (TextView) findViewById(R.id.tv_rewardchoose);
		rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);
		rl_weixinpay = (RelativeLayout) findViewById(R.id.rl_weixinpay);
		cb_alipay = (CheckBox) findViewById(R.id.cb_alipay);
		cb_weixinpay = (CheckBox) findViewById(R.id.cb_weixinpay);
		et_preferential_table_numbers = (EditText) findViewById(R.id.et_preferential_table_numbers);
		et_preferential_people_numbers = (EditText) findViewById(R.id.et_preferential_people_numbers);
		tv_payed = (TextView) findViewById(R.id.tv_payed);//已付金额
		tv_allprice = (TextView) findViewById(R.id.tv_allprice);//消费总额
		tv_selectpay = (TextView) findViewById(R.id.tv_selectpay);
		tv_inputallPrice = (TextView) findViewById(R.id.tv_inputallPrice);
		tv_activitymoney = (TextView) findViewById(R.id.tv_activitymoney);//优惠金额
		// The activity list is display-only; the recommended activity is chosen by
		// getRecommendActivity, not by tapping.
		lv_Activity.setClickable(false);
	}
	/**
	 * 设置点击监听
	 */
	private void setListener(){
		btnOrder.setOnClickListener(this);
		rl_back.setOnClickListener(this);
		rl_alipay.setOnClickListener(this);
		rl_weixinpay.setOnClickListener(this);
		// Payment rows start unclickable; selectPayStyle enables them only once an amount still
		// needs external payment.
		rl_alipay.setClickable(false);
		rl_weixinpay.setClickable(false);
		etAmountInput.addTextChangedListener(textChangeWatcher);
		etAmountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The hint is stashed in the view tag on focus and restored from it on blur, so it
				// shows only while the box is unfocused; restoring relies on a preceding focus
				// having set the tag.
				EditText textView= (EditText) v;
				if (hasFocus) {
					String hint=textView.getHint().toString();
					textView.setTag(hint);
					textView.setHint("");
				} else {
					String hint=textView.getTag().toString();
					textView.setHint(hint);
				}
			}
		});
		etInactiveAmount.setOnFocusChangeListener(onFocusChangeListener);
		etInactiveAmount.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// couponMoney is zeroed first because any amount change invalidates the coupon
				// selection; updateCoupon also clears the selected coupons.
				couponMoney=0;
				inactiveAmountString=s.toString();
				// A leading dot is padded so parseDouble gets a number, e.g. ".5" becomes "0.5".
				if(inactiveAmountString.startsWith(".")){
					inactiveAmountString="0"+inactiveAmountString;
				}
				inactiveAmount=0f;
				if(!TextUtils.isEmpty(inactiveAmountString)){
					inactiveAmount = Double.parseDouble(inactiveAmountString);
				}
				// Three cases: both boxes empty resets everything; only the non-discountable box
				// filled keeps the unpayable state; otherwise the total is parsed and compared
				// with the non-discountable part.
				if(TextUtils.isEmpty(inactiveAmountString)&&TextUtils.isEmpty(moneyString)){
					hasActivityAndReward();
				}else if(TextUtils.isEmpty(moneyString)){//有非优惠金额的时候还是显示notPay样式
					notPay();
				}else{
					money = Double.parseDouble(moneyString);
					if(TextUtils.isEmpty(inactiveAmountString)){
						activityMoney=Arith.sub(money,inactiveAmount);
						canPay();
						updateCoupon();
					}else {
						inactiveAmount=Double.parseDouble(inactiveAmountString);
						///输入框总金额小于输入的非优惠金额就置灰
						if(money<inactiveAmount){
							notPay();
						}else{
							activityMoney=Arith.sub(money,inactiveAmount);
							// canPay must run before updateCoupon: it calls getRecommendActivity,
							// which sets reActivity and besPreferentialMoney that the coupon
							// filter reads.
							canPay();
							updateCoupon();
						}
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		lv_reward.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A manual reward choice works only after a total is entered; all rewards are
				// unchecked first so at most one stays checked.
				if(!TextUtils.isEmpty(moneyString)){
					for (int i = 0; i < rewards.size(); i++) {
						rewards.get(i).isCheck=false;
					}
					selectReward=rewards.get(position);
					rewards.get(position).isCheck=true;
					rewardsAdapter.notifyDataSetChanged();
				}else{
					ToastUtil.show("请输入金额");
				}
			}
		});
		et_preferential_people_numbers.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stores the trimmed people count on click; requestOrder reads the box text
				// directly instead.
				preferential_people_number = et_preferential_people_numbers.getText().toString().trim();
			}
		});
	}

	/**
	 * 金额有效时显示可支付状态并计算推荐活动
	 */
	private void canPay(){
		// Turns on the payable look and then recalculates the recommended activity, which in turn
		// drives the reward pick and pay style.
		ll_reward.setVisibility(View.VISIBLE);
		llActivitys.setVisibility(View.VISIBLE);
		btnOrder.setBackgroundResource(R.drawable.draw_circle_button_on);
		ll_payStyle.setVisibility(View.VISIBLE);
		btnOrder.setText("确认支付");
		getRecommendActivity();
	}
	
	/**
	 * 金额无效时显示不可支付状态
	 */
	private void notPay(){
		// Hides the discount and reward sections and disables both payment rows, so nothing can be
		// chosen while the amounts are invalid.
		ll_reward.setVisibility(View.GONE);
		llActivitys.setVisibility(View.GONE);
		btnOrder.setText("确认支付");
		btnOrder.setBackgroundResource(R.drawable.draw_circle_button_off);
		cb_alipay.setButtonDrawable(R.drawable.payunchoose);
		cb_weixinpay.setButtonDrawable(R.drawable.payunchoose);
		rl_alipay.setClickable(false);
		rl_weixinpay.setClickable(false);
		tv_reward.setVisibility(View.GONE);
		tv_rewardchoose.setVisibility(View.GONE);
		tv_activitymoney.setText("优惠金额：¥0.0");
		tv_allprice.setText("消费总额：" + payedmoney);
	}
	
	/**
	 * 初始化传递的数据
	 */
	private void initData() {
		Intent intent = this.getIntent();
		name = intent.getStringExtra("shopName");
		shopId = intent.getStringExtra("shopId");
		// A missing extra defaults to 0, which selects quick-pay mode.
		qucikOrFill = intent.getIntExtra("quickOrFillPrice", 0);
		if(qucikOrFill==0){
			lldeskNum.setVisibility(View.VISIBLE);
			tv_bar_title.setText(name);
			tv_allprice.setVisibility(View.GONE);
			tv_payed.setVisibility(View.GONE);
			tv_selectpay.setVisibility(View.VISIBLE);
			tv_inputallPrice.setText("订单总额:");
			isFillPrice=false;
		}else{
			isFillPrice=true;
			// Difference mode hides the table and people entry and shows the already paid amount
			// in both labels.
			refOrderId = intent.getStringExtra("refOrderId");
			payedmoney = intent.getDoubleExtra("payedMoney", 0);
			tabNum = intent.getStringExtra("tableNumble");
			peopleNum = intent.getStringExtra("tableNumble");
			tv_allprice.setVisibility(View.VISIBLE);
			tv_payed.setVisibility(View.VISIBLE);
			tv_selectpay.setVisibility(View.GONE);
			tv_bar_title.setText("补差额");
			tv_inputallPrice.setText("消费差额:");
			lldeskNum.setVisibility(View.GONE);
			tv_allprice.setText("消费总额：¥" + payedmoney);
			tv_payed.setText("已付金额：¥" + payedmoney);
		}
		// Registered here and unregistered in onDestroy; it receives coupon choices sent under the
		// COUPON_BROADCAST action.
		changeSelectCouponBroadcastReceiver=new ChangeSelectCouponBroadcastReceiver();
		BroadcastUtils.registerBroadcast(this, "COUPON_BROADCAST", changeSelectCouponBroadcastReceiver);
	}

	/**
	 * 焦点移出的监听
	 */
	private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			EditText textView= (EditText) v;
			if (hasFocus) {
				String hint=textView.getHint().toString();
				textView.setTag(hint);
				textView.setHint("");
			} else {
				String hint=textView.getTag().toString();
				textView.setHint(hint);
			}
		}
	};
	private TextWatcher textChangeWatcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Text starting with "." is ignored entirely, so moneyString, money and the screen
			// keep their previous values until a digit leads.
			if (!s.toString().startsWith(".")) {
				moneyString=s.toString();
				money = 0;
				couponMoney = 0;
				if(!TextUtils.isEmpty(s.toString())){
					// Parse failures are caught and only printed, leaving money at 0 and the
					// screen as it was before this edit.
					try {
						money =Double.parseDouble(s.toString());
						// A total of zero is handled the same way as no total.
						if(money==0){
							hasActivityAndReward();
						}else{
							if(!TextUtils.isEmpty(inactiveAmountString.toString())){
								inactiveAmount=Double.parseDouble(inactiveAmountString);
							}else{
								inactiveAmount=0;
							}
							//订单金额小于非优惠金额-无论有无非优惠金额都置灰
							if(money<inactiveAmount){
								notPay();
							}else{
								// activityMoney is the discountable portion, the total minus the
								// non-discountable part rounded to two decimals, e.g. 120 - 20 =
								// 100.
								activityMoney=CommonUtils.convertDoubleTwoDecimal(money-inactiveAmount);
								canPay();
								updateCoupon();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{//在为订单金额赋值前输入了非优惠金额
					// An empty total with a non-discountable amount already typed keeps payment
					// disabled instead of resetting.
					if(TextUtils.isEmpty(inactiveAmountString)){
						hasActivityAndReward();
					}else{
						notPay();
					}
				}
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	/**
	 * 通过优惠活动得到可以最优惠的活动
	 */
	protected void getRecommendActivity() {
			// With no total, the recommendation and money are cleared and the screen is reset.
			if(TextUtils.isEmpty(moneyString)){
				hasActivityAndReward();
				mostPreferentialActivityAndReward=null;
				money=0;
			}else{
				activityMoney=Arith.sub(money, inactiveAmount);
				if(activitys!=null&&activitys.size()>0){
					//计算最优惠的优惠action对应的money
					int besPreferentialPosition=-1;
					besPreferentialMoney=0;
					for (int i = 0; i < activitys.size(); i++) {
						Preferential.ActivityAndReward activityAndReward=activitys.get(i);
						String specialOfferTypeText = activityAndReward.specialOfferTypeText;
						int repeatCount=activityAndReward.repeatCount;
						double preconditionAmount = activityAndReward.preconditionAmount;
						double postconditionAmount = activityAndReward.postconditionAmount;
						// 满折 needs activityMoney to reach preconditionAmount; its saving combines
						// activityMoney with one minus postconditionAmount over 10 through
						// Arith.mul, Arith.sub and Arith.div.
						if("满折".equals(specialOfferTypeText)){
							if(activityMoney>=preconditionAmount){
								double total=Arith.mul(activityMoney, Arith.sub(1, Arith.div(postconditionAmount, 10, 2)));
								if(total>besPreferentialMoney){
									besPreferentialPosition=i;
									besPreferentialMoney=total;
								}
							}
						}
						// 立折 uses the same saving formula as 满折 but without any threshold.
						if("立折".equals(specialOfferTypeText)){
							double total=Arith.mul(activityMoney, Arith.sub(1, Arith.div(postconditionAmount, 10, 2)));
							if(total>besPreferentialMoney){
								besPreferentialPosition=i;
								besPreferentialMoney=total;
							}
						}
						// 立减 saves postconditionAmount, capped at activityMoney: a reduction of 30
						// on 20 yields 20.
						if("立减".equals(specialOfferTypeText)){
								double total=postconditionAmount;
								if(activityMoney<postconditionAmount){
									total=activityMoney;
								}
								if(total>besPreferentialMoney){
									besPreferentialPosition=i;
									besPreferentialMoney=total;
								}
						}
						// 满减 applies postconditionAmount once per full preconditionAmount step, at
						// most repeatCount times unless repeatCount is -1. Example: activityMoney
						// 250, step 100, reduction 20, repeatCount 2: 250/100 = 2.5, capped to 2,
						// total 40; with repeatCount -1, 2.5 is cast to 2 and the total is also
						// 40.
						if("满减".equals(specialOfferTypeText)){
							if(activityMoney>=preconditionAmount){
								int frequence=0;
								if(repeatCount!=-1){
									frequence=(int)(activityMoney/preconditionAmount>=repeatCount?repeatCount:activityMoney/preconditionAmount);
								}else{
									frequence=(int)(activityMoney/preconditionAmount);
								}
								double total=CommonUtils.convertDoubleTwoDecimal(Arith.mul(postconditionAmount, frequence));
								if(total>besPreferentialMoney){
									besPreferentialPosition=i;
									besPreferentialMoney=total;
								}
							}
						}
						// This block sits inside the loop, so it runs after every activity and
						// reflects the best one found so far; only the last pass stays on screen,
						// and getRecommendReward runs once per activity.
						if(besPreferentialPosition!=-1){
							tv_activity_detail.setVisibility(View.VISIBLE);
							reActivity=activitys.get(besPreferentialPosition);
							tv_activity_detail.setText(reActivity.name);
							tv_discount.setBackgroundResource(R.drawable.paychoose);
							tv_discount.setVisibility(View.VISIBLE);
							lv_Activity.setVisibility(View.GONE);
							// The button shows activityMoney minus the saving minus the wallet
							// balance plus the non-discountable part, floored at 0: 100 - 15 - 20
							// + 10 = 75, while a balance of 200 shows 0. couponMoney is 0 here on
							// both watcher paths, so coupons do not enter this figure.
							btnOrder.setText("确认支付¥"+(Arith.add(Arith.sub(Arith.sub(activityMoney, besPreferentialMoney),yueBalance), inactiveAmount)<=0?0:Arith.add(Arith.sub(Arith.sub(activityMoney, besPreferentialMoney),yueBalance), inactiveAmount))+"元");
							// Reward eligibility is judged on the amount left after the activity
							// saving and any coupons.
							getRecommendReward(Arith.sub(Arith.sub(activityMoney, besPreferentialMoney),couponMoney));
						}else{
							reActivity=null;
							mostPreferentialActivityAndReward=null;
							btnOrder.setText("确认支付¥"+(Arith.add(Arith.sub(Arith.sub(activityMoney, besPreferentialMoney),yueBalance), inactiveAmount)<=0?0:Arith.add(Arith.sub(Arith.sub(activityMoney, besPreferentialMoney),yueBalance), inactiveAmount))+"元");
							lv_Activity.setVisibility(View.GONE);
							tv_activity_detail.setVisibility(View.VISIBLE);
							tv_activity_detail.setText("无匹配的优惠活动");
							tv_discount.setVisibility(View.GONE);
							getRecommendReward(Arith.sub(Arith.sub(activityMoney, besPreferentialMoney),couponMoney));
						}
					}
				}else{
					// Without activities, only the reward pick, the button text and the actual-pay
					// label are refreshed.
					reActivity=null;
					getRecommendReward(Arith.sub(Arith.sub(activityMoney, besPreferentialMoney),couponMoney));
					btnOrder.setText("确认支付¥"+(Arith.add(Arith.sub(Arith.sub(activityMoney, besPreferentialMoney),yueBalance), inactiveAmount)<=0?0:Arith.add(Arith.sub(Arith.sub(activityMoney, besPreferentialMoney),yueBalance), inactiveAmount))+"元");
					tv_actualPay.setText("¥"+(Arith.add(Arith.sub(Arith.sub(activityMoney, besPreferentialMoney),yueBalance), inactiveAmount)<=0?0:Arith.add(Arith.sub(Arith.sub(activityMoney, besPreferentialMoney),yueBalance), inactiveAmount))+"元");
				}
			}
	}

	/**
	 * 根据当前活动和金额筛选可用的优惠券
	 */
	public void updateCoupon() {
		// Rebuilds couponsTemp from coupons: a coupon stays only if no activity is chosen or its
		// isActivityCoexist string parses to true, and its threshold is met on the amount left
		// after the activity saving.
		couponsTemp.clear();
		for (int i = 0; i < coupons.size(); i++) {
			//优惠券是否与活动互斥
			if(reActivity==null||Boolean.parseBoolean(coupons.get(i).couponBean.isActivityCoexist)){
				// NO_THRESHOLD coupons need some amount left; MEET_CONDITIONS ones need
				// preconditionAmount at most activityMoney - besPreferentialMoney, so 50 qualifies
				// on 100 - 40 = 60 but not on 100 - 60 = 40. Coupons of any other type are
				// dropped.
				if(coupons.get(i).couponBean.preconditionType.equals("NO_THRESHOLD")){
					if(Arith.sub(activityMoney,besPreferentialMoney)>0){
						coupons.get(i).isCheck=false;
						couponsTemp.add(coupons.get(i));
					}
				}
				if(coupons.get(i).couponBean.preconditionType.equals("MEET_CONDITIONS")){
					if(coupons.get(i).couponBean.preconditionAmount<=activityMoney-besPreferentialMoney){
						coupons.get(i).isCheck=false;
						couponsTemp.add(coupons.get(i));
					}
				}
			}
		}
		// couponsTemp has just been rebuilt, so earlier indexes no longer match it; previous picks
		// and couponMoney are discarded.
		if(selectCoupon!=null&&selectCoupon.size()>0){
			selectCoupon.clear();//清空已选优惠券
		}
		couponMoney=0;
		discountCouponAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 从奖励列表得到可以得到的最优惠奖励
	 * @param money	总额减去活动优惠和优惠券之后的金额
	 */
	private void getRecommendReward(double money) {
		// The saving label adds the activity saving and the coupon total.
		tv_activitymoney.setText("优惠金额：¥" + Arith.add(besPreferentialMoney, couponMoney));
		rewards.clear();
		// Starting at -1 lets a reward whose value is 0 still be picked.
		double mostDiscountMoney=-1;
		int mostDiscountMoneyIndex=-1;
		for (int i = 0; i < allrewards.size(); i++) {
			Preferential.ActivityAndReward activityAndReward=allrewards.get(i);
			activityAndReward.isCheck=false;
			String specialOfferTypeText = activityAndReward.specialOfferTypeText;
			double preconditionAmount = activityAndReward.preconditionAmount;
			double postconditionAmount = activityAndReward.postconditionAmount;
			// 立送劵 always qualifies; 满送劵 only when the remaining amount reaches preconditionAmount,
			// e.g. 80 left qualifies for a threshold of 80 but not 100. The highest
			// postconditionAmount wins, with earlier entries winning ties, and rewards ends up
			// holding only eligible entries.
			if("立送劵".equals(specialOfferTypeText)){
				double total=postconditionAmount;
				if(total>mostDiscountMoney){
					mostDiscountMoneyIndex=i;
					mostDiscountMoney=total;
				}
				rewards.add(activityAndReward);
			}
			if("满送劵".equals(specialOfferTypeText)){
				if(money>=preconditionAmount){
					double total=postconditionAmount;
					if(total>mostDiscountMoney){
						mostDiscountMoneyIndex=i;
						mostDiscountMoney=total;
					}
					rewards.add(activityAndReward);
				}
			}
		}
		if(mostDiscountMoneyIndex!=-1){
			allrewards.get(mostDiscountMoneyIndex).isCheck=true;
			lv_reward.setVisibility(View.VISIBLE);
			selectReward=allrewards.get(mostDiscountMoneyIndex);
			rewardsAdapter.notifyDataSetChanged();
		}else{
			selectReward=null;
			tv_reward.setVisibility(View.VISIBLE);
			tv_reward.setText("暂无匹配的奖励");
			lv_reward.setVisibility(View.GONE);
			tv_rewardchoose.setVisibility(View.GONE);
		}
		// Refreshed after every recalculation, which resets the choice to WeChat whenever external
		// payment is needed.
		selectPayStyle();
		// The total label adds the already paid amount, the discountable amount minus coupons and
		// activity saving, and the non-discountable part.
		tv_allprice.setText("消费总额：" + Arith.add(inactiveAmount, Arith.sub(Arith.sub(Arith.add(payedmoney, activityMoney), couponMoney),besPreferentialMoney)));
	}
	
	/**
	 * Wallet balance, 0 until getBalance succeeds; it is subtracted in every amount-to-pay figure.
	 */
	protected double yueBalance=0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		// These rows respond only after selectPayStyle has made them clickable.
		case R.id.rl_weixinpay:
			payStyle=false;
			cb_alipay.setButtonDrawable(R.drawable.payunchoose);
			cb_weixinpay.setButtonDrawable(R.drawable.paychoose);
			break;
		case R.id.rl_alipay:
			payStyle=true;
			cb_alipay.setButtonDrawable(R.drawable.paychoose);
			cb_weixinpay.setButtonDrawable(R.drawable.payunchoose);
			break;
		case R.id.btnOrder:
			// Checks run in order: a total is entered, the non-discountable part is not above it
			// (equal amounts pass), and a table number exists in quick mode; only then is the
			// payment route chosen.
			if(TextUtils.isEmpty(moneyString)){
				Toast.makeText(PreferentialActivity.this, "请输入订单总额", Toast.LENGTH_SHORT).show();
			}else{
				if(!TextUtils.isEmpty(inactiveAmountString)&&Double.parseDouble(inactiveAmountString)>Double.parseDouble(moneyString)){
					if(isFillPrice){//补差额
						ToastUtil.show("非优惠金额需小于消费差额");
					}else{
						ToastUtil.show("非优惠金额需小于订单总额");
					}
				}else if(qucikOrFill==0&&et_preferential_table_numbers.getText().toString().trim().isEmpty()){
					Toast.makeText(PreferentialActivity.this, "请输入桌号", Toast.LENGTH_SHORT).show();
				}
					else if((activityMoney-besPreferentialMoney-couponMoney-yueBalance+inactiveAmount)<=0){
						requestOrder(true, false, false, name, Arith.add(Arith.sub(Arith.sub(activityMoney, besPreferentialMoney),couponMoney), inactiveAmount));
					}else if(payStyle){
						requestOrder(true,true,false,name,Arith.sub(Arith.add(Arith.sub(Arith.sub(activityMoney, besPreferentialMoney),couponMoney), inactiveAmount),yueBalance));
					}else{
						// The WeChat route needs the app installed; otherwise only a toast is
						// shown and no order request is made.
						if(CommonUtils.isWXAppInstalledAndSupported(getApplication())){
							requestOrder(true,false,true,name,Arith.sub(Arith.add(Arith.sub(Arith.sub(activityMoney, besPreferentialMoney),couponMoney), inactiveAmount),yueBalance));
						}else{
							ToastUtil.show("未安装微信，无法使用微信支付");
						}
					}
				
			}
			break;
		}
	}

	/**
	 * 请求服务器订单数据
	 * @param isYueBalaceChecked
	 * @param isAlipayChecked
	 * @param isWeiXinChecked
	 * @param shopName
	 * @param needPayMoney
	 */
	private void requestOrder(boolean isYueBalaceChecked,boolean isAlipayChecked,boolean isWeiXinChecked,String shopName,double needPayMoney) {
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("t", AppContext.instance.userInfo.token);
		// Totals are sent rounded to two decimals; difference mode adds the reference order and an
		// empty dishes array.
		requestParams.addBodyParameter("totalAmount", CommonUtils.convertTwoDecimal(Double.parseDouble(moneyString))+"");
		requestParams.addBodyParameter("inactiveAmount", CommonUtils.convertDoubleTwoDecimal(inactiveAmount)+"");
		requestParams.addBodyParameter("shopId", shopId);
		if(qucikOrFill==1){//补差额
			requestParams.addBodyParameter("refOrderId", refOrderId);
			requestParams.addBodyParameter("dishes", "[]");
		}
		//桌号、人数不为空时上传
		String tableNumber = this.et_preferential_table_numbers.getText().toString().trim();
		String peopleNumber = this.et_preferential_people_numbers.getText().toString().trim();
		if(!peopleNumber.isEmpty()){
			requestParams.addBodyParameter("peopleNumber", peopleNumber);
		}
		if(!tableNumber.isEmpty()){
			requestParams.addBodyParameter("tableNumber", tableNumber);
		}
		
		//选择了对应的优惠活动
		if(selectReward!=null){
			requestParams.addBodyParameter("specialOfferIds", selectReward.specialOfferId);
		}
		if(reActivity!=null){
			requestParams.addBodyParameter("specialOfferIds", reActivity.specialOfferId);
		}
		for (int i = 0; selectCoupon!=null&&i < selectCoupon.size(); i++) {
			requestParams.addBodyParameter("couponIds", selectCoupon.get(i).userCouponId);
		}
		PayUtils pu=new PayUtils();
		// The built parameters, the three payment flags, the shop name and the amount still to pay
		// are handed to PayUtils together with the mode and shop id.
		pu.zhiFuBaoPay(PreferentialActivity.this, requestParams, isYueBalaceChecked, isAlipayChecked, isWeiXinChecked, name, needPayMoney, true,isFillPrice,shopId);
	}
	/**
	 * Uses the same remaining-amount formula as the order button: positive means external payment
	 * is needed, so WeChat is preselected and both rows enabled; otherwise both are cleared and
	 * disabled.
	 */
	private void selectPayStyle() {
		//需要支付宝支付或微信支付
		if(activityMoney-besPreferentialMoney-couponMoney-yueBalance+inactiveAmount>0){
			payStyle=false;
			cb_weixinpay.setButtonDrawable(R.drawable.paychoose);
			cb_alipay.setButtonDrawable(R.drawable.payunchoose);
			rl_alipay.setClickable(true);
			rl_weixinpay.setClickable(true);
		}else{
			cb_alipay.setButtonDrawable(R.drawable.payunchoose);
			cb_weixinpay.setButtonDrawable(R.drawable.payunchoose);
			rl_alipay.setClickable(false);
			rl_weixinpay.setClickable(false);
		}
	}
	
	/**
	 * Parses each non-empty index into couponsTemp, collects those coupons into a fresh
	 * selectCoupon list and sums their amounts; ["0","","2"] with amounts 10 and 5 returns 15, and
	 * a repeated index counts its coupon twice.
	 */
	public double getCouponMoney(String[] indexs) {
		selectCoupon=new ArrayList<PreferentialCoupon.CouponData>();
		double sumMoney=0;
		for (int i = 0; i < indexs.length; i++) {
			if(!TextUtils.isEmpty(indexs[i])){
			int index=Integer.parseInt(indexs[i]);
			sumMoney+=couponsTemp.get(index).couponBean.amount;
			selectCoupon.add(couponsTemp.get(index));
			}
		}
		return sumMoney;
	}
	private ChangeSelectCouponBroadcastReceiver changeSelectCouponBroadcastReceiver;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BroadcastUtils.unRegister(this, changeSelectCouponBroadcastReceiver);
		// Clears the static handle only if a newer screen has not already replaced it.
		if(instance==this){
			instance=null;
		}
	}
	
	/**
	 * Receives the chosen coupons as an "&"-joined string of couponsTemp indexes and recomputes
	 * the payable amount and rewards.
	 */
	class ChangeSelectCouponBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String content=intent.getStringExtra("content");
			String[] indexs=content.split("&");
			couponMoney=getCouponMoney(indexs);
			// The coupon total is capped at what is left after the activity saving, so 35 of
			// coupons against 30 left counts as 30.
			if(couponMoney>activityMoney-besPreferentialMoney){
				couponMoney=Arith.sub(activityMoney, besPreferentialMoney);
			}
			// Actual pay is the remaining amount minus the balance plus the non-discountable part
			// minus coupons, floored at 0.
			tv_actualPay.setText("¥"+(Arith.sub(Arith.add(Arith.sub(Arith.sub(activityMoney, besPreferentialMoney),yueBalance), inactiveAmount), couponMoney)<=0?0:Arith.sub(Arith.add(Arith.sub(Arith.sub(activityMoney, besPreferentialMoney),yueBalance), inactiveAmount), couponMoney))+"元");
			btnOrder.setText("确认支付¥"+((Arith.sub(Arith.add(Arith.sub(Arith.sub(activityMoney, besPreferentialMoney),yueBalance), inactiveAmount), couponMoney)<=0)?0:Arith.sub(Arith.add(Arith.sub(Arith.sub(activityMoney, besPreferentialMoney),yueBalance), inactiveAmount), couponMoney))+"元");
			getRecommendReward(Arith.sub(Arith.sub(activityMoney, besPreferentialMoney),couponMoney));
		}
		
	}
	
	/**
	 * 获取账户余额
	 */
	private void getBalance() {
		String token = AppContext.instance.getUserInfo().token;
		// The value from LoginMark is sent as c alongside the session token.
		String c = LoginMark.getExamineTokenLegal();
		Map<String, String> map = new HashMap<String, String>();
		map.put("t", token);
		map.put("c", c);
		NetUtils.getInstance().httpGet("https://api.example/app-api//api/user/user-wallet",
				map, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						isYueRequestSuccess=1;
						isRequestSuccess();
						String result = responseInfo.result;
						Balance balance = new Gson().fromJson(result,Balance.class);
						if (balance != null) {
							String code = balance.code;

							if ("SUCCESS".equals(code)) {
								// The balance is rounded to two decimals; zero or less hides the
								// balance row, but the value still feeds every payment total.
								yueBalance = CommonUtils.convertDoubleTwoDecimal(balance.data);//余额
							if (yueBalance <= 0) {
									rl_yue.setVisibility(View.GONE);
								} else {
									rl_yue.setVisibility(View.VISIBLE);
									DecimalFormat df = new DecimalFormat("#.##");
									tv_yue.setText("¥" + df.format(yueBalance)
											+ "元");
								}
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Logger.i("MineFragment" + msg);
						isYueRequestSuccess=0;
						isRequestSuccess();
					}
				});
	}
	
	/**
	 * 请求数据后判断请求情况
	 */
	private void isRequestSuccess(){
		// Acts only after all three flags have left -1; any failure shows one failure toast and
		// leaves the loading overlay up, otherwise the overlay is hidden. Every callback calls it,
		// so the last one to arrive decides.
		if(isPreferentialRequestSuccess!=-1&&isCouponRequestSuccess!=-1&&isYueRequestSuccess!=-1){
			if(isPreferentialRequestSuccess==0||isCouponRequestSuccess==0||isYueRequestSuccess==0){
				ToastUtil.show("请求数据失败");
			}else{
				layout_loading.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each ACTION_DOWN the keyboard is hidden when the tap falls outside both amount boxes,
		// and the event still goes through normal dispatch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * Set when a tap lands inside either amount box, so the warning toast fires once after leaving
	 * the boxes rather than on every outside tap.
	 */
	boolean needToast=false;
	public boolean isShouldHideInput(View v, MotionEvent event) {
		// Acts only while an EditText has focus; the hit boxes take the window positions of the
		// two amount boxes but the width and height of the focused view.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop1 = { 0, 0 };
			//获取输入框当前的location位置
			etAmountInput.getLocationInWindow(leftTop1);
			int left = leftTop1[0];
			int top = leftTop1[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			
			int[] leftTop2 = { 0, 0 };
			//获取输入框当前的location位置
			etInactiveAmount.getLocationInWindow(leftTop2);
			int left2 = leftTop2[0];
			int top2= leftTop2[1];
			int bottom2 = top2 + v.getHeight();
			int right2 = left2 + v.getWidth();
			
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				needToast=true;
				return false;
			}else if(event.getX() > left2 && event.getX() < right2
					&& event.getY() > top2 && event.getY() < bottom2){
				needToast=true;
				return false;
			} else {
				// An outside tap always returns true so the keyboard is hidden, warning first when
				// the total is below the non-discountable part.
				double val=0;
				if(!TextUtils.isEmpty(moneyString)){
					val=Double.parseDouble(moneyString);
				}
				if(val<inactiveAmount){
					if(needToast){
						if(isFillPrice){//补差额
							ToastUtil.show("非优惠金额需小于消费差额");
						}else{
							ToastUtil.show("非优惠金额需小于订单总额");
						}
						needToast=false;
					}
				}
				return true;
			}
		}
		return false;
	}
	/**
	 * Total minus the non-discountable part; every discount, coupon threshold and payment figure
	 * is computed from it.
	 */
	private double activityMoney=0;//得到的活动金额

}
