/*
 * Lets the user ask for a refund on one order: it shows the amount passed in, takes a reason, and
 * posts both with the session values to the refund endpoint. While the request runs, the submit
 * button is disabled and a progress dialog is shown. Both callbacks undo that. On a "SUCCESS"
 * reply it notifies other screens through EventBus and an app broadcast, returns RESULT_OK and
 * closes. An expired session opens the login screen instead.
 */
package com.calmeria.appname.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.aizizhu.event.Refresh;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.BaseDomain;
import com.calmeria.appname.utils.BroadcastUtils;
import com.calmeria.appname.utils.LoginMark;
import com.calmeria.appname.utils.NetUtils;
import com.calmeria.appname.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 申请退款：填写退款原因提交，成功后返回RESULT_OK
 */
public class RefundActivity extends Activity implements View.OnClickListener {

	private RelativeLayout rl_back;
	private TextView tv_refund_money;
	private EditText et_refund_reason;
	private Button btn_refund_submit;
	/**
	 * The dialog cannot be dismissed by touching outside it, so the user cannot go back to the
	 * form while a request is still running.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Taken from the "userOrderId" extra. If it is missing, submitRefund refuses to send anything.
	 */
	private String userOrderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund);
		initView();
		initData();
		rl_back.setOnClickListener(this);
		btn_refund_submit.setOnClickListener(this);
	}

	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		tv_refund_money = (TextView) findViewById(R.id.tv_refund_money);
		et_refund_reason = (EditText) findViewById(R.id.et_refund_reason);
		btn_refund_submit = (Button) findViewById(R.id.btn_refund_submit);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("提交中，请稍候...");
		progressDialog.setCanceledOnTouchOutside(false);
	}

	private void initData() {
		Intent intent = getIntent();
		userOrderId = intent.getStringExtra("userOrderId");
		// The amount is only shown, never sent, so a missing value just hides the label. For
		// example, "25.00" is shown as "退款金额：¥25.00".
		String money = intent.getStringExtra("money");
		if (TextUtils.isEmpty(money)) {
			tv_refund_money.setVisibility(View.GONE);
		} else {
			tv_refund_money.setVisibility(View.VISIBLE);
			tv_refund_money.setText("退款金额：¥" + money);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.btn_refund_submit:
			submitRefund();
			break;
		default:
			break;
		}
	}

	private void submitRefund() {
		// The reason is trimmed first, so input made only of spaces counts as empty and is
		// rejected below.
		String reason = et_refund_reason.getText().toString().trim();
		if (TextUtils.isEmpty(userOrderId)) {
			ToastUtil.show("订单不存在");
			return;
		}
		if (TextUtils.isEmpty(reason)) {
			ToastUtil.show("请填写退款原因");
			return;
		}
		// The button is disabled before the request goes out, so repeated taps cannot send the
		// same refund twice. Both callbacks turn it back on.
		btn_refund_submit.setEnabled(false);
		progressDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		// This reads the token straight from AppContext.instance.userInfo, so a logged-in user
		// must exist when submit is tapped.
		params.put("t", AppContext.instance.userInfo.token);
		params.put("c", LoginMark.getExamineTokenLegal());
		params.put("userOrderId", userOrderId);
		params.put("userRemark", reason);
		NetUtils.getInstance().httpPost("https://shop.example/app-api//api/order/refund", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				progressDialog.dismiss();
				btn_refund_submit.setEnabled(true);
				// Stays null when the body is not valid JSON; that case and an empty body both end
				// in the generic failure toast.
				BaseDomain result = null;
				try {
					result = new Gson().fromJson(responseInfo.result, BaseDomain.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				if (result == null) {
					ToastUtil.show("提交失败，请稍后重试");
				} else if ("SUCCESS".equals(result.code)) {
					ToastUtil.show("退款申请已提交");
					// 订单详情收到后重新加载并隐藏退款按钮
					EventBus.getDefault().post(new Refresh(4));
					// Sends the order id as the broadcast's "content" extra so receivers can tell
					// which order was refunded.
					BroadcastUtils.sendBrodcast(RefundActivity.this, "REFUND_BROADCAST", userOrderId);
					setResult(RESULT_OK);
					finish();
				} else if ("INVALID_SESSION".equals(result.code)) {
					// The refund screen stays open under the login screen with its reason still
					// filled in, so the user can submit again after logging in.
					startActivity(new Intent(RefundActivity.this, LoginActivity.class));
				} else {
					ToastUtil.show(result.msg);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				progressDialog.dismiss();
				btn_refund_submit.setEnabled(true);
				// The empty-string prefix turns a null message into the text "null" instead of
				// passing null to the toast.
				ToastUtil.show("" + msg);
			}
		});
	}
}
