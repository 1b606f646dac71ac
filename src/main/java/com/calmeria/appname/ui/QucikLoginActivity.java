/*
 * Logs a user in with a phone number and an SMS code. sendAuthcode checks the number, starts a
 * 60-second countdown on the send button and requests a code. login posts number, code and source,
 * and only a "SUCCESS" reply stores the user in AppContext, sets the quick-login flag, signs into
 * IM and sends three broadcasts. TimeCount drives the send button's label, background and
 * clickability, and onDestroy cancels it. The remaining buttons open the account-login or
 * forgot-password screens, finish, or show a not-ready toast.
 */
package com.calmeria.appname.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.aizizhu.chat.IMLogin;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.BaseDomain;
import com.calmeria.appname.domain.LoginResult;
import com.calmeria.appname.utils.BroadcastUtils;
import com.calmeria.appname.utils.NetUtils;
import com.calmeria.appname.utils.ToastUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * 快捷登录
 */
public class QucikLoginActivity extends BaseAboutLoginActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private RelativeLayout rl_register;
    private TextView tv_send_authcode;
    private EditText et_phonenumber;
    private EditText et_auth_code;
    private Button btn_login;
    private TextView tv_account_login;
    private TextView tv_forget_password;
    private ImageView login_wechat;
    private ImageView login_qq;
    private ImageView login_sine;
    /**
     * Built once in initView with 60000 ms total and 1000 ms ticks. The same instance is restarted
     * for each send.
     */
    private TimeCount time;

    /**
     * Overwritten from the inputs on every send and login, so they hold whatever the user typed at
     * the last tap.
     */
    private String phoneNumber = "";
    private String authCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qucik_login);
        initView();
        // Must follow initView, because it dereferences the fields that initView assigns.
        registerListener();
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
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_register = (RelativeLayout) findViewById(R.id.rl_register);
        tv_send_authcode = (TextView) findViewById(R.id.tv_send_authcode);
        et_phonenumber = (EditText) findViewById(R.id.et_phonenumber);
        et_auth_code = (EditText) findViewById(R.id.et_auth_code);
        btn_login = (Button) findViewById(R.id.btn_login);
        tv_account_login = (TextView) findViewById(R.id.tv_account_login);
        tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
        login_qq = (ImageView) findViewById(R.id.login_qq);
        login_wechat = (ImageView) findViewById(R.id.login_wechat);
        login_sine = (ImageView) findViewById(R.id.login_sine);
        time = new TimeCount(60000, 1000);
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy stops pending onTick and onFinish calls from updating
        // the views of a destroyed activity.
        time.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_register:
                ToastUtil.show("sorry,正在开发中。。。");
                break;
            case R.id.tv_send_authcode:
                sendAuthcode();
                break;
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_account_login:
                // Opens the password-login screen on top. This activity is not finished, so going
                // back returns here.
                Intent intent = new Intent(QucikLoginActivity.this, LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_forget_password:
                Intent forgetPsdIntent = new Intent(QucikLoginActivity.this, ForgetPasswordActivity.class);
                startActivity(forgetPsdIntent);
                break;
            case R.id.login_wechat:
                ToastUtil.show("sorry,正在开发中。。。");
                break;
            case R.id.login_qq:
                ToastUtil.show("sorry,正在开发中。。。");
                break;
            case R.id.login_sine:
                ToastUtil.show("sorry,正在开发中。。。");
                break;
        }
    }

    private void login() {
        // Inputs are read without trimming, so a number made only of spaces passes the emptiness
        // check.
        phoneNumber = et_phonenumber.getText().toString();
        authCode = et_auth_code.getText().toString();
        // The phone is checked first, so when both fields are empty only the phone message
        // appears.
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.show("手机号码不能为空");
        } else if (TextUtils.isEmpty(authCode)) {
            ToastUtil.show("验证码为空");
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("mobileNumber", phoneNumber);
            map.put("authCode", authCode);
            // The request carries three fields: mobileNumber, authCode and the fixed source
            // "Android".
            map.put("loginSource", "Android");
            NetUtils.getInstance().httpPost("https://api.example/app-api//api/user/shortcut-login", map, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    Gson gson = new Gson();
                    LoginResult r = gson.fromJson(result, LoginResult.class);
                    // The reply code chooses the outcome. "BUSINESS_ERROR" and any other
                    // non-"SUCCESS" code both just show the server's msg.
                    if ("BUSINESS_ERROR".equals(r.code)) {
                        ToastUtil.show(r.msg);
                    } else if ("SUCCESS".equals(r.code)) {
                        // The user is stored and the quick-login flag set before the IM login and
                        // the broadcasts. That way the new user is already in AppContext when the
                        // broadcasts go out.
                        AppContext.instance.setUser(r.data);
                        AppContext.instance.isQuickLogin = true;
                        new IMLogin().loginIM(r.data.imUserid, r.data.imPassWord);
                        // Three broadcasts with fixed action strings and no extras. This activity
                        // never calls finish here, so what happens next depends on whoever
                        // receives them.
                        BroadcastUtils.sendBrodcast(QucikLoginActivity.this, "net.loonggg.exit", null);
                        BroadcastUtils.sendBrodcast(QucikLoginActivity.this, "logined.update.data", null);
                        BroadcastUtils.sendBrodcast(QucikLoginActivity.this, "update.service.ui", null);
                    } else {
                        ToastUtil.show(r.msg);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // A transport failure shows the library's message text as is.
                    ToastUtil.show(msg);
                }
            });
        }
    }

    private void sendAuthcode() {
        phoneNumber = et_phonenumber.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.show("手机号码不能为空");
        } else {
            // The countdown starts before the request is sent and whatever its outcome. The button
            // stays locked for the full 60 s even if sending fails.
            time.start();
            Map<String, String> map = new HashMap<>();
            map.put("mobileNumber", phoneNumber);
            NetUtils.getInstance().httpGet("http://api.example/app-api//api/user/shortcut-login-send-auth-code", map, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    Gson gson = new Gson();
                    // Only a "SUCCESS" code gives feedback. Any other code shows nothing.
                    BaseDomain r = gson.fromJson(result, BaseDomain.class);
                    if ("SUCCESS".equals(r.code)) {
                        ToastUtil.show("发送成功，请注意查收");
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    ToastUtil.show(msg);
                }
            });
        }
    }

    /**
     * Declared as an inner class so it can reach tv_send_authcode and getResources of the
     * enclosing activity.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the label, clickability and red frame, so another code can be requested.
            tv_send_authcode.setText("获取验证码");
            tv_send_authcode.setClickable(true);
            tv_send_authcode.setBackgroundResource(R.drawable.frame_red_circle);
            tv_send_authcode.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_rp_toast_fail_wrong_coord));
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Clicks stay disabled on every tick, so a tap during the countdown cannot send again
            // or restart the timer.
            tv_send_authcode.setClickable(false);
            tv_send_authcode.setBackgroundResource(R.drawable.frame_gray_circle);
            tv_send_authcode.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_rg_nav_direction_north));
            // Integer division gives whole seconds left. For example, 59500 ms shows "获取验证码(59)".
            tv_send_authcode.setText("获取验证码(" + millisUntilFinished / 1000 + ")");
        }
    }
}
