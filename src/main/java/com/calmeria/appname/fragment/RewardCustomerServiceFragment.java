/*
 * Shows a grid of shop users for the shop whose id comes in the host activity's intent extra
 * "shopId". onCreateView inflates the layout and binds the GridView to an adapter over an empty
 * list. It then posts the shop id, and the callback parses the JSON reply with Gson, refills that
 * same list and tells the adapter to redraw. The list is changed in place and never reassigned,
 * because the adapter keeps a reference to it.
 */
package com.calmeria.appname.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.adapter.RewardCustomerServiceAdapter;
import com.calmeria.appname.domain.RewardCustomerServiceBean;
import com.calmeria.appname.ui.RewardActivity;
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

/**
 * 打赏客服fragment
 *
 */
public class RewardCustomerServiceFragment extends Fragment {
    private RewardActivity rewardActivity;
    private Intent intent;
    private View view;
    /**
     * Shared with the adapter, so it must be changed in place; assigning a new list would leave
     * the grid showing the old one.
     */
    private List<RewardCustomerServiceBean.DataEntity> list;
    private RewardCustomerServiceAdapter rewardCustomerServiceAdapter;
    private GridView gv_customer_service;
    private String shopId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes the host is a RewardActivity; any other host throws ClassCastException
        // here.
        rewardActivity = (RewardActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
//        打赏客服
        view = View.inflate(getActivity(), R.layout.fragment_customer_service_reward, null);
        // The order matters: initView must find the grid before initData sets its adapter, and
        // initData must read shopId before getNetData sends it.
        intent = rewardActivity.getIntent();
        initView();
        initData();
        getNetData();
        return view;
    }

    private void getNetData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("shopId", shopId);
        NetUtils.getInstance().httpPost("http://api.reward-shop.example/app-api//api/shop/shop-users", map, new CustomerServiceRequestCallBack<String>());
    }

    private void initData() {
        shopId = intent.getStringExtra("shopId");
        list = new ArrayList<>();
        rewardCustomerServiceAdapter = new RewardCustomerServiceAdapter(rewardActivity, list);
        gv_customer_service.setAdapter(rewardCustomerServiceAdapter);
    }

    private void initView() {
        gv_customer_service = (GridView) view.findViewById(R.id.gv_customer_service);
    }

    /**
     * Handles the post reply. It changes the list only when the body parses and has a data array;
     * otherwise the grid keeps what it had, which is nothing on the first load.
     */
    class CustomerServiceRequestCallBack<T> extends RequestCallBack<T> {

        @Override
        public void onSuccess(ResponseInfo<T> responseInfo) {
            Logger.i(responseInfo.result + "");
            RewardCustomerServiceBean rewardCustomerServiceBean = new Gson().fromJson(responseInfo.result + "", RewardCustomerServiceBean.class);
            if(rewardCustomerServiceBean != null && rewardCustomerServiceBean.getData() != null){
                rewardCustomerServiceBean.getData().size();
                // Clearing first keeps a repeated reply from doubling the entries.
                list.clear();
                list.addAll(rewardCustomerServiceBean.getData());
                rewardCustomerServiceAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {

        }
    }
}
