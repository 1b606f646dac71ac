/*
 * First step of password recovery: the user enters a phone number and asks for an SMS code. The
 * button sends the trimmed number to the server. Only a SUCCESS reply opens
 * FindPasswordAutoCodeActivity with that number. A rejection shows the server's message, and a
 * transport failure shows the library's message. The number is not validated on the device.
 */
package com.calmeria.appname.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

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
 * 找回密码页面
 * 
 * 
 */
public class ForgetPasswordActivity extends BaseAboutLoginActivity implements View.OnClickListener{
	
	private RelativeLayout rl_back;
	private Button btn_send_authcode;
	private EditText et_phone_number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		initView();
		registerListener();
	}
	
	private void registerListener(){
		rl_back.setOnClickListener(this);
		btn_send_authcode.setOnClickListener(this);
	}
	
	private void initView(){
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		et_phone_number = (EditText) findViewById(R.id.et_phone_number);
		btn_send_authcode = (Button) findViewById(R.id.btn_send_authcode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.btn_send_authcode:
			getAuthCode();
			break;
		}
	}
	
	private void getAuthCode(){
		// The value is final so that the callback can pass it on. It is trimmed but not checked,
		// so an empty string is still sent and the server decides.
		final String phoneNumber = et_phone_number.getText().toString().trim();
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobileNumber", phoneNumber);
		NetUtils.getInstance().httpGet("http://app.example/app-api//api/user/retrieve-pwd-send-auth-code", map, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				BaseDomain baseDomain = new Gson().fromJson(result, BaseDomain.class);
				if(baseDomain != null && "SUCCESS".equals(baseDomain.code)){
					ToastUtil.show("发送成功，请注意查收");
					// This screen does not call finish, so it remains beneath the code screen.
					Intent intent = new Intent(ForgetPasswordActivity.this, FindPasswordAutoCodeActivity.class);
					intent.putExtra("phoneNumber", phoneNumber);
					startActivity(intent);
				}else if(baseDomain != null){
					ToastUtil.show(baseDomain.msg);
				}
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				ToastUtil.show(msg);
			}
		});
		
	}
}
