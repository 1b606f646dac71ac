/*
 * Gives customer-service fragments a fixed lifecycle. onCreate keeps the host activity as context,
 * and onCreateView stores whatever initView builds in view. onActivityCreated then calls
 * setListener before initData, so both can rely on view and context already being set.
 */
package com.calmeria.appname.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 客服页面(联系人、会话)Fragment的基类：子类在initView中创建视图，
 * 视图创建后依次调用setListener和initData
 */
public abstract class CustomerBaseFragment extends Fragment {

	protected View view;
	protected Context context;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set in onCreate, so it is null before then, and it is never cleared afterwards.
		context = getActivity();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Ignores inflater and container, so initView must build its own view; a null return
		// leaves the fragment without a UI.
		view = initView();
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setListener();
		initData();
	}

	/** 创建并返回界面 */
	public abstract View initView();

	/** 设置监听 */
	public abstract void setListener();

	/** 加载数据 */
	public abstract void initData();
}
