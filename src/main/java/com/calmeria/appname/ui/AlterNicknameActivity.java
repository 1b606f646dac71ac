/*
 * Lets the signed-in user change their nickname. Saving rejects an empty field and otherwise sends
 * the nickname, the token and the LoginMark value in a GET request to the basic-info update
 * endpoint. A SUCCESS reply installs a copy of the current user with the new nickname, shows a
 * success toast and closes the screen. A network failure shows a toast that asks the user to check
 * the network. Other reply codes leave the screen open with no message.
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

/**
 *昵称修改界面
 */
public class AlterNicknameActivity extends Activity implements OnClickListener{

	private RelativeLayout rl_back;
	private TextView tv_save;
	private EditText et_nickname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Listeners are registered only after initView has bound the views they attach to.
		setContentView(R.layout.nsdk_layout_message_dialog);
		initView();
		registerListener();
	}
	
	private void registerListener() {
		rl_back.setOnClickListener(this);
		tv_save.setOnClickListener(this);
	}

	/**
	 * Each ID must exist in the inflated layout, otherwise the field stays null and registering
	 * its listener fails.
	 */
	private void initView() {
		rl_back = (RelativeLayout) findViewById(com.calmeria.aizizhu.R.id.rl_back);
		tv_save = (TextView) findViewById(com.calmeria.aizizhu.R.id.tv_save);
		et_nickname = (EditText) findViewById(com.calmeria.aizizhu.R.id.et_nickname);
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
	 * 提交修改的昵称
	 */
	private void submitAlterRequest() {
		// Declared final so the callback can write this exact text into the new user record,
		// whatever the field holds by then.
		final String nickname = et_nickname.getText().toString();
		if(TextUtils.isEmpty(nickname)){
			ToastUtil.show("昵称不能为空");
		}else{
			// Requires a logged-in user, because getUserInfo() is dereferenced without a null
			// check.
			String token = AppContext.instance.getUserInfo().token;
			String c = LoginMark.getExamineTokenLegal();
			Map<String, String> map = new HashMap<String, String>();
			map.put("t", token);
			map.put("nickname", nickname);
			map.put("c", c);
			NetUtils.getInstance().httpGet("https://api.example/app-api//api/user/update-basic-info", map, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					BaseDomain baseDomain = new Gson().fromJson(result, BaseDomain.class);
					// Gson returns null for an empty body, hence the null check before reading the
					// code.
					if(baseDomain!=null && "SUCCESS".equals(baseDomain.code)){
						UserInfo userInfo = AppContext.instance.getUserInfo();
						// Builds a new UserInfo from the current one, with only the nickname
						// replaced. A field not copied here stays at its default in the stored
						// user.
						UserInfo newUserInfo = new UserInfo();
						newUserInfo.account = userInfo.account;
						newUserInfo.email = userInfo.email;
						newUserInfo.nickname = nickname;
						newUserInfo.token = userInfo.token;
						newUserInfo.realName = userInfo.realName;
						newUserInfo.mobileNumber = userInfo.mobileNumber;
						newUserInfo.userId = userInfo.userId;
						newUserInfo.gender = userInfo.gender;
						newUserInfo.birthday = userInfo.birthday;
						AppContext.instance.setUser(newUserInfo);
						ToastUtil.show("修改成功");
						finish();
					}
				}
				
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					Logger.i("AlterNicknameActivity"+arg1);
					ToastUtil.show("修改失败，请检查网络");
				}
			});
		}
		
	}

}
