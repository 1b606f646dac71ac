/*
 * Runs a quick-pay screen. The user types an amount and the screen shows the best discount offer
 * or coupon for it, a gift offer and the amount to pay, then places a shortcut order. onCreate
 * fires two POSTs through NetUtils. One loads special offers, which setData splits into discount
 * offers and after-payment gift offers; the other loads the user's coupons. Each keystroke runs
 * getRecommendActivity(String), which rebuilds the recommended offer or coupon, picks a gift
 * through getRecommendRewards and sets the payable amount through actualPay, calculateActivity and
 * calculateCoupon. A choice returned from SelectDiscountActivity replaces the recommendations in
 * onActivityResult, and the pay button posts the order and opens PaymentActivity.
 */
package com.calmeria.appname.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.adapter.QuickBuyDiscountActivityAdapter;
import com.calmeria.appname.adapter.QuickBuyDiscountCouponAdapter;
import com.calmeria.appname.adapter.QuickBuyRewardAdapter;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.CouponBean;
import com.calmeria.appname.domain.QuickBuyCoupon;
import com.calmeria.appname.domain.QuickBuyOrder;
import com.calmeria.appname.domain.QuickPayActivity;
import com.calmeria.appname.domain.SpecialOfferProduct;
import com.calmeria.appname.domain.SpecialOfferProductRelations;
import com.calmeria.appname.domain.UserOrderBean;
import com.calmeria.appname.domain.UserOrderDiscounts;
import com.calmeria.appname.utils.CommonUtils;
import com.calmeria.appname.utils.NetUtils;
import com.calmeria.appname.view.MeasureListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own click listener for the back, pay and more-offers views; onClick dispatches on
 * the view id.
 */
public class QuickPayOrderActivity extends Activity implements View.OnClickListener {

    /**
     * Assigned in initView. Any class can reach the live screen through it while this activity
     * exists.
     */
    public static QuickPayOrderActivity instance;
    //返回按钮
    private RelativeLayout rl_back;
    //输入金额
    private EditText et_money;
    //提示语
    private TextView tv_hint;
    //应付
    private TextView tv_should_pay;
    //活动目录
    private TextView tv_discount_name;
    //活动数据
    private TextView tv_data_line;
    //支付按钮
    private TextView tv_pay;
    //内容部分
    private LinearLayout ll_content;
    //列表
    private MeasureListView lv_activity;
    //买赠
    private MeasureListView lv_buyReward;
    //更多优惠
    private TextView btn_choice_other;
    //优惠券
    private MeasureListView lv_coupon;

    /**
     * The three adapters are built in initData over lists that this class never reassigns; it only
     * clears, adds to or sets them. A change shows up on screen once notifyDataSetChanged is
     * called on the matching adapter.
     */
    private QuickBuyDiscountActivityAdapter quickBuyDiscountListAdapter;
    private QuickBuyRewardAdapter quickBuyRewardAdapter;
    private QuickBuyDiscountCouponAdapter quickBuyDiscountCouponAdapter;

    /**
     * Each success callback sets its own flag and then checks both, so the completion work runs in
     * whichever callback arrives second, in either order.
     */
    private boolean isRequestCouponSuccess = false;
    private boolean isRequestActivitySuccess = false;

    /**
     * Created in initView and shown by requestData and requestOrder, so it must exist before
     * either runs.
     */
    private ProgressDialog progressDialog;

    /**
     * layoutDiscount and layoutBuyReward are toggled as the amount changes; layoutALL is made
     * visible only after both initial loads succeed.
     */
    private LinearLayout layoutDiscount;
    private LinearLayout layoutBuyReward;
    private LinearLayout layoutALL;

    //所有弹出的活动数据
    private List<QuickPayActivity.QuickPayActivityData> allDiscountDatas = new ArrayList<>();
    //优惠券
    private List<QuickBuyCoupon.QuickBuyCouponData> myCoupons = new ArrayList<>();
    //折扣
    private List<QuickPayActivity.QuickPayActivityData> discountActivitys = new ArrayList<>();
    //买赠
    private List<QuickPayActivity.QuickPayActivityData> buyRewards = new ArrayList<>();

    //监听activity是否请求完毕
    private boolean isActivityRequestFinished = false;
    //监听coupon是否请求完毕
    private boolean isCouponRequestFinished = false;

    //推荐的活动
    private List<QuickPayActivity.QuickPayActivityData> bastActivityDatas = new ArrayList<>();
    //推荐的优惠券
    private List<QuickBuyCoupon.QuickBuyCouponData> bastCouponDatas = new ArrayList<>();
    //用于控制买赠的选中状态
    private List<Boolean> checkForBuyRewards = new ArrayList<>();
    //用于设置活动已优惠的金额字符串
    private List<String> alreadyActivityDiscount = new ArrayList<>();
    //用于设置优惠券已优惠的金额字符串
    private List<String> alreadyCouponDiscount = new ArrayList<>();

    private List<Integer> ignoreIndexs = new ArrayList<>();

