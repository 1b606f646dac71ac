/*
 * Shows the current user's reward records for one month. The constructor's array supplies year in
 * [0] and month in [1]. With the no-argument constructor it stays null and no request is sent.
 * getNetData sends year, month and the user token through NetUtils as a GET and parses the reply
 * with Gson into BountyDomain. A SUCCESS code with at least one record fills lv_bounty; any other
 * reply shows tv_messge instead.
 */
package com.calmeria.appname.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.adapter.MyBountyAdapter;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.BountyBean;
import com.calmeria.appname.domain.BountyDomain;
import com.calmeria.appname.utils.NetUtils;
import com.calmeria.appname.view.MeasureListView;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BountyFragment extends Fragment {
	private View view;
	private TextView tv_messge;
	private int[] month;
	private MeasureListView lv_bounty;
	public BountyFragment() {
	}
	/**
	 * The array needs at least two elements, because getNetData reads indexes 0 and 1.
	 */
	public BountyFragment(int[] month) {
		this.month = month;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_bounty, container, false);
		initView();
		if (month != null) {
			getNetData();
		}
		return view;
	}
	private void getNetData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("year", month[0]+"");
		map.put("month", month[1]+"");
		// The "t" parameter carries the logged-in user's token from AppContext.instance.userInfo.
		map.put("t", AppContext.instance.userInfo.token);
		NetUtils.getInstance().httpGet("https://api.example/app-api//api/user/month-reward-record",
				map, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						BountyDomain  bountyDomain = new Gson().fromJson(arg0.result, BountyDomain.class);
						// A SUCCESS reply with null or empty data is treated like an error and
						// shows the message instead of the list.
						if (bountyDomain.code.equals("SUCCESS") && bountyDomain.data != null && bountyDomain.data.size()>0) {
							List<BountyBean> bountyBeans = bountyDomain.data;
							MyBountyAdapter adapter = new MyBountyAdapter(getActivity(),bountyBeans);
							lv_bounty.setAdapter(adapter);
							lv_bounty.setVisibility(View.VISIBLE);
							tv_messge.setVisibility(View.GONE);
						}else {
							lv_bounty.setVisibility(View.GONE);
							tv_messge.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A network failure only reveals the message; the list keeps whatever
						// visibility it already had.
						tv_messge.setVisibility(View.VISIBLE);
					}
				});
	}
	private void initView() {
		tv_messge = (TextView) view.findViewById(R.id.tv_messge);
		lv_bounty = (MeasureListView) view.findViewById(R.id.lv_bounty);
	}
}
