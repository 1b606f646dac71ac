/*
 * Shows the logged-in user's wallet balance and opens the account-details screen. getBalance runs
 * on every onResume, so the figure is fetched again each time the screen comes back into view. It
 * sends a GET with the user's token and check value. On a SUCCESS reply, it shows the balance,
 * passed through CommonUtils.convertTwoDecimal, with a yuan suffix.
 */
package com.calmeria.appname.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.Balance;
import com.calmeria.appname.utils.CommonUtils;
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
 * 我的钱包
 * 
 */
public class WalletActivity extends Activity implements View.OnClickListener {

	private TextView tv_wallet_value;

	private RelativeLayout rl_back;

	private RelativeLayout rl_look_account_details;


	private Button btn_withdraw_deposit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No fetch happens here: onResume also runs after the first onCreate and loads the balance
		// then.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet);
		initView();
		registerListener();
	}

	/**
	 * 注册监听器
	 */
	private void registerListener() {
		rl_back.setOnClickListener(this);
		rl_look_account_details.setOnClickListener(this);
		btn_withdraw_deposit.setOnClickListener(this);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_look_account_details = (RelativeLayout) findViewById(R.id.rl_look_account_details);
		btn_withdraw_deposit = (Button) findViewById(R.id.btn_withdraw_deposit);
		tv_wallet_value = (TextView) findViewById(R.id.tv_wallet_value);
	}


	/**
	 * get方式请求钱包余额
	 * */
	private void getBalance() {
		// getUserInfo() must return a user here. The token and its check value are sent under the
		// keys "t" and "c".
		String token = AppContext.instance.getUserInfo().token;
		String c = LoginMark.getExamineTokenLegal();//token校验值
		Map<String,String> map = new HashMap<>();//请求参数：token和校验值
		map.put("t",token);
		map.put("c",c);
		// The response is handled on the callback below. The text view keeps its previous content
		// until a SUCCESS reply arrives.
		NetUtils.getInstance().httpGet("https://api.example/app-api//api/user/user-wallet", map, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				Balance balance = new Gson().fromJson(result, Balance.class);
				// Gson returns null for an empty body. A null result, or any code other than
				// SUCCESS, leaves the shown balance unchanged.
				if (balance != null&& "SUCCESS".equals(balance.code)) {
					String balanceStr = String.valueOf(CommonUtils.convertTwoDecimal(balance.data)) ;
					tv_wallet_value.setText(new StringBuilder(balanceStr).append("元").toString());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// The failure message is shown to the user as a toast.
				ToastUtil.show(msg);
			}
		});

	}

	/**
	 * Reloads the balance on every resume, for example after returning from the account-details
	 * screen.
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
		case R.id.rl_look_account_details:
			startActivity(new android.content.Intent(this, AccountDetailsActivity.class));
			break;
		case R.id.btn_withdraw_deposit:
			ToastUtil.show("Sorry,正在开发中。。。");
			break;
		}
	}
}
