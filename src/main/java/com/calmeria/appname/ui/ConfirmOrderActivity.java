/*
 * Builds an order from the goods chosen earlier (the "selectMap" extra), shows them with a
 * subtotal and places the order. onCreate fills the list, then runs two independent requests: one
 * adds special-offer rows, the other looks up the shop's service user id. The table number comes
 * from a QR scan and the diner count from et_num; submitOrder posts both with the total and the
 * dishes JSON built in getContents. On success it composes a summary, links the user to the
 * service user, messages them through IMUtils and opens the success page.
 */
package com.calmeria.appname.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.adapter.ConfirmOrderAdapter;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.BaseDomain;
import com.calmeria.appname.domain.ComfirmOrder;
import com.calmeria.appname.domain.ComfirmOrderJson;
import com.calmeria.appname.domain.Coupon;
import com.calmeria.appname.domain.GoodsContent;
import com.calmeria.appname.domain.OrderSpecial;
import com.calmeria.appname.domain.OrderSpecialJson;
import com.calmeria.appname.domain.ShopCustomerJson;
import com.calmeria.appname.utils.IMUtils;
import com.calmeria.appname.utils.Logger;
import com.calmeria.appname.utils.NetUtils;
import com.calmeria.appname.utils.ToastUtil;
import com.calmeria.appname.view.MeasureListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 确认订单页
 */
public class ConfirmOrderActivity extends Activity implements View.OnClickListener {
    /** 请求码 */
    private static final int SCANNIN_GREQUEST_CODE = 1;
    @ViewInject(R.id.rl_back) private RelativeLayout rl_back;
    @ViewInject(R.id.lv_goods_content) private MeasureListView lv_goods_content;
    @ViewInject(R.id.tv_zhuohao) private TextView tv_zhuohao;
    @ViewInject(R.id.et_num) private EditText et_num;
    @ViewInject(R.id.tv_goto_place) private TextView tv_goto_place;
    @ViewInject(R.id.tv_store_name) private TextView tv_store_name;
    @ViewInject(R.id.tv_all_price) private TextView tv_all_price;
    @ViewInject(R.id.ll_discount_coupon) private LinearLayout ll_discount_coupon;
    @ViewInject(R.id.ll_discount) private LinearLayout ll_discount;
    @ViewInject(R.id.ll_scan) private LinearLayout ll_scan;
    @ViewInject(R.id.tv_scan) private TextView tv_scan;

    private double allPrice;
    private Intent intent;
    private Map<String, GoodsContent> selectMap;
    private List<GoodsContent> goodsContentList;
    private String shopId = "";
    /**
     * This field is left at its default 0 and compared with resultCode in onActivityResult.
     * Together with RESULT_OK as -1, the two match the platform's Activity result values.
     */
    private int RESULT_CANCELED;
    private int RESULT_OK = -1;
    private String shopName = "";
    private List<Coupon> discountCoupon;

