/*
 * Shows the payment screen for one order and pays it from the system wallet. onCreate finds the
 * views, then reads the wallet amount, order id and discount list from the launching intent, then
 * fills one row per discount, then sets the click listeners. That order matters because the
 * reading and filling steps write into the views found first. Tapping pay shows a progress dialog
 * and posts the order through NetUtils with payRequestCallBack. The callback parses the reply with
 * Gson and opens PayResultActivity on "SUCCESS"; on any other code it shows the message.
 */
package com.calmeria.appname.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.BaseDomain;
import com.calmeria.appname.domain.UserOrderDiscounts;
import com.calmeria.appname.utils.CommonUtils;
import com.calmeria.appname.utils.LoginMark;
import com.calmeria.appname.utils.NetUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付界面
 */
public class PaymentActivity extends Activity implements View.OnClickListener
{
    /** 系统钱包总额 **/
    private double systemWalletAmount;
    
    /**
     * Shared by every pay() call. Both branches dismiss the dialog shown in pay() first, so it
     * never stays up after a reply or an error.
     */
    private RequestCallBack<String> payRequestCallBack = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException exception, String msg) {
            progressDialog.dismiss();
            // Concatenating with "" turns a null msg into the text "null" rather than passing null
            // to makeText.
            Toast.makeText(getApplicationContext(), "" + msg, Toast.LENGTH_SHORT).show();
            
        }

        @Override
        public void onSuccess(ResponseInfo<String> result) {
            progressDialog.dismiss();
            Gson gson = new Gson();
            // Only code and msg are read from the reply; the result screen gets nothing from it.
            BaseDomain payMentJugePostErrorResult = gson.fromJson(result.result, BaseDomain.class);
            // Comparing from the literal side keeps a missing code (null) on the failure branch
            // instead of throwing.
            if ("SUCCESS".equals(payMentJugePostErrorResult.code)) {
                Intent intent = new Intent(PaymentActivity.this, PayResultActivity.class);
                Bundle bundle = new Bundle();
                // The discount list read in initData is handed on unchanged so the result screen
                // shows the same discounts.
                bundle.putSerializable("userOrderDiscounts", (Serializable)userOrderDiscounts);
                intent.putExtras(bundle);
                startActivity(intent);
            }
            else
            {
                Toast.makeText(getApplicationContext(), payMentJugePostErrorResult.msg+"", Toast.LENGTH_SHORT).show();
            }
        }
        
    };

    public static PaymentActivity instance;

    /** 优惠列表 **/
    private LinearLayout ll_discount_detail;

    /** 购买奖励 **/
    private LinearLayout ll_buy_reward;

    /** 支付按钮 **/
    private TextView btn_pay;

    private TextView tv_systemWalletAmount;

    private ProgressDialog progressDialog;

    private List<UserOrderDiscounts> userOrderDiscounts;

    /** 订单ID **/
    private String userOrderId;

    private RelativeLayout rl_back;

    private LinearLayout layoutDiscount;

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points here, so a newer PaymentActivity
        // that set instance in its initView keeps it when an older one is destroyed.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        // initView must run first: initData and bindData write into views it looks up.
        initView();
        initData();
        bindData();
        setListener();
    }

    private void bindData()
    {
        // A null or empty list hides the whole discount section instead of leaving an empty block.
        if (null != userOrderDiscounts && userOrderDiscounts.size() > 0)
        {
            TextView tv_use_type ;
            TextView tv_title ;
            for (int i = 0; i < userOrderDiscounts.size(); i++)
            {
                View view = View.inflate(this, R.layout.item_discount_detail, null);
                tv_use_type = (TextView)view.findViewById(R.id.tv_use_type);
                tv_title = (TextView)view.findViewById(R.id.tv_title);
                tv_title.setText(userOrderDiscounts.get(i).name);

                Log.e("", userOrderDiscounts.get(i).name + "+++lsdjf");

                // Type 1 gets "参加了", type 2 gets "使用了"; any other id leaves the label as inflated.
                int discountTypeId = userOrderDiscounts.get(i).discountTypeId;
                if (discountTypeId == 1)
                {
                    tv_use_type.setText("参加了");
                }
                else if (discountTypeId == 2)
                {
                    tv_use_type.setText("使用了");
                }
                // One row per discount, appended in list order.
                ll_discount_detail.addView(view);
            }
        }
        else
        {
            layoutDiscount.setVisibility(View.GONE);
        }

    }

    private void initData()
    {

        Intent intent = getIntent();
        // With no amount extra, -1 is used and is formatted and shown like any other amount.
        systemWalletAmount = intent.getDoubleExtra("systemWalletAmount", -1);
        userOrderId = intent.getStringExtra("userOrderId");
        // Unchecked cast; a missing extra gives null, which bindData handles like an empty list.
        userOrderDiscounts = (List<UserOrderDiscounts>)intent.getSerializableExtra("userOrderDiscounts");

        BigDecimal bd = new BigDecimal(systemWalletAmount);

        tv_systemWalletAmount.setText(CommonUtils.convertDouble(systemWalletAmount) + "元");

    }

    private void setListener()
    {
        btn_pay.setOnClickListener(this);
        rl_back.setOnClickListener(this);
    }

    private void initView()
    {
        instance = this;
        progressDialog = new ProgressDialog(this);
        ll_discount_detail = (LinearLayout)findViewById(R.id.ll_discount_detail);
        ll_buy_reward = (LinearLayout)findViewById(R.id.ll_buy_reward);
        btn_pay = (TextView)findViewById(R.id.btn_pay);
        tv_systemWalletAmount = (TextView)findViewById(R.id.tv_systemWalletAmount);
        rl_back = (RelativeLayout)findViewById(R.id.rl_back);
        layoutDiscount=(LinearLayout)findViewById(R.id.layoutDiscount);
    }

    private void showWaitingDailog()
    {
        progressDialog.setMessage("请求中，请稍后..");
        // Outside taps can't close the dialog; only the callback's dismiss does.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * 监听
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.rl_back:
                finish();
                break;

            // 立即支付
            case R.id.btn_pay:
                pay();
                break;

            default:
                break;
        }
    }

    private void pay()
    {
        showWaitingDailog();
        Map<String, String> params = new HashMap<String, String>();
        // userInfo must already be set, or reading the token throws a NullPointerException.
        params.put("t", AppContext.instance.userInfo.token);
        params.put("c", LoginMark.getExamineTokenLegal());
        params.put("orderId", userOrderId);
        // Flags are sent as the strings "true" and "false": this screen always pays from the
        // system wallet and never uses the other channel.
        params.put("isUseSystemWallet", true + "");// 是否使用系统钱包，false-否，true-是
        params.put("isUseAlipay", false + "");// 是否使用Alipay，false-否，true-是
        // The outcome is handled only in payRequestCallBack.
        NetUtils.getInstance().httpPost("https://shop.example/app-api//api/order/payment-order", params,
            payRequestCallBack);
    }
}
