/*
 * Shows customer-service managers as ViewPager pages, with arrow buttons to step between them.
 * Loading is a chain of posts. getOfficialStroeInfo fetches the official shop id,
 * getOfficialCustomer stages that shop's servicers in customerFragmentListTemp, and getNetData
 * appends the user's own managers and hands the result to the adapter. A missing id or a failed
 * call clears the staging list and jumps straight to getNetData, so only the official entries are
 * dropped. A "CUSTOMERBROADCAST" broadcast reruns the whole chain.
 */
package com.calmeria.appname.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.adapter.CustomerFragmentAdapter;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.OfficialStroeInfoJson;
import com.calmeria.appname.domain.ServicerInfo;
import com.calmeria.appname.domain.ServicerJson;
import com.calmeria.appname.utils.BroadcastUtils;
import com.calmeria.appname.utils.NetUtils;
import com.calmeria.appname.utils.ToastUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 展示客服碎片页
 */

public class CustomerServiceFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private Context context;//上下文对象
    private View view;//碎片视图
    private ViewPager viewPager;//viewPager
    private RelativeLayout rl_result;
    private RelativeLayout rl_loading;
    private RelativeLayout layout_loading;//加载动画
    private ImageView iv_left_arrow;//左箭头
    private ImageView iv_right_arrow;//右箭头
    private FragmentManager fm;//碎片管理器
    /**
     * Mirrors the pager's current index. onPageSelected and the arrow clicks update it, and the
     * arrows read it to decide whether a step is possible.
     */
    private int pageMark = 0;//viewPager所在的索引位置
    private CustomerFragmentAdapter customerFragmentAdapter;
    private List<CustomerFragment> customerFragmentList;
    /**
     * Staging list that collects official servicers first and the user's managers after them. It
     * is copied into customerFragmentList only at the end of the chain.
     */
    private List<CustomerFragment> customerFragmentListTemp;
    private List<ServicerInfo> customerList;
    private CustomerBroadCast customerBroadCast;
    private Intent intent;//意图

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        fm = getChildFragmentManager();
        view = inflater.inflate(R.layout.fragment_business, container, false);
        context = getActivity();

        // initView must run first because initListener and initData use its views. initData must
        // create the lists and the adapter before the network chain starts, because the callbacks
        // write into them.
        initView();
        initListener();
        initData();

        getOfficialStroeInfo();
        return view;
    }

    private void initData() {
        //注册广播
        customerBroadCast = new CustomerBroadCast();
        // This registration is undone in onDestroy.
        BroadcastUtils.registerBroadcast(context, "CUSTOMERBROADCAST", customerBroadCast);

        customerFragmentList = new ArrayList<>();
        customerFragmentListTemp = new ArrayList<>();
        // Built on the child fragment manager, so the page fragments are nested inside this
        // fragment.
        customerFragmentAdapter = new CustomerFragmentAdapter(fm, customerFragmentList);
        viewPager.setAdapter(customerFragmentAdapter);
    }

    private void initView() {
        iv_left_arrow = (ImageView) view.findViewById(R.id.iv_left_arrow);
        iv_right_arrow = (ImageView) view.findViewById(R.id.iv_right_arrow);
        rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);
        rl_result = (RelativeLayout) view.findViewById(R.id.rl_result);
        layout_loading = (RelativeLayout) view.findViewById(R.id.layout_loading);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
    }

    private void initListener() {
        viewPager.setOnPageChangeListener(this);//viewPager滑动事件的监听
        iv_left_arrow.setOnClickListener(this);
        iv_right_arrow.setOnClickListener(this);
    }

    //获取经理网络数据
    public void getNetData() {
        Map<String, String> parameters = new HashMap<>();
        // Needs a logged-in user, because the token comes from the current user info.
        parameters.put("t", AppContext.instance.getUserInfo().token);
        NetUtils.getInstance().httpPost("https://app.example/app-api//api/user/shop-service-managers", parameters, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> response) {
                // The loading view is hidden on both success and failure, so it never stays up
                // after this last call.
                layout_loading.setVisibility(View.GONE);
                ServicerJson servicerJson = new Gson().fromJson(response.result, ServicerJson.class);
                // New pages are appended without clearing. Each path into this method clears or
                // refills the staging list first, so a reload does not repeat old pages. Example:
                // 2 official servicers plus 3 managers give 5 pages, with indexes 0–1 official and
                // 2–4 managers.
                if (servicerJson.data != null && servicerJson.data.size() > 0) { //判断集合大于0
                    for (int i = 0; i < servicerJson.data.size(); i++) {
                        CustomerFragment customerFragment = new CustomerFragment(context, servicerJson.data.get(i));
                        customerFragmentListTemp.add(customerFragment);
                    }
                }
                // The list is rebuilt in place because the adapter was created with this same list
                // object.
                customerFragmentList.clear();
                customerFragmentList.addAll(customerFragmentListTemp);
                customerFragmentAdapter.setFragments(customerFragmentList);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                layout_loading.setVisibility(View.GONE);
                ToastUtil.show("网络异常，请稍后重试");
            }
        });
    }

    /*获取官方店铺id*/
    private void getOfficialStroeInfo() {
        NetUtils.getInstance().httpPost("http://app.example/app-api//api/shop/official-info", null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                OfficialStroeInfoJson officialStroeInfoJson = new Gson().fromJson(arg0.result, OfficialStroeInfoJson.class);
                // An empty or missing shopId falls back to loading the managers alone.
                if (officialStroeInfoJson.data != null && !TextUtils.isEmpty(officialStroeInfoJson.data.shopId)) {
                    getOfficialCustomer(officialStroeInfoJson.data.shopId);
                } else {
                    customerFragmentListTemp.clear();
                    getNetData();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                customerFragmentListTemp.clear();
                getNetData();
            }
        });

    }

    /*获取官方店铺客服列表*/
    protected void getOfficialCustomer(String shopId) {
        NetUtils.getInstance().httpPost("http://app.example/app-api//api/shop/shop-service-managers/" + shopId, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                ServicerJson servicerJson = new Gson().fromJson(arg0.result, ServicerJson.class);
                // The list is cleared before filling, so repeated broadcasts do not stack
                // duplicate official entries.
                customerFragmentListTemp.clear();
                if (servicerJson.data != null && servicerJson.data.size() > 0) {
                    for (int i = 0; i < servicerJson.data.size(); i++) {
                        CustomerFragment customerFragment = new CustomerFragment(context, servicerJson.data.get(i));
                        customerFragmentListTemp.add(customerFragment);
                    }
                }
                // The managers are loaded after the official servicers, which keeps the official
                // pages at the front.
                getNetData();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                customerFragmentListTemp.clear();
                getNetData();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page timing started in onResume under the same page name.
        MobclickAgent.onPageEnd("MainScreen");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainScreen");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps pageMark in step with swipes, so the arrows move from the page actually shown.
        pageMark = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_arrow://左箭头
                // At index 0 the left arrow only shows a toast. Otherwise pageMark is decremented
                // first and then used, so the pager and pageMark agree.
                if (pageMark == 0)
                    ToastUtil.show("已经是第一个客服经理");
                else
                    viewPager.setCurrentItem(--pageMark);
                break;
            case R.id.iv_right_arrow://右箭头
                // Example: with 5 pages at index 4, the right arrow only shows a toast. At index 2
                // it moves to 3.
                if (pageMark == customerFragmentList.size() - 1)
                    ToastUtil.show("已经是最后一个客服经理");
                else
                    viewPager.setCurrentItem(++pageMark);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //反注册广播
        BroadcastUtils.unRegister(context, customerBroadCast);
    }

    /**
     * Any "CUSTOMERBROADCAST" restarts loading from the official-shop lookup, which ends in a full
     * replacement of the pages.
     */
    class CustomerBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //重新加载数据
            getOfficialStroeInfo();
        }
    }
}
