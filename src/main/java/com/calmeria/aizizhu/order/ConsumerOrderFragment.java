/*
 * Shows the user's orders as a paged AutoListView, loading each page by HTTP GET and passing the
 * outcome to a Handler. onResume and pull-to-refresh reset pageIndex to 1, and load-more
 * increments it before the request is sent. The request callback posts what 1 with the page's
 * data, or what 0 for any failure or empty result. The handler either replaces orderList (page 1)
 * or appends to it (later pages). orderList is the same list the adapter reads, so it is changed
 * in place and then notifyDataSetChanged is called.
 */
package com.calmeria.aizizhu.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.UserOrder;
import com.calmeria.appname.domain.UserOrderInfo;
import com.calmeria.appname.utils.Logger;
import com.calmeria.appname.utils.LoginMark;
import com.calmeria.appname.utils.NetUtils;
import com.calmeria.appname.utils.ToastUtil;
import com.calmeria.appname.view.AutoListView;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明：用户消费订单
 *
 */
public class ConsumerOrderFragment extends Fragment {
	View view;
	private AutoListView order_lv;
	/**
	 * The 1-based page number sent with each request. Resume and refresh reset it to 1, load
	 * raises it, and the handler lowers it again when a later page comes back empty.
	 */
	private int pageIndex = 1;
	/**
	 * The backing list given to the adapter in initData. The handler clears and refills this same
	 * instance, so the adapter sees every change.
	 */
	private List<UserOrderInfo> orderList = new ArrayList<UserOrderInfo>();
	private RelativeLayout layout_loading;
	/**
	 * 暂无消息提示
	 */
	private TextView tv_noMessage;
	private List<UserOrder> data;
	private OrderAdpater orderAdpater;

	public ConsumerOrderFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.sale_order_fragment, null);
		// initView must run first, because initData and initListener both use the order_lv it
		// looks up.
		initView();
		initData();
		initListener();
		return view;
	}

	private void initData() {
		orderAdpater = new OrderAdpater(getActivity(), orderList);
		order_lv.setAdapter(orderAdpater);
	}

	/**
	 * 从网络请求数据
	 */
	private void getNetData() {
		Logger.d("请求RefunOrder  data");
		String t = AppContext.instance.getUserInfo().token;
		String c = LoginMark.getExamineTokenLegal();
		// pageIndex is read while these parameters are built, so callers update it before calling
		// getNetData; orderTab is always sent as 0.
		Map<String, String> params = new HashMap<String, String>();
		params.put("t", t);// 传token 值
		params.put("c", c);
		params.put("pageIndex", String.valueOf(pageIndex));
		params.put("orderTab", String.valueOf(0));
		String url = "https://shop.example/app-api//api/order/my-order";
		NetUtils.getInstance().httpGet(url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				// Gson returns null for an empty body, which the null check below handles.
				UserOrder userOrder = new Gson().fromJson(result,
						UserOrder.class);
				if(userOrder!=null){
					String code = userOrder.code;
					Message msg = handler.obtainMessage();
					if (t != null) {
						"INVALID_SESSION".equals(code);
					}
					// Only a SUCCESS code with a non-empty data list reaches the handler as what 1
					// carrying that list. Every other outcome, including an empty page, becomes
					// what 0.
					if ("SUCCESS".equals(code)) {
						if (userOrder != null && userOrder.data != null && userOrder.data.size() > 0) {
							msg.obj = userOrder.data;
							msg.what = 1;
							handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(0);
						}
					} else {
						handler.sendEmptyMessage(0);
					}
				} else {
					handler.sendEmptyMessage(0);
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failure is reported as what 0 so that the list's refresh and load indicators
				// are still cleared.
				handler.sendEmptyMessage(0);
				ToastUtil.show("数据请求失败");
			}

		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads the list from page 1.
		pageIndex = 1;
		getNetData();
		Logger.i("setUserVisibleHint");

	}

	private void initView() {
		layout_loading = (RelativeLayout) view
				.findViewById(R.id.layout_loading);
		order_lv = (AutoListView) view.findViewById(R.id.lv_sale);
		tv_noMessage = (TextView) view.findViewById(R.id.tv_messge);
	}

	private void initListener() {
		order_lv.setOnRefreshListener(refreshListener);
		order_lv.setOnLoadListener(loadListener);
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Every what-0 message is sent with sendEmptyMessage, so msg.obj, and therefore
			// tempList, is null in that branch.
			@SuppressWarnings("unchecked")
			List<UserOrderInfo> tempList = (List<UserOrderInfo>) msg.obj;
			if (msg.what == 0) { // 没数据
				order_lv.onLoadComplete();
				order_lv.onRefreshComplete();
				// An empty first page shows the no-message text and hides the list. An empty later
				// page undoes onLoad's increment: a load that asked for page 3 and got nothing
				// leaves pageIndex at 2, so the next load asks for 3 again.
				if (pageIndex == 1) {
					layout_loading.setVisibility(View.GONE);
					tv_noMessage.setVisibility(View.VISIBLE);
					order_lv.setVisibility(View.GONE);
				} else {
					pageIndex--;
				}
				// tempList is always null in this branch, so the list is told the result size is
				// 0.
				order_lv.setResultSize(tempList != null ? tempList.size() : 0);

			} else if (msg.what == 1) { // 有数据
				// Page 1 replaces the whole list and finishes a refresh; later pages append to the
				// list and finish a load.
				if (pageIndex == 1) {// 下拉刷新，第一次进入
					layout_loading.setVisibility(View.GONE);
					tv_noMessage.setVisibility(View.GONE);
					order_lv.setVisibility(View.VISIBLE);
					orderList.clear();
					orderList.addAll(tempList);

					order_lv.onRefreshComplete();
					orderAdpater.notifyDataSetChanged();

				} else {
					orderList.addAll(tempList);
					order_lv.onLoadComplete();
					orderAdpater.notifyDataSetChanged();
				}

				// Passes the number of rows in the page just received, not the total held in
				// orderList.
				order_lv.setResultSize(tempList != null ? tempList.size() : 0);
			}
		};
	};

	private AutoListView.OnRefreshListener refreshListener = new AutoListView.OnRefreshListener() {

		@Override
		public void onRefresh() {

			// Restarts at page 1 so the handler replaces the list rather than appending to it.
			pageIndex = 1;
			getNetData();
		}
	};

	private AutoListView.OnLoadListener loadListener = new AutoListView.OnLoadListener() {

		@Override
		public void onLoad() {
			// Incremented before the request because getNetData reads pageIndex when it builds the
			// parameters.
			pageIndex++;
			getNetData();

		}
	};

}
