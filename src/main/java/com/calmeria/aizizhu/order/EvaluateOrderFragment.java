/*
 * Shows the user's paged order list for the evaluate tab (the request always sends orderTab 1) and
 * reloads it from page 1 on every resume. The refresh and load-more callbacks set pageIndex and
 * call getNetData. getNetData sends an HTTP GET and parses the JSON into UserOrder. It then posts
 * either message 1 (rows) or message 0 (nothing) to the handler. The handler updates orderList,
 * which this fragment shares with the OrderAdpater, and switches between the loading view, the
 * empty text and the list.
 */
package com.calmeria.aizizhu.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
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

public class EvaluateOrderFragment extends Fragment {
	private OrderAdpater orderAdpater;
	private RelativeLayout layout_loading;
	private AutoListView order_lv;
	private TextView tv_noMessage;
	View view;
	/**
	 * Page number for the next request. At 1 the handler replaces the list; above 1 it appends.
	 * The listeners and onResume set it before each fetch.
	 */
	private int pageIndex = 1;
	/**
	 * The adapter built in initData holds this same list instance. Changing it and then calling
	 * notifyDataSetChanged is how new rows reach the screen.
	 */
	private List<UserOrderInfo> orderList = new ArrayList<UserOrderInfo>();
	private List<UserOrder> data;
	// 异步加载时添加到主界面UI的消息机制
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			List<UserOrderInfo> tempList = (List<UserOrderInfo>) msg.obj;
			// what 0 means there are no rows to show: the response was empty, had no SUCCESS code,
			// or the request failed. A failure also sets arg1 to 1.
			if (msg.what == 0) {
				order_lv.onLoadComplete();
				order_lv.onRefreshComplete();
				if (pageIndex == 1) {
					layout_loading.setVisibility(View.GONE);
					tv_noMessage.setVisibility(View.VISIBLE);
					order_lv.setVisibility(View.GONE);
					// Clears the tab's total count when the first page comes back empty.
					OrderFragment.setEvaluateTotalNumber(null);
				}
				// Only a failed request steps back. If loading page 3 fails, pageIndex returns to
				// 2, so the next load-more asks for page 3 again. An empty page keeps its index.
				if (msg.arg1 == 1 && pageIndex > 1) {
					pageIndex -= 1;
				}
				order_lv.setResultSize(tempList != null ? tempList.size() : 0);
			} else if (msg.what == 1) {
				// A first-page result replaces every existing row. Later pages are appended after
				// the rows already loaded.
				if (pageIndex == 1) {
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
				order_lv.setResultSize(tempList != null ? tempList.size() : 0);
			}
		};
	};

	private AutoListView.OnRefreshListener refreshListener = new AutoListView.OnRefreshListener() {
		public void onRefresh() {
			pageIndex = 1;
			getNetData();
		}
	};
	private AutoListView.OnLoadListener loadListener = new AutoListView.OnLoadListener() {
		public void onLoad() {
			pageIndex += 1;
			getNetData();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView has to run first, because initData and initListener both use the order_lv it
		// looks up.
		view = inflater.inflate(R.layout.pj_order_fragment, null);
		initView();
		initData();
		initListener();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts from page 1 on each resume, so the list is rebuilt after coming back from
		// another screen.
		pageIndex = 1;
		getNetData();
		Logger.i("setUserVisibleHint");
	}

	private void initData() {
		orderAdpater = new OrderAdpater(getActivity(), orderList);
		order_lv.setAdapter(orderAdpater);
	}

	private void getNetData() {
		final String token = AppContext.instance.getUserInfo().token;
		String examineToken = LoginMark.getExamineTokenLegal();
		Map<String, String> map = new HashMap<String, String>();
		map.put("t", token);
		map.put("c", examineToken);
		map.put("pageIndex", String.valueOf(pageIndex));
		// The tab selector is fixed at 1 for this fragment. Only pageIndex changes between
		// requests.
		map.put("orderTab", String.valueOf(1));
		String url = "https://shop.example/app-api//api/order/my-order";
		NetUtils.getInstance().httpGet(url, map,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String json = arg0.result;
						UserOrder userOrder = new Gson().fromJson(json,
								UserOrder.class);
						if (userOrder != null) {
							final String code = userOrder.code;
							Message msg = handler.obtainMessage();
							if (token != null) {
								"INVALID_SESSION".equals(code);
							}
							// Only a SUCCESS code with at least one row produces message 1, along
							// with the server's total count. Every other parsed response falls
							// through to message 0.
							if ("SUCCESS".equals(code)
									&& userOrder != null
									&& userOrder.data != null
									&& userOrder.data.size() > 0) {
								Log.i("-------", userOrder.totalCount);
								final String totalCount = userOrder.totalCount;
								OrderFragment.setEvaluateTotalNumber(totalCount);
								msg.obj = userOrder.data;
								msg.what = 1;
								handler.sendMessage(msg);
							} else {
								handler.sendEmptyMessage(0);
							}
						} else {
							handler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						// Builds what 0 with arg1 1 so the handler knows this was a failure and
						// can roll back the page index.
						handler.sendMessage(handler.obtainMessage(0, 1, 0));
						ToastUtil.show("数据请求失败");
					}
				});
	}

	private void initView() {
		layout_loading = (RelativeLayout) view
				.findViewById(R.id.layout_loading);
		order_lv = (AutoListView) view.findViewById(R.id.lv_pj);
		tv_noMessage = (TextView) view.findViewById(R.id.tv_messge);
	}

	private void initListener() {
		order_lv.setOnRefreshListener(refreshListener);
		order_lv.setOnLoadListener(loadListener);
	}

}
