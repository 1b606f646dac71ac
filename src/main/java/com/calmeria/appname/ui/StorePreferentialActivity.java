/*
 * Shows a shop's offers in a five-page ViewPager, with five tabs above it that pick a page and
 * highlight the one in view. onCreate reads the shop name and id from the intent, finds the views,
 * wires the listeners and builds the five ActivityListFragment pages, then posts a request for the
 * shop's offers. On a SUCCESS reply with data, setPreferentialData copies the items into the
 * all-items list, sorts them into four typed lists by precondition and postcondition type, and
 * tells each page that has an adapter to redraw. The item lists are public, and the activity is
 * exposed through the static instance field while it is alive.
 */
package com.calmeria.appname.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.adapter.ActivityViewPagerAdapter;
import com.calmeria.appname.domain.Preferential;
import com.calmeria.appname.fragment.ActivityListFragment;
import com.calmeria.appname.utils.CommonUtils;
import com.calmeria.appname.utils.NetUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺的优惠活动界面
 * 
 */
public class StorePreferentialActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Hidden in both request callbacks, so it disappears whether the request succeeds or fails.
	 */
	private ProgressBar mProgressBar;

	/**
	 * Filled by ViewUtils.inject in onCreate. The other views are looked up by hand in initView.
	 */
	@ViewInject(R.id.tv_bar_title)
	private TextView tv_bar_title;


	private TextView tvAll;
	private TextView tvFullCut;
	private TextView tvFullFolding;
	private TextView tvMinus;
	private TextView tvFullDelivery;
	private ViewPager mViewPager;
	private RelativeLayout rl_back;
	/**
	 * Five pages, in the same order as the tabs: 0 all, 1 tvFullCut, 2 tvFullFolding, 3 tvMinus, 4
	 * tvFullDelivery.
	 */
	private List<ActivityListFragment> fragments;
	private ActivityViewPagerAdapter activityViewPagerAdapter;
	private String shopName;
	private String shopId;
	
	/**
	 * All five lists start empty and only grow, in setPreferentialData. This one takes every item
	 * in server order; the other four take only the items whose types match.
	 */
	public List<Preferential.ActivityAndReward> preferentactivityItems = new ArrayList<>();
	public List<Preferential.ActivityAndReward> fullCutItems = new ArrayList<>();
	public List<Preferential.ActivityAndReward> fullFoldingItems = new ArrayList<>();
	public List<Preferential.ActivityAndReward> minusItems = new ArrayList<>();
	public List<Preferential.ActivityAndReward> fullDeliveryItems = new ArrayList<>();
	
	/**
	 * Set to the most recently created instance in onCreate and cleared again in onDestroy.
	 */
	public static StorePreferentialActivity instance;
	/**
	 * The order of steps matters. initView must run before setListener and initData, because both
	 * use the views it finds. initData must run before requestData, because the success callback
	 * walks the fragments list that initData builds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_preferential);
		ViewUtils.inject(this);
		
		instance = this;
		
		shopName = this.getIntent().getStringExtra("shopName");
		shopId = this.getIntent().getStringExtra("shopId");
		initView();
		setListener();
	
		initData();
		
		requestData();
	}
	
	/** 网络请求，获取数据 */
	private void requestData() {
		// The shop id is appended to the path. If the intent had no shopId, Java string
		// concatenation appends the text null instead.
		String url = "http://api.example/app-api//api/shop/special-offer/before/" + shopId;
		// Posts with no parameters; the reply arrives in requestCallBack.
		NetUtils.getInstance().httpPost(url, null, requestCallBack );
	}
	
	/**
	 * Created with the activity, so it already exists when requestData passes it to NetUtils.
	 */
	private RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {
		
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			//隐藏进度框
			mProgressBar.setVisibility(View.GONE);
			
			// Gson maps the reply body onto Preferential, whose code and data fields are read
			// next.
			Preferential preferential = (Preferential) new Gson().fromJson(responseInfo.result, Preferential.class);
			String code = preferential.code;
			List<Preferential.ActivityAndReward> datas = preferential.data;
			// Requires the code to be SUCCESS and the list to be non-empty. Otherwise only the
			// progress bar is hidden, and the pager stays in whatever state it was in.
			if ("SUCCESS".equals(code) && datas != null && datas.size() > 0 ) {
				setPreferentialData(datas );
				//显示mViewPager
				CommonUtils.showView(mViewPager);
			}
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			//隐藏进度框
			mProgressBar.setVisibility(View.GONE);

			// 0 is the value of Toast.LENGTH_SHORT.
			Toast.makeText(StorePreferentialActivity.this, "网络请求失败", 0).show();
		}
	};

	/**
	 * Example: an item with EXCEED and DISCOUNT lands in the all-items list and fullFoldingItems.
	 * NONE with SUBTRACT lands in all-items and minusItems. NONE with DISCOUNT lands in all-items
	 * only. Each item is put in at most one typed list, because the three postcondition checks
	 * cannot match together.
	 */
	protected void setPreferentialData(List<Preferential.ActivityAndReward> datas ) {
		preferentactivityItems.addAll(datas);
		for (int i = 0; i < datas.size(); i++) {
			Preferential.ActivityAndReward activityAndReward = preferentactivityItems.get(i);
			String preconditionType = activityAndReward.preconditionType;
			String postconditionType = activityAndReward.postconditionType;
			//全超
			if ("EXCEED".equals(preconditionType)) {
				//如果preconditionType是全超， postconditionType是 立减, 就是 全超立减
				if ("SUBTRACT".equals(postconditionType)) {
					fullCutItems.add(activityAndReward);
				}
				//如果preconditionType是全超， postconditionType是 折扣, 就是 全超折 ,就是折扣
				if ("DISCOUNT".equals(postconditionType)) {
					fullFoldingItems.add(activityAndReward);
				}

				//如果preconditionType是全超， postconditionType是 赠送, 就是 全超免
				if ("GIVING".equals(postconditionType)) {
					fullDeliveryItems.add(activityAndReward);
				}
			}
			//如果preconditionType是不需要前提条件， postconditionType是立减, 就是减 ， 就是立减
			if ("NONE".equals(preconditionType) && "SUBTRACT".equals(postconditionType)) {
				minusItems.add(activityAndReward);
			}
		}

		// Pages whose activityListAdapter is still null are skipped, so only pages that have
		// already built their adapter are asked to redraw.
		for (int i = 0; i < fragments.size(); i++) {
			ActivityListFragment fragment =  fragments.get(i);
			if (fragment.activityListAdapter != null) {
				fragments.get(i).activityListAdapter.notifyDataSetChanged();
			}
		}
	}

	private void initData() {
		// Needs ViewUtils.inject to have run first, since tv_bar_title is injected.
		tv_bar_title.setText(shopName);

		fragments = new ArrayList<ActivityListFragment>();
		for (int i = 0; i < 5; i++) {
			ActivityListFragment fragment = new ActivityListFragment();
			Bundle bundle = new Bundle();
			// Each page receives its index, 0 to 4, and the shop name as fragment arguments.
			bundle.putInt("position", i);
			bundle.putString("shopName", shopName);
			fragment.setArguments(bundle);
			fragments.add(fragment);
		}

		// Uses the support fragment manager because this class is a support FragmentActivity.
		activityViewPagerAdapter = new ActivityViewPagerAdapter(getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(activityViewPagerAdapter);
	}

	private void initView() {
		tvAll = (TextView) findViewById(R.id.tvAll);
		tvFullCut = (TextView) findViewById(R.id.tvFullCut);
		tvFullFolding = (TextView) findViewById(R.id.tvFullFolding);
		tvMinus = (TextView) findViewById(R.id.tvMinus);
		tvFullDelivery = (TextView) findViewById(R.id.tvFullDelivery);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mProgressBar = (ProgressBar) findViewById(R.id.progress);
		
	}

	private void setListener() {
		rl_back.setOnClickListener(this);
		tvAll.setOnClickListener(this);
		tvFullCut.setOnClickListener(this);
		tvFullFolding.setOnClickListener(this);
		tvMinus.setOnClickListener(this);
		tvFullDelivery.setOnClickListener(this);
		
		
		mViewPager.addOnPageChangeListener(onPageChangeListener );
	}

	/**
	 * Resets all five tabs to black, then colours the selected one. Tab clicks call
	 * setCurrentItem, which also ends up here when the page changes, so swipes and clicks share
	 * this highlighting.
	 */
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		//当页面被选中的时候触发的方法
		@Override
		public void onPageSelected(int position) {
			// position表示选中的页面索引
			setDefaultColor();
			switch (position) {
			case 0:
				tvAll.setTextColor(Color.parseColor("#03A9F4"));
				break;
			case 1:
				tvFullCut.setTextColor(Color.parseColor("#03A9F4"));
				break;
			case 2:
				tvFullFolding.setTextColor(Color.parseColor("#03A9F4"));
				break;
			case 3:
				tvMinus.setTextColor(Color.parseColor("#03A9F4"));
				break;
			case 4:
				tvFullDelivery.setTextColor(Color.parseColor("#03A9F4"));
				break;

			default:
				break;
			}
		}

		@Override // 当页面滚动的时候触发的方法
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// position = 指页面的索引, positionOffset = 表示页面滚动的百分比, positionOffsetPixels =
			// 表示页面滚动了多少像素
		}
		@Override //当页面滚动状态发生改变的时候的方法
		public void onPageScrollStateChanged(int state) {
			// state=0空闲状态 state=1 拖动状态state=2停止状态
		}
	};

	/**
	 * Each tab jumps to its page with a smooth scroll; the tab colour then follows through
	 * onPageSelected.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.tvAll:
			mViewPager.setCurrentItem(0,true);
			break;
		case R.id.tvFullCut:
			mViewPager.setCurrentItem(1,true);
			break;
		case R.id.tvFullFolding:
			mViewPager.setCurrentItem(2,true);
			break;
		case R.id.tvMinus:
			mViewPager.setCurrentItem(3,true);
			break;
		case R.id.tvFullDelivery:
			mViewPager.setCurrentItem(4,true);
			break;
		default:
			break;
		}
	}
	protected void setDefaultColor() {
		tvAll.setTextColor(Color.BLACK);
		tvFullCut.setTextColor(Color.BLACK);
		tvFullFolding.setTextColor(Color.BLACK);
		tvMinus.setTextColor(Color.BLACK);
		tvFullDelivery.setTextColor(Color.BLACK);
	}

	@Override
	protected void onDestroy() {
		// Clears the field only while it still points here, so destroying an older instance does
		// not wipe the reference to a newer one.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
