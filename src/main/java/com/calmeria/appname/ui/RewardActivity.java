/*
 * Runs the two-step tip flow in one container. First the customer-service list fragment, then the
 * amount fragment, which is pushed on the back stack. The list step reports the chosen person
 * through the "REWARD_SELECT_PEOPLE" broadcast. The receiver stores that choice and turns on the
 * Next button. The back-stack count decides which step the title and button show: none means the
 * list step, one or more means the amount step. Before the amount step is pushed, the choice is
 * also saved in shared preferences under "reward_name" and "reward_shop_userId".
 */
package com.calmeria.appname.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.fragment.RewardCustomerServiceFragment;
import com.calmeria.appname.fragment.RewardSelectMoneyFragment;
import com.calmeria.appname.utils.BroadcastUtils;
import com.calmeria.appname.utils.SharePreferenceUtil;
import com.calmeria.appname.utils.ToastUtil;

/**
 * 打赏：先选择客服，再选择金额支付。
 * 两个Fragment从getIntent()读取shopId和userOrderId
 */
public class RewardActivity extends FragmentActivity implements View.OnClickListener {

	private static final String TAG_SELECT_MONEY = "select_money";

	private RelativeLayout rl_back;
	private TextView tv_bar_title;
	private Button btn_next;

	/** 选中的客服，未选中时为空 */
	private String selectName;
	/**
	 * Holds the id of the chosen person. Next stays disabled while it is empty, and showStep
	 * clears it whenever the list step is shown again.
	 */
	private String selectShopUserId;

	private BroadcastReceiver selectPeopleReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			selectName = intent.getStringExtra("name");
			selectShopUserId = intent.getStringExtra("shopUserId");
			// A broadcast with an empty or missing shopUserId turns Next off again, so a deselect
			// can be reported the same way as a select.
			btn_next.setEnabled(!TextUtils.isEmpty(selectShopUserId));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reward);
		initView();
		// Registered before any fragment is added, so a selection broadcast sent by the first
		// fragment is not missed. The matching unregister is in onDestroy.
		BroadcastUtils.registerBroadcast(this, "REWARD_SELECT_PEOPLE", selectPeopleReceiver);
		// After the activity is recreated, the FragmentManager restores the fragments itself.
		// Adding another here would stack a second list fragment on top.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fl_reward, new RewardCustomerServiceFragment())
					.commit();
		}
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				showStep(getSupportFragmentManager().getBackStackEntryCount() > 0);
			}
		});
		// Called once by hand because the listener only fires on changes. On recreation while the
		// amount step is open, the count is already 1, so the title and button must be set right
		// away.
		showStep(getSupportFragmentManager().getBackStackEntryCount() > 0);
	}

	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
		btn_next = (Button) findViewById(R.id.btn_next);
		rl_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		btn_next.setEnabled(false);
	}

	/** 标题和下一步按钮跟随当前步骤 */
	private void showStep(boolean isSelectMoney) {
		if (isSelectMoney) {
			tv_bar_title.setText("选择打赏金额");
			btn_next.setVisibility(View.GONE);
		} else {
			tv_bar_title.setText("选择打赏客服");
			btn_next.setVisibility(View.VISIBLE);
			// 客服列表会重新加载，之前的选择不再保留
			selectName = null;
			selectShopUserId = null;
			btn_next.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			// Goes through onBackPressed, so from the amount step it pops back to the list step,
			// and from the list step it closes the activity.
			onBackPressed();
			break;
		case R.id.btn_next:
			toSelectMoney();
			break;
		default:
			break;
		}
	}

	/** 记下选中的客服，进入选择金额 */
	private void toSelectMoney() {
		if (TextUtils.isEmpty(selectShopUserId)) {
			ToastUtil.show("请选择要打赏的客服");
			return;
		}
		// The choice is written to preferences before the transaction, so it is already stored by
		// the time the amount fragment is created.
		SharePreferenceUtil.getInstance().setStringValue("reward_name", selectName);
		SharePreferenceUtil.getInstance().setStringValue("reward_shop_userId", selectShopUserId);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_reward, new RewardSelectMoneyFragment(), TAG_SELECT_MONEY)
				.addToBackStack(TAG_SELECT_MONEY)
				.commit();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(selectPeopleReceiver);
		super.onDestroy();
	}
}
