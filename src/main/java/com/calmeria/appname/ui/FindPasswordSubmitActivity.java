/*
 * Final step of password recovery. The phone number and SMS code arrive as intent extras, and the
 * user types the new password twice. Pressing confirm reads and trims both fields, checks that
 * they are non-empty and equal, and then sends the phone number, the code and the MD5 hash of each
 * password. On SUCCESS it shows a toast and sends a broadcast; otherwise it shows the server's
 * message. The show/hide switch flips both password fields between hidden and visible input
 * together.
 */
package com.calmeria.appname.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.domain.BaseDomain;
import com.calmeria.appname.utils.CommonUtils;
import com.calmeria.appname.utils.NetUtils;
import com.calmeria.appname.utils.ToastUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码，提交页面
 * 
 * 
 */
public class FindPasswordSubmitActivity extends BaseAboutLoginActivity implements
		View.OnClickListener {
	private RelativeLayout rl_back;
	private ImageView iv_is_show_password;
	private TextView tv_password_show_state;
	private TextView tv_ensure;
	/**
	 * Set only by getPasswordText when confirm is pressed. submitAlterRequest hashes this value
	 * and ensurePassword.
	 */
	private String newPassword = "";
	private String ensurePassword = "";
	private String phoneNumber = "";
	/**
	 * Not checked by the previous screen beyond being non-empty; the server judges it in this
	 * request.
	 */
	private String authCode = "";
	private LinearLayout llyout_switch;
	private EditText et_ensure_password;
	private EditText et_new_password;
	// 默认密码是隐藏的
	private boolean isShowPassword = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password_submit);
		initView();
		registerListener();
	}

	private void registerListener() {
		rl_back.setOnClickListener(this);
		llyout_switch.setOnClickListener(this);
		tv_ensure.setOnClickListener(this);
	}

	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		iv_is_show_password = (ImageView) findViewById(R.id.iv_is_show_password_find);
		tv_password_show_state = (TextView) findViewById(R.id.tv_password_show_state_find);
		tv_ensure = (TextView) findViewById(R.id.tv_ensure_find);
		phoneNumber = getIntent().getStringExtra("phoneNumber");
		authCode = getIntent().getStringExtra("authCode");
		llyout_switch = (LinearLayout) findViewById(R.id.llyout_switch_find);
		et_ensure_password = (EditText) findViewById(R.id.et_ensure_password_find);
		et_new_password = (EditText) findViewById(R.id.et_new_password_find);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.llyout_switch_find:
			switchIsShowPassword();
			break;
		case R.id.tv_ensure_find:
			// The fields must be read first; otherwise validation would compare the values from
			// the last press, or the empty initial strings.
			getPasswordText();
			judgePasswordIsLegal();
			break;
		default:
			break;
		}
	}

	private void submitAlterRequest() {

		Map<String, String> map = new HashMap<String, String>();
		map.put("mobileNumber", phoneNumber);
		map.put("authCode", authCode);
		// Both passwords are sent as CommonUtils.md5 hashes rather than as typed.
		map.put("password", CommonUtils.md5(newPassword));
		map.put("repassword", CommonUtils.md5(ensurePassword));

		NetUtils.getInstance().httpGet("https://app.example/app-api//api/user/retrieve-password", map,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						Log.i("", "=====" + result);
						BaseDomain baseDomain = new Gson().fromJson(result,
								BaseDomain.class);
						if (baseDomain != null
								&& "SUCCESS".equals(baseDomain.code)) {
							ToastUtil.show("修改成功");
							// This screen does not call finish() here. It sends a broadcast with a
							// fixed action, for whatever receiver is registered to act on it.
							Intent intent = new Intent(); 
					        intent.setAction("net.loonggg.exit"); 
					        sendBroadcast(intent); 
						} else if (baseDomain != null) {
							ToastUtil.show(baseDomain.msg);
						}
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						ToastUtil.show(msg);
					}
				});
	}

	/**
	 * 改变是否显示密码的变量的值
	 */
	private void switchIsShowPassword() {
		// Flips the flag and the matching icon, label and input type in a single step.
		if (isShowPassword) {
			isShowPassword = false;
			iv_is_show_password.setImageResource(R.drawable.password_close);
			tv_password_show_state.setText("显示密码");
			hide();
		} else {
			isShowPassword = true;
			iv_is_show_password.setImageResource(R.drawable.password_open);
			tv_password_show_state.setText("隐藏密码");
			show();
		}
	}

	/**
	 * 获取输入框内的密码内容
	 */
	private void getPasswordText() {
		newPassword = et_new_password.getText().toString().trim();
		ensurePassword = et_ensure_password.getText().toString().trim();
	}

	/**
	 * 判断密码是否合法
	 */
	private void judgePasswordIsLegal() {
		// Values are trimmed before these checks. For example, "  abc " and "abc" count as equal,
		// and an all-space entry counts as empty.
		if(TextUtils.isEmpty(newPassword)){
			ToastUtil.show("新密码不能为空");
		}else if(!newPassword.equals(ensurePassword)){
			ToastUtil.show("两次输入的密码不一致");
		}else{
			submitAlterRequest();
		}
		
	}

	/**
	 * 隐藏密码
	 */
	private void hide() {
		// setInputType replaces the whole type, so TYPE_CLASS_TEXT is combined with the password
		// variation each time.
		et_new_password.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		et_ensure_password.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

	/**
	 * 显示密码
	 */
	private void show() {
		et_new_password.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		et_ensure_password.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
	}
}
