/*
 * One page of the customer-service pager. It shows a servicer's name and shop, and tapping the
 * avatar opens CustomerServiceDetail. Data arrives only through the two-argument constructor. With
 * the empty constructor, servicerInfo stays null and the page is inflated but left unfilled and
 * unclickable.
 */
package com.calmeria.appname.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.domain.ServicerInfo;
import com.calmeria.appname.ui.CustomerServiceDetail;

/**
 * 单个客服展示页
 */
public class CustomerFragment extends Fragment implements View.OnClickListener {
    private Context context;//上下文对象
    private View view;//碎片视图
    private ServicerInfo servicerInfo;
    private ImageView iv_img;//客服的头像
    private TextView tv_name;//客服名称
    private TextView tv_store_name;//客服所在的店铺
    private Intent intent;//意图

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.customer_fragment, container, false);
        initView();
        // A fragment the system recreates goes through the empty constructor, so servicerInfo can
        // be null here. In that case binding and the listener are skipped.
        if (servicerInfo != null) {
            initData();
            initListener();
        }
        return view;
    }

    public CustomerFragment() {
    }

    /**
     * The context is kept only to build the detail Intent in onClick.
     */
    public CustomerFragment(Context context, ServicerInfo servicerInfo) {
        this.servicerInfo = servicerInfo;
        this.context = context;
    }

    //初始化view
    private void initView() {
        iv_img = (ImageView) view.findViewById(R.id.iv_img);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_store_name = (TextView) view.findViewById(R.id.tv_store_name);
    }

    //初始化数据
    private void initData() {
        tv_name.setText(servicerInfo.name);
        // A null shop is shown with the fixed store label instead of a shop name.
        tv_store_name.setText(servicerInfo.shop == null ? "样例商城官方客服" : servicerInfo.shop.name);
    }

    //初始化监听
    private void initListener() {
        iv_img.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_img://客服头像.点击跳转到客服详情界面
                intent = new Intent(context, CustomerServiceDetail.class);
                intent.putExtra("shopUserId", servicerInfo.shopUserId);
                // The "name" extra uses the same null-shop fallback as the label in initData.
                intent.putExtra("name", servicerInfo.shop == null ? "样例商城" : servicerInfo.shop.name);
                startActivity(intent);
                break;
        }
    }
}
