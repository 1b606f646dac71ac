/*
 * Hosts three tabs (home, order and customer service) as fragments in a ViewPager driven by a
 * RadioGroup. The tab constants double as page indices: a radio check moves the pager, and a swipe
 * checks the matching radio, so the two stay in step. A receiver for the service-update broadcast,
 * registered in initData and removed in onDestroy, refreshes the customer-service tab. Back must
 * be pressed twice within EXIT_INTERVAL to finish.
 */
package com.calmeria.appname.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;

import com.calmeria.aizizhu.R;
import com.calmeria.aizizhu.order.OrderFragment;
import com.calmeria.appname.adapter.MainViewPagerAdapter;
import com.calmeria.appname.fragment.HomeFragment;
import com.calmeria.appname.utils.ToastUtil;
import com.calmeria.appname.utils.VersionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：首页、订单、客服三个页签
 */
public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

	/** 页签位置 */
	private static final int TAB_HOME = 0;
	/**
	 * These values must match the order in which initData adds the fragments, because they are
	 * used directly as pager positions.
	 */
	private static final int TAB_ORDER = 1;
	private static final int TAB_CUSTOMER_SERVICE = 2;

	/** 两次按返回键的最长间隔 */
	private static final long EXIT_INTERVAL = 2000;

	private ViewPager vp_main;
	private RadioGroup rg_main_tab;
	private RadioButton rb_tab_home;
	private RadioButton rb_tab_order;
	private RadioButton rb_tab_customer_service;

	private List<Fragment> fragments = new ArrayList<Fragment>();
	private HomeFragment homeFragment;
	private OrderFragment orderFragment;
	private CustomerServiceFragment customerServiceFragment;

	private long lastBackTime = 0;

	/** 登录或退出后刷新客服页 */
	private BroadcastReceiver updateServiceReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver is registered only after the fragment is created in initData, so this
			// field is set whenever a broadcast arrives.
			customerServiceFragment.setUserNotifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
		initData();
		setListener();
		checkUpdate(getIntent());
	}

	private void initView() {
		vp_main = (ViewPager) findViewById(R.id.vp_main);
		rg_main_tab = (RadioGroup) findViewById(R.id.rg_main_tab);
		rb_tab_home = (RadioButton) findViewById(R.id.rb_tab_home);
		rb_tab_order = (RadioButton) findViewById(R.id.rb_tab_order);
		rb_tab_customer_service = (RadioButton) findViewById(R.id.rb_tab_customer_service);
		rb_tab_home.setText(R.string.tab_home);
		rb_tab_order.setText(R.string.order);
		rb_tab_customer_service.setText(R.string.tab_customer_service);
	}

	private void initData() {
		homeFragment = new HomeFragment();
		orderFragment = new OrderFragment();
		customerServiceFragment = new CustomerServiceFragment();
		fragments.add(homeFragment);
		fragments.add(orderFragment);
		fragments.add(customerServiceFragment);
		vp_main.setAdapter(new MainViewPagerAdapter(getSupportFragmentManager(), fragments));
		// 三个页面都保留，切换时不重新创建
		vp_main.setOffscreenPageLimit(fragments.size() - 1);
		vp_main.setCurrentItem(TAB_HOME);
		// The check listener is only attached in setListener, so this call just syncs the radio
		// state without moving the pager.
		rb_tab_home.setChecked(true);

		IntentFilter filter = new IntentFilter("update.service.ui");
		registerReceiver(updateServiceReceiver, filter);
	}

	private void setListener() {
		rg_main_tab.setOnCheckedChangeListener(this);
		vp_main.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case TAB_HOME:
					// setChecked fires onCheckedChanged, which asks the pager for the page it
					// already shows, so the two listeners do not loop.
					rb_tab_home.setChecked(true);
					break;
				case TAB_ORDER:
					rb_tab_order.setChecked(true);
					break;
				case TAB_CUSTOMER_SERVICE:
					rb_tab_customer_service.setChecked(true);
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_tab_home:
			// false turns off the scroll animation, so tapping a tab jumps straight to its page.
			vp_main.setCurrentItem(TAB_HOME, false);
			break;
		case R.id.rb_tab_order:
			vp_main.setCurrentItem(TAB_ORDER, false);
			break;
		case R.id.rb_tab_customer_service:
			vp_main.setCurrentItem(TAB_CUSTOMER_SERVICE, false);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the newest intent so later getIntent calls see it; checkUpdate runs only from
		// onCreate, not here.
		setIntent(intent);
	}

	/** 从下载界面回来时不再检查新版本 */
	private void checkUpdate(Intent intent) {
		// A missing extra defaults to false, so a normal launch always checks for a new version.
		if (!intent.getBooleanExtra("fromdownload", false)) {
			VersionManager versionManager = new VersionManager(this);
			versionManager.checkUpdate(true);
		}
	}

	@Override
	protected void onResume() {
		JPushInterface.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key event and onBackPressed both go to exitByDoubleBack, so a single Back press only
		// shows a toast.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			exitByDoubleBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		exitByDoubleBack();
	}

	/** 两秒内再按一次返回键才退出 */
	private void exitByDoubleBack() {
		long now = System.currentTimeMillis();
		// Example: a press at 10000 ms sets lastBackTime and shows the toast. Another press at
		// 11500 ms is 1500 ms later, within 2000, so the activity finishes; a press at 12500 ms
		// would instead restart the window. Because lastBackTime starts at 0, the first press
		// always warns.
		if (now - lastBackTime > EXIT_INTERVAL) {
			lastBackTime = now;
			ToastUtil.show("再按一次退出程序");
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Matches the registration in initData, which runs in every onCreate, so the receiver is
		// always registered by this point.
		unregisterReceiver(updateServiceReceiver);
		super.onDestroy();
	}
}
