/*
 * Loads the customer service staff of one shop, shows them in a list and opens an IM chat with the
 * person tapped. The shop id comes from the host activity's intent. getNetData posts it with the
 * user's token, fills the shared list from the JSON reply and refreshes the adapter. A tap opens
 * the chat only when the IM kit reports a successful login, and shows the login screen otherwise.
 * After opening the chat, it asks the server to send a default message to that staff member.
 */
package com.calmeria.appname.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.login.YWLoginState;
import com.calmeria.aizizhu.R;
import com.calmeria.appname.adapter.StoreCustomerServiceAdapter;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.StoreCustomerServiceBean;
import com.calmeria.appname.ui.LoginActivity;
import com.calmeria.appname.ui.StoreActivity;
import com.calmeria.appname.utils.Logger;
import com.calmeria.appname.utils.NetUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreCustomerServiceFragment extends Fragment {
    private View view;
    private ListView lv_customer_service;
    private RelativeLayout layout_loading;
    private TextView tv_no_customer_service;
    protected Intent intent;

    private String shopId;
    private List<StoreCustomerServiceBean.DataEntity> list;
    private StoreCustomerServiceAdapter storeCustomerServiceAdapter;
    private StoreActivity storeActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept from onCreate because initData builds the adapter with it and the non-success path
        // opens LoginActivity from it; onCreate runs before onCreateView, so it is set in time.
        storeActivity = (StoreActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.appointment_fragment,container,false);
        lv_customer_service = (ListView) view.findViewById(R.id.lv_customer_service);
        layout_loading = (RelativeLayout) view.findViewById(R.id.layout_loading);
        tv_no_customer_service = (TextView) view.findViewById(R.id.tv_no_customer_service);
        // initData must come before getNetData, since the response handler writes into the list
        // and adapter that initData creates.
        initData();
        initListener();
        getNetData();
        return view;
    }

    private void initListener() {
        lv_customer_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Taps on rows without an item or without an IM user id do nothing.
                if(list != null && list.get(position) != null && !TextUtils.isEmpty(list.get(position).getImUserid())){
                    YWIMKit mIMKit = YWAPI.getIMKitInstance();
                    if(mIMKit.getIMCore().getLoginState() == YWLoginState.success) {
                        Intent intent = mIMKit.getChattingActivityIntent(list.get(position).getImUserid(), "YOUR_IM_APP_KEY");
                        startActivity(intent);
                        // The server request is made after the chat screen is started, and its
                        // reply is not used.
                        bingCustomerManager(list.get(position).getImUserid());
                    } else{
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private void initData() {
        // The host activity is expected to carry the shop id as the "shopId" string extra, which
        // is appended to the request path.
        shopId = getActivity().getIntent().getStringExtra("shopId");
        list = new ArrayList<>();
        storeCustomerServiceAdapter = new StoreCustomerServiceAdapter(storeActivity, list);
        lv_customer_service.setAdapter(storeCustomerServiceAdapter);
    }

    private void getNetData() {
        String url = "https://api.example/app-api//api/shop/shop-service-managers/" + shopId;
        Map<String, String> map = new HashMap<String, String>();
        // The token is sent as form field "t"; getUserInfo() must return a user here, so this
        // request assumes someone is signed in.
        String token = AppContext.instance.getUserInfo().token;
        map.put("t", token);
        NetUtils.getInstance().httpPost(url, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                layout_loading.setVisibility(View.GONE);
                Logger.i(responseInfo.result);
                Gson gson = new Gson();
                StoreCustomerServiceBean storeCustomerServiceBean =  gson.fromJson(responseInfo.result, StoreCustomerServiceBean.class);
                // The old rows are removed before any new data is added, so each response replaces
                // the list.
                list.clear();
                // A reply that did not parse, or whose code is not "SUCCESS", sends the user to
                // the login screen.
                if(storeCustomerServiceBean != null && "SUCCESS".equals(storeCustomerServiceBean.getCode())){
                    if(storeCustomerServiceBean.getData() != null && storeCustomerServiceBean.getData().size() > 0) {
                        list.addAll(storeCustomerServiceBean.getData());
                        storeCustomerServiceAdapter.notifyDataSetChanged();
                    }else{
                        // A missing or empty data list shows the "no customer service" text
                        // instead.
                        tv_no_customer_service.setVisibility(View.VISIBLE);
                    }
                } else {
                    intent = new Intent(storeActivity, LoginActivity.class);
                    startActivity(intent);
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure hides the loading view and shows the same empty-state text.
                Logger.i(e + s);
                layout_loading.setVisibility(View.GONE);
                tv_no_customer_service.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Posts the token and the staff member's IM id; both callbacks are empty, so success and
     * failure are ignored.
     */
    private void bingCustomerManager(String shopUserimid){
        String url = "https://api.example/app-api//api/user/im-send-default-msg";
        Map<String, String> map = new HashMap<String, String>();
        map.put("t", AppContext.instance.userInfo.token);
        map.put("shopUserIMId", shopUserimid);
        NetUtils.getInstance().httpPost(url, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
            }
            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }
}
