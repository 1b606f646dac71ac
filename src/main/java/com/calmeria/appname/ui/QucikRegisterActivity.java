/*
 * Phone-number screen that sets a new login password with an SMS code and logs the user in.
 * sendAuthcode checks the number, starts a 120-second TimeCount that greys out and disables the
 * send link, and requests a code. login checks the fields, MD5-hashes the password and posts it
 * with the code. On SUCCESS it stores the user in AppContext, sets the push alias, logs into IM,
 * launches any pending AppContext.intent and finishes both this screen and LoginActivity. The
 * password watcher enables the login button at six or more characters and disables it below that.
 */
package com.calmeria.appname.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.calmeria.aizizhu.R;
import com.calmeria.aizizhu.chat.IMLogin;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.BaseDomain;
import com.calmeria.appname.domain.LoginResult;
import com.calmeria.appname.domain.PasswordState;
import com.calmeria.appname.utils.BroadcastUtils;
import com.calmeria.appname.utils.CommonUtils;
import com.calmeria.appname.utils.NetUtils;
import com.calmeria.appname.utils.ToastUtil;
import com.calmeria.appname.utils.ValidatorUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * 快速登录注册界面
 */
public class QucikRegisterActivity extends BaseAboutLoginActivity implements
		View.OnClickListener {

	private RelativeLayout rl_back;
	private RelativeLayout rl_register;
	private EditText et_phonenumber;
	private EditText et_auth_code;
	private EditText et_pwd;
	private Button btn_login;
	private TextView tv_account_login;
	private TextView tv_forget_password;
	private ImageView login_wechat;
	private ImageView login_qq;
	private ImageView login_sine;
	/**
	 * Overwritten from et_phonenumber on each login or send-code tap, so it holds the last number
	 * submitted.
	 */
	private String phoneNumber = "";
	private String authCode = "";
	private String password;
	private TextView tv_send_authcode;
	/**
	 * Created in initView, started by sendAuthcode and cancelled in onDestroy.
	 */
	private TimeCount time;
	/**
	 * 1 retitles the screen for changing the password; any other value, including the default 0
	 * when the extra is absent, keeps the layout's title.
	 */
	private int isForgetPWD = 0;
	/**
	 * Prefills et_phonenumber; it stays null when the extra is absent.
	 */
	private String phoneNum;//通过传值过来
	
	@ViewInject(R.id.tv_bar_title)
	private TextView tv_bar_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qucik_register);
		// Must run before initData, which sets text on the injected tv_bar_title; the other views
		// are looked up by hand in initView.
		ViewUtils.inject(this);

		// Read before initData, which copies it into the phone field.
		phoneNum = getIntent().getStringExtra("phoneNum");
		initView();
		initData();
		registerListener();
	}

	private void initData() {
		isForgetPWD = getIntent().getIntExtra("isForgetPWD", 0);
		//设置手机号
		et_phonenumber.setText(phoneNum);

		if (isForgetPWD == 1) {
			tv_bar_title.setText("修改密码");
		}

		
	}

	private void registerListener() {

		rl_back.setOnClickListener(this);
		rl_register.setOnClickListener(this);
		tv_send_authcode.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		tv_account_login.setOnClickListener(this);
		tv_forget_password.setOnClickListener(this);
		login_wechat.setOnClickListener(this);
		login_qq.setOnClickListener(this);
		login_sine.setOnClickListener(this);
		
		// The watcher is attached only to the password field, so the button state follows password
		// length alone.
		et_pwd.addTextChangedListener(mEditText);
	}

	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_register = (RelativeLayout) findViewById(R.id.rl_register);
		tv_send_authcode = (TextView) findViewById(R.id.tv_send_authcode);
		
		et_phonenumber = (EditText) findViewById(R.id.et_phonenumber);
		et_auth_code = (EditText) findViewById(R.id.et_auth_code);

		btn_login = (Button) findViewById(R.id.btn_login);

		et_pwd = (EditText) findViewById(R.id.et_pwd);
		
		tv_account_login = (TextView) findViewById(R.id.tv_account_login);
		tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);

		login_qq = (ImageView) findViewById(R.id.login_qq);
		login_wechat = (ImageView) findViewById(R.id.login_wechat);
		login_sine = (ImageView) findViewById(R.id.login_sine);
		// 120000 ms in total with 1000 ms ticks gives a 120-second lockout on resending, with the
		// remaining seconds shown on each tick.
		time = new TimeCount(120000, 1000);// 构造CountDownTimer对象
	}

	@Override
	protected void onDestroy() {
		// Stops pending ticks so the timer never updates the send link after the activity is gone.
		time.cancel();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_register:
			
			ToastUtil.show("sorry,正在开发中。。。");
			
			break;
		case R.id.rl_back:
			finish();
			break;
		case R.id.btn_login:
			login();
			break;
		case R.id.tv_forget_password:
			Intent intent = new Intent(QucikRegisterActivity.this,ForgetPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.login_qq:
			ToastUtil.show("sorry,正在开发中。。。");
			break;
		case R.id.login_sine:
			ToastUtil.show("sorry,正在开发中。。。");
			break;
		case R.id.login_wechat:
			ToastUtil.show("sorry,正在开发中。。。");
			break;
		case R.id.tv_send_authcode:
			sendAuthcode();
			break;
		case R.id.tv_account_login:
			Intent intent_ = new Intent(QucikRegisterActivity.this,
					LoginActivity.class);
			startActivity(intent_);
			break;

		default:
			break;
		}
	}

	/**
	 * 登录在这里请求数据，设置密码请求
	 */
	private void login() {
		phoneNumber = et_phonenumber.getText().toString();
		authCode = et_auth_code.getText().toString();
		password = et_pwd.getText().toString();
		// Checks run in order and the first failing one shows its toast without sending anything;
		// a 5-character password such as "abc12" reaches the length check and is refused.
		if (TextUtils.isEmpty(phoneNumber)) {
			ToastUtil.show("手机号码不能为空");
		} else if (TextUtils.isEmpty(authCode)) {
			ToastUtil.show("验证码为空");
		} else if (TextUtils.isEmpty(password)) {
			ToastUtil.show("请输入密码");
		} else if (password.length() < 6) {
			ToastUtil.show("请输入6位以上的密码");
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobileNumber", phoneNumber);
			map.put("authCode", authCode);
			map.put("loginSource", "Android");
			map.put("password", CommonUtils.md5(password));
			NetUtils.getInstance().httpPost("https://app.example/app-api//api/user/update-pwd-by-authCode", map, new RequestCallBack<String>() {
						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							Gson gson = new Gson();
							LoginResult loginResult = gson.fromJson(result,
									LoginResult.class);
							// BUSINESS_ERROR and any other code besides SUCCESS both just show the
							// server's msg.
							if ("BUSINESS_ERROR".equals(loginResult.code)) {
								ToastUtil.show(loginResult.msg);
							} else if ("SUCCESS".equals(loginResult.code)) {
								AppContext application = AppContext.instance;
								// Storing the user first makes it available in AppContext before
								// push, IM and any follow-up screen run.
								application.setUser(loginResult.data);
								// 极光推送
								JPushInterface.init(AppContext.instance);
								JPushInterface.resumePush(AppContext.instance);
								// Uses the returned userId as the push alias so pushes can target
								// this user.
								JPushInterface.setAliasAndTags(AppContext.instance,loginResult.data.userId, null, null);
								// 标记为快速登录
								application.isQuickLogin = true;
								// AppContext.intent holds a screen to open after login; it is
								// cleared once started so it opens only once.
								if (AppContext.intent != null) {
									startActivity(AppContext.intent);
									AppContext.intent = null;
								}
								IMLogin imLogin = new IMLogin();
								imLogin.loginIM(loginResult.data.imUserid,
										loginResult.data.imPassWord);
								// Closes the login screen behind this one as well, so the user
								// does not return to it.
								LoginActivity.instance.finish();
								QucikRegisterActivity.this.finish();
							} else {
								ToastUtil.show(loginResult.msg);
							}
						}

						private void judgeIsSetLoginPassword() {
							Map<String, String> map = new HashMap<String, String>();
							String token = AppContext.instance.getUserInfo().token;
							map.put("t", token);
							NetUtils.getInstance().httpGet("https://app.example/app-api//api/user/is-set-login-pwd", map, new RequestCallBack<String>() {
										private boolean isSetLoginPassword;

										@Override
										public void onSuccess(
												ResponseInfo<String> responseInfo) {
											String result = responseInfo.result;
											Gson gson = new Gson();
											PasswordState passwordState = gson.fromJson(
															result,
															PasswordState.class);
											if (passwordState != null
													&& "SUCCESS".equals(passwordState.code)) {
												isSetLoginPassword = passwordState.data;
												if (!isSetLoginPassword) {
													Intent intent = new Intent(QucikRegisterActivity.this,
																	AlterPasswordActivity.class);
													BroadcastUtils
															.sendBrodcast(
																	QucikRegisterActivity.this,"net.loonggg.exit",
																	null);
													BroadcastUtils.sendBrodcast(QucikRegisterActivity.this, "logined.update.data", null);
													BroadcastUtils.sendBrodcast(QucikRegisterActivity.this, "update.service.ui", null);
													startActivity(intent);
												} else {
													BroadcastUtils.sendBrodcast(QucikRegisterActivity.this, "net.loonggg.exit", null);
													BroadcastUtils.sendBrodcast(QucikRegisterActivity.this, "logined.update.data", null);
													BroadcastUtils.sendBrodcast(QucikRegisterActivity.this, "update.service.ui", null);
												}
											}
										}

										@Override
										public void onFailure(
												HttpException error,
												String message) {
											ToastUtil.show(message);
										}
									});
						}

						@Override
						public void onFailure(HttpException error,
								String message) {
							ToastUtil.show(message);
						}
					});
		}

	}

	/**
	 * 发送验证码
	 */
	private void sendAuthcode() {
		phoneNumber = et_phonenumber.getText().toString();
		if (TextUtils.isEmpty(phoneNumber)) {
			ToastUtil.show("手机号码不能为空");
		} else if (!ValidatorUtils.isMobilePhone(phoneNumber)) {
			ToastUtil.show("请输入正确的手机号码");
		} else {
			// The countdown starts before the request, so the send link stays locked for 120
			// seconds even if the request fails.
			time.start();
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobileNumber", phoneNumber);
				NetUtils.getInstance().httpGet("http://app.example/app-api//api/user/shortcut-login-send-auth-code", map,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								BaseDomain baseDomain = new Gson().fromJson(
										result, BaseDomain.class);
								// Only a SUCCESS code gets a confirmation toast; any other code
								// shows nothing.
								if (baseDomain.code.equals("SUCCESS")) {
									ToastUtil.show("发送成功，请注意查收");
								}
							}

							@Override
							public void onFailure(HttpException error,
									String message) {
								ToastUtil.show(message);
							}
						});

		}
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the link's text, clickability, red frame and colour once the full 120
			// seconds have run out.
			tv_send_authcode.setText("获取验证码");
			tv_send_authcode.setClickable(true);
			tv_send_authcode
					.setBackgroundResource(R.drawable.frame_red_circle);
			tv_send_authcode.setTextColor(getResources().getColor(
					com.baidu.navisdk.R.string.nsdk_string_route_plan_detail));
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Each tick reapplies the disabled grey look and shows the whole seconds left, so
			// 119500 ms remaining displays as (119).
			tv_send_authcode.setClickable(false);
			tv_send_authcode
					.setBackgroundResource(R.drawable.frame_gray_circle);
			tv_send_authcode.setTextColor(getResources().getColor(
					com.baidu.navisdk.R.string.nsdk_string_route_plan_from_to));
			tv_send_authcode.setText("获取验证码(" + millisUntilFinished / 1000
					+ ")");
		}
	}

	/**
	 * 监听密码输入的长度
	 */
	public TextWatcher mEditText = new TextWatcher() {

		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Reads et_pwd rather than s; both refer to the same field, since the watcher is
			// attached only there.
			if (et_pwd.getText().length() >= 6) {
				btn_login.setEnabled(true);
				btn_login.setBackgroundResource(R.drawable.selector_button_normal);
			} else {
				btn_login.setEnabled(false);
				btn_login
						.setBackgroundResource(R.drawable.draw_circle_corners_button_off);
			}
		}
	};

}
