/*
 * Builds the home screen: an auto-rotating ad banner, up to four frequently visited stores, the
 * first ongoing order and a paged list of nearby stores, plus a city picker, search and QR
 * scanning. onCreateView finds the views, fills the adapters, resolves the city and then starts
 * the network loads. The frequent-stores request always runs before the ongoing-orders request,
 * because both of its callbacks start the second one. Paging of the nearby list lives in
 * nearByPageIndex and the shared stores list. EventBus city and refresh events, and the
 * pull-to-refresh gestures, restart these loads, while a Handler loop turns the banner pages.
 */
package com.calmeria.appname.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calmeria.aizizhu.R;
import com.calmeria.aizizhu.event.CityEvent;
import com.calmeria.aizizhu.event.Refresh;
import com.calmeria.appname.adapter.EatFindAdapterNew;
import com.calmeria.appname.adapter.HomeAdAdapter;
import com.calmeria.appname.adapter.HomeOrderingAdapterNew;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.City;
import com.calmeria.appname.domain.HomeOrdering;
import com.calmeria.appname.domain.HomePicBean;
import com.calmeria.appname.domain.Store;
import com.calmeria.appname.domain.StoreGson;
import com.calmeria.appname.ui.MipcaActivityCapture;
import com.calmeria.appname.ui.OrderDishesDetailActivity;
import com.calmeria.appname.ui.ReceiveCouponActivity;
import com.calmeria.appname.ui.SearchActivity;
import com.calmeria.appname.ui.SelectCityActivity;
import com.calmeria.appname.ui.StoreActivity;
import com.calmeria.appname.utils.CommonUtils;
import com.calmeria.appname.utils.Logger;
import com.calmeria.appname.utils.NetUtils;
import com.calmeria.appname.utils.ScreenUtils;
import com.calmeria.appname.utils.ToastUtil;
import com.calmeria.appname.view.ClearEditText;
import com.calmeria.appname.view.MeasureListView;
import com.calmeria.appname.view.refresh.PullToRefreshLayout;
import com.calmeria.appname.view.refresh.PullableScrollView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the click listener for the header controls and the frequent-store labels, and as the
 * item listener for the ongoing-order list.
 */
