/*
 * Shows one category of a store's promotions in a list. The hosting StorePreferentialActivity
 * holds five item lists, and the "position" argument picks which one is handed to an
 * ActivityListAdapter together with the "shopName" argument. onCreateView runs initView, initData
 * and bindData in that order, because bindData needs the host, the ListView and the arguments that
 * the first two fill in.
 */
package com.calmeria.appname.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.adapter.ActivityListAdapter;
import com.calmeria.appname.ui.StorePreferentialActivity;

public class ActivityListFragment extends Fragment {
	public ActivityListAdapter activityListAdapter;
	private ListView mListView;
	private View view;
	private int position;
	private StorePreferentialActivity storePreferentialActivity;
	public String shopName;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_activity_list, container, false);
		initView();
		initData();
		bindData();
		return view;
	}
	private void bindData() {
		// Positions 0 to 4 select preferentactivityItems, fullCutItems, fullFoldingItems,
		// minusItems and fullDeliveryItems. For example, position 2 binds fullFoldingItems.
		switch (position) {
		case 0:
			activityListAdapter = new ActivityListAdapter(getActivity(),storePreferentialActivity.preferentactivityItems,shopName);
			break;
		case 1:
			activityListAdapter = new ActivityListAdapter(getActivity(),storePreferentialActivity.fullCutItems,shopName);
			break;
		case 2:
			activityListAdapter = new ActivityListAdapter(getActivity(),storePreferentialActivity.fullFoldingItems,shopName);
			break;
		case 3:
			activityListAdapter = new ActivityListAdapter(getActivity(),storePreferentialActivity.minusItems,shopName);
			break;
		case 4:
			activityListAdapter = new ActivityListAdapter(getActivity(),storePreferentialActivity.fullDeliveryItems,shopName);
			break;
		
				
		default:
			break;
		}

		mListView.setAdapter(activityListAdapter);
	}
	private void initData() {
		Bundle bundle = getArguments();
		// getInt returns 0 when the key is absent, which selects the first category.
		position = bundle.getInt("position");
		shopName = bundle.getString("shopName");
	}
	private void initView() {
		// The host must be a StorePreferentialActivity, or this cast throws ClassCastException.
		storePreferentialActivity = (StorePreferentialActivity) getActivity();
		mListView = (ListView) view.findViewById(R.id.listView);
	}
}
