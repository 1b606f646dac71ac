/*
 * Plans one kind of route (drive, transit or walk, chosen by the "type" argument) from the user's
 * stored city location to the host RouteActivity's store, and lists the results. onCreateView runs
 * a fixed sequence: it looks up views and shared objects, reads the arguments and sets up the
 * RoutePlanSearch, attaches the listeners and the adapter, then fires one search. The search
 * answers through the single result listener. Its matching callback turns each returned line into
 * a Route with formatted distance, duration and numbered step texts, appends it to routeList and
 * refreshes the list. Tapping a row sends that Route's data to RouteDetailActivity.
 */
package com.calmeria.appname.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.calmeria.aizizhu.R;
import com.calmeria.appname.adapter.MapRouteListAdapter;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.Route;
import com.calmeria.appname.ui.RouteActivity;
import com.calmeria.appname.ui.RouteDetailActivity;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 地图路线的Fragment
 */
public class RouteFragment extends Fragment {

    /**
     * Root view inflated in onCreateView; initView looks every child widget up from it, so it must
     * be assigned first.
     */
    private View view;
    /**
     * Cast from getActivity(), so this fragment only works inside a RouteActivity, whose
     * storeLatitude and storeLongitude give the destination.
     */
    private RouteActivity mapRouteActivity;//所属的mapRouteActivity
    private AppContext appContext;

    /**
     * These codes are compared with the "type" argument in requestData and stored as
     * Route.vehicleType, so the detail screen receives the same values.
     */
    private static final int DRIVE = 0;//驾车路线规划
    private static final int BUS = 1;//公交路线规划
    private static final int WALK = 2;//步行路线规划

    /**
     * One of DRIVE, BUS or WALK read from the arguments; any other value makes requestData start
     * no search, leaving the list empty.
     */
    private int type;
    private String storeName;
    /**
     * Created in initData and destroyed in onDestroy; it must exist before setListener registers
     * the result listener on it.
     */
    public RoutePlanSearch mSearch;
    private ListView mListView;
    private LinearLayout ll_result;
    private TextView tv_result;
    private ImageView img_result;
    private RelativeLayout rl_progressBar;

