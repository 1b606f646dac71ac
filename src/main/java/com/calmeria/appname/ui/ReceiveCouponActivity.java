/*
 * Shows the address handed in through the "url" extra inside an in-app WebView, or closes at once
 * with a toast when that extra is missing or empty. Links followed from the page load in the same
 * WebView. A progress bar is visible from the start of each page load until it finishes. The
 * page's own title replaces the bar title once the page reports a non-empty one. The back key
 * steps back through the web history before it closes the screen.
 */
package com.calmeria.appname.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.utils.ToastUtil;

/**
 * 扫码领券：在网页中打开二维码里的地址
 */
public class ReceiveCouponActivity extends Activity implements View.OnClickListener {

	private RelativeLayout rl_back;
	private TextView tv_bar_title;
	private ProgressBar pb_web;
	private WebView wv_coupon;

	/**
	 * Order matters here: initView must run before loadPage, because loadPage calls loadUrl on
	 * wv_coupon and would otherwise hit a null field.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receive_coupon);
		initView();
		rl_back.setOnClickListener(this);
		loadPage();
	}

	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
		pb_web = (ProgressBar) findViewById(R.id.pb_web);
		wv_coupon = (WebView) findViewById(R.id.wv_coupon);
		tv_bar_title.setText("领取优惠券");

		WebSettings settings = wv_coupon.getSettings();
		// JavaScript and DOM storage are switched on because the WebView keeps both off by
		// default, so pages that need them would not work.
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// 页面内的链接仍在本界面打开
		wv_coupon.setWebViewClient(new WebViewClient() {
			// Loading the link in this same view and returning true keeps navigation inside the
			// screen, and each step lands in the WebView history that onKeyDown walks back
			// through.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				pb_web.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				pb_web.setVisibility(View.GONE);
			}
		});
		wv_coupon.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Blank titles are skipped, so the bar keeps its fixed text or the last real page
				// title.
				if (!TextUtils.isEmpty(title)) {
					tv_bar_title.setText(title);
				}
			}
		});
	}

	private void loadPage() {
		String url = getIntent().getStringExtra("url");
		// Covers both an absent extra (null) and an empty string; the return stops loadUrl from
		// running on an activity that is already finishing.
		if (TextUtils.isEmpty(url)) {
			ToastUtil.show("二维码地址无效");
			finish();
			return;
		}
		wv_coupon.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Example: after following two links, the first back press returns to the second page, the
	 * next to the first, and only the third reaches super and closes the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 网页可以后退时先后退
		if (keyCode == KeyEvent.KEYCODE_BACK && wv_coupon.canGoBack()) {
			wv_coupon.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super.onDestroy, so its resources are freed while the
		// activity is still being torn down.
		wv_coupon.destroy();
		super.onDestroy();
	}
}
