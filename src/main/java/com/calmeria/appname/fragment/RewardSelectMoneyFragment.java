/*
 * Lets the user pick a reward amount from templates sent by the server and pay it. onCreateView
 * reads the shop and order ids and registers a receiver for "REWARD_SUCCESS". It then requests the
 * templates and the wallet balance side by side; the templates become equal-width cards, three per
 * screen width, in a horizontal strip. Tapping a card shrinks and greys the others, with each
 * entry's hasAnimated flag recording which card stays full size, and opens a bottom popup to
 * choose how to pay; the pay button hands the ids and the amount to PayUtils. A success broadcast
 * opens a dialog, and cancelling that dialog broadcasts "REWARD_STATE" and finishes the activity.
 */
package com.calmeria.appname.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.Balance;
import com.calmeria.appname.domain.RewardTemplateBean;
import com.calmeria.appname.ui.RewardActivity;
import com.calmeria.appname.utils.BroadcastUtils;
import com.calmeria.appname.utils.CommonUtils;
import com.calmeria.appname.utils.Logger;
import com.calmeria.appname.utils.LoginMark;
import com.calmeria.appname.utils.NetUtils;
import com.calmeria.appname.utils.PayUtils;
import com.calmeria.appname.utils.ScreenUtils;
import com.calmeria.appname.utils.SharePreferenceUtil;
import com.calmeria.appname.utils.ToastUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择打赏金额Fragment
 *
 */
