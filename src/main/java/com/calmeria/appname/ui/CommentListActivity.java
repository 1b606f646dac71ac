/*
 * Shows a paged list of comments, either for one shop or for the signed-in user, depending on the
 * "intentPlace" extra. onCreate binds the views, builds the adapter over commentListTemp, then
 * requests page 1. Pull-to-refresh resets pageIndex to 1, and load-more increments it before
 * sending the same request. The HTTP callback parses the reply and posts a Message to handler:
 * what 1 carries the page's comments, and what 0 means failure or no data. The handler replaces
 * the list on page 1, appends on later pages, rolls pageIndex back on failure and refreshes the
 * adapter.
 */
package com.calmeria.appname.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.calmeria.appname.adapter.CommentAdapter;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.Comment;
import com.calmeria.appname.domain.CommentDomain;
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

/**
 * 评论列表页
 */
public class CommentListActivity extends Activity{

    private RelativeLayout rl_back;
    private AutoListView lv_comment;
    private CommentAdapter adapter;
    /**
     * Page number sent as "pageIndex". It starts at 1, is moved only by the refresh and load
     * listeners, and is rolled back by handler when a request yields nothing.
     */
    private int pageIndex=1;
    private List<Comment> commentList;
    /**
     * This is the list the adapter holds. The handler edits it in place so that
     * notifyDataSetChanged shows the changes, while commentList only keeps the latest page
     * received.
     */
    private List<Comment> commentListTemp;
    /**
     * Every outcome ends in a handler message so the list view can leave its refresh or load
     * state. Network failures, a code other than "SUCCESS", and null or empty data all send what
     * 0.
     */
    private RequestCallBack<String> requestCallBack=new RequestCallBack<String>() {
        @Override
        public void onFailure(HttpException exception, String msg) {
            layout_loading.setVisibility(View.GONE);
            handler.sendEmptyMessage(0);
            ToastUtil.show("获取数据失败");
        }
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            layout_loading.setVisibility(View.GONE);
            CommentDomain commentDomain = new Gson().fromJson(responseInfo.result, CommentDomain.class);
            String code=commentDomain.code;
            if("SUCCESS".equals(code)){
                if(commentDomain.data!=null&&commentDomain.data.size()>0){
                    commentList= commentDomain.data;
                    Message msg=handler.obtainMessage();
                    msg.what=1;
                    msg.obj=commentList;
                    handler.sendMessage(msg);
                }else{
                    handler.sendEmptyMessage(0);
                }
            }else{
                handler.sendEmptyMessage(0);
            }
        }
    };

    private TextView tv_bar_title;
    private String intentString;
    private String shopId;
    private String shopName;
    private RelativeLayout layout_loading;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nsdk_layout_rg_hud_view);
        // Every later branch calls equals on this value, so the activity must be started with an
        // "intentPlace" extra. "shopCommentList" selects shop mode, and any other value shows the
        // user's own comments.
        intentString=getIntent().getStringExtra("intentPlace");
        // The order matters: initView sets layout_loading and the list view, and initData creates
        // the adapter and list that handler uses. Both must run before getNetData's callback can
        // fire.
        initView();
        initData();
        getNetData();
    }

    private void initView() {
        tv_bar_title= (TextView)findViewById(com.calmeria.aizizhu.R.id.tv_bar_title);
        layout_loading= (RelativeLayout)findViewById(com.calmeria.aizizhu.R.id.layout_loading);
        rl_back= (RelativeLayout)findViewById(com.calmeria.aizizhu.R.id.rl_back);
        lv_comment= (AutoListView)findViewById(com.calmeria.aizizhu.R.id.lv_comment);
        lv_comment.setOnRefreshListener(refreshListener);
        lv_comment.setOnLoadListener(loadListener);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if(intentString.equals("shopCommentList")) {
            shopId= getIntent().getStringExtra("shopId");
            shopName=getIntent().getStringExtra("shopName");
            tv_bar_title.setText(shopName);
        }else{
            tv_bar_title.setText("我的评价");
        }
    }
    private void initData() {
        commentList=new ArrayList<Comment>();
        commentListTemp=new ArrayList<Comment>();
        if(intentString.equals("shopCommentList")){
            // The adapter gets flag 1 in shop mode and 0 otherwise, together with the shared
            // commentListTemp.
            adapter=new CommentAdapter(CommentListActivity.this,commentListTemp,1);
        }else{
            adapter=new CommentAdapter(CommentListActivity.this,commentListTemp,0);
        }
        lv_comment.setAdapter(adapter);
    }
    private AutoListView.OnRefreshListener refreshListener=new AutoListView.OnRefreshListener() {
        @Override public void onRefresh() {
            pageIndex=1;
            getNetData();
        }
    };
    private AutoListView.OnLoadListener loadListener=new AutoListView.OnLoadListener() {
        @Override public void onLoad() {
            pageIndex++;
            getNetData();
        }
    };

    private void getNetData() {
        Map<String,String> map=new HashMap<String ,String>();
        if(intentString.equals("shopCommentList")){
            map.put("shopId", shopId);
        }else{
            // User mode identifies the caller by the token "t" instead of a shop id. Both modes
            // post to the same endpoint.
            map.put("t", AppContext.instance.userInfo.token);
        }
        map.put("pageIndex",pageIndex+"");
        NetUtils.getInstance().httpPost("https://shop.example/app-api//api/shop/comment-list", map, requestCallBack);
    }
    private Handler handler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // On what 0, a failed load of page 3 moves pageIndex back to 2, so the next load asks
            // for page 3 again. Page 1 stays 1. Both completion calls are made because the message
            // does not say which gesture started the request.
            if(msg.what==0){
                if(pageIndex>1){
                    pageIndex--;
                }
                lv_comment.onLoadComplete();
                lv_comment.onRefreshComplete();
            }else{
                if(pageIndex==1){
                    commentListTemp.clear();
                    commentListTemp.addAll((List<Comment>) msg.obj);
                    lv_comment.onRefreshComplete();
                }else{
                    commentListTemp.addAll((List<Comment>) msg.obj);
                    lv_comment.onLoadComplete();
                }
            }
            // msg.obj is null for what 0, so resultSize becomes 0 there; otherwise it is the size
            // of the page just received.
            List<Comment> tempList= (List<Comment>) msg.obj;
            int resultSize=tempList!=null?tempList.size():0;
            lv_comment.setResultSize(resultSize);
            adapter.notifyDataSetChanged();
        }
    };
}