    /**
     * Clears the static reference only while it still points at this object, so destroying an
     * older screen after a newer one was created keeps the newer reference.
     */
    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * The order matters: initView finds the views and creates progressDialog, initData needs the
     * list views, setListener needs the edit box and buttons, and requestData shows the dialog, so
     * moving a step earlier fails with a null reference.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_pay_order);
        initView();
        initData();
        setListener();
        requestData();
    }

    private void requestData2() {
        try {
            InputStream is = getAssets().open("coupon.txt");
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int len;
            while ((len = is.read(bytes)) != -1) {
                byteArrayOutputStream.write(bytes, 0, len);
            }
            byte[] data = byteArrayOutputStream.toByteArray();
            String res = new String(data, "gbk");

            QuickBuyCoupon quickBuyCoupon = new Gson().fromJson(res, QuickBuyCoupon.class);
            myCoupons.clear();
            myCoupons.addAll(quickBuyCoupon.data);
            isRequestCouponSuccess = true;
            if (isRequestActivitySuccess && isRequestCouponSuccess) {
                progressDialog.dismiss();
                hideDiscountLayout();
                hideRewardLayout();
            }


        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void requestData1() {
        try {
            InputStream is = getAssets().open("activity.txt");
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int len;
            while ((len = is.read(bytes)) != -1) {
                byteArrayOutputStream.write(bytes, 0, len);
            }
            byte[] data = byteArrayOutputStream.toByteArray();
            String res = new String(data, "gbk");

            ll_content.setVisibility(View.VISIBLE);
            //内容部分显示的动画
            CommonUtils.setShowAnimation(ll_content, 500);
            QuickPayActivity quickPayOrder = new Gson().fromJson(res, QuickPayActivity.class);
            allDiscountDatas.clear();
            allDiscountDatas.addAll(quickPayOrder.data);

            if (allDiscountDatas != null && allDiscountDatas.size() > 0) {
                setData(allDiscountDatas);
            }

            isRequestActivitySuccess = true;
            if (isRequestActivitySuccess && isRequestCouponSuccess) {
                if (progressDialog.isShowing()
                        ) {
                    progressDialog.dismiss();
                    hideDiscountLayout();
                    hideRewardLayout();
                }

            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each adapter gets a data list plus a parallel list of the same length. The label lists go
     * with the recommended offers and coupons, and the check flags go with the gift offers. Index
     * i of the parallel list describes item i of its data list, so the code keeps both lists the
     * same length.
     */
    private void initData() {
        quickBuyDiscountCouponAdapter = new QuickBuyDiscountCouponAdapter(this, bastCouponDatas, alreadyCouponDiscount);
        lv_coupon.setAdapter(quickBuyDiscountCouponAdapter);
        quickBuyDiscountListAdapter = new QuickBuyDiscountActivityAdapter(this, bastActivityDatas, alreadyActivityDiscount);
        lv_activity.setAdapter(quickBuyDiscountListAdapter);
        quickBuyRewardAdapter = new QuickBuyRewardAdapter(this, buyRewards, checkForBuyRewards);
        lv_buyReward.setAdapter(quickBuyRewardAdapter);
    }

    /**
     * Needs a logged-in user in AppContext, because the token and user id are read from its
     * userInfo. The two requests are independent, and either callback can finish first.
     */
    private void requestData() {
        progressDialog.show();
        //相应的请求数据
        Map<String, String> map = new HashMap<>();
        // The offer request carries the QUICK_PAY action and the session token in field t.
        map.put("action", "QUICK_PAY");
        map.put("t", AppContext.instance.userInfo.token);
        NetUtils.getInstance().httpPost("https://app.example/app-api//api/activity/special-offer/0336bee9b3794b2c85d54cc0b007f9d2", map, specialOfferCallBack);

        // The coupon request sends the user id together with the same token.
        Map<String, String> map_coupon = new HashMap<>();
        map_coupon.put("userId", AppContext.instance.userInfo.userId);
        map_coupon.put("t", AppContext.instance.userInfo.token);
        NetUtils.getInstance().httpPost("https://app.example/app-api//api/coupon/user/coupons", map_coupon, couponRequestCallBack);
    }

    /**
     * Handles the coupon load; the parsed coupons replace myCoupons entirely.
     */
    private RequestCallBack<String> couponRequestCallBack = new RequestCallBack<String>() {
        @Override
        public void onFailure(HttpException e, String s) {
            // Dismissing here means the completion block in the offer callback is skipped even if
            // that request succeeds later, because it checks isShowing.
            progressDialog.dismiss();
            Toast.makeText(QuickPayOrderActivity.this, "请求券数据失败", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // The whole body is parsed with Gson and its data list copied into myCoupons, which
            // getRecommendCoupon and the more-offers screen read.
            QuickBuyCoupon quickBuyCoupon = new Gson().fromJson(responseInfo.result, QuickBuyCoupon.class);
            myCoupons.clear();
            myCoupons.addAll(quickBuyCoupon.data);
            isRequestCouponSuccess = true;

            // The isShowing check limits the completion block to the first time both flags are
            // true while the dialog is still open.
            if (isRequestActivitySuccess && isRequestCouponSuccess) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    hideDiscountLayout();
                    hideRewardLayout();
                    // The cashier area is revealed here once both data sets are in place.
                    layoutALL.setVisibility(View.VISIBLE);
                }

            }
        }
    };

    /**
     * Handles the special-offer load, which feeds setData and through it both the discount and the
     * gift lists.
     */
    private RequestCallBack<String> specialOfferCallBack = new RequestCallBack<String>() {
        @Override
        public void onFailure(HttpException e, String s) {
            // Only the dialog is closed on failure; isRequestActivitySuccess stays false, so the
            // coupon callback will not run the completion block.
            progressDialog.dismiss();
            Toast.makeText(QuickPayOrderActivity.this, "请求活动数据失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // The content panel is shown and animated before the response code is checked, so it
            // appears for any successful HTTP reply.
            ll_content.setVisibility(View.VISIBLE);
            //内容部分显示的动画
            CommonUtils.setShowAnimation(ll_content, 500);
            QuickPayActivity quickPayOrder = new Gson().fromJson(responseInfo.result, QuickPayActivity.class);
            // Lists and the success flag are updated only when the server code is SUCCESS.
            if (quickPayOrder.code.equals("SUCCESS")) {
                allDiscountDatas.clear();
                allDiscountDatas.addAll(quickPayOrder.data);

                // setData appends to discountActivitys and buyRewards without clearing them, so it
                // expects to run once per loaded response.
                if (allDiscountDatas != null && allDiscountDatas.size() > 0) {
                    setData(allDiscountDatas);
                }

                // Mirrors the coupon callback: the completion block runs only when the coupon load
                // has already succeeded and the dialog is still showing.
                isRequestActivitySuccess = true;
                if (isRequestActivitySuccess && isRequestCouponSuccess) {
                    if (progressDialog.isShowing()
                            ) {
                        progressDialog.dismiss();
                        hideDiscountLayout();
                        hideRewardLayout();
                        //收银台显示
                        layoutALL.setVisibility(View.VISIBLE);
                    }

                }
            }
        }
    };

    /**
     * 根据金额获取推荐的活动
     */
    protected void getRecommendActivity(String moneyText) {
        //每次输入都先清空，保证数据正确
        bastActivityDatas.clear();
        bastCouponDatas.clear();

        // The label lists are cleared together with the recommendation lists so both stay the same
        // length.
        alreadyCouponDiscount.clear();
        alreadyActivityDiscount.clear();

        // A non-empty amount rebuilds everything below; an empty one only hides the panels.
        if (!TextUtils.isEmpty(moneyText)) {
            // The number is read from the edit box rather than from moneyText. From the text
            // watcher both hold the same text.
            double money = Double.parseDouble(et_money.getText().toString());
            // discount holds the best saving found so far and starts at -1. Any offer whose
            // condition holds therefore wins over "none", even one that saves 0.
            double discount = -1;
            int index = -1;

            // Scans the pre-payment offers for the one saving the most on the entered amount.
            // Because the comparison is strict, an offer that ties with an earlier one does not
            // replace it.
            for (int i = 0; i < discountActivitys.size(); i++) {
                QuickPayActivity.QuickPayActivityData quickPayActivityData = discountActivitys.get(i);
                String preconditionType = quickPayActivityData.preconditionType;
                double preconditionAmount = quickPayActivityData.preconditionAmount;
                String postconditionType = quickPayActivityData.postconditionType;
                double postconditionAmount = quickPayActivityData.postconditionAmount;

                // NONE offers apply to any amount; EXCEED offers below need money >=
                // preconditionAmount.
                if ("NONE".equals(preconditionType)) {
                    if ("DISCOUNT".equals(postconditionType)) {
                        // postconditionAmount is a rate in tenths, so the saving is money times (1
                        // - rate/10). Example: 100 with rate 8 gives 100 × 0.2 = 20.
                        double temp = money * (1 - postconditionAmount / 10);
                        if (temp > discount) {
                            discount = temp;
                            index = i;
                        }
                    } else if ("SUBTRACT".equals(postconditionType)) {
                        // A subtraction larger than the amount saves the whole amount. Example:
                        // 100 with 30 off saves 30; 100 with 150 off saves 100.
                        double temp = money - postconditionAmount <= 0 ? money : postconditionAmount;
                        if (temp > discount) {
                            discount = temp;
                            index = i;

                        }
                    }
                }

                // Example: an EXCEED 200 offer is skipped for 150 and considered for 200 or more.
                if ("EXCEED".equals(preconditionType) && money >= preconditionAmount) {
                    if ("DISCOUNT".equals(postconditionType)) {
                        double temp = money * (1 - postconditionAmount / 10);
                        if (temp > discount) {
                            discount = temp;
                            index = i;
                        }
                    } else if ("SUBTRACT".equals(postconditionType)) {
                        double temp = money - postconditionAmount <= 0 ? money : postconditionAmount;
                        if (temp > discount) {
                            discount = temp;
                            index = i;

                        }
                    }
                }
            }


            // index stays -1 only when no offer's condition matched, and only then is a coupon
            // recommended. This method therefore fills at most one of the two recommendation
            // lists.
            if (index != -1) {//说明有可优惠的活动
                QuickPayActivity.QuickPayActivityData quickPayActivityData = discountActivitys.get(index);
                boolean isCoexist = Boolean.parseBoolean(quickPayActivityData.isCoexist);
                bastActivityDatas.add(quickPayActivityData);
                // The label is added right after the offer so both lists grow together;
                // convertDouble drops a trailing ".0", so a saving of 20.0 shows as 20.
                alreadyActivityDiscount.add("可优惠" + convertDouble(discount) + "元");
            } else {//说明所有的优惠活动都优惠为0，应该优先取一个优惠券使用
                // getRecommendCoupon adds at most one coupon and its label.
                getRecommendCoupon(moneyText);
            }

            //下面是更新买赠
            getRecommendRewards();
            // Run again so tv_should_pay shows the final payable amount for the current
            // recommendations.
            actualPay();
            // All three adapters are notified because the recommended offer, the coupon and the
            // gift flags can each have changed.
            quickBuyDiscountListAdapter.notifyDataSetChanged();
            quickBuyDiscountCouponAdapter.notifyDataSetChanged();
            quickBuyRewardAdapter.notifyDataSetChanged();

            //收银台显示隐藏
            showDiscountLayout();
            showRewardLayout();

        } else {
            // The lists were cleared above, but in this branch the panels are hidden instead of
            // redrawn.
            hideDiscountLayout();
            hideRewardLayout();
        }
    }

    /**
     * Picks at most one gift offer: the GIVING offer with the largest postconditionAmount whose
     * condition is met by the amount after discounts. actualPay runs first to refresh resultPay.
     * Example: 100 entered with 30 off gives resultPay 70, so an EXCEED 80 gift is not eligible
     * while an EXCEED 50 one is.
     */
    private void getRecommendRewards() {
        //计算是否是买赠，并赠送什么
        actualPay();
        // With neither an activity nor a coupon, actualPay sets resultPay to the entered amount.
        double money = resultPay;
        // Starting at -1 lets a gift with postconditionAmount 0 still be chosen.
        double discount = -1;
        int index = -1;
        for (int i = 0; i < buyRewards.size(); i++) {
            QuickPayActivity.QuickPayActivityData quickPayActivityData = buyRewards.get(i);


            String preconditionType = quickPayActivityData.preconditionType;
            double preconditionAmount = quickPayActivityData.preconditionAmount;
            String postconditionType = quickPayActivityData.postconditionType;


            double postconditionAmount = quickPayActivityData.postconditionAmount;

            if ("NONE".equals(preconditionType)) {
                if ("GIVING".equals(postconditionType)) {
                    double temp = postconditionAmount;
                    if (temp > discount) {
                        discount = temp;
                        index = i;
                    }
                }
            }
            // Uses resultPay, not the typed amount, so discounts can drop the total below a gift's
            // threshold.
            if ("EXCEED".equals(preconditionType) && money >= preconditionAmount) {

                if ("GIVING".equals(postconditionType)) {
                    double temp = postconditionAmount;
                    if (temp > discount) {
                        discount = temp;
                        index = i;
                    }

                }

            }
        }

        // All flags are reset first so that a gift chosen for an earlier amount does not stay
        // checked.
        for (int i = 0; i < checkForBuyRewards.size(); i++) {
            checkForBuyRewards.set(i, false);
        }

        // checkForBuyRewards holds one entry per gift offer, which setData provides, so index is
        // valid here.
        if (index != -1) {
            checkForBuyRewards.set(index, true);
        }
    }

    /**
     * Only no-threshold cash or voucher coupons are considered. The code prefers the smallest
     * coupon that covers the whole amount, and otherwise takes the largest coupon below it.
     * Example: for 50 with coupons 20, 60 and 80 it picks 60; for 100 with coupons 20 and 60 it
     * picks 60 as the largest below.
     */
    private void getRecommendCoupon(String moneyText) {
        double money = Double.parseDouble(et_money.getText().toString());
        // Starts at the largest double so that the first covering coupon always replaces it.
        double moreMoreMoneyCoupon = Double.MAX_VALUE;
        // Double.MIN_VALUE is the smallest positive double, so only a coupon with a positive
        // amount can become the largest one below the total.
        double lessMoneyCoupon = Double.MIN_VALUE;
        int moreCouponIndex = -1;
        int lessCouponIndex = -1;
        for (int i = 0; i < myCoupons.size(); i++) {
            QuickBuyCoupon.QuickBuyCouponData quickBuyCouponData = myCoupons.get(i);
            CouponBean couponBean = quickBuyCouponData.couponBean;
            String type = couponBean.type;
            String preconditionType = couponBean.preconditionType;
            double preconditionAmount = couponBean.preconditionAmount;
            double amount = couponBean.amount;

            if ("CASH_COUPON".equals(type) || "VOUCHER".equals(type))//抵价券或代金券
            {

                if ("NO_THRESHOLD".equals(preconditionType)) {//无门槛
                    // A coupon equal to the amount counts as covering it.
                    if (amount >= money && moreMoreMoneyCoupon > amount) {
                        moreMoreMoneyCoupon = amount;
                        moreCouponIndex = i;
                    }
                    if (amount < money && lessMoneyCoupon < amount) {
                        lessMoneyCoupon = amount;
                        lessCouponIndex = i;
                    }

                } else if ("MEET_CONDITIONS".equals(preconditionType)) {//有门槛，暂不处理
                }

            }


        }
        // A covering coupon, when one exists, is used even if a smaller partial coupon was also
        // found.
        if (moreCouponIndex != -1) {//说明有可全额抵扣的券
            QuickBuyCoupon.QuickBuyCouponData quickBuyCouponData = myCoupons.get(moreCouponIndex);
            CouponBean couponBean = quickBuyCouponData.couponBean;
            String type = couponBean.type;
            double amount = couponBean.amount;

            if ("CASH_COUPON".equals(type) || "VOUCHER".equals(type)) {//抵价券或代金券
                alreadyCouponDiscount.add("可优惠" + convertDouble(amount) + "元");
            }
            bastCouponDatas.add(quickBuyCouponData);
        } else if (lessCouponIndex != -1) {//否则取金额小于应付金额的最大券
            QuickBuyCoupon.QuickBuyCouponData quickBuyCouponData = myCoupons.get(lessCouponIndex);
            CouponBean couponBean = quickBuyCouponData.couponBean;
            String type = couponBean.type;
            double amount = couponBean.amount;
            bastCouponDatas.add(quickBuyCouponData);

            if ("CASH_COUPON".equals(type) || "VOUCHER".equals(type)) {//抵价券或代金券
                alreadyCouponDiscount.add("可优惠" + convertDouble(amount) + "元");
            }
        }

    }

    /**
     * 递归寻找可共存的小于当前找到的最大抵金券
     */
    private void getLessCouponAgain(int indexCoupon, double moneyCoupon) {
        //当前这张券不能共存，先将其排除再重新寻找
        ignoreIndexs.add(indexCoupon);

        double newMax = Double.MIN_VALUE;
        int newIndex = -1;

        for (int j = 0; j < myCoupons.size(); j++) {
            boolean isContinue = false;
            for (int i = 0; i < ignoreIndexs.size(); i++) {
                if (j == ignoreIndexs.get(i)) {
                    isContinue = true;
                }
            }
            if (isContinue) {//如果和不考虑的相等，则立即进入下次循环
                continue;
            }

            CouponBean couponBean = myCoupons.get(j).couponBean;
            String type = couponBean.type;
            String preconditionType = couponBean.preconditionType;
            double preconditionAmount = couponBean.preconditionAmount;
            double amount = couponBean.amount;
            if ("CASH_COUPON".equals(type) || "VOUCHER".equals(type))//抵价券或代金券
            {

                if ("NO_THRESHOLD".equals(preconditionType)) {//无门槛
                    if (amount <= moneyCoupon && newMax < amount) {
                        newMax = amount;
                        newIndex = j;
                    }
                } else if ("MEET_CONDITIONS".equals(preconditionType)) {//有门槛，暂不处理
                }

            }

        }
        if (newIndex != -1) {
            QuickBuyCoupon.QuickBuyCouponData quickBuyCouponData = myCoupons.get(newIndex);
            CouponBean couponBean = quickBuyCouponData.couponBean;
            double amount = couponBean.amount;
            String type = couponBean.type;
            boolean isCoexist = Boolean.parseBoolean(couponBean.isCoexist);
            if (isCoexist) {
                bastCouponDatas.add(myCoupons.get(newIndex));

                if ("CASH_COUPON".equals(type) || "VOUCHER".equals(type)) {//抵价券或代金券
                    alreadyCouponDiscount.add("可优惠" + convertDouble(amount) + "元");
                }
            } else {
                getLessCouponAgain(newIndex, newMax);
            }
        }
    }

    /**
     * Adds the coupon at indexCoupon in myCoupons to the recommendations with its label, without
     * clearing what is already there. Boolean.parseBoolean yields true only for the text "true" in
     * any letter case, and false for null. A coexisting coupon then also pulls in every coexisting
     * discount offer that applies.
     */
    public void setDiscount(int indexCoupon) {
        QuickBuyCoupon.QuickBuyCouponData quickBuyCouponData = myCoupons.get(indexCoupon);
        CouponBean couponBean = quickBuyCouponData.couponBean;
        String type = couponBean.type;
        double amount = couponBean.amount;

        if ("CASH_COUPON".equals(type) || "VOUCHER".equals(type)) {//抵价券或代金券
            alreadyCouponDiscount.add("可优惠" + convertDouble(amount) + "元");
        }
        bastCouponDatas.add(quickBuyCouponData);


        boolean isCoexist = Boolean.parseBoolean(couponBean.isCoexist);

        if (isCoexist) {//如果可以共存
            getRecommendActivity();
        }
    }

    private void getRecommendActivity() {


        // The typed text must be a parseable number here, since it is read without an empty check.
        double money = Double.parseDouble(et_money.getText().toString());
        for (int i = 0; i < discountActivitys.size(); i++) {
            QuickPayActivity.QuickPayActivityData quickPayActivityData = discountActivitys.get(i);
            String preconditionType = quickPayActivityData.preconditionType;
            double preconditionAmount = quickPayActivityData.preconditionAmount;
            String postconditionType = quickPayActivityData.postconditionType;
            double postconditionAmount = quickPayActivityData.postconditionAmount;

            SpecialOfferProductRelations specialOfferProductRelations = null;
            SpecialOfferProduct specialOfferProduct = null;
            // The first product relation, when present, supplies the gift count and unit for
            // GIVING labels.
            if (quickPayActivityData.specialOfferProductRelations != null && quickPayActivityData.specialOfferProductRelations.size() > 0) {
                specialOfferProductRelations = quickPayActivityData.specialOfferProductRelations.get(0);
                specialOfferProduct = specialOfferProductRelations.specialOfferProduct;
            }


            // Offers that cannot be combined with the chosen coupon are skipped entirely.
            boolean isCoexist = Boolean.parseBoolean(quickPayActivityData.isCoexist);

            //只有在是可以共存的情况下，才去添加活动
            if (isCoexist) {

                if ("NONE".equals(preconditionType)) {
                    if ("DISCOUNT".equals(postconditionType)) {

                        bastActivityDatas.add(discountActivitys.get(i));
                        // The label shows the saving, not the price. Example: 100 at rate 8 shows
                        // a saving of 20.
                        alreadyActivityDiscount.add("可优惠" + convertDouble(money * (1 - postconditionAmount / 10)) + "元");
                    } else if ("SUBTRACT".equals(postconditionType)) {
                        bastActivityDatas.add(discountActivitys.get(i));
                        alreadyActivityDiscount.add("可优惠" + convertDouble(postconditionAmount) + "元");

                    }else if ("GIVING".equals(postconditionType)) {
                        bastActivityDatas.add(discountActivitys.get(i));
                        // Gift labels join productNumber and productUnit with no space, for
                        // example 2 followed by the unit text.
                        alreadyActivityDiscount.add("可送" + specialOfferProductRelations.productNumber  + specialOfferProduct.productUnit);

                    }
                }
                if ("EXCEED".equals(preconditionType)) {
                    // This comparison is strict, so an amount exactly equal to the threshold does
                    // not qualify here, while getRecommendActivity(String) accepts it.
                    if (money > preconditionAmount) {
                        if ("DISCOUNT".equals(postconditionType)) {
                            bastActivityDatas.add(discountActivitys.get(i));
                            alreadyActivityDiscount.add("可优惠" + convertDouble(money * (1 - postconditionAmount / 10)) + "元");
                        } else if ("ADD".equals(postconditionAmount)) {

                        } else if ("GIVING".equals(postconditionType)) {
                            bastActivityDatas.add(discountActivitys.get(i));
                            alreadyActivityDiscount.add("可送" + specialOfferProductRelations.productNumber  + specialOfferProduct.productUnit);

                        }
                    }

                }

            }


        }
    }

    /**
     * Routes each loaded offer by type: BEFORE_PAYMENT goes to the discount list and AFTER_PAYMENT
     * to the gift list; other types are dropped. One false check flag is appended per gift offer
     * so checkForBuyRewards matches buyRewards index for index.
     */
    protected void setData(List<QuickPayActivity.QuickPayActivityData> allDataActivitys) {
        //根据数据中的类型将数据分类，分别添加到相应的list集合中

        for (int i = 0; i < allDataActivitys.size(); i++) {
            QuickPayActivity.QuickPayActivityData quickPayActivityData = allDataActivitys.get(i);
            String type = quickPayActivityData.type;
            // type is dereferenced directly, so every loaded offer must carry a type.
            if (type.equals("BEFORE_PAYMENT")) {//付款前的数据，说明是折扣
                discountActivitys.add(quickPayActivityData);
            } else if (type.equals("AFTER_PAYMENT")) {//付款后的数据，说明是买赠
                buyRewards.add(quickPayActivityData);
            }
        }

        for (int i = 0; i < buyRewards.size(); i++) {
            checkForBuyRewards.add(false);
        }

        // Only the offer adapter is notified. The visible offer rows come from bastActivityDatas,
        // which is filled later as the user types.
        quickBuyDiscountListAdapter.notifyDataSetChanged();

    }

    /**
     * The amount watcher drives every recalculation; the two buttons go through onClick.
     */
    private void setListener() {
        rl_back.setOnClickListener(this);
        //输入金额编辑框的监听
        et_money.addTextChangedListener(textWatcher);
        tv_pay.setOnClickListener(this);
        btn_choice_other.setOnClickListener(this);
    }

    /**
     * Only onTextChanged does work; the other two callbacks are empty.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // A leading point reads as "0.", which the amount parsing below accepts
            if (charSequence.toString().startsWith(".")) {
                // setText triggers this watcher again with the corrected text, so returning here
                // keeps the stale text from being processed. Example: ".5" becomes "0.5", and the
                // second call does the work.
                et_money.setText("0" + charSequence);
                // Moves the cursor to the end, after the text replaced by setText.
                et_money.setSelection(et_money.length());
                return;
            }
            //数据改变，立即走这个方法，用于获取推荐的活动，和有优惠，并得到所应付的金额，显示出来
            if (TextUtils.isEmpty(charSequence)) {
                tv_hint.setVisibility(View.VISIBLE);
                tv_should_pay.setText("");
            } else {
                tv_hint.setVisibility(View.GONE);
            }
            // Runs on every change, so recommendations, gift flags and the payable amount follow
            // each keystroke.
            getRecommendActivity(charSequence.toString());
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };


    /**
     * 已付的金额,方便买赠时，用此值计算是否满，根据值设置买赠是否可选中
     */
    private double resultPay = 0.0;

    /**
     * 实付
     */
    protected void actualPay() {
        // Picks a calculation by which recommendation lists are non-empty. It sets resultPay and
        // writes tv_should_pay, partly through the calculate methods' own text updates. An empty
        // box counts as 0.
        double money = 0;
        if (!TextUtils.isEmpty(et_money.getText().toString())) {
            money = Double.parseDouble(et_money.getText().toString());
        }
        if (bastActivityDatas.size() == 0 && bastCouponDatas.size() == 0) {
            resultPay = money;
            tv_should_pay.setText(convertDouble(money) + "元");
        }
        // An offer alone: calculateActivity returns the price and writes the text itself.
        if (bastActivityDatas.size() > 0 && bastCouponDatas.size() == 0) {
            resultPay = calculateActivity(money);
        }
        // A coupon alone: calculateCoupon returns the price and writes the text itself.
        if (bastActivityDatas.size() == 0 && bastCouponDatas.size() > 0) {
            resultPay = calculateCoupon(money);
        }
        // Both kinds of recommendation present: the coupon applies to the price left after the
        // offer. Example: 100 with rate 8 gives 80, and a 20 no-threshold coupon then gives 60.
        // Both calculate calls rewrite the text, so the branch below sets the final text.
        if (bastActivityDatas.size() > 0 && bastCouponDatas.size() > 0) {
            double midMoney = calculateActivity(money);
            double midMoney2 = calculateCoupon(midMoney);
            // A zero price after the offer means it already covers everything, so the coupon is
            // not applied.
            if (midMoney == 0) {//返回值如果为0，说明用户可全额抵扣
                resultPay = midMoney;
                tv_should_pay.setText(resultPay + "元");

            } else if (midMoney == -50.0) {
                // The -50 result is the GIVING marker from calculateActivity, meaning the offer
                // does not lower the price, so the coupon is applied to the full amount.
                resultPay = calculateCoupon(money);
                tv_should_pay.setText(convertDouble(calculateCoupon(money)) + "元");
            } else {

                // Normal case: the price after both the offer and the coupon.
                resultPay = midMoney2;
                tv_should_pay.setText(convertDouble(midMoney2) + "元");
            }

        }

    }


    /**
     * 计算所用的最优惠的券
     */
    private double calculateCoupon(double money) {
        // Only the first recommended coupon is applied, and callers must ensure at least one
        // exists. Cash and voucher coupons take their amount off and stop at 0. Example: 30 with a
        // 50 coupon gives 0.
        CouponBean couponBean = bastCouponDatas.get(0).couponBean;
        String preconditionType = couponBean.preconditionType;
        double preconditionAmount = couponBean.preconditionAmount;
        String type = couponBean.type;
        double amount = couponBean.amount;

        // A coupon that does not apply leaves the amount as it is.
        double temp = money;
        // No-threshold coupons apply at any amount.
        if ("NO_THRESHOLD".equals(preconditionType) && ("VOUCHER".equals(type) || "CASH_COUPON".equals(type)))//无门槛的代金券
        {
            temp = money - amount;
            if (!(temp > 0)) {
                temp = 0.0;
            }
        }
        // A threshold coupon applies only at or above preconditionAmount. Example: a coupon
        // needing 100 leaves 80 unchanged.
        if ("MEET_CONDITIONS".equals(preconditionType))//说明有门槛,那么，还需要判断门槛
        {
            if (money >= preconditionAmount && ("VOUCHER".equals(type) || "CASH_COUPON".equals(type))) {//说明达到门槛并且为有门槛的代金券
                temp = money - amount;
                if (!(temp > 0)) {
                    temp = 0.0;
                }
            }
        }

        // This write is overwritten by actualPay when both an offer and a coupon are active.
        tv_should_pay.setText(convertDouble(temp) + "元");
        // Returns the value after the round trip through convertDouble, so it carries the same
        // rounding as the displayed text.
        return Double.parseDouble(convertDouble(temp));
    }


    /**
     * 计算活动的支付费用
     */
    private double calculateActivity(double money) {
        //只取第一个活动

        QuickPayActivity.QuickPayActivityData quickPayActivityData = bastActivityDatas.get(0);
        // Only the first recommended offer is priced, and the list must not be empty.
        String preconditionType = quickPayActivityData.preconditionType;
        double preconditionAmount = quickPayActivityData.preconditionAmount;
        String postconditionType = quickPayActivityData.postconditionType;
        double postconditionAmount = quickPayActivityData.postconditionAmount;
        // If no branch below matches, the amount is returned unchanged.
        double temp = money;
        // NONE offers apply at any amount. A NONE offer of GIVING type matches no branch here and
        // leaves the price unchanged.
        if ("NONE".equals(preconditionType)) {
            if ("SUBTRACT".equals(postconditionType)) {
                temp = money - postconditionAmount;
                if (!(temp > 0)) {
                    temp = 0;
                }
            }
            if ("DISCOUNT".equals(postconditionType)) {
                // Here the rate gives the price rather than the saving. Example: 100 at rate 8
                // costs 80, against the saving of 20 shown in the recommendation.
                temp = money * (postconditionAmount / 10);//折扣优惠
            }

        }

        // EXCEED offers below their threshold leave the amount unchanged.
        if ("EXCEED".equals(preconditionType)) {
            if (money >= preconditionAmount) {

                if ("SUBTRACT".equals(postconditionType)) {
                    temp = money - postconditionAmount;
                    if (!(temp > 0)) {
                        temp = 0;
                    }
                }
                if ("DISCOUNT".equals(postconditionType)) {
                    temp = money * (postconditionAmount / 10);//折扣优惠
                }
                if ("GIVING".equals(postconditionType)) {
                    // The -50 marker lets actualPay tell a met gift offer apart from a real price.
                    temp = -50.0;//买赠活动没有具体金额，用-50作为标记
                }


            }

        }

        // For the marker the entered amount is displayed, since a gift does not change what is
        // owed. The returned value is still the marker.
        if (temp == -50) {//说明是买赠活动，应付金额不变
            tv_should_pay.setText(convertDouble(money) + "元");

        } else {

            tv_should_pay.setText(convertDouble(temp) + "元");
        }


        // Returned through the same rounding as the displayed text; the marker comes back as -50.
        return Double.parseDouble(convertDouble(temp));
    }

    private static final double GIVING = -50.0;

    /**
     * Must run before anything that uses progressDialog or a view field. It also publishes this
     * object through the static instance.
     */
    private void initView() {
        instance = QuickPayOrderActivity.this;
        progressDialog = new ProgressDialog(this);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        et_money = (EditText) findViewById(R.id.et_money);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        tv_should_pay = (TextView) findViewById(R.id.tv_should_pay);
        tv_discount_name = (TextView) findViewById(R.id.tv_discount_name);
        tv_data_line = (TextView) findViewById(R.id.tv_data_line);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        lv_activity = (MeasureListView) findViewById(R.id.lv_activity);
        lv_buyReward = (MeasureListView) findViewById(R.id.lv_buyReward);
        btn_choice_other = (TextView) findViewById(R.id.btn_choice_other);
        lv_coupon = (MeasureListView) findViewById(R.id.lv_coupon);

        layoutDiscount = (LinearLayout) findViewById(R.id.layoutDiscount);
        layoutBuyReward = (LinearLayout) findViewById(R.id.layoutBuyReward);
        layoutALL = (LinearLayout) findViewById(R.id.layoutALL);


    }


    /**
     * Dispatches on the id of the clicked view.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back://返回键
                finish();
                break;

            case R.id.tv_pay://进入收银台
                // An order needs an amount, because requestOrder parses the box without an empty
                // check.
                if (TextUtils.isEmpty(et_money.getText().toString())) {
                    Toast.makeText(QuickPayOrderActivity.this,"请询问服务员后输入金额",Toast.LENGTH_SHORT).show();
                } else {
                    requestOrder();
                }
                break;


            case R.id.btn_choice_other:
                Intent selectDiscountIntent = new Intent(this, SelectDiscountActivity.class);
                Bundle bundle = new Bundle();
                // The lists are cast to Serializable for the Bundle. Every element must itself be
                // serializable when the Bundle is written out.
                bundle.putSerializable("quickPayActivityDatas", (Serializable) discountActivitys);
                bundle.putSerializable("quickBuyCoupons", (Serializable) myCoupons);
                bundle.putSerializable("bastActivityDatas", (Serializable) bastActivityDatas);
                bundle.putSerializable("bastCouponDatas", (Serializable) bastCouponDatas);
                selectDiscountIntent.putExtras(bundle);
                // Request code 300 must match the check in onActivityResult.
                startActivityForResult(selectDiscountIntent, 300);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a reply carrying both request and result code 300 and a data Intent replaces the
        // current selection.
        if (requestCode == 300 && resultCode == 300 && data != null) {

            // The recommendations and labels are cleared together so the replacement starts
            // aligned.
            bastActivityDatas.clear();
            bastCouponDatas.clear();
            alreadyActivityDiscount.clear();
            alreadyCouponDiscount.clear();

            // Each list returned by the selection screen replaces the matching recommendation
            // list.
            List<QuickPayActivity.QuickPayActivityData> bastActivityDatas1 = (List<QuickPayActivity.QuickPayActivityData>) data.getSerializableExtra("bastActivityDatas");

            if (bastActivityDatas1 != null) {
                bastActivityDatas.addAll(bastActivityDatas1);

                // Placeholder labels are added because updateAlreadyDiscount and
                // updateCouponDiscount fill labels with set(i, ...), which needs the index to
                // exist.
                for (int i = 0; i < bastActivityDatas.size(); i++) {
                    alreadyActivityDiscount.add("");
                }
            }


            List<QuickBuyCoupon.QuickBuyCouponData> bastCouponDatas1 = (List<QuickBuyCoupon.QuickBuyCouponData>) data.getSerializableExtra("bastCouponDatas");

            if (bastCouponDatas1 != null) {
                bastCouponDatas.addAll(bastCouponDatas1);

                for (int i = 0; i < bastCouponDatas.size(); i++) {
                    alreadyCouponDiscount.add("");
                }
            }


            // The labels are computed for the returned selection at the current amount.
            updateAlreadyDiscount();

            updateCouponDiscount();

            // Also refreshes resultPay and the payable text, since getRecommendRewards calls
            // actualPay first.
            getRecommendRewards();

            quickBuyDiscountListAdapter.notifyDataSetChanged();
            quickBuyDiscountCouponAdapter.notifyDataSetChanged();

        }
    }

    /**
     * 更新优惠券的优惠信息
     */
    private void updateCouponDiscount() {
        // Fills coupon label i for each recommended coupon. No-threshold coupons always show their
        // amount, and threshold coupons show it only once the amount reaches the threshold.
        // Example: a 10 coupon needing 100 reads "尚未优惠" at 80 and shows 10 at 120. Other
        // precondition types keep their placeholder.
        double money = 0;
        if (!TextUtils.isEmpty(et_money.getText().toString())) {
            money = Double.parseDouble(et_money.getText().toString());

        }
        for (int i = 0; i < bastCouponDatas.size(); i++) {


            CouponBean couponBean = bastCouponDatas.get(i).couponBean;
            String preconditionType = couponBean.preconditionType;
            double preconditionAmount = couponBean.preconditionAmount;
            double amount = couponBean.amount;
            if (preconditionType.equals("NO_THRESHOLD")) {
                alreadyCouponDiscount.set(i, "可优惠:" + convertDouble(amount) + "元");
            }
            if (preconditionType.equals("MEET_CONDITIONS")) {
                if (money >= preconditionAmount) {
                    alreadyCouponDiscount.set(i, "可优惠:" + convertDouble(amount) + "元");

                } else {
                    alreadyCouponDiscount.set(i, "尚未优惠");
                }
            }
        }

    }

    /**
     * 修改可优惠活动的优惠金额
     */
    private void updateAlreadyDiscount() {
        // Fills offer label i for each recommended offer at the current amount. An empty box
        // counts as 0.
        double money = 0;
        if (!TextUtils.isEmpty(et_money.getText().toString())) {

            money = Double.parseDouble(et_money.getText().toString());
        }
        for (int i = 0; i < bastActivityDatas.size(); i++) {
            QuickPayActivity.QuickPayActivityData quickPayActivityData = bastActivityDatas.get(i);
            //前提条件类型 NONE无前提，EXCEED超过金额
            String preconditionType = quickPayActivityData.preconditionType;
            //前提条件金额
            double preconditionAmount = quickPayActivityData.preconditionAmount;
            //后续条件类型 DISCOUNT打折,SUBTRACT减免,ADD增加更多,GIVING送东西
            String postconditionType = quickPayActivityData.postconditionType;
            //后续条件金额
            double postconditionAmount = quickPayActivityData.postconditionAmount;
            //可重复次数
            int repeatCount = quickPayActivityData.repeatCount;
            // Accumulates the discount saving once per allowed repeat.
            double primary = 0;

            if (preconditionType.equals("NONE")) {
                if (postconditionType.equals("DISCOUNT"))
                {
                    // Example: 100 at rate 8 with repeatCount 1 gives 20, and repeatCount 0 leaves
                    // 0.
                    for (int j = 0; j < repeatCount; j++) {
                        primary = primary + money * (1 - postconditionAmount / 10);
                    }
                    // A zero amount shows "尚未优惠" instead of a zero saving.
                    if (money == 0) {
                        alreadyActivityDiscount.set(i, "尚未优惠");
                    } else {
                        alreadyActivityDiscount.set(i, "可优惠:" + convertDouble(primary));

                    }
                }
                if (postconditionType.equals("SUBTRACT")) {
                    // A subtraction is capped at the amount. Example: 30 off on 20 shows 20.
                    if (money - postconditionAmount >= 0) {
                        alreadyActivityDiscount.set(i, "可优惠:" + convertDouble(postconditionAmount) + "元");
                    } else {
                        alreadyActivityDiscount.set(i, "可优惠:" + convertDouble(money) + "元");
                    }
                }

            }

            // Below the threshold the label becomes "尚未优惠". Above it, only a GIVING offer with
            // postconditionAmount 0 and a product relation gets a label; other EXCEED offers keep
            // the text they had.
            if (preconditionType.equals("EXCEED"))
            {
                if (money >= preconditionAmount) {
                    if ("GIVING".equals(postconditionType) && postconditionAmount == 0) {
                        List<SpecialOfferProductRelations> specialOfferProductRelations = quickPayActivityData.specialOfferProductRelations;
                        if (specialOfferProductRelations != null && specialOfferProductRelations.size() > 0) {
                            SpecialOfferProductRelations specialOfferProductRelations1 = specialOfferProductRelations.get(0);

                            String productUnit = specialOfferProductRelations1.specialOfferProduct.productUnit;

                            // The amount is truncated to an int before counting. Example: 99.9 is
                            // counted as 99.
                            alreadyActivityDiscount.set(i, "可赠送" + getCalcuteCount((int) money, repeatCount, preconditionAmount) + productUnit);
                        }
                    }
                } else {
                    alreadyActivityDiscount.set(i, "尚未优惠");
                }
            }
        }
        // Only the offer adapter is refreshed here; the coupon labels are refreshed by the caller.
        quickBuyDiscountListAdapter.notifyDataSetChanged();
    }

    /**
     * Rounds through CommonUtils.convertDouble and then strips one trailing ".0". Example: 20.0
     * becomes "20", and 20.5 stays "20.5".
     */
    private String convertDouble(double money) {
        double temp = CommonUtils.convertDouble(money);
        return String.valueOf(temp).replaceAll("\\.0$", "");
    }

    /**
     * 计算可送买赠数字
     */
    private String getCalcuteCount(int money, int repeatCount, double preconditionAmount) {
        // Counts how many times the threshold fits into money, up to repeatCount. Example: 250
        // with threshold 100 and repeatCount 3 gives 2, since 250 → 150 → 50 and the third step
        // fails. A threshold of 0 gives repeatCount.
        int count = 0;
        for (int i = 0; i < repeatCount; i++) {
            if ((money - preconditionAmount >= 0)) {
                money = (int) (money - preconditionAmount);
                count++;
            }
        }
        return String.valueOf(count);
    }

    /**
     * 根据活动或优惠券的选中与否，更新相应的买赠条目
     */
    private void updateBuyRewards() {
        for (int i = 0; i < bastActivityDatas.size(); i++) {

            QuickPayActivity.QuickPayActivityData quickPayActivityData = bastActivityDatas.get(i);
            boolean isCoexist = Boolean.parseBoolean(quickPayActivityData.isCoexist);

            if (!isCoexist) {//有一个不能共存的活动，就应该修改买赠item全部为false，并return
                for (int j = 0; j < checkForBuyRewards.size(); j++) {
                    checkForBuyRewards.set(j, false);
                }
                quickBuyRewardAdapter.notifyDataSetChanged();
                return;
            }
        }

        for (int i = 0; i < bastCouponDatas.size(); i++) {

            QuickBuyCoupon.QuickBuyCouponData quickBuyCouponData = bastCouponDatas.get(i);
            boolean isCoexist = Boolean.parseBoolean(quickBuyCouponData.couponBean.isCoexist);

            if (!isCoexist) {//有一个不能共存的优惠券，就应该修改买赠item全部为false，并return
                for (int j = 0; j < checkForBuyRewards.size(); j++) {
                    checkForBuyRewards.set(j, false);
                }
                quickBuyRewardAdapter.notifyDataSetChanged();
                return;
            }
        }

        if (bastActivityDatas.size() > 0 || bastCouponDatas.size() > 0)//有选中的活动或优惠券时，按各买赠是否可共存设置选中状态
        {
            for (int i = 0; i < buyRewards.size(); i++) {
                QuickPayActivity.QuickPayActivityData quickPayActivityData = buyRewards.get(i);
                boolean isCoexist = Boolean.parseBoolean(quickPayActivityData.isCoexist);


                if (!isCoexist) {//不能共存的买赠设置为false
                    checkForBuyRewards.set(i, false);
                } else {//否则设置为true
                    checkForBuyRewards.set(i, true);
                }
            }

            quickBuyRewardAdapter.notifyDataSetChanged();
        }
    }

    private void showWaitingDailog() {
        progressDialog.setMessage("处理中，请稍候...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Sends the entered amount, not the discounted one, as totalAmount. It adds at most the first
     * recommended offer, the first checked gift and the first recommended coupon. The amount must
     * be a parseable number, which onClick ensures is non-empty.
     */
    private void requestOrder() {
        double money = Double.parseDouble(et_money.getText().toString());
        String rewardsId = getRewardsId();

        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams body = new RequestParams();
        // The token comes from the same logged-in user as the initial loads.
        body.addBodyParameter("t", AppContext.instance.userInfo.token);
        body.addBodyParameter("totalAmount", String.valueOf(convertDouble(money)));
        body.addBodyParameter("shopId", "0336bee9b3794b2c85d54cc0b007f9d2");


        // The recommended offer and the checked gift are both added under the key specialOfferIds.
        if (bastActivityDatas != null && bastActivityDatas.size() > 0) {
            body.addBodyParameter("specialOfferIds", bastActivityDatas.get(0).specialOfferId);
            Log.e("", bastActivityDatas.get(0).specialOfferId);
        }
        if (!TextUtils.isEmpty(rewardsId)) {
            body.addBodyParameter("specialOfferIds", rewardsId);
            Log.e("", rewardsId);
        }


        // Only the first recommended coupon's id is sent.
        if (bastCouponDatas != null && bastCouponDatas.size() > 0) {
            body.addBodyParameter("couponIds", bastCouponDatas.get(0).couponBean.couponId);
        }

        // Uses its own HttpUtils instance with requestOrderCallBack, rather than NetUtils.
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/app-api//api/order/place-shortcut-order", body, requestOrderCallBack);

    }

    /**
     * Turns the order reply into either a message or the payment screen; the dialog is closed in
     * both outcomes.
     */
    private RequestCallBack<String> requestOrderCallBack = new RequestCallBack<String>() {
        @Override
        public void onFailure(HttpException e, String s) {
            // A failed request only closes the dialog, so the user stays on this screen.
            progressDialog.dismiss();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo)
        {

            progressDialog.dismiss();
            Log.e("", responseInfo.result);

            QuickBuyOrder quickBuyOrder = new Gson().fromJson(responseInfo.result, QuickBuyOrder.class);
            // A non-SUCCESS code shows the server's msg text.
            if (!quickBuyOrder.code.equals("SUCCESS")) {
                Toast.makeText(getApplicationContext(),""+ quickBuyOrder.msg, Toast.LENGTH_SHORT).show();
            }  else {

                // On success the server data is read as nested objects: order data, then the user
                // order, then its discount list.
                QuickBuyOrder.QuickBuyOrderData quickBuyOrderData = quickBuyOrder.data;
                UserOrderBean userOrderBean = quickBuyOrderData.userOrderBean;
                List<UserOrderDiscounts> userOrderDiscounts = userOrderBean.userOrderDiscounts;
                Intent intent = new Intent(QuickPayOrderActivity.this, PaymentActivity.class);
                // PaymentActivity receives the wallet amount, the order id and the server's
                // discount list.
                intent.putExtra("systemWalletAmount",quickBuyOrderData.systemWalletAmount);
                intent.putExtra("userOrderId",userOrderBean.userOrderId);
                intent.putExtra("userOrderDiscounts", (Serializable) userOrderDiscounts);
                Log.e("", quickBuyOrderData.toString());
                startActivity(intent);
            }
        }
    };

    /**
     * Returns the id of the first checked gift, or "" when none is checked. getRecommendRewards
     * checks at most one. This relies on checkForBuyRewards having an entry for each gift.
     */
    private String getRewardsId() {
        //返回第一个选中的买赠id

        for (int i = 0; i < buyRewards.size(); i++) {
            if (checkForBuyRewards.get(i)) {
                return buyRewards.get(i).specialOfferId;
            }
        }
        return "";
    }


    private String[] getCouponIdArray() {
        String[] temp = new String[bastCouponDatas.size()];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = bastCouponDatas.get(i).couponBean.couponId;
        }
        return temp;
    }

    private String[] getActivityIdArray() {
        int rewardsIdLength = getRewardsIdLength();
        String[] temp = new String[bastActivityDatas.size() + rewardsIdLength];
        for (int i = 0; i < bastActivityDatas.size(); i++) {
            temp[i] = bastActivityDatas.get(i).specialOfferId;
        }

        //买赠只有在选中为true时，才加入到id数组中
        for (int i = bastActivityDatas.size(); i < buyRewards.size(); i++) {
            if (checkForBuyRewards.get(i)) {
                temp[i] = buyRewards.get(i).specialOfferId;
            }
        }


        return temp;
    }

    private int getRewardsIdLength() {
        int count = 0;
        for (int i = 0; i < buyRewards.size(); i++) {
            Boolean isChecked = checkForBuyRewards.get(i);
            if (isChecked) {
                count++;
            }
        }
        return count;
    }

    /**
     * These four helpers switch only between GONE and VISIBLE; a panel in any other state is left
     * as it is.
     */
    private void showDiscountLayout() {
        if (layoutDiscount.getVisibility() == View.GONE) {
            layoutDiscount.setVisibility(View.VISIBLE);
        }
    }

    private void showRewardLayout() {
        if (layoutBuyReward.getVisibility() == View.GONE) {
            layoutBuyReward.setVisibility(View.VISIBLE);
        }
    }

    private void hideRewardLayout() {
        if (layoutBuyReward.getVisibility() == View.VISIBLE) {
            layoutBuyReward.setVisibility(View.GONE);
        }
    }

    private void hideDiscountLayout() {
        if (layoutDiscount.getVisibility() == View.VISIBLE) {
            layoutDiscount.setVisibility(View.GONE);
        }

    }

}
