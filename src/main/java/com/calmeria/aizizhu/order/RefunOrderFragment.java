/*
 * Shows a paged list of the user's orders requested with orderTab=2; it is the third page of
 * OrderFragment. getNetData sends the token and the current pageIndex, and its callback turns the
 * reply into a Handler message: what=1 carries a non-empty order list, and what=0 means failure or
 * no data. handleMessage then replaces orderList (page 1) or appends to it (later pages), and ends
 * the AutoListView refresh or load state. Pull-to-refresh sets pageIndex to 1, load-more
 * increments it, and onResume restarts from page 1.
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

public class RefunOrderFragment extends Fragment {
	View view;
	private List<UserOrder> data;
	private RelativeLayout layout_loading;
	private TextView tv_noMessage;
	private AutoListView order_lv;
	/**
	 * 1-based page number sent to the server. A failed load-more rolls it back.
	 */
	private int pageIndex=1;
	/**
	 * Backing list shared with orderAdpater. It is changed only in handleMessage, each time
	 * followed by notifyDataSetChanged.
	 */
	private List<UserOrderInfo> orderList = new ArrayList<UserOrderInfo>();
	private OrderAdpater orderAdpater;

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Null for what=0, since sendEmptyMessage sets no obj.
			List<UserOrderInfo> tempList=(List<UserOrderInfo>) msg.obj;
			if(msg.what==0){
				order_lv.onLoadComplete();
				order_lv.onRefreshComplete();
				// A failure or an empty result on page 1 swaps the list for the no-message text.
				// On a later page pageIndex is decremented: for example, a failed load of page 3
				// sets it back to 2, so the next load-more asks for page 3 again.
				if(pageIndex==1){
					layout_loading.setVisibility(View.GONE);
					tv_noMessage.setVisibility(View.VISIBLE);
					order_lv.setVisibility(View.GONE);
				}else{
					pageIndex--;
				}
				// Always 0 on this path, because tempList is null.
				order_lv.setResultSize(tempList != null? tempList.size():0);
			}else if(msg.what==1){
				if(pageIndex==1){
					layout_loading.setVisibility(View.GONE);
					tv_noMessage.setVisibility(View.GONE);
					order_lv.setVisibility(View.VISIBLE);
					// Page 1 replaces the whole list, so a refresh drops any pages loaded earlier.
					orderList.clear();
					orderList.addAll(tempList);
					order_lv.onRefreshComplete();
					orderAdpater.notifyDataSetChanged();
					
				}else{
					orderList.addAll(tempList);
					
					order_lv.onLoadComplete();
					orderAdpater.notifyDataSetChanged();
				}
				order_lv.setResultSize(tempList != null? tempList.size():0);
			}
			
		}

		
	};
	
	private AutoListView.OnRefreshListener refreshListener = new AutoListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			pageIndex=1;
			getNetData();
			
		}
	};
	private AutoListView.OnLoadListener loadListener = new AutoListView.OnLoadListener() {
		
		@Override
		public void onLoad() {
			pageIndex=pageIndex+1;
			getNetData();
			
		}
	};
	

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.refund_order_fragment, null);
		initView();
		initData();
		initListener();
		return view;
	}
	private void initData() {
		orderAdpater = new OrderAdpater(getActivity(), orderList);
		order_lv.setAdapter(orderAdpater);
	}
	private void getNetData() {
		Logger.d("-----------------请求RefunOrder  data");
		// The token and c are read on every call, so a new login is used by the next request.
		String token=AppContext.instance.getUserInfo().token;
		String c=LoginMark.getExamineTokenLegal();
			Map<String, String> map = new HashMap<String, String>();
			map.put("t", token);
			map.put("c", c);
			map.put("pageIndex", String.valueOf(pageIndex));
			// orderTab=2 selects this fragment's order category; WholeOrderFragment sends no
			// orderTab.
			map.put("orderTab",String.valueOf(2));
			String url = "https://shop.example/app-api//api/order/my-order";
			NetUtils.getInstance().httpGet(url, map, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					UserOrder userOrder = new Gson().fromJson(arg0.result, UserOrder.class);

					if (userOrder != null) {
						String code = userOrder.code;

						if (token != null && "INVALID_SESSION".equals(code)) {
							// an invalid session is not handled here
						}
						Message msg=handler.obtainMessage();
						// Success needs code SUCCESS and a non-empty data list. SUCCESS with zero
						// orders takes the same path as a failure.
						if ("SUCCESS".equals(code) && userOrder != null&&userOrder.data!=null&&userOrder.data.size()>0) {
							msg.obj=userOrder.data;
							msg.what=1;
							handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(0);
						}

					} else {
						handler.sendEmptyMessage(0);
					}
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					// Failure is handled like empty data, so on any page after the first,
					// pageIndex is rolled back.
					handler.sendEmptyMessage(0);
					// 提示后台数据请求失败
					ToastUtil.show("数据请求失败");
				}
			});
			}
	
	/**
	 * Runs on each resume and also when OrderFragment calls it on page selection. Either way it
	 * reloads from page 1.
	 */
	public void onResume(){
		super.onResume();
		pageIndex=1;
		getNetData();
		Logger.i("setUserVisibleHint");
	}
	  private void initView() {
		  layout_loading = (RelativeLayout) view.findViewById(R.id.layout_loading);//正在加载的进度条
		  tv_noMessage = (TextView) view.findViewById(R.id.tv_messge);//还没消息提醒
		  order_lv = (AutoListView) view.findViewById(R.id.lv_refun);//订单的信息列表
	}
	  private void initListener() {
		  order_lv.setOnRefreshListener(refreshListener);
		  order_lv.setOnLoadListener(loadListener);
		
	}
}
