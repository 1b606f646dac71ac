/*
 * Signs a user in with phone number and password. login checks both fields, posts the number, an
 * MD5 hash of the password and a source tag, and uses isLogining to ignore repeat taps until the
 * request ends. On a SUCCESS code with data, onLoginSuccess saves the user in AppContext, sets the
 * push alias and, when present, the chat login. It then opens any screen stored in
 * AppContext.intent and sends an exit broadcast plus two refresh broadcasts. The static isLogin
 * and instance fields are read by other screens.
 */
package com.calmeria.appname.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.calmeria.aizizhu.R;
import com.calmeria.aizizhu.chat.IMLogin;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.LoginResult;
import com.calmeria.appname.utils.BroadcastUtils;
import com.calmeria.appname.utils.CommonUtils;
import com.calmeria.appname.utils.NetUtils;
import com.calmeria.appname.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号密码登录
 */
public class LoginActivity extends BaseAboutLoginActivity implements View.OnClickListener {

    /** 当前是否有用户登录 */
    public static boolean isLogin = false;
    /** 最近打开的登录界面，快速注册成功后由它关闭 */
    public static LoginActivity instance;

    private RelativeLayout rl_back;
    private EditText et_phonenumber;
    private EditText et_password;
    private Button btn_login;
    private TextView tv_quick_login;
    private TextView tv_forget_password;

    /** 从订单页打开，登录后回到已有的主界面 */
    private boolean fromOrder;
    /**
     * Set before the request and cleared in loginFinished on both success and failure, so a tap
     * while a request is in flight is ignored.
     */
    private boolean isLogining = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Overwritten by each new login screen and never cleared here, so it points at the most
        // recently created one, even after that screen finishes.
        instance = this;
        // Only the exact extra "1" counts; a missing or different value leaves fromOrder false.
        fromOrder = "1".equals(getIntent().getStringExtra("order"));
        initView();
        registerListener();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        et_phonenumber = (EditText) findViewById(R.id.et_phonenumber);
        et_password = (EditText) findViewById(R.id.et_password);
        btn_login = (Button) findViewById(R.id.btn_login);
        tv_quick_login = (TextView) findViewById(R.id.tv_quick_login);
        tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
    }

    private void registerListener() {
        rl_back.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tv_quick_login.setOnClickListener(this);
        tv_forget_password.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_quick_login:
                Intent quickIntent = new Intent(LoginActivity.this, QucikLoginActivity.class);
                startActivity(quickIntent);
                break;
            case R.id.tv_forget_password:
                Intent forgetPsdIntent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                startActivity(forgetPsdIntent);
                break;
            default:
                break;
        }
    }

    private void login() {
        if (isLogining) {
            return;
        }
        // The number is trimmed but the password is not, so spaces in a password are kept and
        // hashed.
        String phoneNumber = et_phonenumber.getText().toString().trim();
        String password = et_password.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.show("手机号码不能为空");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.show("请输入密码");
        } else {
            isLogining = true;
            btn_login.setText(R.string.logining);
            Map<String, String> map = new HashMap<>();
            map.put("mobileNumber", phoneNumber);
            // The plain password is never put in the request; only CommonUtils.md5 of it is.
            map.put("password", CommonUtils.md5(password));
            map.put("loginSource", "Android");
            NetUtils.getInstance().httpPost("https://api.example/app-api//api/user/login", map, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // Runs first so the button is reset whatever the outcome, including a parse
                    // failure or an error code.
                    loginFinished();
                    LoginResult r = null;
                    // A malformed body is logged and leaves r null, and Gson also returns null for
                    // an empty body; both fall into the generic failure toast below.
                    try {
                        r = new Gson().fromJson(responseInfo.result, LoginResult.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if (r == null) {
                        ToastUtil.show("登录失败，请稍后重试");
                    } else if ("SUCCESS".equals(r.code) && r.data != null) {
                        onLoginSuccess(r);
                    } else {
                        ToastUtil.show(r.msg);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    loginFinished();
                    ToastUtil.show(msg);
                }
            });
        }
    }

    private void loginFinished() {
        isLogining = false;
        btn_login.setText(R.string.btn_login);
    }

    private void onLoginSuccess(LoginResult r) {
        AppContext.instance.setUser(r.data);
        AppContext.instance.isQuickLogin = false;
        isLogin = true;
        // 极光推送按用户推送
        JPushInterface.resumePush(AppContext.instance);
        JPushInterface.setAliasAndTags(AppContext.instance, r.data.userId, null, null);
        // 即时通讯登录
        if (!TextUtils.isEmpty(r.data.imUserid)) {
            new IMLogin().loginIM(r.data.imUserid, r.data.imPassWord);
        }
        // 登录前要去的界面
        if (AppContext.intent != null) {
            Intent target = AppContext.intent;
            AppContext.intent = null;
            if (fromOrder) {
                target.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
            startActivity(target);
        }
        // The exit broadcast also closes this screen, since it extends BaseAboutLoginActivity,
        // along with every other open screen on that base.
        BroadcastUtils.sendBrodcast(LoginActivity.this, "net.loonggg.exit", null);
        // update.service.ui is the action MainActivity listens for to refresh its customer-service
        // tab.
        BroadcastUtils.sendBrodcast(LoginActivity.this, "logined.update.data", null);
        BroadcastUtils.sendBrodcast(LoginActivity.this, "update.service.ui", null);
    }
}
