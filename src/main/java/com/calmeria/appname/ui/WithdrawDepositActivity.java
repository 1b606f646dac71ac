/*
 * Shows the wallet balance on the withdraw screen, where the back button is the only control with
 * a listener. Each onResume runs getBalance, which sends the same token-and-check-value GET as
 * WalletActivity. On a SUCCESS reply, it writes the balance with a yuan suffix into
 * tv_wallet_value.
 */
package com.calmeria.appname.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.Balance;
import com.calmeria.appname.utils.LoginMark;
import com.calmeria.appname.utils.NetUtils;
import com.calmeria.appname.utils.ToastUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * 提现
 * 
 */
public class WithdrawDepositActivity extends Activity implements View.OnClickListener {

	private RelativeLayout rl_back;
	private TextView tv_wallet_value;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_deposit);
		initView();
		registerListener();
	}

	/**
	 * 注册监听器
	 */
	private void registerListener() {
		rl_back.setOnClickListener(this);
	}


	/**
	 * 获取余额
	 * */
	private void getBalance() {
		// getUserInfo() must return a user here. The token and check value go under the keys "t" and
		// "c", as in WalletActivity.
		String token = AppContext.instance.getUserInfo().token;
		String c = LoginMark.getExamineTokenLegal();//token校验值
		Map<String,String> map = new HashMap<>();//请求参数：token和校验值
		map.put("t",token);
		map.put("c",c);
		// Same endpoint and parameters as the wallet screen. Results arrive in the callback below.
		NetUtils.getInstance().httpGet("https://api.example/app-api//api/user/user-wallet", map, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				Balance balance = new Gson().fromJson(result, Balance.class);
				// A null parse result, or a code other than SUCCESS, leaves the shown text
				// unchanged.
				if (balance != null&& "SUCCESS".equals(balance.code)) {
					// Unlike WalletActivity, the value is not passed through convertTwoDecimal; it
					// is shown exactly as String.valueOf renders it.
					String balanceStr = String.valueOf(balance.data) ;
					tv_wallet_value.setText(new StringBuilder(balanceStr).append("元").toString());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// The failure message is shown as a toast.
				ToastUtil.show(msg);
			}
		});

	}


	/**
	 * 初始化控件
	 */
	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		tv_wallet_value = (TextView) findViewById(R.id.tv_wallet_value);
	}

	/**
	 * Loads the balance each time the screen resumes, including the first start after onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getBalance();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		}
		
	}

}
