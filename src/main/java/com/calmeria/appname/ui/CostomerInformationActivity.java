/*
 * Shows one customer's profile and their shop, fetched by POST with the shopUserId extra and the
 * user's token. A parsed response with code "SUCCESS" and non-null data reveals the content and
 * binds it. Any other result, including a network failure, hides the content and shows tv_tips,
 * which the user can tap to retry. The set-exclusive button sends the association request at once
 * when the customer has no service manager, and otherwise only after a confirmation dialog.
 * setAssociated and requestSetAssociated read costomerDomain and shop, so they depend on an
 * earlier successful load.
 */
package com.calmeria.appname.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.BaseDomain;
import com.calmeria.appname.domain.CostomerDomain;
import com.calmeria.appname.domain.MyServiceManager;
import com.calmeria.appname.domain.Shop;
import com.calmeria.appname.utils.ImageLoaderUtil;
import com.calmeria.appname.utils.NetUtils;
import com.calmeria.appname.utils.ToastUtil;
import com.calmeria.appname.view.CircularImage;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 顾客信息
 * 
 */
public class CostomerInformationActivity extends Activity implements
		View.OnClickListener {

	private RelativeLayout rl_back;
	private TextView tv_complete;
	private TextView tv_nickname;
	private TextView tv_gender;
	private TextView tv_phone;
	private TextView tv_remark;
	private TextView tv_addRemark;
	private TextView tv_shop_name;
	private ImageView iv_store;
	private TextView tv_store_type;
	private TextView tv_tips;
	private TextView tv_average_money;
	private TextView tv_address;
	private RelativeLayout layout_loading;
	private TextView tv_set_only;
	private ProgressDialog progressDialog;
	private CircularImage iv_head;
	private LinearLayout all;
	/**
	 * Assigned from the loaded data in bingData; null sends setAssociated straight to the request
	 * without a confirmation dialog.
	 */
	private MyServiceManager myServiceManager;//管理员
	/**
	 * The most recent parsed response, or null when parsing failed.
	 */
	private CostomerDomain costomerDomain;
	/**
	 * The customer's shop from the last bound response; requestSetAssociated adds its shopId only
	 * when it is non-null.
	 */
	private Shop shop;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nsdk_layout_rg_space_search);
		initView();
		setListener();
		getNetData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		iv_head=(CircularImage) findViewById(com.calmeria.aizizhu.R.id.iv_head);
		rl_back = (RelativeLayout) findViewById(com.calmeria.aizizhu.R.id.rl_back);
		tv_complete = (TextView) findViewById(com.calmeria.aizizhu.R.id.tv_complete);
		tv_nickname = (TextView) findViewById(com.calmeria.aizizhu.R.id.tv_nickname);
		tv_gender = (TextView) findViewById(com.calmeria.aizizhu.R.id.tv_gender);
		tv_phone = (TextView) findViewById(com.calmeria.aizizhu.R.id.tv_phone);
		tv_remark = (TextView) findViewById(com.calmeria.aizizhu.R.id.tv_remark);
		tv_addRemark = (TextView) findViewById(com.calmeria.aizizhu.R.id.tv_addRemark);
		tv_shop_name = (TextView) findViewById(com.calmeria.aizizhu.R.id.tv_shop_name);
		iv_store = (ImageView) findViewById(com.calmeria.aizizhu.R.id.iv_store);
		tv_store_type = (TextView) findViewById(com.calmeria.aizizhu.R.id.tv_store_type);
		tv_tips = (TextView) findViewById(com.calmeria.aizizhu.R.id.tv_tips);
		tv_average_money = (TextView) findViewById(com.calmeria.aizizhu.R.id.tv_average_money);
		tv_address = (TextView) findViewById(com.calmeria.aizizhu.R.id.tv_address);
		layout_loading = (RelativeLayout) findViewById(com.calmeria.aizizhu.R.id.layout_loading);
		tv_set_only = (TextView) findViewById(com.calmeria.aizizhu.R.id.tv_set_only);
		all = (LinearLayout) findViewById(com.calmeria.aizizhu.R.id.all);
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		rl_back.setOnClickListener(this);
		tv_tips.setOnClickListener(this);
		tv_set_only.setOnClickListener(this);
	}
	
	/**
	 * 请求网络，获取参数
	 */
	private void getNetData() {
		Map<String, String> map = new HashMap<String, String>();
		// The token from the shared AppContext user info is sent as parameter "t" on every request
		// in this screen.
		map.put("t", AppContext.instance.userInfo.token);
		NetUtils.getInstance().httpPost(
				"https://appname.example/app-api//api/shop/im-shop-service-manager/"
						+ getIntent().getStringExtra("shopUserId"),
						map, new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								String result = arg0.result;
								// A body that Gson cannot parse is treated the same as an error
								// response.
								try {
									costomerDomain = new Gson().fromJson(result,
											CostomerDomain.class);
								} catch (JsonParseException e) {
									costomerDomain = null;
								}
								// Content is shown only when parsing succeeded, the code is
								// exactly "SUCCESS" and data is present.
								if (costomerDomain != null
										&& "SUCCESS".equals(costomerDomain.code)
										&& costomerDomain.data != null) {
									all.setVisibility(View.VISIBLE);
									tv_tips.setVisibility(View.GONE);
									bingData(costomerDomain.data);
								} else {
									all.setVisibility(View.GONE);
									tv_tips.setVisibility(View.VISIBLE);
									ToastUtil.show("网络错误，请重试");
								}
							}
							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								// A transport failure shows the same toast and retry state as a
								// bad response.
								ToastUtil.show("网络错误，请重试");
								all.setVisibility(View.GONE);
								tv_tips.setVisibility(View.VISIBLE);
							}
						});
	}
	/**
	 * 填充数据
	 * @param data
	 */
	private void bingData(CostomerDomain.Costomer data) {
		/**
		 * 填充店铺数据
		 */
		shop = data.shop;
		// The shop section is bound only when the response includes a shop; the logo is loaded
		// only when its URL is non-null.
		if(shop!=null){
			//商铺图片					
			if (shop.logo != null) {
				ImageLoader.getInstance().displayImage(
						shop.logo,
						iv_store,
						ImageLoaderUtil.getOptions());
			}
			// 平均金额
			tv_average_money
					.setText(TextUtils.isEmpty(shop.avgpriceShow) ? "暂无"
							: "¥" + shop.avgpriceShow);
			// 商铺姓名
			tv_shop_name
					.setText(shop.name == null ? "暂无"
							: shop.name);
			// 地址
			tv_address.setText("地址：" + shop.address);
		}
		
		/**
		 * 填充顾客信息
		 */
		myServiceManager= data.myServiceManager;
		// 客户性别
		if (!Boolean.parseBoolean(data.gender)) {
			tv_gender.setBackgroundResource(com.calmeria.aizizhu.R.drawable.service_personal_female);// 女
		} else {
			tv_gender.setBackgroundResource(com.calmeria.aizizhu.R.drawable.service_personal_male);// 男
		}
		
		// 客户昵称
		if (!TextUtils.isEmpty(data.name)) {
			tv_nickname.setText("昵称：" + data.name);
		}

		// 专属客服经理状态
		if (myServiceManager != null
				&& data.shopUserId
						.equals(myServiceManager.shopUserId)) {// 如果当前ID所有人是顾客的专属客服经理
			tv_set_only.setBackgroundResource(com.calmeria.aizizhu.R.drawable.service_information_label);
			tv_set_only.setText("");
			tv_set_only.setClickable(false);
		} else {
			tv_set_only
					.setBackgroundResource(com.calmeria.aizizhu.R.drawable.shape_btn_pay);
			tv_set_only.setText("设置为专属");
			tv_set_only.setClickable(true);
		}

		// 客户头像
		if (!TextUtils.isEmpty(data.headPortrait)) {
			ImageLoader.getInstance().displayImage(
					data.headPortrait, iv_head,
					ImageLoaderUtil.getOptions());
		} else {
			iv_head.setImageResource(com.calmeria.aizizhu.R.drawable.logined);
		}
		// 联系电话
		tv_phone.setText("联系电话：" + data.mobilePhone);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.calmeria.aizizhu.R.id.rl_back:
			finish();
			break;
		// The tips view doubles as the retry button and re-runs the full load.
		case com.calmeria.aizizhu.R.id.tv_tips:
			getNetData();
			break;
		case com.calmeria.aizizhu.R.id.tv_set_only://设置专属
			setAssociated();
			break;
		}
	}
	
	/**
	 * 设置专属
	 */
	private void setAssociated() {
		// With no manager the request goes out at once. Otherwise the dialog names the current
		// manager and this customer, and the request is sent only after the user confirms.
		if(myServiceManager == null){
			requestSetAssociated();
			progressDialog = new ProgressDialog(this);
			progressDialog.show();
		}else{
			// 已有专属客服经理，弹出确认框
			final Dialog dialog = new Dialog(this, com.calmeria.aizizhu.R.style.dialog);
			dialog.setContentView(com.calmeria.aizizhu.R.layout.dialog_edit_only);
			TextView tv_cancel = (TextView) dialog.findViewById(com.calmeria.aizizhu.R.id.tv_cel);
			TextView tv_enter = (TextView) dialog.findViewById(com.calmeria.aizizhu.R.id.tv_enter);
			TextView tv_information = (TextView) dialog
					.findViewById(com.calmeria.aizizhu.R.id.tv_information);
			tv_information.setText("将原有客服经理   " + myServiceManager.name + "  改为  "
					+ costomerDomain.data.name + " ？");
			tv_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			tv_enter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The confirmation dialog is closed and a progress dialog is shown before the
					// request is sent; the request callbacks dismiss it.
					dialog.dismiss();
					progressDialog = new ProgressDialog(
							CostomerInformationActivity.this);
					progressDialog.show();
					requestSetAssociated();
				}
			});
			dialog.show();
		}
	}
	/**
	 * 请求网络，设置专属
	 */
	private void requestSetAssociated() {
		// The request body carries the optional shopId, the customer's shopUserId from the last
		// load, and the token.
		Map<String ,String>map=new HashMap<String, String>();
		if(shop!=null){
			map.put("shopId", shop.shopId);
		}
		map.put("shopUserId", costomerDomain.data.shopUserId);
		map.put("t", AppContext.instance.userInfo.token);
		NetUtils.getInstance().httpPost("https://appname.example/app-api//api/shop/shop-service-manager/associated"
				, map, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						BaseDomain baseDomain=new Gson().fromJson(arg0.result, BaseDomain.class);
						// On "SUCCESS" the button switches to the same non-clickable label state
						// that bingData uses for an existing manager, so the change shows without
						// reloading.
						if(baseDomain.code!=null&&baseDomain.code.equals("SUCCESS")){
							ToastUtil.show("已设置为您的专属客服经理");
							tv_set_only.setText("");
							tv_set_only.setBackgroundResource(com.calmeria.aizizhu.R.drawable.service_information_label);
							tv_set_only.setClickable(false);
							if(progressDialog!=null){
								progressDialog.dismiss();
							}
						}else{
							progressDialog.dismiss();
							ToastUtil.show("网络错误，请稍候再试");
						}
					}
					
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A transport failure closes the progress dialog and shows the same
						// retry-later toast as a rejected response.
						progressDialog.dismiss();
						ToastUtil.show("网络错误，请稍候再试");
					}
				});				
	}
}