    /**
     * Filled in by getShopUserId. It stays "" if that lookup fails, returns no entries or has not
     * answered before an order succeeds, and bindCustomer then skips both linking and messaging.
     */
    private String shopUserId = "";
    private ComfirmOrderJson comfirmOrderJson;
    /**
     * Holds one entry per selected good, in the same order as goodsContentList, and is serialized
     * as the "dishes" parameter.
     */
    private ComfirmOrder[] comfirmOrderArray;
    /**
     * Set just before bindCustomer runs, so that the bind callback can send it as the instant
     * message.
     */
    private String mosaicStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_order);
        // Panning keeps the focused et_num visible above the keyboard without resizing the layout.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Fills every @ViewInject field. It must come after setContentView and before initListener
        // and initData touch those views.
        ViewUtils.inject(this);
        intent = getIntent();
        // The activity must be started with this extra, because getContents iterates it and sizes
        // the order array from it.
        selectMap = (Map<String, GoodsContent>) intent.getSerializableExtra("selectMap");
        shopId = intent.getStringExtra("shopId");
        shopName = getIntent().getStringExtra("shopName");
        initListener();
        initData();
        getNetData();
        getShopUserId();
    }

    /**
     * 根据店铺id,获取shopUserId
     */
    private void getShopUserId() {
        // Posts with no parameters. Only the first returned entry's shopUserId is kept.
        String url = "http://shop.example/app-api//api/shop/shop-service-managers/" + shopId;
        NetUtils.getInstance().httpPost(url, null,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        ShopCustomerJson shopCustomerJson = new Gson().fromJson(responseInfo.result, ShopCustomerJson.class);
                        if (shopCustomerJson.data != null && shopCustomerJson.data.size() > 0) {
                            shopUserId = shopCustomerJson.data.get(0).shopUserId;
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                    }
                });
    }

    /**
     * 获取数据
     */
    private void getNetData() {
        String url = "https://shop.example/app-api//api/activity/special-offer/" + shopId;
        Map<String, String> params = new HashMap<String, String>();
        params.put("t", AppContext.instance.getUserInfo().token);
        params.put("action", null);
        NetUtils.getInstance().httpPost(url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        OrderSpecialJson orderSpecialJson = new Gson().fromJson(responseInfo
                                        .result, OrderSpecialJson.class);
                        addSpecial(orderSpecialJson);
                    }

                    /**
                     * 添加优惠项
                     */
                    private void addSpecial(OrderSpecialJson orderSpecialJson) {
                        // Inflates one row per offer in reply order and appends it to ll_discount,
                        // showing only the offer's name. Rows are added without clearing, and
                        // onCreate requests the offers once.
                        for (int i = 0; i < orderSpecialJson.data.size(); i++) {
                            OrderSpecial orderSpecial = orderSpecialJson.data.get(i);
                            View view = View.inflate(ConfirmOrderActivity.this,
                                    R.layout.comfirm_order_special_item, null);
                            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                            tv_name.setText(orderSpecial.name);
                            ll_discount.addView(view);
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                    }
                });
    }

    private void initData() {
        goodsContentList = getContents(selectMap);
        ConfirmOrderAdapter confirmOrderAdapter = new ConfirmOrderAdapter(ConfirmOrderActivity.this,
                        goodsContentList);
        lv_goods_content.setAdapter(confirmOrderAdapter);
        allPrice = getAllPrice(goodsContentList);
        tv_all_price.setText("小计：¥" + allPrice);
        tv_store_name.setText(shopName);
    }

    private double getAllPrice(List<GoodsContent> goodsContentList) {
        // Sums price × num in BigDecimal, so three items at 0.1 give 0.3 rather than the double
        // result 0.30000000000000004. For example, 12.5 × 2 plus 3.0 × 1 returns 28.0, which
        // initData shows as "小计：¥28.0".
        BigDecimal allPrice = BigDecimal.ZERO;
        for (int i = 0; i < goodsContentList.size(); i++) {
            allPrice = allPrice.add(BigDecimal.valueOf(goodsContentList.get(i).price)
                    .multiply(BigDecimal.valueOf(goodsContentList.get(i).num)));
        }
        return allPrice.doubleValue();
    }

    private List<GoodsContent> getContents(Map<String, GoodsContent> selectMap) {
        List<GoodsContent> list = new ArrayList<GoodsContent>();
        // The array is sized to the map, so index i fills it exactly. Both the array and the
        // returned list follow the map's iteration order, which keeps them aligned item for item.
        comfirmOrderArray = new ComfirmOrder[selectMap.size()];
        int i = 0;
        for (String id : selectMap.keySet()) {
            list.add(selectMap.get(id));
            ComfirmOrder comfirmOrder = new ComfirmOrder();
            // The current price becomes money, oldPrice becomes price and num becomes quantity,
            // with the good's id as shopProductId.
            comfirmOrder.money = selectMap.get(id).price;
            comfirmOrder.shopProduct.shopProductId = selectMap.get(id).id;
            comfirmOrder.quantity = selectMap.get(id).num;
            comfirmOrder.price = selectMap.get(id).oldPrice;
            comfirmOrderArray[i] = comfirmOrder;
            i++;
        }
        return list;
    }

    /**
     * 注册监听
     */
    private void initListener() {
        rl_back.setOnClickListener(this);
        tv_goto_place.setOnClickListener(this);
        ll_scan.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_goto_place:
                submitOrder();
                break;
            case R.id.ll_scan:
                Intent intent = new Intent();
                intent.setClass(ConfirmOrderActivity.this, MipcaActivityCapture.class);
                // The scanner's answer returns to onActivityResult under SCANNIN_GREQUEST_CODE.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
                break;
            default:
                break;
        }
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        // tv_zhuohao is a TextView that only a valid scan in onActivityResult fills. An order
        // therefore needs a scanned table plus a typed number of diners.
        if (TextUtils.isEmpty(tv_zhuohao.getText().toString()) || TextUtils.isEmpty(et_num.getText().toString())) {
            ToastUtil.show("请输入餐桌号和用餐人数");
            return;
        }

        String dishes = new Gson().toJson(comfirmOrderArray);
        Logger.i(dishes);
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("t", AppContext.instance.getUserInfo().token);
        // The double subtotal is sent as text, for example "28.0".
        parameters.put("totalAmount", allPrice + "");
        parameters.put("peopleNumber", et_num.getText().toString());
        parameters.put("tableNumber", tv_zhuohao.getText().toString());
        parameters.put("shopId", shopId);
        parameters.put("dishes", dishes);
        NetUtils.getInstance().httpPost("https://shop.example/app-api//api/order/place-order",
                parameters, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Logger.i(responseInfo.result);
                        comfirmOrderJson = new Gson().fromJson(responseInfo.result,
                                ComfirmOrderJson.class);
                        // Success is a substring match on the raw body, not a check of a parsed
                        // code. comfirmOrderJson is parsed first because mosaic and the extra both
                        // read its userOrderId. mosaic must run before bindCustomer, since the
                        // bind callback sends mosaicStr.
                        if (responseInfo.result.contains("SUCCESS")) {
                            // 生成即时通讯内容
                            mosaicStr = mosaic();
                            // 关联用户
                            bindCustomer();
                            // 跳转下单成功页
                            intent = new Intent(ConfirmOrderActivity.this,
                                    PlaceOrderSuccessActivity.class);
                            intent.putExtra("userOrderId",
                                    comfirmOrderJson.data.userOrderBean.userOrderId);
                            startActivity(intent);
                            // Finishing does not cancel the bind request already sent; its
                            // callback can still send the message afterwards.
                            finish();
                        }
                    }

                    /**
                     * 关联用户
                     */
                    private void bindCustomer() {
                        // Without both ids there is no one to link or message, so no request is
                        // sent.
                        if (TextUtils.isEmpty(shopId) || TextUtils.isEmpty(shopUserId)) {
                            return;
                        }
                        String t = AppContext.instance.getUserInfo().token;
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("t", t);
                        map.put("shopId", shopId);
                        map.put("shopUserId", shopUserId);
                        NetUtils.getInstance().httpGet("https://shop.example/app-api//api/shop/shop-service-manager/associated", map,
                                        new RequestCallBack<String>() {
                                            @Override
                                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                                String result = responseInfo.result;
                                                BaseDomain baseDomain = new Gson().fromJson(result,
                                                        BaseDomain.class);
                                                // The message goes out only when linking returns
                                                // SUCCESS. Other codes show the server's msg, and an
                                                // unparsable reply shows nothing.
                                                if (baseDomain != null && "SUCCESS".equals
                                                        (baseDomain.code)) {
                                                    IMUtils.sendIMMsg(shopUserId, mosaicStr);
                                                } else if (baseDomain != null) {
                                                    ToastUtil.show(baseDomain.msg);
                                                }
                                            }

                                            @Override
                                            public void onFailure(HttpException arg0, String arg1) {
                                                Logger.i("relevanceShopUserId" + arg1);
                                            }
                                        });
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Logger.i(arg0.toString());
                    }
                });
    }

    /**
     * 生成内容
     */
    private String mosaic() {
        StringBuffer tempMosaic = new StringBuffer();
        for (int i = 0; i < goodsContentList.size(); i++) {
            // With two goods the result reads "1.Noodles x2\n2.Tea x1\n餐桌号：5\n用餐人数：3\n订单号："
            // followed by the order id. The table and diner values are taken from the views at
            // call time.
            tempMosaic.append((i + 1) + "." + goodsContentList.get(i).name + " x" + goodsContentList.get(i).num + "\n");
        }
        tempMosaic.append("餐桌号：" + tv_zhuohao.getText().toString() + "\n");
        tempMosaic.append("用餐人数：" + et_num.getText().toString() + "\n");
        tempMosaic.append("订单号：" + comfirmOrderJson.data.userOrderBean.userOrderId);
        return tempMosaic.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled scans are ignored. Only SCANNIN_GREQUEST_CODE with RESULT_OK is handled.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case SCANNIN_GREQUEST_CODE:
                    if (resultCode == RESULT_OK) {
                        // 显示扫描到的内容
                        Bundle bundle = data.getExtras();
                        String result = bundle.getString("result");
                        // The scan must contain this prefix. replace removes every occurrence of
                        // it, the rest becomes the table number, and the scan hint is hidden.
                        if (result.contains("YHKJ_APP_QRCODE_DiningTable_Name://")) {
                            tv_scan.setVisibility(View.GONE);
                            tv_zhuohao.setText(result.replace("YHKJ_APP_QRCODE_DiningTable_Name://",
                                    ""));
                        } else {
                            ToastUtil.show("请扫描正确的桌号二维码");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