    private RouteLine route;//保存路线规划后的数据
    private PlanNode startNode;//起点
    private PlanNode endNode;//终点
    private MapRouteListAdapter mapRouteListAdapter;
    /**
     * Shared with MapRouteListAdapter, so rows added here appear after notifyDataSetChanged, and a
     * clicked position indexes straight into this list.
     */
    private List<Route> routeList = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_map_route, container, false);
        // initView must run first because initData reads appContext and mapRouteActivity, which
        // initView assigns.
        initView();
        initData();
        // setListener needs the mSearch created in initData, and bindData must attach the adapter
        // before requestData so callbacks have a list to refresh.
        setListener();
        bindData();
        requestData();
        return view;
    }

    private void initData() {
        // Assumes arguments were supplied; getInt gives 0, which is DRIVE, when "type" is absent.
        Bundle bundle = getArguments();
        type = bundle.getInt("type");
        storeName = bundle.getString("storeName");
        //设置起点，终点
        LatLng currentLatLng = new LatLng(appContext.cityLoc.latitude,appContext.cityLoc.longtitude);
        LatLng storeLatLng = new LatLng(mapRouteActivity.storeLatitude,mapRouteActivity.storeLongitude);
        startNode = PlanNode.withLocation(currentLatLng);
        endNode = PlanNode.withLocation(storeLatLng);

        // If the view is created again for the same fragment instance, the previous search object
        // is released before a new one replaces it.
        if (mSearch != null) {
            mSearch.destroy();
        }
        mSearch = RoutePlanSearch.newInstance();
        // Drops routes from an earlier view so that a recreated list starts empty.
        routeList.clear();
    }


    private void initView() {
        appContext = AppContext.instance;
        mapRouteActivity = (RouteActivity) getActivity();
        mListView = (ListView) view.findViewById(R.id.lv_route);
        ll_result = (LinearLayout) view.findViewById(R.id.ll_result);
        tv_result = (TextView) view.findViewById(R.id.tv_result);
        img_result = (ImageView) view.findViewById(R.id.img_result);
        rl_progressBar = (RelativeLayout) view.findViewById(R.id.rl_progressBar);
    }

    private void setListener(){
        mSearch.setOnGetRoutePlanResultListener(onGetRoutePlanResultListener);
        mListView.setOnItemClickListener(onItemClickListener);
    }

    private void bindData(){
        mapRouteListAdapter = new MapRouteListAdapter(getActivity(), routeList);
        mListView.setAdapter(mapRouteListAdapter);
    }

    private void requestData() {
        // Only one search is issued per view creation, and its result comes back asynchronously on
        // the matching callback.
        switch (type) {
            case DRIVE:
                //驾车路
                mSearch.drivingSearch((new DrivingRoutePlanOption())
                        .from(startNode)
                        .to(endNode));
                break;
            case BUS:
               //公交路线
                mSearch.transitSearch((new TransitRoutePlanOption())
                        .from(startNode)
                        .city(appContext.cityLoc.cityName)
                        .to(endNode));
                break;
            case WALK:
                //步行路线
                mSearch.walkingSearch((new WalkingRoutePlanOption())
                        .from(startNode)
                        .to(endNode));

                break;
            default:
                break;
        }
    }

    /**
     * 这个方法是将秒转化为时分秒的字符串
     *
     */
    private String convertDuration(int duration){
        // Seconds are shown with one unit chosen by size, and integer division truncates, so 125
        // becomes "2分钟". For an hour or more, the whole hours are taken and the remainder is
        // formatted by a recursive call. For example, 3725 gives hour 1 and a remainder of 125, so
        // the result is "1小时2分钟". durationUnit stays empty in that branch, so no unit is appended
        // twice.
        String durationUnit = "";
        String format = "";
        if (duration < 60) {
            //如果秒数小于60，还是显示多少秒
            durationUnit = "秒";
            // Under a minute the seconds are kept as they are, e.g. 45 becomes "45秒".
            format = duration + "";
        } else if(duration >= 60 && duration < 60 * 60) {
            //如果一个小时内，则显示多少分钟
            durationUnit = "分钟";
            format = duration/60 + "";
        } else if (duration >= 60 * 60) {
            //如果超过一小时，则显示小时
            int hour = duration/60/60;
            int second = duration - hour * 60 * 60;
            String min = convertDuration(second);
            format = hour + "小时" + min;
        }
        format = format + durationUnit;
        return format;
    }

    /**
     *
     * 这个方法用以将获取的距离，转化成合适的单位
     * distance 距离的单位是米
     */
    private String convertDistance(int distance) {
        // Distances under 1000 metres stay whole metres, e.g. 999 gives "999米". From 1000 up they
        // are turned into kilometres with at most two decimals, so 1500 gives "1.5公里" and 1234
        // gives "1.23公里".
        String distanceUnit = "";
        String format = "";
        if (distance < 1000) {
            //如果是小于1000米
            distanceUnit = "米";
            format = distance + "";

        } else if(distance >= 1000) {
            //如果不小于1000米，就化成多少公里，保留2位小数

            double dis = distance/1000.0;
            DecimalFormat df = new DecimalFormat(".##");
            format = df.format(dis);
            distanceUnit = "公里";
        }
        format = format + distanceUnit;
        return format;
    }

    /**
     * Reads the tapped Route at the same position in routeList that the adapter displays. It
     * passes the store coordinates and name along, so the detail screen can draw the route.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            Intent intent = new Intent(getActivity(), RouteDetailActivity.class);
            intent.putExtra("storeLatitude", mapRouteActivity.storeLatitude);
            intent.putExtra("storeLongitude", mapRouteActivity.storeLongitude);
            intent.putExtra("vehicleType", routeList.get(position).vehicleType);
            intent.putExtra("routeIndex", routeList.get(position).routeIndex);
            intent.putExtra("distance", routeList.get(position).distance);
            intent.putExtra("duration", routeList.get(position).duration);
            intent.putExtra("routeName", routeList.get(position).routeName);
            intent.putExtra("storeName", storeName);
            Bundle bundle = new Bundle();
            // The step list is an ArrayList built in the callbacks, which lets it travel in the
            // Bundle as a Serializable.
            bundle.putSerializable("steps", (Serializable) routeList.get(position).steps);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };


    /**
     * 地图路线规划的模块能监听的事件
     */
    private OnGetRoutePlanResultListener onGetRoutePlanResultListener = new OnGetRoutePlanResultListener() {
        //步行路线规划结果回调的方法
        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
            // The progress bar is hidden first so it disappears on both failure and success.
            rl_progressBar.setVisibility(View.GONE);
            // A null result or any error code shows the empty-state image and text and stops;
            // routes are only added when the search returned NO_ERROR.
            if (walkingRouteResult == null ||
                    walkingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
                //可以在这里设置没有有效路线的图片
                ll_result.setVisibility(View.VISIBLE);
                rl_progressBar.setVisibility(View.GONE);
                img_result.setBackgroundResource(R.drawable.result_coupon);
                tv_result.setText("暂无步行路径...");
                return;
            }
            if (walkingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                //起点或终点有歧义，需要选择具体的城市列表或地址列表

            }
            if (walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                mListView.setVisibility(View.VISIBLE);
                List<WalkingRouteLine> routeLineList = walkingRouteResult.getRouteLines();
                // Each returned line becomes one Route titled by its 1-based index, e.g. the
                // second line is "路线2". Its steps are numbered the same way, as "1." followed by
                // the step text.
                for (int i = 0; i < routeLineList.size(); i++) {
                    Route mRoute = new Route();
                    WalkingRouteLine walkingRouteLine = routeLineList.get(i);
                    List<WalkingRouteLine.WalkingStep> walkingStepList = walkingRouteLine.getAllStep();
                    List<String> instructionList = new ArrayList<>();
                    for (int j = 0; j < walkingStepList.size(); j++) {
                    WalkingRouteLine.WalkingStep walkingStep = walkingStepList.get(j);
                        instructionList.add((j + 1) + "." + walkingStep.getInstructions());
                    }
                    mRoute.distance = convertDistance(walkingRouteLine.getDistance());
                    mRoute.duration = convertDuration(walkingRouteLine.getDuration());
                    mRoute.routeName = "路线" + (i + 1);
                    mRoute.vehicleType = WALK;
                    mRoute.steps = instructionList;
                    routeList.add(mRoute);
                }
                // Hides the empty-state panel in case it was shown earlier, then redraws the list
                // with the new rows.
                ll_result.setVisibility(View.GONE);
                mapRouteListAdapter.notifyDataSetChanged();
            }
        }

        //公交路线规划结果回调的方法
        @Override
        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
            rl_progressBar.setVisibility(View.GONE);
            if (transitRouteResult == null ||
                    transitRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
                //可以在这里设置没有有效路线的图片
                ll_result.setVisibility(View.VISIBLE);
                rl_progressBar.setVisibility(View.GONE);
                img_result.setBackgroundResource(R.drawable.result_coupon);
                tv_result.setText("暂无公交路线...");
                return;
            }
            if (transitRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                //起点或终点有歧义，需要选择具体的城市列表或地址列表

            }
            if (transitRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                mListView.setVisibility(View.VISIBLE);
                List<TransitRouteLine> transiRtouteLines = transitRouteResult.getRouteLines();
                for (int i = 0; i < transiRtouteLines.size(); i++) {
                    TransitRouteLine routeLine = transiRtouteLines.get(i);
                    Route mRoute = new Route();
                    String busLine = "";
                    // Sums the metres of all walking steps of one transit line for the summary
                    // text "步行N米".
                    int stepMeters = 0;//步行一共走了多少米
                    boolean isFristBus = true;//第一步公交只取第一步
                    List<TransitRouteLine.TransitStep> transitStepList = routeLine.getAllStep();
                    List<String> instructionList = new ArrayList<>();
                    for (int j = 0; j < transitStepList.size(); j++) {
                        TransitRouteLine.TransitStep transitStep = transitStepList.get(j);
                        String instructions = transitStep.getInstructions();
                        instructionList.add((j + 1) + "." + instructions);
                        //步行单步骤得到步行的距离
                        if (instructions.startsWith("步行") && instructions.contains("米")) {
                            String  distance = instructions.substring(2,instructions.indexOf("米"));
                            int result = 0;
                            try {
                                result = Integer.parseInt(distance);
                            } catch (Exception e) {

                            }
                            stepMeters += result;
                        }
                        //对公交路线进行标题的提示
                        if (instructions.startsWith("乘坐") && isFristBus) {
                            //只需要得到第一辆公交车
                            if (instructions.contains("路")){
                                busLine = instructions.substring(2,instructions.indexOf("路")+1);
                            } else if (instructions.contains("线")) {
                                busLine = instructions.substring(2,instructions.indexOf("线")+1);
                            }
                            isFristBus = false;
                        }
                    }
                    // Unlike walking and driving, transit routes are titled by the bus line rather
                    // than by index, and they also carry the walking total.
                    mRoute.distance = convertDistance(routeLine.getDistance());
                    mRoute.duration = convertDuration(routeLine.getDuration());
                    mRoute.vehicleType = BUS;
                    mRoute.routeName = busLine;
                    mRoute.stepmeters = "步行" + stepMeters + "米";
                    mRoute.steps = instructionList;
                    routeList.add(mRoute);
                }
                mapRouteListAdapter.notifyDataSetChanged();
           }
        }
        //驾车路线规划结果回调的方法
        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult result) {
            rl_progressBar.setVisibility(View.GONE);
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                //可以在这里设置没有有效路线的图片
                ll_result.setVisibility(View.VISIBLE);
                rl_progressBar.setVisibility(View.GONE);
                img_result.setBackgroundResource(R.drawable.result_coupon);
                tv_result.setText("暂无驾车路径...");
                return;
            }
            if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                //起点或终点有歧义，需要选择具体的城市列表或地址列表

            }
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                mListView.setVisibility(View.VISIBLE);
                List<DrivingRouteLine> routeLineList = result.getRouteLines();
                // Same conversion as for walking: one Route per line, with numbered titles and
                // numbered step texts.
                for (int i = 0; i < routeLineList.size(); i++) {
                    Route mRoute = new Route();
                    DrivingRouteLine drivingRouteLine = routeLineList.get(i);
                    List<DrivingRouteLine.DrivingStep> drivingStepList = drivingRouteLine.getAllStep();
                    List<String> instructionList = new ArrayList<>();
                    for (int j = 0; j < drivingStepList.size(); j++) {
                        DrivingRouteLine.DrivingStep drivingStep = drivingStepList.get(j);
                        instructionList.add((j + 1) + "." + drivingStep.getInstructions());
                    }
                    //这里要将距离转化成合适的单位
                    mRoute.distance = convertDistance(drivingRouteLine.getDistance());
                    //将秒转化为时间
                    mRoute.duration = convertDuration(drivingRouteLine.getDuration());
                    //对路线标题的提示
                    mRoute.routeName = "路线" + (i + 1);
                    mRoute.vehicleType = DRIVE;
                    mRoute.steps = instructionList;
                    routeList.add(mRoute);
                }
                ll_result.setVisibility(View.GONE);
                mapRouteListAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Releases the search object created in initData when the fragment itself is destroyed.
        super.onDestroy();
        mSearch.destroy();
    }
}
