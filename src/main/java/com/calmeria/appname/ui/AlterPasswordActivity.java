/*
 * Changes the login password in two phases. At creation the screen asks the server whether a login
 * password already exists, and shows the current-password row only if it does. Saving is blocked
 * until that answer has arrived. The save path first reads all three fields, then validates them
 * in a fixed order. Only then does it send MD5 hashes of the new password, and of the old one when
 * a password exists, with the token. A separate toggle switches all three fields between masked
 * and visible input.
 */
package com.calmeria.appname.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.BaseDomain;
import com.calmeria.appname.domain.PasswordState;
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
 * 修改密码Activity
 */
public class AlterPasswordActivity extends Activity implements OnClickListener{

	private RelativeLayout rl_back;
	private EditText et_current_password;
	private EditText et_new_password;
	private EditText et_ensure_password;
	private LinearLayout llyout_switch;
	private LinearLayout llyout_curret_password;
	private ImageView iv_is_show_password;
	private TextView tv_password_show_state;
	private TextView tv_ensure;
	/**
	 * Starts false to match masked fields, so the first tap on the toggle reveals the passwords.
	 */
	private boolean isShowPassword = false;
	private String currentPassword ="";
	private String newPassword ="";
	private String ensurePassword ="";
	/**
	 * Set only from a successful state reply. It decides whether the old password is required and
	 * sent.
	 */
	private boolean isSetLoginPassword;
	/**
	 * Stays false until the state request succeeds. If that request fails, every save attempt
	 * stops at the first validation check.
	 */
	private boolean isPasswordStateLoaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nsdk_layout_network_dialog);
		initView();
		// The state request is sent before listeners exist, but it is asynchronous, so the user
		// can still tap save before it answers. The loaded flag covers that case.
		judgeIsSetLoginPassword();
		registerListener();
	}
	
	private void judgeIsSetLoginPassword() {
		Map<String, String> map = new HashMap<String, String>();
		// Requires a logged-in user, since getUserInfo() is dereferenced directly.
		String token = AppContext.instance.getUserInfo().token;
		map.put("t", token);
		
		NetUtils.getInstance().httpGet("https://api.example/app-api//api/user/is-set-login-pwd", map, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				PasswordState passwordState = new Gson().fromJson(result, PasswordState.class);
				if(passwordState!=null && "SUCCESS".equals(passwordState.code)){
					// Both flags are written before the visibility change, so a save attempted
					// after this point sees a consistent state.
					isSetLoginPassword = passwordState.data;
					isPasswordStateLoaded = true;
					if(isSetLoginPassword){
						llyout_curret_password.setVisibility(View.VISIBLE);
					}else{
						llyout_curret_password.setVisibility(View.GONE);
					}
				}
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Shows the library's failure message as the toast. The loaded flag is left
				// unchanged.
				ToastUtil.show(arg1);
			}
		});
		
	}

	private void registerListener() {
		rl_back.setOnClickListener(this);
		llyout_switch.setOnClickListener(this);
		tv_ensure.setOnClickListener(this);
	}

	private void initView() {
		rl_back = (RelativeLayout) findViewById(com.calmeria.aizizhu.R.id.rl_back);
		et_current_password = (EditText) findViewById(com.calmeria.aizizhu.R.id.et_current_password);
		et_new_password = (EditText) findViewById(com.calmeria.aizizhu.R.id.et_new_password);
		et_ensure_password = (EditText) findViewById(com.calmeria.aizizhu.R.id.et_ensure_password);
		llyout_switch = (LinearLayout) findViewById(com.calmeria.aizizhu.R.id.llyout_switch);
		iv_is_show_password = (ImageView) findViewById(com.calmeria.aizizhu.R.id.iv_is_show_password);
		tv_password_show_state = (TextView) findViewById(com.calmeria.aizizhu.R.id.tv_password_show_state);
		tv_ensure = (TextView) findViewById(com.calmeria.aizizhu.R.id.tv_ensure);
		llyout_curret_password = (LinearLayout) findViewById(com.calmeria.aizizhu.R.id.llyout_curret_password);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.calmeria.aizizhu.R.id.rl_back:
			finish();
			break;
		case com.calmeria.aizizhu.R.id.llyout_switch:
			// Each tap flips the flag and swaps the icon and label together, so the label always
			// names the action the next tap will perform.
			if(isShowPassword){
				isShowPassword = false;
				iv_is_show_password.setImageResource(com.calmeria.aizizhu.R.drawable.password_close);
				tv_password_show_state.setText("显示密码");
				hide();
			}else{
				isShowPassword = true;
				iv_is_show_password.setImageResource(com.calmeria.aizizhu.R.drawable.password_open);
				tv_password_show_state.setText("隐藏密码");
				show();
			}
			break;
		case com.calmeria.aizizhu.R.id.tv_ensure:
			ensureAlterPassword();

			break;
		default:
			break;
		}
		
	}
    
	private void ensureAlterPassword() {
		judgeInputIsLegal();
	}


	/**
	 * 向服务器发出修改密码的请求
	 */
	private void submitAlterRequest() {
		Map<String, String> map = new HashMap<String, String>();
		String token = AppContext.instance.getUserInfo().token;
		// MD5 hashes are sent, never the plain text. oldPassword is included only when a login
		// password already exists, so a first-time set sends just the new password and the token.
		if(isSetLoginPassword){
			map.put("newPassword",CommonUtils.md5(newPassword));
			map.put("t", token);
			map.put("oldPassword", CommonUtils.md5(currentPassword));
		}else{
			map.put("newPassword", CommonUtils.md5(newPassword));
			map.put("t", token);
		}
		
		NetUtils.getInstance().httpGet("https://api.example/app-api//api/user/update-login-pwd", map, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				BaseDomain baseDomain = new Gson().fromJson(result, BaseDomain.class);
				// A non-SUCCESS reply shows the server's msg text. A null parse, such as from an
				// empty body, shows nothing.
				if(baseDomain!=null && "SUCCESS".equals(baseDomain.code)){
					ToastUtil.show("修改成功");
					finish();
				}else if(baseDomain!=null){
					ToastUtil.show(baseDomain.msg);
				}
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtil.show(arg1);
			}
		});
	}


	/**
	 * 判断输入的密码各个条件是否合适
	 */
	private void judgeInputIsLegal() {
		// The three fields are re-read on every attempt, so the checks below always see the
		// current text.
		getPassword();
		if(!isPasswordStateLoaded){
			ToastUtil.show("正在获取密码状态，请稍后再试");
		}else if(isSetLoginPassword && TextUtils.isEmpty(currentPassword)){
			ToastUtil.show("当前密码不能为空");
		}else if(TextUtils.isEmpty(newPassword)){
			ToastUtil.show("新密码不能为空");
		}else if(TextUtils.isEmpty(ensurePassword)){
			ToastUtil.show("确定密码不能为空");
		}else if(!newPassword.equals(ensurePassword)){
			ToastUtil.show("两次输入密码不一致");
		}else if(newPassword.length() < 6){
			ToastUtil.show("密码不能小于6位");
		}else{
			submitAlterRequest();
		}
	}


	/**
	 * 获取输入的密码
	 */
	private void getPassword() {
		currentPassword = et_current_password.getText().toString();
		newPassword = et_new_password.getText().toString();
		ensurePassword = et_ensure_password.getText().toString();
	}
    

	/**
	 * 隐藏ET的密码
	 */
	private void hide(){
		// Setting the input type on each field re-masks its text. All three fields are changed
		// together so they always share one mode.
		et_current_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		et_new_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		et_ensure_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

	}
	/**
	 * 显示ET的密码
	 */
	private void show(){
		// The visible-password variation shows the text while keeping password-style input. It
		// mirrors hide() field for field.
		et_current_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		et_new_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		et_ensure_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

	
	}
}