public class HomeFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Passed to startActivityForResult for the scanner, and matched again in onActivityResult to
     * pick out the scan result.
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;
    private EatFindAdapterNew eatFindAdapter;
    private HomeOrderingAdapterNew onGoingAdapeter;
    private ViewPager vp_broad_pics;// 商家轮播图VP

    /**
     * Holds every ongoing order from the last successful response; onItemClick looks orders up
     * here by list position.
     */
    private List<HomeOrdering.HomeOrderingData> homeOrderingDatas = new ArrayList<>();
    /**
     * Backs onGoingAdapeter and holds at most one entry, the first order of homeOrderingDatas, so
     * only that order is listed.
     */
    private List<HomeOrdering.HomeOrderingData> homeOrderingData = new ArrayList<>();
    /**
     * Filled by offenComingCallBack and read by index in onClick, so label N opens the store at
     * index N-1.
     */
    private List<Store> homeOftenComingDatas = new ArrayList<Store>();
    private MeasureListView lv_home_recommend;// 附近店铺列表
    private MeasureListView lv_home_going;// 当前订单列表
    /**
     * Banner height in pixels, worked out from an image's aspect ratio and the screen width.
     */
    private double viperPagerHeight;// vp控件的高度

    /**
     * Index of the indicator dot that is now enabled, so onPageSelected can turn it off before
     * enabling the new one.
     */
    private int previousEnabledPosition;
    private LinearLayout ll_picsdetail_point;
    private PullableScrollView mScrollView;
    private ClearEditText et_searchbar1;
    private LinearLayout ll_tool_header;
    private TextView tv_often_restaurant;
    private LinearLayout ll_home_city;
    private TextView tv_home_city;
    private ImageButton barcode;
    private LinearLayout ll_often_stores;
    private LinearLayout ll_ongoing;
    /**
     * The "city_data" preferences, which keep the city the user chose across launches.
     */
    private SharedPreferences sp;
    private TextView tv_often_store1;
    private TextView tv_often_store2;
    private TextView tv_often_store3;
    private TextView tv_often_store4;
    /**
     * Backs eatFindAdapter as the same list instance, so it is only ever changed in place and
     * followed by notifyDataSetChanged.
     */
    private List<Store> stores;
    private List<Store> storesTemp;
    private View view;
    /**
     * Current city name, sent with every nearby-store request and replaced when a CityEvent
     * arrives.
     */
    private String city;
    /**
     * Location snapshot whose latitude and longitude are sent with every store and order request.
     */
    private City cityLoc;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the onEventMainThread handlers get
        // events for the fragment's whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Order matters: initView must find the list views before initData sets adapters on them,
        // and initData must resolve city before getNearByStore(city) uses it.
        view = inflater.inflate(R.layout.fragment_home_new, container, false);
        initView();
        initData();
        setListener();
        requestData();
        getNearByStore(city);
        return view;
    }

    /**
     * On the "logined.update.data" broadcast it only sets needUpdate; no request is started from
     * here.
     */
    protected BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            needUpdate = true;
        };
    };
    private List<HomePicBean.PicData> picList;
    private InternalHandler handler;
    private boolean needUpdate = false;
    /**
     * The page the next nearby-store request asks for; while it is 1, a successful response
     * replaces the list instead of adding to it.
     */
    private int nearByPageIndex = 1;

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("logined.update.data");
        // The receiver is registered with the host activity, so it goes through getActivity() here
        // and in onDestroy.
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            // Drops the pending auto-switch runnables and messages, so the banner loop stops and
            // no longer touches the destroyed views.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void initView() {
        // Taken once here; later location changes in AppContext are not seen by this fragment's
        // requests.
        cityLoc = AppContext.instance.cityLoc;
        mScrollView = (PullableScrollView) view
                .findViewById(R.id.home_scrollView);
        lv_home_going = (MeasureListView) view
                .findViewById(R.id.lv_home_going);
        lv_home_recommend = (MeasureListView) view
                .findViewById(R.id.lv_home_recommend);
        vp_broad_pics = (ViewPager) view
                .findViewById(R.id.vp_broad_pics);
        et_searchbar1 = (ClearEditText) view
                .findViewById(R.id.et_searchbar1);
        ll_tool_header = (LinearLayout) view
                .findViewById(R.id.ll_tool_header);
        tv_often_restaurant = (TextView) view
                .findViewById(R.id.tv_often_restaurant);
        ll_home_city = (LinearLayout) view
                .findViewById(R.id.ll_home_city);
        tv_home_city = (TextView) view
                .findViewById(R.id.tv_home_city);
        barcode = (ImageButton) view
                .findViewById(R.id.barcode);
        ll_picsdetail_point = (LinearLayout) view
                .findViewById(R.id.ll_picsdetail_point);
        ll_often_stores = (LinearLayout) view
                .findViewById(R.id.ll_often_stores);
        ll_ongoing = (LinearLayout) view
                .findViewById(R.id.ll_ongoing);
        tv_often_store1 = (TextView) view
                .findViewById(R.id.tv_often_store1);
        tv_often_store2 = (TextView) view
                .findViewById(R.id.tv_often_store2);
        tv_often_store3 = (TextView) view
                .findViewById(R.id.tv_often_store3);
        tv_often_store4 = (TextView) view
                .findViewById(R.id.tv_often_store4);
        // Starts the banner request. Its callback uses vp_broad_pics and ll_picsdetail_point,
        // which are found above.
        initViewPager();
    }

    public void setListener() {
        et_searchbar1.setOnClickListener(this);
        // The nearby list gets its own listener class, while the ongoing-order list uses this
        // fragment's onItemClick.
        lv_home_recommend.setOnItemClickListener(new RecommendStore());
        ll_home_city.setOnClickListener(this);
        barcode.setOnClickListener(this);
        lv_home_going.setOnItemClickListener(this);

        tv_often_store1.setOnClickListener(this);
        tv_often_store2.setOnClickListener(this);
        tv_often_store3.setOnClickListener(this);
        tv_often_store4.setOnClickListener(this);

        // 下拉刷新
        PullToRefreshLayout pullToRefreshLayout = (PullToRefreshLayout) view
                .findViewById(R.id.refresh_view);
        // Pull-down runs onRefresh and pull-up runs onLoadMore in MListener.
        pullToRefreshLayout.setOnRefreshListener(new MListener());
        // 根据滚动位置改变标题栏背景
        mScrollView.setOnTouchListener(new TouchListenerImpl());
        // 滚动监听
        mScrollView.setOnBorderListener(new PullableScrollView.OnBorderListener() {

            @Override
            public void onTop() {
                ll_tool_header.setBackgroundResource(R.drawable.headerbg);
            }

            @Override
            public void onBottom() {
                ll_tool_header.setBackgroundColor(Color.parseColor("#DDF39D37"));
            }
        });
    }

    public String initData() {
        // Mode 0 is Context.MODE_PRIVATE.
        sp = getActivity().getSharedPreferences("city_data", 0);
        stores = new ArrayList<>();
        onGoingAdapeter = new HomeOrderingAdapterNew(getActivity(), homeOrderingData);
        lv_home_going.setAdapter(onGoingAdapeter);
        eatFindAdapter = new EatFindAdapterNew(getActivity(), stores);
        lv_home_recommend.setAdapter(eatFindAdapter);

        // A saved choice wins over the located city. With nothing saved, the city from the
        // location fix is used and is not written back to preferences.
        city = sp.getString("city", null);
        if (city == null) {// 如果sp中获取的数据为空，就将定位的城市名赋值
            city = AppContext.instance.cityLoc.cityName; // 定位获取到的城市
        }
        tv_home_city.setFocusable(true);
        tv_home_city.setFocusableInTouchMode(true);
        tv_home_city.requestFocus();
        tv_home_city.setText(city); // sp中获取到的城市名

        // Also stored in the city field, which getNearByStore reads.
        return city;
    }

    public void showLog() {
        // Debug output only. It logs whether the ongoing-order and frequent-store sections are
        // visible after the order response.
        Logger.i("reload   ll_ongoing is visible " + (ll_ongoing.getVisibility() == View.VISIBLE)
                + "");
        Logger.i("reload   ll_often_stores is visible "
                + (ll_often_stores.getVisibility() == View.VISIBLE) + "");
    }

    public void requestData() {
        Logger.i("reload request data login stauts : " + CommonUtils.isLogin());
        // Both personal sections need the login token. When logged out, only the frequent stores
        // are hidden here; the ongoing-order section is left as it was, because the order request
        // only starts from offenComingCallBack.
        if (CommonUtils.isLogin()) {
            Map<String, String> map_often_coming = new HashMap<String, String>();
            map_often_coming.put("t", AppContext.instance.userInfo.token);
            map_often_coming.put("currentLatitude", cityLoc.latitude+"");
            map_often_coming.put("currentLongitude", cityLoc.longtitude+"");

            // The POST carries the token and the current coordinates. The reply goes to
            // offenComingCallBack, which then chains the order request.
            NetUtils.getInstance().httpPost("https://api.example/app-api//api/shop/my-patronize-shop", map_often_coming,
                    offenComingCallBack);
        } else {
            ll_often_stores.setVisibility(View.GONE);
        }
    }

    /**
     * Both outcomes end by calling requestOnGoingData, so the two personal requests always run one
     * after the other and never overlap.
     */
    private RequestCallBack<String> offenComingCallBack = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException error, String msg) {
            // On a network failure the section is hidden, and the order request is still made.
            ll_often_stores.setVisibility(View.GONE);
            requestOnGoingData();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            StoreGson homeOftenComing = new Gson().fromJson(responseInfo.result,
                    StoreGson.class);
            String code = homeOftenComing.code;
            Logger.i("reload offenComingCallBack  return");
            // Hidden first and shown again only when at least three stores came back. For example,
            // two stores leave the section hidden, and five stores show the first four names.
            ll_often_stores.setVisibility(View.GONE);
            if ("SUCCESS".equals(code)) {
                if (homeOftenComing.data != null && homeOftenComing.data != null && homeOftenComing.data.size() > 0) {
                    homeOftenComingDatas.clear();
                    homeOftenComingDatas.addAll(homeOftenComing.data);
                    // With four or more stores all four labels are shown. With exactly three, the
                    // fourth label is hidden and keeps any old text.
                    if (homeOftenComingDatas.size() > 3) {
                        ll_often_stores.setVisibility(View.VISIBLE);
                        // Asks the pull-to-refresh container to redraw now that the section's
                        // visibility and content have changed.
                        view.findViewById(R.id.refresh_view).postInvalidate();
                        tv_often_store1.setVisibility(View.VISIBLE);
                        tv_often_store2.setVisibility(View.VISIBLE);
                        tv_often_store3.setVisibility(View.VISIBLE);
                        tv_often_store4.setVisibility(View.VISIBLE);
                        tv_often_store1.setText(homeOftenComingDatas.get(0).name);
                        tv_often_store2.setText(homeOftenComingDatas.get(1).name);
                        tv_often_store3.setText(homeOftenComingDatas.get(2).name);
                        tv_often_store4.setText(homeOftenComingDatas.get(3).name);
                    } else if (homeOftenComingDatas.size() == 3) {
                        ll_often_stores.setVisibility(View.VISIBLE);
                        view.findViewById(R.id.refresh_view).postInvalidate();
                        tv_often_store4.setVisibility(View.GONE);
                        tv_often_store1.setText(homeOftenComingDatas.get(0).name);
                        tv_often_store2.setText(homeOftenComingDatas.get(1).name);
                        tv_often_store3.setText(homeOftenComingDatas.get(2).name);
                    }
                }
            }
            requestOnGoingData();
        }
    };

    /**
     * 获取当前订单的数据
     */
    private void requestOnGoingData() {
        // Only the first page of ongoing orders is requested, since pageIndex is fixed at 1.
        if (CommonUtils.isLogin()) {
            Map<String, String> map_order = new HashMap<String, String>();
            map_order.put("t", AppContext.instance.userInfo.token);
            map_order.put("pageIndex", "1");
            map_order.put("currentLatitude", cityLoc.latitude+"");
            map_order.put("currentLongitude", cityLoc.longtitude+"");
            NetUtils.getInstance().httpPost("https://api.example/app-api//api/order/my-order-underways", map_order,
                    orderingCallBack);
        } else {
            ll_ongoing.setVisibility(View.GONE);
        }
    }

    private RequestCallBack<String> orderingCallBack = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException error, String msg) {
            ll_ongoing.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            HomeOrdering homeOrdering = new Gson().fromJson(responseInfo.result,
                    HomeOrdering.class);
            String code = homeOrdering.code;
            // Hidden by default and shown only when at least one order came back.
            ll_ongoing.setVisibility(View.GONE);
            if ("SUCCESS".equals(code)) {
                if (homeOrdering.data != null) {
                    if (homeOrdering.data != null && homeOrdering.data.size() > 0) {
                        homeOrderingDatas.clear();
                        homeOrderingDatas.addAll(homeOrdering.data);
                        homeOrderingData.clear();
                        // Only the first order goes into the adapter's list. List position 0
                        // therefore matches index 0 of homeOrderingDatas in onItemClick.
                        homeOrderingData.add(homeOrderingDatas.get(0));
                        onGoingAdapeter.notifyDataSetChanged();
                        view.findViewById(R.id.refresh_view).postInvalidate();
                        ll_ongoing.setVisibility(View.VISIBLE);
                        Logger.i("reload onSuccess ll_ongoing ");
                    }
                }
            } else {
                ll_ongoing.setVisibility(View.GONE);
            }
            Logger.i("reload orderingCallBack" + responseInfo.result);
            showLog();
        }
    };

    /**
     * Loads one page of stores for the given city. Each successful non-empty page moves
     * nearByPageIndex on, so repeated calls page forward until a CityEvent resets it to 1.
     */
    public void getNearByStore(String city) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("pageIndex", nearByPageIndex + "");
        map.put("city", city);
        // A random number from 0 to 99999, so back-to-back requests almost never carry the same
        // parameters.
        map.put("action", (new Random().nextInt(100000))+"");
        map.put("currentLatitude", cityLoc.latitude+"");
        map.put("currentLongitude", cityLoc.longtitude+"");
        NetUtils.getInstance().httpGet("http://api.example/app-api//api/shop/list", map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                StoreGson storeGson = null;
                // Malformed JSON is caught here. storeGson stays null, and the generic network
                // toast below is shown.
                try {
                    storeGson = new Gson().fromJson(result,
                            StoreGson.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (storeGson != null && "SUCCESS".equals(storeGson.code)) {
                    if (storeGson.data != null &&  storeGson.data.size() > 0) {
                        storesTemp = storeGson.data;
                        // First page: it replaces the list and sets the next page to 2. Later
                        // pages are appended and add one. For example, after a city change page 1
                        // replaces the list, and the next load-more fetches page 2 and moves the
                        // index to 3.
                        if (nearByPageIndex == 1) {
                            stores.clear();
                            stores.addAll(storesTemp);
                            eatFindAdapter.notifyDataSetChanged();
                            nearByPageIndex = 2;
                        } else {
                            stores.addAll(storesTemp);
                            eatFindAdapter.notifyDataSetChanged();
                            nearByPageIndex++;
                        }
                    } else {
                        // An empty reply on page 1 clears the old city's stores. The "no more
                        // stores" toast appears only when data is null, not when it is an empty
                        // list.
                        if (nearByPageIndex == 1) {
                            stores.clear();
                            eatFindAdapter.notifyDataSetChanged();
                        }
                        if (storeGson.data == null) {
                            // The callback may arrive after the fragment is detached, when
                            // getActivity() returns null.
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "没有更多的店", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络出现问题", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络出现问题", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fetches the ad list, sizes the banner, builds one indicator dot per picture and starts the
     * timed page switching.
     */
    private void initViewPager() {
        // 使用xutil请求图片网址,并进行解析
        HttpUtils http = new HttpUtils();
        // Uses a new HttpUtils instance directly instead of NetUtils.
        http.send(HttpRequest.HttpMethod.GET,
                "http://api.example/app-api//api/shop/adList",
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        HomePicBean picDatas = new Gson().fromJson(result,
                                HomePicBean.class);
                        // picList changes only on a SUCCESS reply; otherwise it keeps its earlier
                        // value, which is null before the first success.
                        if (picDatas != null && "SUCCESS".equals(picDatas.code)) {
                            picList = picDatas.data;
                        }
                        // 按图片宽高比和屏幕宽度设置viewPager的高度
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // With inJustDecodeBounds only the image size is read into options; no
                        // bitmap is allocated.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeResource(getResources(),
                                com.baidu.navisdk.R.drawable.nsdk_drawable_common_bg_card_projection_normal, options);
                        double picHeight = options.outHeight;
                        double picWidth = options.outWidth;
                        double screenHeight = ScreenUtils.getScreenHeight(getActivity());
                        double screenWidth = ScreenUtils.getScreenWidth(getActivity());
                        // Height = image height / image width * screen width. For example, a
                        // 750x300 image on a 1080 px wide screen gives 300 / 750 * 1080 = 432 px.
                        viperPagerHeight = picHeight / picWidth * screenWidth;
                        ViewGroup.LayoutParams params = vp_broad_pics.getLayoutParams();
                        params.height = (int) viperPagerHeight;
                        vp_broad_pics.setLayoutParams(params);
                        // 初始化viewPager
                        vp_broad_pics.setAdapter(new HomeAdAdapter(picList,
                                getActivity()));
                        // 设置viewPager的页面数
                        if (picList != null && picList.size() > 0) {
                            // Keeps every banner page alive, so the pages are not rebuilt as the
                            // banner turns.
                            vp_broad_pics.setOffscreenPageLimit(picList.size());
                            // Clears the dots from an earlier call, so exactly one dot per picture
                            // remains.
                            ll_picsdetail_point.removeAllViews();

                            for (int x = 0; x < picList.size(); x++) {
                                // 实例化一个ImageView
                                ImageView imageView = new ImageView(getActivity());
                                // 给imageView设置一个背景图片
                                imageView.setBackgroundResource(R.drawable.top__points_bg);
                                // 设置point点控件的宽高
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                        20, 20);
                                // 默认为false
                                imageView.setEnabled(false);
                                // The dots are 20x20 pixels with a 10 pixel left gap. The enabled
                                // state picks which dot image the top__points_bg background shows.
                                layoutParams.leftMargin = 10;
                                layoutParams.gravity = Gravity.CENTER;
                                imageView.setLayoutParams(layoutParams);
                                // 给当前线性布局添加point控件
                                ll_picsdetail_point.addView(imageView);
                            }
                            // 当给当前的linear layout布局添加完point控件以后,设置第一个point控件为true
                            previousEnabledPosition = 0;
                            // The first page is showing at first, so dot 0 starts enabled.
                            ll_picsdetail_point.getChildAt(previousEnabledPosition)
                                    .setEnabled(true);

                            if (handler == null) {
                                handler = new InternalHandler();
                            }
                            // Removes any pending switch before posting a new one, so only one
                            // loop runs. The first switch comes after 3000 ms and later ones every
                            // 4200 ms.
                            handler.removeCallbacksAndMessages(null);
                            handler.postDelayed(new AutoSwitchPagerRunnable(),
                                    3000);

                            // 给viewPager添加监听事件
                            vp_broad_pics.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                                // Turns off the old dot and turns on the dot for the new page. The
                                // dot count equals the page count, so every position has a dot.
                                @Override
                                public void onPageSelected(int position) {
                                    // 将原来的前一个为true的设置为false
                                    ll_picsdetail_point.getChildAt(
                                            previousEnabledPosition)
                                            .setEnabled(
                                                    false);
                                    // 将新的设置为true
                                    ll_picsdetail_point.getChildAt(
                                            position)
                                            .setEnabled(true);
                                    // 赋值成新的,作为前一个存在
                                    previousEnabledPosition = position;
                                }

                                @Override
                                public void onPageScrolled(
                                        int position,
                                        float positionOffset,
                                        int positionOffsetPixels) {
                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {

            // Each label opens StoreActivity for the store at its own index (0 to 3), passing its
            // shopId and name. Every branch runs only when the list holds more than one store.
            case R.id.tv_often_store1:// 判断常去店铺是否有数据
                if (homeOftenComingDatas.size() > 1) {
                    // 点击跳转到StoreActivity界面
                    Intent intentStore1 = new Intent(getActivity(), StoreActivity.class);
                    intentStore1.putExtra("shopId", homeOftenComingDatas.get(0).shopId);
                    intentStore1.putExtra("shopName", homeOftenComingDatas.get(0).name);
                    startActivity(intentStore1);
                }
                break;
            case R.id.tv_often_store2:// 判断常去店铺是否有数据
                if (homeOftenComingDatas.size() > 1) {
                    // 点击跳转到StoreActivity界面
                    Intent intentStore2 = new Intent(getActivity(), StoreActivity.class);
                    intentStore2.putExtra("shopId", homeOftenComingDatas.get(1).shopId);
                    intentStore2.putExtra("shopName", homeOftenComingDatas.get(1).name);
                    startActivity(intentStore2);
                }
                break;
            case R.id.tv_often_store3:// 判断常去店铺是否有数据
                if (homeOftenComingDatas.size() > 1) {
                    // 点击跳转到StoreActivity界面
                    Intent intentStore3 = new Intent(getActivity(), StoreActivity.class);
                    intentStore3.putExtra("shopId", homeOftenComingDatas.get(2).shopId);
                    intentStore3.putExtra("shopName", homeOftenComingDatas.get(2).name);
                    startActivity(intentStore3);
                }
                break;
            case R.id.tv_often_store4:// 判断常去店铺是否有数据
                if (homeOftenComingDatas.size() > 1) {
                    // 点击跳转到StoreActivity界面
                    Intent intentStore4 = new Intent(getActivity(), StoreActivity.class);
                    intentStore4.putExtra("shopId", homeOftenComingDatas.get(3).shopId);
                    intentStore4.putExtra("shopName", homeOftenComingDatas.get(3).name);
                    startActivity(intentStore4);
                }
                break;
            case R.id.ll_home_city:
                intent = new Intent(getActivity(), SelectCityActivity.class);
                startActivity(intent);
                break;
            case R.id.et_searchbar1:
                // 打开搜索页面
                intent = new Intent(getActivity(),
                        SearchActivity.class);
                // SearchActivity gets a "nextIntent" extra of 1.
                intent.putExtra("nextIntent", 1);
                startActivity(intent);
                break;
            case R.id.barcode:
                // 打开二维码界面
                intent = new Intent();
                intent.setClass(getActivity(),
                        MipcaActivityCapture.class);
                // The scan result comes back in onActivityResult under SCANNIN_GREQUEST_CODE.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
                break;

            default:
                break;
        }
    }

    /**
     * 当前正在进行的订单, 点击当前的订单条目，进入订单详情页面
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), OrderDishesDetailActivity.class);
        intent.putExtra("userOrderId", homeOrderingDatas.get(position).userOrderId);
        startActivity(intent);
    }

    /**
     * 处理二维码扫描结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        Intent intent;
        switch (requestCode) {
            case SCANNIN_GREQUEST_CODE:
                // Cancelled scans are ignored. On RESULT_OK the scanned text is read from the
                // "result" extra.
                if (resultCode == getActivity().RESULT_OK) {
                    String result = data.getExtras().getString("result");
                    // 在这里判断
                    if (isUrl(result)) {
                        intent = new Intent(getActivity(),
                                ReceiveCouponActivity.class);
                        String url = null;
                        if (TextUtils.isEmpty(AppContext.instance.userInfo.token)
                                || !OWN_HOSTS.contains(Uri.parse(result).getHost())) {
                            url = result + "&source=5";
                        } else {
                            url = result + "&t=" + AppContext.instance.userInfo.token
                                    + "&source=5";
                        }
                        intent.putExtra("url", url);
                        startActivity(intent);
                    } else {
                        // Text that is not a URL is shown to the user as it was scanned.
                        ToastUtil.show("扫描结果：" + result);
                    }
                }
                break;
            default:
                break;
        }

    }

    /** The app's own server names: only a code that points at one of them gets the login token. */
    private static final List<String> OWN_HOSTS = Arrays.asList("api.example", "app.example", "shop.example",
            "shop-api.example", "appname.example", "app-service.example", "shop-service.example", "api.reward-shop.example");

    /**
     * 校验二维码是否为url
     */
    private static final String REGEX_URL = "^(http|https?|ftp|file|www)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";

    public static boolean isUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Pattern patt = Pattern.compile(REGEX_URL);
        Matcher matcher = patt.matcher(url);
        return matcher.matches();
    }

    /**
     * Saves the new city with a synchronous commit, shows it in the header and resets paging to 1,
     * so the next response replaces the list.
     */
    public void onEventMainThread(CityEvent event) {
        city = event.getCity();
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("city", city);
        editor.commit();
        tv_home_city.setText(city);
        nearByPageIndex = 1;
        getNearByStore(event.getCity());
    }

    /**
     * Tip 1 reloads both personal sections, and tip 3 hides them. Any other value does nothing.
     */
    public void onEventMainThread(Refresh event) {
        if (event.getTip() == 1) {
            requestData();
        } else if (event.getTip() == 3) {
            ll_ongoing.setVisibility(View.GONE);
            ll_often_stores.setVisibility(View.GONE);
        }
    }

    /**
     * Sends message 3 to the handler instead of changing the page itself; InternalHandler does the
     * switch and schedules the next one.
     */
    class AutoSwitchPagerRunnable implements Runnable {

        @Override
        public void run() {
            Message msg = handler.obtainMessage();
            msg.what = 3;
            msg.sendToTarget();
        }
    }

    class InternalHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 3) {
                // The next page wraps at the end. For example, with four pictures, item 3 becomes
                // (3 + 1) % 4 = 0.
                int currentItem = vp_broad_pics.getCurrentItem() + 1;
                vp_broad_pics.setCurrentItem(currentItem % picList.size());
                // Schedules itself again, so the loop runs until onDestroy or initViewPager
                // removes the callbacks.
                handler.postDelayed(new AutoSwitchPagerRunnable(), 4200);
            }
        }
    }

    /**
     * Pull-down reloads only the logged-in sections; pull-up also loads the next nearby page using
     * the current nearByPageIndex.
     */
    public class MListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            ll_tool_header.setBackgroundResource(R.drawable.headerbg);
            requestData();
            // Finished at once, without waiting for the requests started above; their callbacks
            // update the views later.
            pullToRefreshLayout.refreshFinish(0);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            requestData();
            getNearByStore(city);
            pullToRefreshLayout.loadmoreFinish(0);
        }
    }

    /**
     * Opens the nearby store at the tapped position, using the same stores list that backs the
     * adapter.
     */
    private class RecommendStore implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            // 点击跳转到StoreActivity界面
            Intent intent = new Intent(getActivity(), StoreActivity.class);
            intent.putExtra("shopId", stores.get(position).shopId);
            intent.putExtra("shopName", stores.get(position).name);
            startActivity(intent);
        }
    }

    /**
     * While a finger moves, picks the header background from the scroll position. The last check,
     * whether the frequent-stores heading has scrolled above the window top (y < 0), always sets
     * the final background.
     */
    private class TouchListenerImpl implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    int scrollY = view.getScrollY();
                    int height = view.getHeight();
                    int scrollViewMeasuredHeight = mScrollView.getChildAt(0)
                            .getMeasuredHeight();
                    // 判断滚动的位置
                    if (scrollY < 30) {
                        System.out.println("滑动到了顶端 view.getScrollY()=" + scrollY);
                        ll_tool_header.setBackgroundResource(R.drawable.headerbg);
                    }
                    if (scrollY + height == scrollViewMeasuredHeight) {
                        ll_tool_header.setBackgroundColor(Color
                                .parseColor("#DDF39D37"));
                    }
                    // 得到tv_often_restaurant的y值
                    int[] position2 = new int[2];
                    tv_often_restaurant.getLocationInWindow(position2);
                    int y = position2[1];
                    if (y < 0) {
                        ll_tool_header.setBackgroundColor(Color
                                .parseColor("#DDF39D37"));
                    } else {
                        ll_tool_header.setBackgroundResource(R.drawable.headerbg);
                    }
                    break;
                default:
                    break;
            }
            // Returning false leaves the event to the scroll view, so scrolling and
            // pull-to-refresh still work.
            return false;
        }
    }

}
