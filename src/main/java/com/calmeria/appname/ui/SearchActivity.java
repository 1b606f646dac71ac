/*
 * Shows a store search screen with two sources of entries: a hot-search list fetched once from the
 * server becomes a flow of tappable store names, and a keyword history kept in SharedPreferences
 * fills a list below the search box. onCreate starts the hot-search request, opens the
 * preferences, finds the views and wires the listeners, and onResume reloads the history each time
 * the screen returns. Submitting a keyword or tapping a history row opens SearchDetailActivity
 * with that keyword and moves it to the front of the stored history. Tapping a hot item opens
 * StoreActivity for that shop. The history is one comma-joined string under the key "history".
 */
package com.calmeria.appname.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.adapter.SearchHistoryAdapter;
import com.calmeria.appname.utils.Logger;
import com.calmeria.appname.utils.NetUtils;
import com.calmeria.appname.view.ClearEditText;
import com.calmeria.appname.view.FlowLayout;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @类说明 商家搜索页
 *
 */
public class SearchActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{
	// 搜索框
	private ClearEditText mClearEditText;
	// 搜索按钮
	private Button btn_search;
	private FlowLayout mFlowLayout;
	private SearchHistoryAdapter mAdapter;
	private ListView mListView;
	private SharedPreferences sp;
	/**
	 * Backing list handed to mAdapter in initView; getHistory refills this same instance in place,
	 * so the adapter only sees changes through notifyDataSetChanged.
	 */
	private List<String> data_history = new ArrayList<String>();
	/**
	 * Replaced wholesale by the hot-search reply, and becomes null if the reply has no data array,
	 * which the loop condition in initFlowLayout allows.
	 */
	private List<Hot> hotString = new ArrayList<Hot>();
	private LinearLayout layout_search_history;
	@ViewInject(R.id.rl_back) private RelativeLayout rl_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		ViewUtils.inject(this);
		// The request starts before initView runs, and initFlowLayout uses mFlowLayout, so the
		// reply has to be handled after onCreate has found the views.
		requestData();
		initData();
		initView();
		initListener();

	}

	private void requestData() {
		NetUtils.getInstance().httpPost("http://shop.example/app-api//api/shop/hot-search-new",null,searchCallBack);

	}
	public RequestCallBack<String> searchCallBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result=responseInfo.result;
			// Gson returns null for an empty body; in that case hotString keeps its previous list.
			HotString string=new Gson().fromJson(result, HotString.class);
			Logger.i("热门搜索返回数据: "+(string!=null?string.data:null));
			if(string!=null){
				hotString=string.data;
			}

			// Tags are built only when at least one hot entry arrived. initFlowLayout appends
			// without clearing, and the request is sent once per activity.
			if(hotString!=null&&hotString.size()>0)
				initFlowLayout();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			Toast.makeText(SearchActivity.this, msg, Toast.LENGTH_SHORT).show();
		}
	};
	private void initListener() {
		btn_search.setOnClickListener(this);
		rl_back.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getHistory();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// 获取搜索历史记录
	private void getHistory() {
		// An empty or missing value skips the refresh, leaving data_history and the panel's
		// visibility as they were.
		String history = sp.getString("history", "");
		if (!TextUtils.isEmpty(history)) {
			// Entries are read most recent first, as saveKeyword writes them; for example, "a,b,c"
			// yields the rows a, b, c.
			String[] history_all = history.split(",");
			data_history.clear();
			for (int i = 0; i < history_all.length; i++) {
				data_history.add(history_all[i]);
			}
			mAdapter.notifyDataSetChanged();
			layout_search_history.setVisibility(View.VISIBLE);
		}

	}

	// 初始化数据
	private void initData() {
		sp = getSharedPreferences("search_history", MODE_PRIVATE);

	}

	private void initView() {
		mFlowLayout = (FlowLayout) findViewById(R.id.id_flowlayout);

		mClearEditText = (ClearEditText) findViewById(R.id.et_searchbar);
		btn_search = (Button) findViewById(R.id.btn_search);

		layout_search_history = (LinearLayout) findViewById(R.id.layout_search_history);
		mAdapter = new SearchHistoryAdapter(SearchActivity.this, data_history);
		mListView = (ListView) findViewById(R.id.lv_history);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		initFootView();
	}
	private void initFlowLayout(){
		final LayoutInflater mInflater = LayoutInflater.from(this);
		// Each hot entry becomes one inflated TextView, appended to mFlowLayout in server order.
		// name and shopId are copied into finals so that each click listener opens its own shop.
		for(int i=0;hotString!=null&&i<hotString.size();i++){
			final TextView view = (TextView) mInflater.inflate(R.layout.item_search_flowlayouttv,
					mFlowLayout, false);
			view.setText(hotString.get(i).name);
			view.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_navi_calc_mod_format));
			final String name=hotString.get(i).name;
			final String shopId=hotString.get(i).shopId;
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent =new Intent(SearchActivity.this, StoreActivity.class);
					intent.putExtra("shopId", shopId);
					intent.putExtra("shopName", name);
					startActivity(intent);
					Logger.i("商店id 和 shopName ："+shopId+"--"+name);
				}
			});

			mFlowLayout.addView(view);
		}
	}

	private void initFootView() {
		// The footer row holds the clear-history button, whose clicks reach onClick through the
		// btn_clear_history id. The footer is not part of data_history.
		View view = View.inflate(this, R.layout.footview_clean_history, null);
		RelativeLayout btn_clear_history = (RelativeLayout) view.findViewById(R.id.btn_clear_history);
		btn_clear_history.setOnClickListener(this);
		mListView.addFooterView(view);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.btn_search:
			search();
			break;
		case R.id.btn_clear_history:
			clearHistory();
			break;

		default:
			break;
		}
	}

	private void search() {
		String keyword = mClearEditText.getText().toString();
		if (!TextUtils.isEmpty(keyword)) {
			Intent intent = new Intent(SearchActivity.this, SearchDetailActivity.class);
			intent.putExtra("keyWords", keyword);
			// Forwards the nextIntent value this screen was started with, or 1 if it was started
			// without one.
			intent.putExtra("nextIntent", getIntent().getIntExtra("nextIntent", 1));
			startActivity(intent);
			// The keyword is saved after the next screen is started; the updated history shows
			// here on the next onResume.
			saveKeyword(keyword);
		} else {
			Toast.makeText(getApplicationContext(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 *  向SharedPreferences中存储历史记录
	 * @param keyword
	 */
	private void saveKeyword(String keyword) {
		SharedPreferences.Editor editor = sp.edit();
		String history = sp.getString("history", "");
		if (!"".equals(history)) {
			// Prepending the keyword and then skipping every later copy of it moves it to the
			// front: history "b,a,c" with keyword "a" gives the pieces a,b,a,c and mString
			// "a,b,c".
			String[] history_all = (keyword + "," + history).split(",");
			String mString = keyword;
			for (int i = 1; i < history_all.length; i++) {
				if (!history_all[i].equals(keyword)) {
					mString = mString + "," + history_all[i];
				}
			}
			editor.putString("history", mString);
			editor.commit();
			// When the deduplicated list has more than 10 pieces, its first ten
			// overwrite the value written just above.
			String[] history_kept = mString.split(",");
			if (history_kept.length > 10) {
				mString = history_kept[0];
				for (int i = 1; i < 10; i++) {
					mString = mString + "," + history_kept[i];
				}
				editor.putString("history", mString);
				editor.commit();
			}
		} else {
			history = keyword;
			editor.putString("history", history);
			editor.commit();
		}
	}

	private void clearHistory() {
		String history = sp.getString("history", "");
		// The toast appears only when something was stored, but the history panel is hidden in
		// both cases.
		if (!TextUtils.isEmpty(history)) {
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("history", "");
			edit.commit();
			Toast.makeText(getApplicationContext(), "清除成功", Toast.LENGTH_SHORT).show();
		}
		layout_search_history.setVisibility(View.GONE);
	}

	/**
	 * Same flow as search(), using the tapped history entry; saving it moves that entry to the
	 * front of the stored history.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(SearchActivity.this, SearchDetailActivity.class);
		intent.putExtra("keyWords", data_history.get(position));
		intent.putExtra("nextIntent", getIntent().getIntExtra("nextIntent", 1));
		startActivity(intent);
		saveKeyword(data_history.get(position));
	}

	//	本类内容->json->bean变量
	public class Hot{
		public String shopId;
		public String name;
		@Override
		public String toString() {
			return "Hot [shopId=" + shopId + ", name=" + name + "]";
		}

	}
	/**
	 * Gson wrapper for the whole reply; its data array becomes hotString.
	 */
	class HotString{
		List<Hot> data;
		@Override
		public String toString() {
			return "HotString [data=" + data + "]";
		}

	}
}
