/*
 * Second step of password recovery: it shows which phone number the SMS code was sent to and
 * collects that code. initView reads the phone number from the intent and starts a 60-second
 * countdown right away. The resend label restarts the countdown and asks the server to send the
 * code again. Next only checks that a code was typed, then passes the phone number and the code to
 * FindPasswordSubmitActivity. onDestroy cancels the timer, so ticks stop updating views after the
 * screen closes.
 */
package com.calmeria.appname.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.domain.BaseDomain;
import com.calmeria.appname.utils.NetUtils;
import com.calmeria.appname.utils.ToastUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 *  找回密码,获取验证码页面
 *
 *
 */
public class FindPasswordAutoCodeActivity extends BaseAboutLoginActivity implements View.OnClickListener{
	private RelativeLayout rl_back;
	private EditText et_auth_code;
	private TextView tv_title;
	private TextView tv_get_auth_code;
	private Button btn_next;
	/**
	 * Filled from the phoneNumber extra. It is used in the title, in the resend request and in the
	 * intent to the next screen.
	 */
	private String phoneNumber = "";
	/**
	 * Created in initView. onDestroy checks it for null before cancelling.
	 */
	private TimeCount time;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password_auto_code);
		initView();
		registerListener();
	}
	
	@Override
	protected void onDestroy() {
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}
	
	private void registerListener(){
		rl_back.setOnClickListener(this);
		tv_get_auth_code.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}
	
	private void initView(){
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		et_auth_code = (EditText) findViewById(R.id.et_auth_code);
		tv_title = (TextView) findViewById(R.id.tv_phone_title);
		tv_get_auth_code = (TextView) findViewById(R.id.tv_get_auth_code);
		btn_next = (Button) findViewById(R.id.btn_next);
		
		phoneNumber = getIntent().getStringExtra("phoneNumber");
		tv_title.setText("请输入" + phoneNumber + "收到的短信验证码");
		
		// The countdown lasts 60000 ms and ticks every 1000 ms. The resend label stays disabled
		// until onFinish.
		time = new TimeCount(60000, 1000);
		time.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.tv_get_auth_code:
			getAuthcode();
			break;
		case R.id.btn_next:
			next();
			break;
		}
	}
	/**
	 * 验证码不为空则进行跳转
	 */
	private void next(){
		// Only emptiness is checked here; whether the code is right is decided by the server in
		// the submit step.
		String euthCode = et_auth_code.getText().toString();
		if(TextUtils.isEmpty(euthCode)){
			ToastUtil.show("请输入短信验证码");
		}else{
			Intent intent = new Intent(this, FindPasswordSubmitActivity.class);
			intent.putExtra("phoneNumber",phoneNumber);
			intent.putExtra("authCode",euthCode);
			startActivity(intent);
		}
	}
	
	/**
	 * The timer is restarted before the request, so the label is disabled again by the next tick
	 * whatever the network outcome.
	 */
	private void getAuthcode(){
		// 重新点击计时器
    	time.start();
		//重新发送请求，获取短信
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobileNumber", phoneNumber);
		NetUtils.getInstance().httpGet("http://app.example/app-api//api/user/retrieve-pwd-send-auth-code", map, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				BaseDomain baseDomain = new Gson().fromJson(result, BaseDomain.class);
				// When the code is not SUCCESS, nothing is shown; only a confirmed send produces a
				// toast.
				if(baseDomain != null && "SUCCESS".equals(baseDomain.code)){
					ToastUtil.show("发送成功，请注意查收");
				}
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				// On a transport failure, the library's message is shown as the toast.
				ToastUtil.show(msg);
			}
		});
	}
	
	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		/**
		 * Drives the resend label. While running, each tick disables it, greys its frame and shows
		 * the seconds left. onFinish restores the text, makes it clickable and sets the red frame.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			tv_get_auth_code.setText("获取验证码");
			tv_get_auth_code.setClickable(true);
			tv_get_auth_code.setBackgroundResource(R.drawable.frame_red_circle);
			tv_get_auth_code.setTextColor(getResources().getColor(
					com.baidu.navisdk.R.string.nsdk_string_route_plan_detail));
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示

			tv_get_auth_code.setClickable(false);
			tv_get_auth_code.setBackgroundResource(R.drawable.frame_gray_circle);
			tv_get_auth_code.setTextColor(getResources().getColor(
					com.baidu.navisdk.R.string.nsdk_string_route_plan_from_to));
			// Integer division truncates; for example, 59500 ms left shows 59.
			tv_get_auth_code.setText("获取验证码(" + millisUntilFinished / 1000
					+ ")");
		}
	}
}
