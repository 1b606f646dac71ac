/*
 * Shows a screen for picking a city, with header rows for the current location, recently chosen
 * cities and popular cities above a full list of cities sorted by pinyin. onCreate loads the saved
 * recent cities and the shared city list, builds the header views, binds the adapter and then
 * wires the listeners. Typing in the search box swaps the headers and side index out for a
 * filtered list, and clearing it puts them back. Picking a city from any source stores it as the
 * current city and at the front of the recent list in SharedPreferences, posts a CityEvent, opens
 * MainActivity and finishes.
 */
package com.calmeria.appname.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calmeria.aizizhu.R;
import com.calmeria.aizizhu.event.CityEvent;
import com.calmeria.appname.adapter.CitySortAdapter;
import com.calmeria.appname.adapter.HotCityHeadViewAdapter;
import com.calmeria.appname.adapter.RecentCityHeadViewAdapter;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.City;
import com.calmeria.appname.domain.CtityBean;
import com.calmeria.appname.utils.CharacterToPinyinUtil;
import com.calmeria.appname.utils.CommonUtils;
import com.calmeria.appname.utils.LocationUtil;
import com.calmeria.appname.utils.NetUtils;
import com.calmeria.appname.utils.PinyinComparator;
import com.calmeria.appname.view.ClearEditText;
import com.calmeria.appname.view.MeasureGridView;
import com.calmeria.appname.view.SideBar;
import com.calmeria.appname.view.SideBar.OnTouchingLetterChangedListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 城市选择的Activity
 * 
 * 
 */
public class SelectCityActivity extends Activity implements OnClickListener {

	private ClearEditText mClearEditText;
	private RelativeLayout rl_city_back;

	/**
	 * Header views kept so filterData can remove them and add them back in the same order.
	 */
	private View locationHeadView, recentCityHeadView, allCityHeadView, hotCityHeadView;
	private TextView mDialog;
	private SideBar mSideBar;
	private ListView mListView;
	private CitySortAdapter citySortAdapter;

	/**
	 * 头布局中定位
	 */
	private Button btn_location;
	private TextView tv_location_tips;
	private ImageView iv_rotate;
	private Animation rotateAnim;
	/**
	 * 最近访问的城市
	 */
	private MeasureGridView mRecentGridView;
	/**
	 * 热门城市的GridView
	 */
	private MeasureGridView mHotGridView;
	/**
	 * 热门城市的名称的数组
	 */
	private String[] hotCityNames;
	/**
	 * Parallel to hotCityNames: the same index gives the id for a name.
	 */
	private String[] hotCityIds;
	/**
	 * 汉字转拼音的类
	 */
	private CharacterToPinyinUtil characterParser;
	private PinyinComparator pinyinComparator;

	/**
	 * 城市列表的源数据
	 */
	private List<City> cities = new ArrayList<City>();
	/**
	 * 最近访问的城市
	 */
	private List<City> recentCities = new ArrayList<City>();
	/**
	 * 头部的视图的集合
	 */
	private List<View> headViewList = new ArrayList<View>();

	/**
	 * Message code that mHandler treats as hiding the letter bubble; the scroll listener sends it.
	 */
	private static final int DISMISS_DIALOG = 0;