public class RewardSelectMoneyFragment extends Fragment implements View.OnClickListener {
    private LinearLayout ll_select_money;
    private View view;
    private RewardActivity rewardActivity;
    public RewardTemplateBean rewardTemplateBean;
    private HorizontalScrollView hs_select_money;
    /**
     * Set by a card tap; the next drag on the strip clears it and rebuilds every card at full
     * size.
     */
    private boolean mark = false;
    private TextView tv_left_slide;
    private TextView tv_right_slide;
    /**
     * Horizontal offset in pixels, moved by the arrow buttons. It is kept here and not read back
     * from the scroll view, so finger scrolling does not change it.
     */
    private int itemPos = 0;
    /**
     * -1 means nothing chosen, 0 the balance, 1 the rl_alipay row and 2 the rl_weixin row; it goes
     * back to -1 whenever the popup closes.
     */
    private int payWay = -1;
    private String name;
    private ReceiveBroadCast receiveBroadCast;
    private String shopId;
    private String userOrderId;
    private String shopUserId;
    /**
     * Null until the wallet request succeeds; until then showPayDialog treats the balance as 0.
     */
    protected String balanceStr;
    /**
     * Amount of the most recently tapped template, shown later by the success dialog.
     */
    public String rewardMenoy;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rewardActivity = (RewardActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.fragment_reward_select_money, null);
        // initView must run first because the other three steps use the views it finds; iniData
        // registers the receiver that onDestroyView removes.
        initView();
        iniData();
        getNetData();
        initListener();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Setting the field to null makes a second onDestroyView skip the unregister.
        if (receiveBroadCast != null) {
            getActivity().unregisterReceiver(receiveBroadCast);
            receiveBroadCast = null;
        }
    }

    private void iniData() {
        name = SharePreferenceUtil.getInstance().getStringValue("reward_name");
        registerRewardBroadCast();
        shopUserId = SharePreferenceUtil.getInstance().getStringValue("reward_shop_userId");
        shopId = rewardActivity.getIntent().getStringExtra("shopId");
        userOrderId = rewardActivity.getIntent().getStringExtra("userOrderId");
    }

    private void initListener() {
        hs_select_money.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // mark only turns true through a card tap, and cards exist only after
                // rewardTemplateBean has loaded, so the bean is not null here. The rebuild plus
                // the flag reset bring back the state before any tap. Returning false lets the
                // scroll view still handle the drag.
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE && mark) {
                    mark = false;
                    ll_select_money.removeAllViews();
                    addRewardTemplate(rewardTemplateBean);
                    List<RewardTemplateBean.DataEntity> list = rewardTemplateBean.getData();
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setHasAnimated(false);
                    }
                }
                return false;
            }
        });
        tv_left_slide.setOnClickListener(this);
        tv_right_slide.setOnClickListener(this);
    }

    private void getNetData() {
        NetUtils.getInstance();
        // The template list takes no parameters. The balance request starts right after without
        // waiting, so a popup opened early may see no balance yet.
        NetUtils.getInstance().httpPost("http://api.reward-shop.example/app-api//api/shop/reward-limit-templates", null, new RewardTemplatesRequestCallBack());
        getBalance();
    }

    private void getBalance() {
        String token = AppContext.instance.getUserInfo().token;
        // The token and the value from LoginMark go to httpGet as "t" and "c".
        String c = LoginMark.getExamineTokenLegal();
        Map<String, String> map = new HashMap<String, String>();
        map.put("t", token);
        map.put("c", c);
        NetUtils.getInstance().httpGet("https://api.reward-shop.example/app-api//api/user/user-wallet", map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Balance balance = new Gson().fromJson(result, Balance.class);
                // Only a SUCCESS reply updates balanceStr; any other reply or a failure leaves the
                // old value, which is null at first.
                if (balance != null && "SUCCESS".equals(balance.code)) {
                    balanceStr = String.valueOf(CommonUtils.convertTwoDecimal(balance.data));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Logger.i("MineFragment" + s);
            }
        });
    }

    private void initView() {
        hs_select_money = (HorizontalScrollView) view.findViewById(R.id.hs_select_money);
        ll_select_money = (LinearLayout) view.findViewById(R.id.ll_select_money);
        tv_left_slide = (TextView) view.findViewById(R.id.tv_left_slide);
        tv_right_slide = (TextView) view.findViewById(R.id.tv_right_slide);

    }

    /**
     * Appends one card per template entry and never clears the strip, so callers must empty
     * ll_select_money first or cards appear twice. A null data list adds nothing.
     */
    public void addRewardTemplate(RewardTemplateBean rewardTemplateBean) {

        List<RewardTemplateBean.DataEntity> list = rewardTemplateBean.getData();
        for (int i = 0; list != null && i < list.size(); i++) {
            View view = View.inflate(rewardActivity, R.layout.reward_template, null);
            TextView tv_reward_amount = (TextView) view.findViewById(R.id.tv_reward_amount);
            TextView tv_reward_name = (TextView) view.findViewById(R.id.tv_reward_name);
            tv_reward_amount.setText(list.get(i).getRewardAmount());
            tv_reward_name.setText(list.get(i).getRewardName());
//            计算模版宽度，一屏显示三个
            int reward_padding = (int) rewardActivity.getResources().getDimension(R.dimen.reward_padding);
            int sreen_width = ScreenUtils.getScreenWidth(rewardActivity);
            // Four paddings mean a left edge, two gaps and a right edge. With width 1080 and
            // padding 30, (1080 - 120) / 3 = 320 px per card; the first card has no left margin
            // and later ones have 30, so three cards fill 320*3 + 60 = 1020 px.
            int viewWidth = (sreen_width - reward_padding * 4) / 3;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i != 0) {
                params.leftMargin = reward_padding;

            }
            ll_select_money.addView(view, params);
            // Each listener gets its own index and the shared list, so its flag changes land on
            // rewardTemplateBean's own entries.
            view.setOnClickListener(new RewardTemplateOnClickListener(i, list));
        }

    }

    @Override
    public void onClick(View view) {
        int sreen_width = ScreenUtils.getScreenWidth(rewardActivity);
        int reward_padding = (int) rewardActivity.getResources().getDimension(R.dimen.reward_padding);
        // One step is one card plus its gap; with the numbers above, 320 + 30 = 350 px.
        int viewWidth = (sreen_width - reward_padding * 4) / 3 + reward_padding;
        switch (view.getId()) {
            case R.id.tv_left_slide:
                // itemPos starts at 0 and moves in whole steps, so this check keeps it from going
                // below zero.
                if (itemPos > 0) {
                    itemPos -= viewWidth;
                    hs_select_money.scrollTo(itemPos, 0);
                }
                break;
            case R.id.tv_right_slide:
                // The right arrow stops once itemPos reaches the screen width. With 1080 px it
                // moves 0, 350, 700, 1050, 1400 and then stops; the scroll view clamps what is
                // shown to its content, but itemPos keeps the unclamped number.
                if (itemPos < sreen_width) {
                    itemPos += viewWidth;
                    hs_select_money.scrollTo(itemPos, 0);

                }
                break;
        }
    }

    public void moveToCenter(View view) {
//        表示到屏幕中间
        int x = (int) view.getX();
        x = x - view.getWidth() / 2;
        int sreen_width = ScreenUtils.getScreenWidth(rewardActivity);
        int i = sreen_width / 2 - x;
        for (int childIndex = 0; childIndex < ll_select_money.getChildCount(); childIndex++) {
            ll_select_money.getChildAt(childIndex);
        }
    }

    /**
     * Tap handler for one card. After the first tap exactly one entry has hasAnimated false, and
     * that entry is the selected card.
     */
    class RewardTemplateOnClickListener implements View.OnClickListener {
        private int index;
        private List<RewardTemplateBean.DataEntity> list;

        public RewardTemplateOnClickListener(int index, List<RewardTemplateBean.DataEntity> list) {
            this.index = index;
            this.list = list;
        }

        @Override
        public void onClick(View view) {
            // Arms the drag reset in the strip's touch listener.
            mark = true;
            int count = ll_select_money.getChildCount();
//            判断当前模版是否已经变灰缩小
            if (list.get(index).isHasAnimated()) {
                changeGrayAndSmall(ll_select_money.getChildAt(getNoAnimatedIndex()));
                moveToCenter(ll_select_money.getChildAt(getNoAnimatedIndex()));
//              标记为已缩小
                list.get(getNoAnimatedIndex()).setHasAnimated(true);
                resume(ll_select_money.getChildAt(index));
//              标记为未缩小
                list.get(index).setHasAnimated(false);
            } else if (getHasAnimatedIndex() == -1) {
                for (int i = 0; i < count; i++) {
                    if (index != i) {
                        changeGrayAndSmall(ll_select_money.getChildAt(i));
                        list.get(i).setHasAnimated(true);
                    } else {
//                        标记为未缩小
                        list.get(index).setHasAnimated(false);
                    }
                }
            }

//          获取被点击模版的index,弹出支付
            int templateIndex = getNoAnimatedIndex();
            // The index lookups scan rewardTemplateBean's data, which is the list given to this
            // listener in both calls of addRewardTemplate. So the only unflagged entry is the
            // tapped card, and its amount and template id fill the popup.
            if (templateIndex != -1) {
                rewardMenoy = list.get(templateIndex).getRewardAmount();
                showPayDialog(list.get(templateIndex).getRewardAmount(), list.get(templateIndex).getRewardLimitTemplateId());
            }
        }

        /**
         * Fades to half opacity and scales to 70% around the centre over 500 ms. fillAfter keeps
         * that look after the animation ends, because the view's real size and alpha are never
         * changed.
         */
        private void changeGrayAndSmall(View view) {
            AnimationSet animationSet = new AnimationSet(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.5f);
            alphaAnimation.setDuration(500);

            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.7f, 1.0f, 0.7f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(500);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setFillAfter(true);
            view.startAnimation(animationSet);
        }

        /**
         * The exact reverse of changeGrayAndSmall: scale 0.7 and alpha 0.5 back to full.
         */
        private void resume(View view) {
            AnimationSet animationSet = new AnimationSet(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
            alphaAnimation.setDuration(500);
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(500);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setFillAfter(true);
            view.startAnimation(animationSet);
        }

    }


    /**
     * 打赏模板数据回调
     *
     */
    class RewardTemplatesRequestCallBack extends RequestCallBack<String> {

        @Override
        public void onFailure(HttpException e, String s) {

        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
//            解析数据并设置
            rewardTemplateBean = new Gson().fromJson(responseInfo.result, RewardTemplateBean.class);
            if (rewardTemplateBean != null) {
                // Cards are built only for a SUCCESS code; otherwise the strip stays empty and no
                // tap is possible.
                if ("SUCCESS".equals(rewardTemplateBean.getCode())) {
                    addRewardTemplate(rewardTemplateBean);
                }
            }
        }
    }

    /**
     * 点击模版弹出支付
     */
    public void showPayDialog(String money, String rewardLimitTemplateId) {
        // Builds the payment popup for one amount. money must parse as a double, or
        // Double.parseDouble throws NumberFormatException.
        LayoutInflater inflater = (LayoutInflater) rewardActivity.getSystemService(rewardActivity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popwindow_pay_way, null);
        TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
        //余额
        RelativeLayout rl_balance = (RelativeLayout) view.findViewById(R.id.rl_balance);
        //	支付宝
        RelativeLayout rl_alipay = (RelativeLayout) view.findViewById(R.id.rl_alipay);
        //	微信支付
        RelativeLayout rl_weixin = (RelativeLayout) view.findViewById(R.id.rl_weixin);
        // 支付宝图标
        final TextView tv_alipay_icon = (TextView) view.findViewById(R.id.tv_alipay_icon);
        // 微信图标
        final TextView tv_weixin_icon = (TextView) view.findViewById(R.id.tv_weixin_icon);
        // 余额
        TextView tv_balance = (TextView) view.findViewById(R.id.tv_balance);
        TextView btn_pay = (TextView) view.findViewById(R.id.btn_pay);
        // A balance that has not loaded yet counts as 0, which hides the balance row.
        double balanceMomey = Double.parseDouble(balanceStr == null ? "0" : balanceStr);
        double payMoney = Double.parseDouble(money);
//        初始化支付方式
        if (balanceMomey > 0) {
            // "#.##" keeps at most two decimals and drops trailing zeros: 12.50 shows as 12.5 and
            // 12.00 as 12.
            DecimalFormat df = new DecimalFormat("#.##");
            tv_balance.setText("余额：" + df.format(balanceMomey) + "元");
            // With balance 50 and payment 20, the balance covers it: the other two rows are
            // disabled and payWay is preset to 0, so pay works at once. With balance 10 the rows
            // stay enabled and payWay stays -1 until one is tapped. rl_balance has no click
            // listener, so this preset is the only way the balance gets chosen.
            if (balanceMomey >= payMoney) {
                rl_alipay.setEnabled(false);
                rl_weixin.setEnabled(false);
                payWay = 0;
            } else {
                rl_alipay.setEnabled(true);
                rl_weixin.setEnabled(true);
            }
        } else {
            rl_balance.setVisibility(View.GONE);
        }
        // The listeners capture the parsed amount and the template id, so the pay button of this
        // popup always orders this card.
        setListener(rl_alipay, rl_weixin, tv_alipay_icon, tv_weixin_icon, btn_pay, payMoney, rewardLimitTemplateId);

        tv_money.setText("￥" + money);
        PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00ffffff);
        // A focusable PopupWindow with a background, here a fully transparent one, can be
        // dismissed by an outside touch or back on older platform versions.
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        window.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // However the popup closes, the choice is cleared, so the next popup starts with none
        // unless the balance preset applies.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                payWay = -1;
            }
        });
    }

    /**
     * 显示打赏成功
     */
    public void showRewardSuccess() {
        // Called from the receiver; it shows rewardMenoy, the amount of the most recently tapped
        // card.
        final View view = View.inflate(rewardActivity, R.layout.dialog_reward_success, null);

        //打赏金额
        TextView tv_reward_amount = (TextView) view.findViewById(R.id.tv_reward_amount);
        tv_reward_amount.setText(rewardMenoy);
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.setContentView(view);
        dialog.show();
        // Only cancelling broadcasts "REWARD_STATE" with "success" and finishes the activity; a
        // plain dismiss() would do neither.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                BroadcastUtils.sendBrodcast(rewardActivity, "REWARD_STATE", "success");
                getActivity().finish();
            }
        });
    }

    /**
     * Each row sets payWay and swaps the two check icons. The pay button turns payWay into three
     * flags with exactly one true, then calls requestOrder.
     */
    private void setListener(RelativeLayout rl_alipay, RelativeLayout rl_weixin, final TextView tv_alipay_icon, final TextView tv_weixin_icon, TextView btn_pay, final double money, final String rewardLimitTemplateId) {
        rl_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payWay = 1;
                //  图标变化
                tv_alipay_icon.setBackgroundResource(R.drawable.ischeck);
                tv_weixin_icon.setBackgroundResource(R.drawable.pay_unchecked);
            }
        });
        rl_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payWay = 2;
                //  图标变化
                tv_alipay_icon.setBackgroundResource(R.drawable.pay_unchecked);
                tv_weixin_icon.setBackgroundResource(R.drawable.ischeck);
            }
        });
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reached when neither row was tapped and the balance preset did not apply.
                if (payWay == -1) {
                    ToastUtil.show("请选择支付方式");
                } else {
                    boolean isYueBalaceChecked = false;
                    boolean isAlipayChecked = false;
                    boolean isWeiXinChecked = false;

                    if (payWay == 0) {
                        isYueBalaceChecked = true;
                        isAlipayChecked = false;
                        isWeiXinChecked = false;
                    } else if (payWay == 1) {
                        isYueBalaceChecked = false;
                        isAlipayChecked = true;
                        isWeiXinChecked = false;
                    } else if (payWay == 2) {
                        isYueBalaceChecked = false;
                        isAlipayChecked = false;
                        isWeiXinChecked = true;
                    }
//                   判断是否安装微信
                    if (isWeiXinChecked) {
                        // The rl_weixin choice goes ahead only when CommonUtils reports the app
                        // installed and supported; otherwise a toast appears and no order is made.
                        if (CommonUtils.isWXAppInstalledAndSupported(getActivity())) {
                            requestOrder(isYueBalaceChecked, isAlipayChecked, isWeiXinChecked, money, rewardLimitTemplateId);
                        } else {
                            ToastUtil.show("未安装微信，无法使用微信支付");
                        }
                    } else {
                        requestOrder(isYueBalaceChecked, isAlipayChecked, isWeiXinChecked, money, rewardLimitTemplateId);
                    }
                }
            }
        });
    }

    /**
     * Reads the shop user id, order id and shop id again when the user pays instead of using the
     * fields. It adds them with the token and the template id as body parameters, then passes
     * those, the chosen way and the parsed amount to PayUtils.
     */
    private void requestOrder(boolean isYueBalaceChecked, boolean isAlipayChecked, boolean isWeiXinChecked, double needPayMoney, String rewardLimitTemplateId) {
        String shopUserId = SharePreferenceUtil.getInstance().getStringValue("reward_shop_userId");
        String userOrderId = rewardActivity.getIntent().getStringExtra("userOrderId");
        String shopId = rewardActivity.getIntent().getStringExtra("shopId");
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("t", AppContext.instance.userInfo.token);
        requestParams.addBodyParameter("shopId", shopId);
        requestParams.addBodyParameter("shopUserId", shopUserId);
        requestParams.addBodyParameter("userOrderId", userOrderId);
        requestParams.addBodyParameter("rewardId", rewardLimitTemplateId);
        PayUtils pu = new PayUtils();
        pu.rewardPay(rewardActivity, requestParams, isYueBalaceChecked, isAlipayChecked, isWeiXinChecked, needPayMoney, true);
    }

    /**
     * Returns the first flagged entry, or -1 when templates are missing or no entry is flagged; -1
     * is what sends the first tap down the shrink-all branch.
     */
    public int getHasAnimatedIndex() {
        int result = -1;
        if (rewardTemplateBean != null && rewardTemplateBean.getData() != null) {
            List<RewardTemplateBean.DataEntity> list = rewardTemplateBean.getData();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isHasAnimated()) {
                    return i;
                }
            }
        }
        return result;
    }

    /**
     * Returns the first unflagged entry, or -1 when templates are missing or every entry is
     * flagged. Before any tap that is index 0; after a tap it is the selected card.
     */
    public int getNoAnimatedIndex() {
        int result = -1;
        if (rewardTemplateBean != null && rewardTemplateBean.getData() != null) {
            List<RewardTemplateBean.DataEntity> list = rewardTemplateBean.getData();
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).isHasAnimated()) {
                    return i;
                }
            }
        }
        return result;
    }

    /**
     * 动态注册广播地址
     */
    private void registerRewardBroadCast() {
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("REWARD_SUCCESS");
        getActivity().registerReceiver(receiveBroadCast, filter);
    }

    /**
     * 打赏广播
     */
    class ReceiveBroadCast extends BroadcastReceiver {

        /**
         * Any "REWARD_SUCCESS" broadcast opens the success dialog, whatever extras it carries.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            showRewardSuccess();
        }
    }
}
