/*
 * Shows the amounts of one RefOrder passed in the intent, then fetches the full order by its
 * userOrderId to list its discounts. The passed totals fill three text views right away. On a
 * SUCCESS response, setData adds the discount amounts into discountMoney, appends one row per
 * discount to ll_discount, and shows the sum. If the UserOrderInfo extra is missing, nothing is
 * displayed or requested. Tapping the back row finishes the activity.
 */
package com.calmeria.aizizhu.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.domain.PayRecordDetail;
import com.calmeria.appname.domain.RefOrder;
import com.calmeria.appname.domain.UserOrderInfo;
import com.calmeria.appname.utils.Arith;
import com.calmeria.appname.utils.Logger;
import com.calmeria.appname.utils.NetUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 差额详情
 */

public class DifferenceDetailActivity extends Activity implements View.OnClickListener {

    private TextView tv_consumption;
    private TextView tv_no_preferential;
    private TextView tv_preferential;
    private TextView tv_Real;
    RelativeLayout rl_back;
    private LinearLayout ll_discount;
    private String userOrderId;
    /**
     * The running total of discount amounts, accumulated in setData with Arith.add; it starts at
     * zero for each activity instance.
     */
    private double discountMoney = 0d;
    /**
     * The parsed order-detail response, assigned in the request callback and read by setData.
     */
    protected PayRecordDetail payRecordDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_difference_detail);
        // initView must come first, because initData writes to the views it looks up.
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            final RefOrder refOder = (RefOrder) intent.getSerializableExtra("refOder");
            UserOrderInfo userInfo = (UserOrderInfo) intent.getSerializableExtra("userInfo");
            // The UserOrderInfo extra is only checked for presence; the values shown come from
            // refOder and from the fetched detail.
            if (userInfo == null) {
                Logger.i("UserInfo is Null , be carefull!!!");
            } else if (refOder != null) {
                Logger.d("-------" + refOder.toString());
                tv_consumption.setText("\uffe5" + refOder.totalAmountShow);
                tv_no_preferential.setText("\uffe5" + refOder.inactiveAmountShow);
                tv_Real.setText("\uffe5" + refOder.totalMoneyShow);
                //获取订单详情
                String url = "https://shop.example/app-api//api/order/" + refOder.userOrderId;
                // The RefOrder's userOrderId is appended to the path, and the request carries no
                // parameters.
                NetUtils.getInstance().httpGet(url, null, new RequestCallBack<String>() {
                    // On failure nothing is shown, so the preferential amount and the discount
                    // rows stay as laid out.
                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        payRecordDetail = new Gson().fromJson(result, PayRecordDetail.class);
                        if (payRecordDetail != null) {
                            // setData runs only for a SUCCESS code; any other code leaves the
                            // screen showing just the passed totals.
                            if ("SUCCESS".equals(payRecordDetail.code)) {
                                setData();
                            }
                        }
                    }

                    // Runs on the network callback and reads payRecordDetail, which onSuccess has
                    // just assigned.
                    private void setData() {
                        UserOrderInfo userOrderInfo = payRecordDetail.data;
                        // With no discounts, the section keeps its layout visibility and
                        // tv_preferential is left unchanged.
                        if (userOrderInfo.userOrderDiscounts != null && userOrderInfo.userOrderDiscounts.size() > 0) {
                            ll_discount.setVisibility(View.VISIBLE);
                            int size = userOrderInfo.userOrderDiscounts.size();
                            for (int i = 0; i < size; i++) {
                                // Accumulates the amounts through Arith.add: discounts of 3.0 and
                                // 2.5 give 5.5, which is shown as ¥5.5.
                                discountMoney = Arith.add(discountMoney, userOrderInfo.userOrderDiscounts.get(i).discountAmount);//优惠金额
                                // Each discount gets a freshly inflated row, appended to
                                // ll_discount in list order.
                                final View view = View.inflate(DifferenceDetailActivity.this, R.layout.item_discount, null);
                                TextView discountName = (TextView) view.findViewById(R.id.tv_discount_name);
                                // Uses the discount's name, falling back to its title when the
                                // name is null or empty.
                                discountName.setText((TextUtils.isEmpty(userOrderInfo.userOrderDiscounts.get(i).discountBean.name)) ? userOrderInfo.userOrderDiscounts.get(i).discountBean.title : userOrderInfo.userOrderDiscounts.get(i).discountBean.name);
                                ll_discount.setVisibility(View.VISIBLE);
                                ll_discount.addView(view);
                            }
                            tv_preferential.setText("\uffe5" + discountMoney);
                        }
                    }
                });
            }
        }
    }

    private void initView() {
        tv_consumption = (TextView) findViewById(R.id.tv_consumption);
        tv_no_preferential = (TextView) findViewById(R.id.tv_no_preferential);
        tv_preferential = (TextView) findViewById(R.id.tv_preferential);
        tv_Real = (TextView) findViewById(R.id.tv_Real);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        ll_discount = (LinearLayout) findViewById(R.id.ll_discount_compon);
        rl_back.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only rl_back registers this listener, so it is the only id handled.
            case R.id.rl_back:
                finish();
                break;
        }
    }
}
