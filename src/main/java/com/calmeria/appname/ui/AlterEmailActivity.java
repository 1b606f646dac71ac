/*
 * Lets the signed-in user change their email address. The back row closes the screen. The save
 * button reads the text field, checks that it is not empty and is shaped like an address, then
 * sends it with the current token in a GET request to the basic-info update endpoint. On a SUCCESS
 * reply the app-wide user is replaced by a copy that carries the new email, and the screen closes.
 * Any other reply, or a network failure, shows a failure toast and leaves the screen open.
 */
package com.calmeria.appname.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.BaseDomain;
import com.calmeria.appname.domain.UserInfo;
import com.calmeria.appname.utils.Logger;
import com.calmeria.appname.utils.LoginMark;
import com.calmeria.appname.utils.NetUtils;
import com.calmeria.appname.utils.ToastUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *邮箱修改界面
 */
public class AlterEmailActivity extends Activity implements OnClickListener{

	private RelativeLayout rl_back;
	private TextView tv_save;
	private EditText et_email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nsdk_layout_common_progress_dialog_animation);
		// initView must run first, because registerListener attaches listeners to the fields that
		// initView fills.
		initView();
		registerListener();
	}
	
	private void registerListener() {
		rl_back.setOnClickListener(this);
		tv_save.setOnClickListener(this);
	}

	/**
	 * The IDs come from the app's own R class while the layout comes from another package, so each
	 * ID must exist in the inflated layout or the field is left null.
	 */
	private void initView() {
		rl_back = (RelativeLayout) findViewById(com.calmeria.aizizhu.R.id.rl_back);
		tv_save = (TextView) findViewById(com.calmeria.aizizhu.R.id.tv_save);
		et_email = (EditText) findViewById(com.calmeria.aizizhu.R.id.et_email);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.calmeria.aizizhu.R.id.rl_back:
			finish();
			break;
		case com.calmeria.aizizhu.R.id.tv_save:
			submitAlterRequest();
			break;
		default:
			break;
		}
		
	}
    
	/**
	 * 提交修改的邮箱
	 */
	private void submitAlterRequest() {
		// Declared final so the callback can still read it when the reply arrives and put it into
		// the new user record.
		final String emailString = et_email.getText().toString();
		if(TextUtils.isEmpty(emailString)){
			ToastUtil.show("邮箱不能为空");
		}else if(!isEmail(emailString)){
			ToastUtil.show("请输入正确的邮箱");
		}else{
			// Requires a logged-in user, since getUserInfo() is dereferenced with no null check.
			String token = AppContext.instance.getUserInfo().token;
			String c = LoginMark.getExamineTokenLegal();
			Map<String, String> map = new HashMap<String, String>();
			// t carries the session token, email carries the new value and c carries whatever
			// LoginMark returns. The request is asynchronous, so this method returns before any
			// reply arrives.
			map.put("t", token);
			map.put("email", emailString);
			map.put("c", c);
			NetUtils.getInstance().httpGet("https://api.example/app-api//api/user/update-basic-info", map, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					BaseDomain baseDomain = new Gson().fromJson(result, BaseDomain.class);
					// The null check comes first because Gson returns null for an empty body. Only
					// an exact "SUCCESS" code counts.
					if(baseDomain!=null && "SUCCESS".equals(baseDomain.code)){
						UserInfo userInfo = AppContext.instance.getUserInfo();
						// A new UserInfo is filled from the current one with only the email
						// replaced, then installed with setUser. Any UserInfo field not copied
						// here stays at its default in the stored user.
						UserInfo newUserInfo = new UserInfo();
						newUserInfo.account = userInfo.account;
						newUserInfo.email = emailString;
						newUserInfo.nickname = userInfo.nickname;
						newUserInfo.token = userInfo.token;
						newUserInfo.realName = userInfo.realName;
						newUserInfo.mobileNumber = userInfo.mobileNumber;
						newUserInfo.userId = userInfo.userId;
						newUserInfo.gender = userInfo.gender;
						newUserInfo.birthday = userInfo.birthday;
						AppContext.instance.setUser(newUserInfo);
						ToastUtil.show("修改成功");
						finish();
					}else{
						ToastUtil.show("修改失败");
					}
				}
				
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					Logger.i("AlterNicknameActivity"+arg1);
					ToastUtil.show("修改失败");
				}
			});
		}
		
	}

	/**
	 * 判断邮箱是否合法
	 */
	public boolean isEmail(String email) {
		String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);
		return m.matches();
	}

}
