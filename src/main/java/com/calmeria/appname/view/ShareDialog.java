/*
 * A share dialog that offers five targets. onCreate inflates the layout, finds the five TextViews,
 * sets the install flags from the package manager and registers the dialog as their click
 * listener; onClick then routes each tap by view id to one share method. Each share method reads
 * the title, url, icon url and the "content" value of the first map in personShareMaps or
 * allShareMaps, builds ShareSDK parameters, and dismisses the dialog when it gets past its install
 * check. The flags are read on each tap, so judgeViewShow must run before any click arrives.
 */
package com.calmeria.appname.view;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 分享对话框
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
    /**
     * Empty-string defaults only last until a constructor runs, and either constructor overwrites
     * them with its arguments, which may be null.
     */
    private String title = "";
    private String imgIconUrl = "";
    private String url = "";
    /**
     * Both lists are replaced by constructor arguments. The share methods read only
     * get(0).get("content"), so an empty list throws IndexOutOfBoundsException when a target that
     * uses it is tapped.
     */
    private List<Map<String, String>> personShareMaps = new ArrayList<Map<String, String>>();
    private List<Map<String, String>> allShareMaps = new ArrayList<Map<String, String>>();
    private TextView tv_share_wechat;
    private TextView tv_share_wechatmoments;
    private TextView tv_share_qq;
    private TextView tv_share_shortmessage;
    private TextView tv_share_qzone;
    private Context context;
    /**
     * The WeChat and QZone flags start true and can only be cleared. isExistQQ starts false and
     * can only be set, so it stays false until judgeViewShow finds a QQ package.
     */
    private boolean isExistWechat = true;
    private boolean isExistQzone = true;
    private boolean isExistQQ = false;

    /**
     * Only the themed constructor sets this; with the other constructor it stays null.
     */
    private Bitmap bitmap = null;

    /**
     * Constructor without a theme, leaving bitmap null.
     */
    public ShareDialog(Context context, String title,
                       String imgIconUrl, String url, List<Map<String, String>> personShareMaps,
                       List<Map<String, String>> allShareMaps) {
        super(context);
        this.context = context;
        this.title = title;
        this.imgIconUrl = imgIconUrl;
        this.url = url;
        this.personShareMaps = personShareMaps;
        this.allShareMaps = allShareMaps;
    }

    public ShareDialog(Context context, int theme, String title, String imgIconUrl, String url, List<Map<String, String>> personShareMaps,
                       List<Map<String, String>> allShareMaps, Bitmap bitmap) {
        super(context, theme);
        this.context = context;
        this.title = title;
        this.imgIconUrl = imgIconUrl;
        this.url = url;
        this.personShareMaps = personShareMaps;
        this.allShareMaps = allShareMaps;
        this.bitmap = bitmap;
    }

    /**
     * initView must run before registListener, or the TextView fields are still null and
     * setOnClickListener throws a NullPointerException.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_dialog);
        initView();
        judgeViewShow();
        registListener();
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed, and
     * each catch clears the matching flag.
     */
    private void judgeViewShow() {
        try {
            context.getPackageManager().getApplicationInfo("com.tencent.mm", 0);
        } catch (PackageManager.NameNotFoundException e) {
            isExistWechat = false;
        }
        try {
            context.getPackageManager().getApplicationInfo("com.qzone", 0);
        } catch (PackageManager.NameNotFoundException e) {
            isExistQzone = false;
        }

        boolean isExistMQQ = true;
        boolean isExistMobileqq = true;
        try {
            context.getPackageManager().getApplicationInfo("com.tencent.mqq", 0);
        } catch (PackageManager.NameNotFoundException e) {
            isExistMQQ = false;
        }

        try {
            context.getPackageManager().getApplicationInfo("com.tencent.mobileqq", 0);
        } catch (PackageManager.NameNotFoundException e) {
            isExistMobileqq = false;
        }

        // Either QQ package is enough. For example, with only com.tencent.mobileqq installed,
        // isExistMobileqq is true and isExistMQQ is false, so isExistQQ becomes true.
        if (isExistMobileqq || isExistMQQ) {
            isExistQQ = true;
        }
    }
    
    private void registListener() {
        tv_share_wechat.setOnClickListener(this);
        tv_share_wechatmoments.setOnClickListener(this);
        tv_share_qq.setOnClickListener(this);
        tv_share_shortmessage.setOnClickListener(this);
        tv_share_qzone.setOnClickListener(this);
    }

    private void initView() {
        tv_share_wechat = (TextView) findViewById(R.id.tv_share_wechat);
        tv_share_wechatmoments = (TextView) findViewById(R.id.tv_share_wechatmoments);
        tv_share_qq = (TextView) findViewById(R.id.tv_share_qq);
        tv_share_shortmessage = (TextView) findViewById(R.id.tv_share_shortmessage);
        tv_share_qzone = (TextView) findViewById(R.id.tv_share_qzone);
    }

    /**
     * Shows a toast when WeChat is missing. Otherwise it builds the params, taking the text from
     * the first personShareMaps entry, and dismisses.
     */
    public void shareToWechat() {
        if (!isExistWechat) {
            ToastUtil.show("未安装微信客户端，请安装后分享");
        } else {
            Platform.ShareParams sp = new Platform.ShareParams();
            // 网页分享类型
            sp.setShareType(4);
            sp.setTitle(title);
            sp.setTitleUrl(url);// 标题的超链接
            sp.setText(personShareMaps.get(0)
                    .get("content"));
            sp.setImageUrl(imgIconUrl);

            //url仅在微信（包括好友和朋友圈）中使用
            sp.setUrl(url);

            dismiss();
        }
    }

    /**
     * Unlike shareToWechat, this uses the first allShareMaps "content" value as both title and
     * text, so the title field is not used here.
     */
    public void shareToWechatmoments() {
        if (!isExistWechat) {
            ToastUtil.show("未安装微信客户端，请安装后分享");
        } else {
            Platform.ShareParams sp = new Platform.ShareParams();
            // 网页分享类型
            sp.setShareType(4);
            sp.setTitle(allShareMaps.get(0)
                    .get("content"));
            sp.setTitleUrl(url);// 标题的超链接
            sp.setText(allShareMaps.get(0)
                    .get("content"));
            sp.setImageUrl(imgIconUrl);

            //url仅在微信（包括好友和朋友圈）中使用
            sp.setUrl(url);

            dismiss();
        }
    }

    /**
     * There is no install check here. The url is appended to the content with no separator, so
     * content "Hi" and url "U" give the text "HiU".
     */
    public void shareToShortMessage() {
        Platform.ShareParams sp = new Platform.ShareParams();
        // 分享短信的标题
        sp.setTitle(title);
        sp.setTitleUrl(url);
        // 分享短信的文本内容
        sp.setText(personShareMaps.get(0)
                .get("content") + url);
        sp.setSiteUrl(url);
        Platform shortMessage = ShareSDK.getPlatform(context, ShortMessage.NAME);
        // When the platform already reports a valid account, removeAccount clears it first, so
        // every share starts without a cached authorization.
        if (shortMessage.isValid()) {
            shortMessage.removeAccount();
        }
        shortMessage.share(sp);
        dismiss();
    }

    /**
     * Gated on isExistQQ, which is true when either QQ package is installed. Its text comes from
     * personShareMaps.
     */
    public void shateToQQ() {
        if (!isExistQQ) {
            ToastUtil.show("未安装QQ客户端，请安装后分享");
        } else {
            QQ.ShareParams qq = new QQ.ShareParams();
            qq.setTitle(title);
            qq.setTitleUrl(url);
            String textString =
                    personShareMaps.get(0).get("content");
            qq.setText(textString);
            qq.setImageUrl(imgIconUrl);
            qq.setSiteUrl(url);
            Platform platform = ShareSDK.getPlatform(context, QQ.NAME);
            if (platform.isValid()) {
                platform.removeAccount();
            }
            platform.share(qq);
            dismiss();
        }
    }

    /**
     * Gated on isExistQQ and takes its text from allShareMaps rather than personShareMaps.
     */
    public void shareToQzone() {
        if (!isExistQQ) {
            ToastUtil.show("未安装QQ客户端，请安装后分享");
        } else {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setTitle(title);
            sp.setTitleUrl(url); // 标题的超链接
            sp.setText(allShareMaps.get(0)
                    .get("content"));
            sp.setImageUrl(imgIconUrl);
            sp.setSiteUrl(url);
            Platform qzone = ShareSDK.getPlatform(context, QZone.NAME);
            if (qzone.isValid()) {
                qzone.removeAccount();
            }
            qzone.share(sp);
            dismiss();
        }
    }

    /**
     * Only the five share TextViews have this listener. Any other id falls through the switch and
     * does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share_qq:
                shateToQQ();
                break;
            case R.id.tv_share_shortmessage:
                shareToShortMessage();
                break;
            case R.id.tv_share_qzone:
                shareToQzone();
                break;
            case R.id.tv_share_wechat:
                shareToWechat();
                break;
            case R.id.tv_share_wechatmoments:
                shareToWechatmoments();
                break;
        }
    }
}
