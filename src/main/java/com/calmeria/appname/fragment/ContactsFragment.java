/*
 * Shows the user's service managers as a letter-indexed list, loaded from the server with the
 * user's token and current location. initData creates the shared list and adapter and sends the
 * first request. customManagerCallBack parses the reply and passes the list to the handler, which
 * fills customManagerDatas, sets each entry's index letter and refreshes the adapter. Touching a
 * side-bar letter scrolls to that section. Tapping a row opens a chat with that manager, logging
 * into IM first if needed, and then notifies the server.
 */
package com.calmeria.appname.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.login.YWLoginState;
import com.calmeria.aizizhu.R;
import com.calmeria.aizizhu.chat.IMLogin;
import com.calmeria.appname.adapter.ContactsAdapter;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.City;
import com.calmeria.appname.domain.CustomManagerGson;
import com.calmeria.appname.domain.CustomerManager;
import com.calmeria.appname.ui.LoginActivity;
import com.calmeria.appname.ui.SearchManagerActivity;
import com.calmeria.appname.utils.CommonUtils;
import com.calmeria.appname.utils.IMPinyinComparator;
import com.calmeria.appname.utils.LogFileUtils;
import com.calmeria.appname.utils.NetUtils;
import com.calmeria.appname.utils.PinyinUtils;
import com.calmeria.appname.utils.SharePreferenceUtil;
import com.calmeria.appname.view.AutoListView;
import com.calmeria.appname.view.IMSideBar;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class ContactsFragment extends CustomerBaseFragment implements IMSideBar.onLetterTouchedChangeListener, View.OnClickListener, AdapterView.OnItemClickListener {
    private AutoListView listView_contacts;
    private ContactsAdapter contactsAdapter;
    private TextView textViewDialog = null;
    private IMSideBar sideBar = null;
    private LinearLayout ll;
    private ProgressBar mProgressBar;
    private TextView tvTips;
    public FragmentActivity customerManagerActivity;
    /**
     * Tells the handler how to merge a result: 1 replaces the list, any other value appends to it.
     */
    private int pageIndex = 1;
    private RelativeLayout rl_fragment_contact;
    private City cityLoc;
    /**
     * The same list instance is handed to ContactsAdapter, so it is only cleared and refilled,
     * never reassigned; otherwise the adapter would keep showing the old list.
     */
    private List<CustomManagerGson.CusServiceManager> customManagerDatas;
    /**
     * Holds the last non-empty list the server returned; the search screen gets this list, not the
     * merged one.
     */
    private List<CustomManagerGson.CusServiceManager> customManagerDatasTemp;


    /**
     * Created with no looper argument, so it runs on the looper of the thread that built the
     * fragment. what 0 only ends the refresh/load spinners; what 1 carries the new list in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                listView_contacts.onLoadComplete();
                listView_contacts.onRefreshComplete();
            } else {
                if(pageIndex == 1){
                    customManagerDatas.clear();
                    customManagerDatas.addAll((Collection<? extends CustomManagerGson.CusServiceManager>) msg.obj);
                    generateFirstLetter();
                    listView_contacts.onRefreshComplete();
                }else {
                    customManagerDatas.addAll((Collection<? extends CustomManagerGson.CusServiceManager>) msg.obj);
                    generateFirstLetter();
                    listView_contacts.onLoadComplete();
                }
            }
            // For what 0, obj is null, so the result size becomes 0.
            List<CustomManagerGson.CusServiceManager> tempList = (List<CustomManagerGson.CusServiceManager>) msg.obj;
            listView_contacts.setResultSize(tempList!=null?tempList.size():0);
            contactsAdapter.notifyDataSetChanged();
        }
    };
    @Override
    public View initView() {
        view = View.inflate(getActivity(), R.layout.fragment_contacts, null);
        ll = (LinearLayout) view.findViewById(R.id.ll_customManage_act);
        customerManagerActivity = (FragmentActivity) getActivity();
        textViewDialog= (TextView) view.findViewById(R.id.textViewDialog);
        listView_contacts = (AutoListView) view.findViewById( R.id.listView_contacts);
        listView_contacts.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mProgressBar = (ProgressBar) view.findViewById(R.id.contact_progress);
        tvTips = (TextView) view.findViewById(R.id.contact_tvTips);
        sideBar = (IMSideBar) view.findViewById(R.id.siderbars);
        sideBar.setTextViewDialog(textViewDialog);
        rl_fragment_contact  = (RelativeLayout) view.findViewById(R.id.rl_fragment_contact);
        return view;
    }

    @Override
    public void setListener() {
        sideBar.setOnLetterTouchedChangeListener(this);
        ll.setOnClickListener(this);
        listView_contacts.setOnItemClickListener(this);
        // A pull-to-refresh sends the whole request again, and the result replaces the list
        // because pageIndex is 1.
        listView_contacts.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData();
            }
        });
        // Load-more does not request anything; it just closes both indicators and reports zero new
        // rows.
        listView_contacts.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                listView_contacts.onLoadComplete();
                listView_contacts.onRefreshComplete();
                listView_contacts.setResultSize(0);
            }
        });
    }

    @Override
    public void initData() {
        context = getActivity();
        customManagerDatas  = new ArrayList<CustomManagerGson.CusServiceManager>();
        customManagerDatasTemp= new ArrayList<CustomManagerGson.CusServiceManager>();
        // The adapter reads from customManagerDatas directly, so later changes to the list show
        // after notifyDataSetChanged.
        contactsAdapter = new ContactsAdapter(context, customManagerDatas); // 这里传人一个数据源
        listView_contacts.setAdapter(contactsAdapter);
        requestData();
    }

    /**
     * Reads the token and location from AppContext on each call, so a refresh sends the current
     * location. The reply goes to customManagerCallBack.
     */
    private void requestData(){
        cityLoc=AppContext.instance.cityLoc;
        Map<String,String> map=new HashMap<String, String>();
        map.put("t",AppContext.instance.getUserInfo().token);
        map.put("currentLatitude",String.valueOf(cityLoc.latitude));
        map.put("currentLongitude",String.valueOf(cityLoc.longtitude));
        NetUtils.getInstance().httpPost("https://app.example/app-api//api/shop/shop-service-managers",map,customManagerCallBack);
    }

    /**
     * Works on customManagerDatas in place. Each name is turned into pinyin and its first
     * character is upper-cased; for example a pinyin of "zhang" gives "Z". Anything outside A–Z
     * becomes "#". If the pinyin conversion throws, that entry keeps its previous letter and the
     * loop continues.
     */
    private void generateFirstLetter() {
        for (int i = 0; i < customManagerDatas.size(); i++) {
            try {
                String firstLetter = PinyinUtils.getPinyinOfHanyu(customManagerDatas.get(i).name).substring(0, 1).toUpperCase();
                if (firstLetter.matches("[A-Z]")) {
                    customManagerDatas.get(i).firstLetter = firstLetter;
                } else {
                    customManagerDatas.get(i).firstLetter = "#";
                }
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 模拟联系人数据
     */
    private List<CustomerManager> generateContacts() {
        String[] contactArray = getResources().getStringArray(R.array.contacts);
        List<CustomerManager> contacts = new ArrayList<CustomerManager>(contactArray.length);
        for (int i = 0; i < contactArray.length; i++) {
            try {
                CustomerManager contact = new CustomerManager();
                contact.setName(contactArray[i]);
                String firstLetter = PinyinUtils.getPinyinOfHanyu(contactArray[i]).substring(0, 1).toUpperCase();
                if (firstLetter.matches("[A-Z]")) {
                    contact.setFirstLetter(firstLetter);
                } else {
                    contact.setFirstLetter("#");
                }
                contacts.add(contact);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
        }
        Collections.sort(contacts, new IMPinyinComparator());
        return contacts;
    }

    @Override
    public void onTouchedLetterChange(String letterTouched) {
        int position = contactsAdapter.getPositionForSection(letterTouched.charAt(0));
        if (position != -1) {
            listView_contacts.setSelection(position);
        }
    }


    // 联系人列表数据回调接口
    private RequestCallBack<String> customManagerCallBack = new RequestCallBack<String>() {
        // Parses the JSON into CustomManagerGson. Only code "SUCCESS" with a non-empty data list
        // reaches the handler as what 1. An empty list also shows tvTips, and any other code only
        // closes the list indicators.
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            CommonUtils.hideView(mProgressBar);
            CommonUtils.hideView(tvTips);
            Gson gson = new Gson();
            CustomManagerGson customManagerGson = gson.fromJson(responseInfo.result, CustomManagerGson.class);
            LogFileUtils.writeLogtoFile("aaaa", "bb", responseInfo.result);
            String code=customManagerGson.code;
            if ("SUCCESS".equals(code)) {
                if (customManagerGson.data != null && customManagerGson.data.size() > 0) {
                    // Saved before posting so the search screen can use the same list.
                    customManagerDatasTemp=customManagerGson.data;
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = customManagerDatasTemp;
                    handler.sendMessage(msg);
                    CommonUtils.hideView(mProgressBar);
                } else {
                    handler.sendEmptyMessage(0);
                    CommonUtils.showView(tvTips);
                }
            } else {
                handler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            CommonUtils.hideView(mProgressBar);
            CommonUtils.showView(tvTips);
            tvTips.setText("网络不佳,点击重试哦..");
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
            }
            listView_contacts.onLoadComplete();//加载完成
            listView_contacts.onRefreshComplete();//下拉刷新完成
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_customManage_act:
                Intent intent =new Intent(customerManagerActivity,SearchManagerActivity.class);
                // The intent is built first, but the search screen only opens once at least one
                // manager has been loaded.
                intent.putExtra("mangerList", (Serializable) customManagerDatasTemp);
                if (customManagerDatasTemp.size()!=0) {
                    startActivity(intent);
                }
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(CommonUtils.isLogin()){
            String imUserid  = customManagerDatas.get(position-1).imUserid;
            YWIMKit mIMKit = (YWIMKit) YWAPI.getIMKitInstance();
            // Rows without an IM id do nothing.
            if (!TextUtils.isEmpty(imUserid)) {
                // If the IM core is not logged in, a login is started with the IM credentials
                // saved in preferences (empty strings if none are saved). The chat screen is
                // opened right after, without waiting for that login to finish.
                if (mIMKit.getIMCore().getLoginState() != YWLoginState.success) {
                    String imUserId = SharePreferenceUtil.getInstance().getStringValue("imUserId",
                            "");
                    String imPassWord = SharePreferenceUtil.getInstance().getStringValue("imPassWord",
                            "");
                    IMLogin mIMLogin = new IMLogin();
                    mIMLogin.loginIM(imUserId,imPassWord);
                }
                Intent intent = mIMKit.getChattingActivityIntent(imUserid,"YOUR_IM_APP_KEY");
                startActivity(intent);
                // Runs after the chat opens so the server can send its default message to this
                // manager.
                bingCustomerManager(customManagerDatas.get(position-1).imUserid);
            }

        }else {
            Intent intent =new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }

    }
    /**
     * 绑定客户经理
     */
    private void bingCustomerManager(String imUserid) {
        // The token and manager IM id go in the query string; the body map is null, and both
        // callbacks are empty, so the result is ignored.
        String url ="https://app.example/app-api//api/user/im-send-default-msg?t="+AppContext.instance.userInfo.token+"&shopUserIMId="+imUserid;
        NetUtils.getInstance().httpPost(url,null,new RequestCallBack<String>(){
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

}
