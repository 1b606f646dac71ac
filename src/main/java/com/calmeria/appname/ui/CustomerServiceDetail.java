/*
 * Shows a shop's customer-service contact. onCreate reads the shopUserId and name extras, fetches
 * the service record over HTTP and, once the response parses, fills the service-name and store
 * labels. The fetched record is kept in serviceDetail and read later by onClick, so the
 * online-chat and phone rows do nothing until the request has succeeded. The order and reward rows
 * only show a toast, and the back bar closes the screen.
 */
package com.calmeria.appname.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.domain.ServiceDetail;
import com.calmeria.appname.utils.Logger;
import com.calmeria.appname.utils.NetUtils;
import com.calmeria.appname.utils.PhoneUtils;
import com.calmeria.appname.utils.ToastUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yuntongxun.kitsdk.ECDeviceKit;

/**
 * 我的客服详情
 */
public class CustomerServiceDetail extends Activity implements View.OnClickListener {
    @ViewInject(R.id.ll_online)
    private LinearLayout ll_online;
    @ViewInject(R.id.ll_take_phone)
    private LinearLayout ll_take_phone;
    @ViewInject(R.id.ll_order_table)
    private LinearLayout ll_order_table;
    @ViewInject(R.id.ll_dashang)
    private LinearLayout ll_dashang;
    @ViewInject(R.id.tv_declaration)
    private TextView tv_declaration;
    @ViewInject(R.id.tv_bar_title)
    private TextView tv_bar_title;
    /**
     * Set only by the success callback. It stays null while the request is pending, after a
     * failure or when shopUserId is missing, which is why the click handlers check it before use.
     */
    private ServiceDetail serviceDetail;
    @ViewInject(R.id.tv_service_name)
    private TextView tv_service_name;
    @ViewInject(R.id.rl_back)
    private RelativeLayout rl_back;
    @ViewInject(R.id.tv_store_name)
    private TextView tv_store_name;
    private String shopUserId;
    /**
     * Store name taken from the starting intent. getStringExtra replaces the "" default with null
     * when the extra is absent.
     */
    private String name="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_service_detail);
        // inject must run after setContentView so the annotated fields resolve against the
        // inflated layout. getNetData and initListener dereference those fields right after.
        ViewUtils.inject(this);
        shopUserId = getIntent().getStringExtra("shopUserId");
        name = getIntent().getStringExtra("name");
        // The request is asynchronous, so listeners are registered before any data arrives, and
        // every click path must tolerate a null serviceDetail.
        getNetData();
        initListener();
    }

    // 初始化点击事件
    private void initListener() {
        ll_online.setOnClickListener(this);
        ll_take_phone.setOnClickListener(this);
        ll_order_table.setOnClickListener(this);
        ll_dashang.setOnClickListener(this);
        rl_back.setOnClickListener(this);
    }

    private void getNetData() {
        if (!TextUtils.isEmpty(shopUserId)) {
            // The id becomes the last path segment, e.g. shopUserId "42" gives
            // ".../shop-service-manager/42".
            String url = "http://api.example/app-api//api/shop/shop-service-manager/" + shopUserId;
            NetUtils.getInstance().httpPost(url, null, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    serviceDetail = new Gson().fromJson(
                            responseInfo.result, ServiceDetail.class);
                    setData(serviceDetail);
                }

                private void setData(ServiceDetail serviceDetail) {
                    // Both the parsed object and its data part are checked. A body without data
                    // leaves the labels as the layout defines them.
                    if (serviceDetail != null && serviceDetail.data != null) {
                        tv_service_name.setText(serviceDetail.data.name);
                        tv_bar_title.setText(serviceDetail.data.name);
                        // The store label comes from the intent extra, not from the response.
                        tv_store_name.setText(name);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Logger.i("获取客服详情失败: " + msg);
                    ToastUtil.show("获取客服信息失败，请检查网络后重试");
                }
            });
        } else {
            Logger.i("shopUserId 为空");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_online:
                // Before a record is loaded, the tap is ignored without any message.
                if(serviceDetail != null && serviceDetail.data != null){
                ECDeviceKit.getIMKitManager().startConversationActivity(
                        serviceDetail.data.shopUserId, serviceDetail.data.name);
                }
                break;
            case R.id.ll_take_phone:
                if(serviceDetail != null && serviceDetail.data != null){
                // The number dialled is the mobilePhone from the fetched record.
                PhoneUtils.call(this, serviceDetail.data.mobilePhone);
                }
                break;
            case R.id.ll_order_table:
                ToastUtil.show("正在开发中");
                break;
            case R.id.ll_dashang:
                ToastUtil.show("正在开发中");
                break;
            case R.id.rl_back:
                finish();
                break;
            default:
                break;
        }
    }

}