	/**
	 * True while the list shows all cities with headers; false while it shows the search results
	 * in filterDateList, which changes how a clicked position maps to a city.
	 */
	private boolean isSearchAll = true;
	/**
	 * Search results, rebuilt on each non-empty query; item clicks index it directly while
	 * isSearchAll is false.
	 */
	private List<City> filterDateList;
	private AppContext appContext;
	private SharedPreferences sp;
	private Editor editor;
	private LocationBroadcast locationBroadcast;
	/**
	 * Popular city names from the server; stays null until a successful response, and the hot city
	 * click listener ignores taps until then.
	 */
	private String[] cityArrs;
	/**
	 * Set when no recent cities are stored; the recent header is then never added, which shifts
	 * the header count and the labels shown while scrolling.
	 */
	private boolean isFirstLoad = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city);
		// initData must run first: it sets isFirstLoad and appContext, which initView and
		// getLocationHeadView read.
		initData();
		// Headers are added before bindData calls setAdapter on the same ListView.
		initView();
		bindData();
		initListener();
		initLocationBroadcast();
	}

	/**
	 * 初始化定位广播
	 */
	private void initLocationBroadcast() {
		IntentFilter filter = new IntentFilter("ouryue.location");
		locationBroadcast = new LocationBroadcast();
		registerReceiver(locationBroadcast, filter);
	}


	/**
	 * Sorts the shared city list by pinyin once it is bound to the adapter, so section lookups and
	 * scroll labels follow that order.
	 */
	private void bindData() {
		citySortAdapter = new CitySortAdapter(this, cities);
		mListView.setAdapter(citySortAdapter);
		characterParser = CharacterToPinyinUtil.getInstance();
		pinyinComparator = new PinyinComparator();
		//排序
		Collections.sort(cities, pinyinComparator);
	}

	/**
	 * 初始化要显示的城市数据
	 */
	private void initData() {
		initRecentCity();
		appContext = (AppContext) getApplication();
		// Uses the city list held by the application object instead of a copy.
		cities = appContext.cities;
		rotateAnim = AnimationUtils.loadAnimation(SelectCityActivity.this, R.anim.rotate_refresh);
		LinearInterpolator lin = new LinearInterpolator();
		rotateAnim.setInterpolator(lin);
		NetUtils.getInstance().httpGet("http://shop.example/app-api//api/shop/hot-city", null, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0)  {
				String result = arg0.result;
				CtityBean ctityBean = null;
                try {
                    ctityBean = new Gson().fromJson(result,CtityBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // The hot grid is filled only for a SUCCESS code with a non-empty list; any other
                // reply leaves the grid and cityArrs as they were, with no message shown.
                if (ctityBean != null&&"SUCCESS".equals(ctityBean.getCode())&&ctityBean.getData()!=null && ctityBean.getData().size() > 0) {
                    List<String> cities = ctityBean.getData();
                    int size = cities.size();
                    cityArrs = null;
                    cityArrs = cities.toArray(new String[size]);
                    // mHotGridView is created in initView, which runs later in onCreate, before
                    // this callback can update it.
                    mHotGridView.setAdapter(new HotCityHeadViewAdapter(cityArrs,
                            SelectCityActivity.this));

                }

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(SelectCityActivity.this, "获取数据失败，请检查网络", Toast.LENGTH_SHORT).show();

			}
		});
	}

	/**
	 * 初始化最近访问的城市
	 */
	private void initRecentCity() {
		// Recent cities are stored as two parallel '&'-joined strings, e.g. names "A&B" with ids
		// "5&7", giving two City objects with ids 5 and 7.
		sp = getSharedPreferences("config", MODE_PRIVATE);
		editor = sp.edit();
		String recentCityName = sp.getString("recentCityName", "");
		String recentCityId = sp.getString("recentCityId", "");
		String[] recentCityNames = recentCityName.split("&");
		String[] recentCityIds = recentCityId.split("&");
		// Both strings must be non-empty, and the ids string needs at least as many numeric parts
		// as the names string or the loop throws.
		if (!TextUtils.isEmpty(recentCityName) && !TextUtils.isEmpty(recentCityId)) {
			for (int i = 0; i < recentCityNames.length; i++) {
				City city = new City();
				city.cityName = recentCityNames[i];
				city.cityId = Integer.valueOf(recentCityIds[i]);
				recentCities.add(city);
			}
		}else{
			isFirstLoad = true;
		}
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		rl_city_back = (RelativeLayout) findViewById(R.id.rl_city_back);
		mClearEditText = (ClearEditText) findViewById(R.id.et_select_city_search_bar);
		mDialog = (TextView) findViewById(R.id.tv_dialog);
		mSideBar = (SideBar) findViewById(R.id.sidebar);
		mSideBar.setTextView(mDialog);
		mListView = (ListView) findViewById(R.id.lv_city);
		locationHeadView = getLocationHeadView();
		recentCityHeadView = getRecentCityHeadView();
		hotCityHeadView = getHotCityHeadView();
		// Header order sets list positions: location is row 0, then recent if present, then
		// popular, so the city list starts at row 2 or 3.
		mListView.addHeaderView(locationHeadView);
		if(!isFirstLoad){
			mListView.addHeaderView(recentCityHeadView);
			// headViewList size always equals the number of headers added, and it converts list
			// rows to city indexes elsewhere.
			headViewList.add(recentCityHeadView);
		}
		mListView.addHeaderView(hotCityHeadView);
		headViewList.add(locationHeadView);
		headViewList.add(hotCityHeadView);

	}

	/**
	 * 获得头布局中的定位视图
	 * 
	 * @return 头部的定位的视图
	 */
	private View getLocationHeadView() {
		// The button text set here doubles as state: locate treats the retry label as a request to
		// locate again.
		View view = View.inflate(this, R.layout.headview_city_select_location, null);
		btn_location = (Button) view.findViewById(R.id.btn_location);
		iv_rotate = (ImageView) view.findViewById(R.id.iv_rotate);
		tv_location_tips = (TextView) view.findViewById(R.id.tv_location_tips);
		btn_location.setOnClickListener(this);
		if (CommonUtils.isNetworkConnected(getApplicationContext())) {//查看是否联网
			// A cached location is shown at once; otherwise a spinner replaces the button and a
			// request starts, and its result arrives through LocationBroadcast.
			if (appContext.cityLoc != null) {//联网了，判断是否定位成功
				btn_location.setText(appContext.cityLoc.cityName.replace("市", ""));
				tv_location_tips.setText("当前城市");
			} else {//联网了，正在定位
				// The location request is only started when the device is connected; offline, the
				// button shows the retry label instead.
				btn_location.setVisibility(View.GONE);
				iv_rotate.startAnimation(rotateAnim);
				iv_rotate.setVisibility(View.VISIBLE);
				tv_location_tips.setText("正在定位");
				LocationUtil.requestLocation(appContext);
			}
		} else {//没有联网，提示定位，请检查网络
			btn_location.setText("重新定位");
			tv_location_tips.setText("请检查网络");
		}
		return view;
	}

	/**
	 * 最近访问的城市
	 * 
	 * @return
	 */
	private View getRecentCityHeadView() {
		View view = View.inflate(this, R.layout.headview_city_select_recent, null);
		TextView tv_select_city_title = (TextView) view.findViewById(R.id.tv_select_city_title);
		tv_select_city_title.setText("最近访问的城市");
		mRecentGridView = (MeasureGridView) view.findViewById(R.id.gv_headview_city);
		mRecentGridView.setSelector(new ColorDrawable(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_rg_pick_via_point)));

		RecentCityHeadViewAdapter mRecentCityHeadViewAdapter = new RecentCityHeadViewAdapter(this,
				recentCities);
		mRecentGridView.setAdapter(mRecentCityHeadViewAdapter);
		mRecentGridView.setOnItemClickListener(recentCityItemClickListener);
		return view;
	}

	/**
	 * 获得热门城市的头视图
	 * 
	 * @return 头部的热门城市的视图
	 */
	private View getHotCityHeadView() {
		View view = View.inflate(this, R.layout.headview_city_select_hot, null);
		mHotGridView = (MeasureGridView) view.findViewById(R.id.gv_headview_city);
		mHotGridView.setSelector(new ColorDrawable(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_rg_pick_via_point)));
		hotCityNames = this.getResources().getStringArray(R.array.hot_city);
		// The hot grid gets no adapter here; it is set only when the server call in initData
		// succeeds.
		hotCityIds = this.getResources().getStringArray(R.array.hot_city_cityid);
		mHotGridView.setOnItemClickListener(hotCityItemClickListener);
		return view;
	}

	/**
	 * 获得全部城市的头部视图
	 * 
	 * @return
	 */
	private View getAllCityHeadView() {
		View allCityHeadView = View.inflate(this, R.layout.headview_city_select_all, null);
		return null;
	}

	/**
	 * 更新最近访问的城市的sp
	 * 
	 * @param city
	 */
	private void updateRecentCity(City city) {
		// 1.先查看最近访问的城市是否有了当前选中的城市
		// 2.如果有了当前选中的城市，则将选择的城市放在第一位，其他依次顺延，即长度最多3位(为了界面上显示3个)
		// 3.如果没有选中的城市。也要区分是否满了3个，如果是1个或者2个，则直接添加进来即可，不用删除
		// 4.如果满了，则删除最后一个，在最前面添加进选中的城市
		String recentCityName = sp.getString("recentCityName", "");
		String recentCityId = sp.getString("recentCityId", "");
		String[] recentCityNames = recentCityName.split("&");
		String[] recentCityIds = recentCityId.split("&");
		// 这个地方说的很僵硬，我们考虑极端的情况，就是sp连值都没有的时候，此时应该将城市第一个存进
		if ("".equals(recentCityName) && "".equals(recentCityId)) {
			editor.putString("recentCityName", city.cityName);
			editor.putString("recentCityId", String.valueOf(city.cityId));
			editor.commit();
		} else {
			// 1.此时考虑1个的情况，2个的情况，3个的情况，其他不可能论
			// 先查看有没有选中的城市
			boolean isContain = false;
			int m = 0;// 要删除掉的那个
			// Finds the index of the selected id; m keeps that index for the rebuild below.
			for (int j = 0; j < recentCityIds.length; j++) {
				if (city.cityId == (Integer.valueOf(recentCityIds[j]))) {
					isContain = true;
					m = j;
					break;
				}
			}

			// 包含选中的城市，只需要调一个位置即可
			if (isContain) {
				StringBuffer bufferName = new StringBuffer();
				StringBuffer bufferId = new StringBuffer();
				bufferName.append(city.cityName);
				bufferId.append(String.valueOf(city.cityId));
				// 说透了也就是只容纳3个
				if (recentCityIds.length != 1) {
					if (recentCityIds.length == 3) {
						// Rebuilds the list with the selected city first and the rest in their old
						// order, skipping its old slot.
						for (int j = 0; j < recentCityIds.length; j++) {
							if (j != m) {
								bufferName.append("&" + recentCityNames[j]);
								bufferId.append("&" + recentCityIds[j]);
							}
						}
					} else {
						for (int j = 0; j < recentCityIds.length; j++) {
							if (j != m) {
								bufferName.append("&" + recentCityNames[j]);
								bufferId.append("&" + recentCityIds[j]);
							}
						}
					}

					editor.putString("recentCityName", bufferName.toString());
					editor.putString("recentCityId", bufferId.toString());
					editor.commit();
				}

			} else {
				// 不包含选中的城市，我们先判断一个city中有几个
				if (recentCityIds.length == 3) {
					StringBuffer bufferName = new StringBuffer();
					StringBuffer bufferId = new StringBuffer();
					bufferName.append(city.cityName);
					bufferId.append(String.valueOf(city.cityId));
					for (int j = 0; j < recentCityIds.length; j++) {
						// Index 2 is the oldest of three entries, so it is the one left out.
						if (j != 2) {
							bufferName.append("&" + recentCityNames[j]);
							bufferId.append("&" + recentCityIds[j]);
						}
					}

					editor.putString("recentCityName", bufferName.toString());
					editor.putString("recentCityId", bufferId.toString());
					editor.commit();

				} else {
					editor.putString("recentCityName",
							new StringBuilder(String.valueOf(city.cityName)).append("&").append(recentCityName).toString());
					editor.putString("recentCityId",
							new StringBuilder(String.valueOf(city.cityId)).append("&").append(recentCityId).toString());
					editor.commit();
				}

			}
		}
	}

	/**
	 * 更新现在选中的城市sp
	 * 
	 * @param city
	 */
	private void updateCurrentCity(City city) {
		// The id is stored as an int here, while the recent lists hold ids inside strings.
		editor.putString("currentCityName", city.cityName);
		editor.putInt("currentCityId", city.cityId);
		// commit writes synchronously, so the values are saved before the screen finishes.
		editor.commit();
	}

	private void initListener() {
		mSideBar.setOnTouchingLetterChangedListener(onTouchingLetterChangedListener);
		mListView.setOnScrollListener(onScrollListener);
		mListView.setOnItemClickListener(onItemClickListener);
		mClearEditText.addTextChangedListener(textWatcher);
		rl_city_back.setOnClickListener(this);
	}

	/**
	 * 延迟隐藏字母提示框
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// The DISMISS_DIALOG message hides the letter bubble; other message codes fall through and
		// change nothing.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DISMISS_DIALOG:
				mDialog.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 按文字过滤
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// 输入不为空时按文字过滤
		if (!TextUtils.isEmpty(filterStr)) {//
			// Sets isSearchAll first, since the item click listener reads it to choose between
			// cities and filterDateList.
			isSearchAll = false;
			filterDateList = new ArrayList<City>();
			for (City city : cities) {
				String name = city.cityName;
				// 载入数据源的时候我们就应该已经排过序了,这里为何会有排序？
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(filterStr.toString())) {
					filterDateList.add(city);
				}
			}
			mSideBar.setVisibility(View.GONE);
			// The scroll listener is detached so the bubble isn't updated from header-based
			// positions while no headers are shown.
			mListView.setOnScrollListener(null);
			// 1.移除HeadView
			mListView.removeHeaderView(hotCityHeadView);
			mListView.removeHeaderView(recentCityHeadView);
			// With no headers left, list positions equal indexes in filterDateList.
			mListView.removeHeaderView(locationHeadView);
			// 2.排序 按首字母排序
			Collections.sort(filterDateList, pinyinComparator);
			// 3.更新adapter
			citySortAdapter.updateListView(filterDateList);
		} else {
			// Empty input restores the full view: side index, scroll listener and headers in their
			// original order.
			isSearchAll = true;
			mSideBar.setVisibility(View.VISIBLE);
			mListView.setOnScrollListener(onScrollListener);
			// 1.添加HeadView
			mListView.addHeaderView(locationHeadView);
			// The recent header is added back only if initView added it, keeping the count equal
			// to headViewList size.
			if (!isFirstLoad) {
				mListView.addHeaderView(recentCityHeadView);
			}
			mListView.addHeaderView(hotCityHeadView);
			// 2.排序
			Collections.sort(cities, pinyinComparator);
			// 3.更新adapter
			citySortAdapter.updateListView(cities);
		}
	}

	/**
	 * 侧栏中每字母选择的监听
	 */
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener = new OnTouchingLetterChangedListener() {

		@Override
		public void onTouchingLetterChanged(String s) {
			// 计算出当前选择的字母在列表中的位置,在列表中的位置可能是前面的跟多的意思
			int position = citySortAdapter.getPositionForSection(s.charAt(0));

			if (position != -1) {
				// Adds the header count to reach the list row, e.g. three headers and index 4
				// select row 7.
				mListView.setSelection(headViewList.size() + position);
			}

		}
	};

	/**
	 * 列表中的item点击的监听
	 */
	private OnItemClickListener onItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 这里需要实行过滤索引的位置
			if (isSearchAll) {
				// Taps on header rows are ignored here; the grids inside them have their own
				// listeners.
				if (position < headViewList.size()) {
					return;
				} else {
					// Example: with three headers, row 5 maps to cities index 2.
					int i = position - headViewList.size();
					appContext.currentCity = cities.get(i);// 更新全局的当前选中的城市
					updateRecentCity(cities.get(i));
					updateCurrentCity(cities.get(i));
				}
			} else {
				// In search mode there are no headers, so the position indexes filterDateList
				// directly.
				appContext.currentCity = filterDateList.get(position);// 更新全局的当前选中的城市
				updateRecentCity(filterDateList.get(position));
				updateCurrentCity(filterDateList.get(position));
			}
			Intent intent = new Intent(SelectCityActivity.this, MainActivity.class);
			// The event is posted before MainActivity starts, and the screen finishes so it leaves
			// the back stack.
			EventBus.getDefault().post(new CityEvent(appContext.currentCity.cityName));
			startActivity(intent);
			finish();
		}
	};

	/**
	 * 热门城市的点击监听
	 */
	private OnItemClickListener hotCityItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			City city = new City();
			if(cityArrs!=null) {
				city.cityName = cityArrs[position];
				// Popular entries carry only a name, so the id comes from an exact name match in
				// the full list; with several matches the last one wins, and with none only the
				// name is set.
				for (City c : cities) {
					if (c.cityName.equals(city.cityName)) {
						city = c;// 热门城市只有名字，id取自全部城市
					}
				}
				appContext.currentCity = city;// 更新全局的当前选中的城市
				updateRecentCity(city);
				updateCurrentCity(city);
			Intent intent = new Intent(SelectCityActivity.this, MainActivity.class);
				// The event carries the popular name as received, not the name of the matched
				// city.
				EventBus.getDefault().post(new CityEvent(cityArrs[position]));
			startActivity(intent);
			finish();
			}
		}

	};

	/**
	 * 最近访问的点击事件的监听
	 */
	private OnItemClickListener recentCityItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The position indexes recentCities as loaded at creation, the same list the recent
			// grid's adapter shows.
			appContext.currentCity = recentCities.get(position);// 更新全局的当前选中的城市
			updateRecentCity(appContext.currentCity);
			updateCurrentCity(appContext.currentCity);
			Intent intent = new Intent(SelectCityActivity.this, MainActivity.class);
			EventBus.getDefault().post(new CityEvent(appContext.currentCity.cityName));
			startActivity(intent);
			finish();

		}
	};

	/**
	 * 输入框的变化的监听
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// 这里输入改变了，根据当前字符串进行过滤。
			filterData(s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {

		}
	};

	/**
	 * ListView的滚动监听
	 */
	private OnScrollListener onScrollListener = new OnScrollListener() {

		// True while the user drags or flings the list; only then does onScroll show and update
		// the letter bubble.
		private boolean isShow = false;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_FLING: {
				isShow = true;
				break;
			}
			case OnScrollListener.SCROLL_STATE_IDLE: {
				// 发送延迟500毫秒的
				mHandler.sendEmptyMessageDelayed(DISMISS_DIALOG, 500);
				isShow = false;
				break;
			}
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {
				isShow = true;
				break;
			}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			if (isShow) {
				mDialog.setVisibility(View.VISIBLE);
				// Scrolling closes the soft keyboard so it doesn't cover the list.
				CommonUtils.closeSoftKeyboard(SelectCityActivity.this);
				// Rows 0 to 3 are labelled by section; which label applies depends on whether the
				// recent header exists.
				switch (firstVisibleItem) {
				case 0: {
					mDialog.setText("定位");
					return;
				}
				case 1:{
					if (isFirstLoad){
						mDialog.setText("热门");
						return;
					}
					mDialog.setText("最近");
					return;

				}
				case 2:{
					if(isFirstLoad){
						mDialog.setText("全部");
						return;
					}
					mDialog.setText("热门");
					return;

				}
				case 3:{
					if (isFirstLoad)
						break;
					mDialog.setText("全部");
					return;
				}
				default:
					break;
				}
				// 减去headViewList的数量，也就是截取真正的cities的长度
				int position = firstVisibleItem - headViewList.size();
				if (position >= 0) {
					String name = cities.get(position).sortLetters;
					mDialog.setText(name);
				}
			}

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_city_back:
			finish();
			break;
		case R.id.btn_location:
			locate();
			break;
		default:
			break;
		}
	}

	private void locate() {
		// The button's text tells whether the last attempt failed or was skipped while offline, in
		// which case a new request starts.
		if ("重新定位".equals(btn_location.getText().toString())) {
			tv_location_tips.setText("正在定位");
			btn_location.setVisibility(View.GONE);
			iv_rotate.setVisibility(View.VISIBLE);
			iv_rotate.startAnimation(rotateAnim);
			LocationUtil.requestLocation(appContext);
		} else {// 已经定位成功了
			// When a location is known, tapping the button picks it like any other city; if
			// cityLoc is null, the tap does nothing.
			if (appContext.cityLoc != null) {

				appContext.currentCity = appContext.cityLoc;// 更新全局的当前选中的城市
				updateRecentCity(appContext.currentCity);
				updateCurrentCity(appContext.currentCity);
				Intent intent = new Intent(SelectCityActivity.this, MainActivity.class);
				EventBus.getDefault().post(new CityEvent(appContext.currentCity.cityName));
				startActivity(intent);
				finish();
			}

		}
	}

	private class LocationBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing flag counts as failure.
			boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
			if (isSuccess) {
				mHandler.sendEmptyMessageDelayed(10, 2000);
				tv_location_tips.setText("当前城市");
				iv_rotate.clearAnimation();
				iv_rotate.setVisibility(View.GONE);
				btn_location.setVisibility(View.VISIBLE);
				if (appContext.cityLoc != null)
					btn_location.setText(appContext.cityLoc.cityName.replace("市", ""));
			} else {
				tv_location_tips.setText("未定位到城市，请选择");
				iv_rotate.clearAnimation();
				iv_rotate.setVisibility(View.GONE);
				btn_location.setVisibility(View.VISIBLE);
				// Setting the retry label lets the next tap on the button start a new request
				// through locate.
				btn_location.setText("重新定位");
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate so it isn't left attached to a destroyed
		// activity.
		if (locationBroadcast != null)
			unregisterReceiver(locationBroadcast);
	}

}
