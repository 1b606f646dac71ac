/*
 * Order review screen that collects four star ratings, a text comment and an anonymity choice,
 * then submits them to the shop comment API. onCreate binds the views, fills the shop title from
 * the launching intent, and attaches the listeners, in that order. The publish button calls
 * publishComment, which reads every widget, adds the logged-in user's token, and sends one HTTP
 * GET through NetUtils. A "SUCCESS" reply shows a toast, broadcasts the result and closes the
 * screen; any other reply or a network failure shows a message and leaves the screen open.
 */
package com.calmeria.appname.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.BaseDomain;
import com.calmeria.appname.utils.BroadcastUtils;
import com.calmeria.appname.utils.NetUtils;
import com.calmeria.appname.utils.ToastUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 订单评价
 */
public class OrderCommentActivity extends Activity{
    
    //评分组件
    @ViewInject(R.id.totalScore)         private RatingBar rb_TotalScore;
    @ViewInject(R.id.tastScore)          private RatingBar rb_TastScore;
    @ViewInject(R.id.environmentScore)   private RatingBar rb_EnvironmentScore;
    @ViewInject(R.id.serviceScore)       private RatingBar rb_ServiceScore;
    
    @ViewInject(R.id.totalScore_text)    private TextView tv_TotalScoreText;
    @ViewInject(R.id.tv_bar_title)       private TextView tv_ShopName;
    
    @ViewInject(R.id.editComment)        private EditText et_Comment;
    @ViewInject(R.id.leftWord)           private TextView tv_LeftWord;
    @ViewInject(R.id.cb_anonymous)       private CheckBox cb_Anonymous;
    @ViewInject(R.id.btn_publish)        private Button btn_Publish;
    
    @ViewInject(R.id.tv_back)            private ImageView tv_ReturnBack;
    
    
    private int commentLength; //输入框字符长度
    private String shopId;
    private String shopName;
    private String userOrderId;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_comment);
        // Injection must follow setContentView so the annotated ids resolve in this layout, and it
        // must precede initData and listenerView, which use the injected fields.
        ViewUtils.inject(this);
        initData();
        listenerView();
    }
   

    private void initData() {
        //初始化界面数据
        Bundle bundle = getIntent().getExtras();
        // All three values come from the launching intent's extras; shopId and userOrderId are
        // later sent unchanged, and shopName only sets the title bar.
        shopId      = bundle.getString("shopId");
        userOrderId = bundle.getString("userOrderId");
        shopName    = bundle.getString("shopName");
        tv_ShopName.setText(shopName);
    }


    private void listenerView(){
        //监听综合评分星星选择
        rb_TotalScore.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                    boolean fromUser) {
                // Math.round rounds halves up, so a 3.5 rating is labelled "4星" and a 2.4 rating
                // "2星".
                int rultScore = Math.round(rating);
                tv_TotalScoreText.setText(rultScore+"星");
            }
        });
       
        ///监听评论内容
        et_Comment.addTextChangedListener(new TextWatcher() {
             
             // Stores the length of the whole current text rather than the change, so
             // afterTextChanged can show it; typing "abc" leaves 3 and the counter reads "3/500".
             @Override
             public void onTextChanged(CharSequence s, int start, int before, int count) {
                 //获取评论的内容长度
                 commentLength = s.toString().length();
             }
             
             @Override
             public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
             
             @Override
             public void afterTextChanged(Editable s) {
                 //显示已输入字数
                 tv_LeftWord.setText(commentLength+"/500");
                 
             }
         });
        
        //发布评论
        btn_Publish.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                publishComment(v);
            }
        });
    }
    
    /**
     * 发布评论
     */
    public void publishComment(View view){
        // Each bar is rounded the same way as the total-score label, so the submitted totalScore
        // matches the number shown on screen.
        final int totalScore       = Math.round(rb_TotalScore.getRating());
        final int tastScore        = Math.round(rb_TastScore.getRating());
        final int environmentScore = Math.round(rb_EnvironmentScore.getRating());
        final int serviceScore     = Math.round(rb_ServiceScore.getRating());
        boolean isAnonymous        = cb_Anonymous.isChecked();
        String comment = et_Comment.getText().toString();
        Map<String, String> params = new HashMap<String, String>();
        
        // The token comes from the user info held by the AppContext singleton and is sent under
        // the key "t".
        String t = AppContext.instance.getUserInfo().token;
        params.put("t", t); 
        params.put("shopId", shopId);
        params.put("userOrderId", userOrderId);
        params.put("totalScore", String.valueOf(totalScore));
        // The local tastScore value goes out under the key "tasteScore".
        params.put("tasteScore", String.valueOf(tastScore));
        params.put("environmentScore", String.valueOf(environmentScore));
        params.put("serviceScore", String.valueOf(serviceScore));
        params.put("content", comment);
        // The checkbox state is sent as 1 for anonymous and 0 otherwise.
        params.put("anonymityStatus", String.valueOf(isAnonymous?1:0));
        String url = "https://shop-service.example/app-api//api/shop/comment-add";
        
        NetUtils.getInstance().httpGet(url, params, new RequestCallBack<String>() {

            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if(result != null){
                    Gson gson = new Gson();
                    BaseDomain commentResult = gson.fromJson(result, BaseDomain.class);
                    // Only the code "SUCCESS" counts as accepted; it notifies any receiver of
                    // "COMMENT_STATE" with "success" and then finishes. Any other parsed code
                    // shows the server's msg, while a null body or null parse result shows
                    // nothing.
                    if(commentResult != null && "SUCCESS".equals(commentResult.code)){
                        ToastUtil.show("评价成功");
                        BroadcastUtils.sendBrodcast(OrderCommentActivity.this, "COMMENT_STATE", "success");
                        finish();
                    }else if(commentResult != null){
                        ToastUtil.show(commentResult.msg);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A transport failure only shows the library's message, so the user can press
                // publish again.
                ToastUtil.show(msg);
            }
        });
    }
    
    /**
     * 返回
     */
    @OnClick(R.id.tv_back)
    public void returnBack(View view){
        // Bound to tv_back through @OnClick during ViewUtils.inject; it closes the screen without
        // sending anything.
        finish();
    }
    
    
    @Override
    protected void onPause() {
        // These lifecycle overrides only call super and add no behaviour.
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
}
