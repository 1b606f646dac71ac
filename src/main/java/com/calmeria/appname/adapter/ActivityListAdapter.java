/*
 * Lists a shop's activity and reward offers and lets the user join one. getView colours the title
 * from the offer's precondition and postcondition types and fills in validity, exclusions and
 * rules, and each row's buy button gets a BuyClickListener bound to its position. A click without
 * a token opens LoginActivity; otherwise the offer is checked with the server, and an available
 * offer opens GoodsActivity directly when it has no date or time limit, or through showDialog when
 * it has one. The progressDialog field is shared by all clicks and replaced on each one.
 */
package com.calmeria.appname.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.Preferential;
import com.calmeria.appname.ui.GoodsActivity;
import com.calmeria.appname.ui.LoginActivity;
import com.calmeria.appname.utils.NetUtils;
import com.calmeria.appname.utils.SpecialUsefulUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityListAdapter extends BaseAdapter {

	private Context mContext;
	private List<Preferential.ActivityAndReward> datas;
	private String shopName;
	private ProgressDialog progressDialog;

	public ActivityListAdapter(Context mContext, List<Preferential.ActivityAndReward> datas,
			String shopName) {
		this.mContext = mContext;
		this.datas = datas;
		this.shopName = shopName;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are reached only through datas by position; getItem and getItemId give no row data.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_activity_list,
					null);
			holder.tvValidityDay = (TextView) convertView
					.findViewById(R.id.tvValidityDay);
			holder.tvPreferentialTitle = (TextView) convertView
					.findViewById(R.id.tvPreferentialTitle);
			holder.tvNoUse = (TextView) convertView.findViewById(R.id.tvNoUse);
			holder.tvRegular = (TextView) convertView
					.findViewById(R.id.tvRegular);
			holder.tvGoBuy = (TextView) convertView.findViewById(R.id.tvGoBuy);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Preferential.ActivityAndReward activityAndReward = datas.get(position);

		String preconditionType = activityAndReward.preconditionType;
		String postconditionType = activityAndReward.postconditionType;

		// Only four type pairs set a colour: EXCEED with SUBTRACT, DISCOUNT or GIVING, and NONE
		// with SUBTRACT. Any other pair keeps the colour the view already has, which for a
		// recycled row is the colour of the row it last showed.
		if ("EXCEED".equals(preconditionType)) {
			if ("SUBTRACT".equals(postconditionType)) {
				holder.tvPreferentialTitle.setTextColor(Color
						.parseColor("#2AA5D5"));
			}
			if ("DISCOUNT".equals(postconditionType)) {
				holder.tvPreferentialTitle.setTextColor(Color
						.parseColor("#34C7D1"));
			}
			if ("GIVING".equals(postconditionType)) {
				holder.tvPreferentialTitle.setTextColor(Color
						.parseColor("#F87EC5"));
			}
		}

		if ("NONE".equals(preconditionType)) {
			if ("SUBTRACT".equals(postconditionType)) {
				holder.tvPreferentialTitle.setTextColor(Color
						.parseColor("#F19B49"));
			}
		}

		// Date text wins over time text: with both empty the offer shows as permanent, with a date
		// the date is shown even if a time exists, and only otherwise the time.
		if (TextUtils.isEmpty(activityAndReward.availableDateString)
				&& TextUtils.isEmpty(activityAndReward.availableTimeString)) {
			holder.tvValidityDay.setText("有效期：永久有效");
		} else if (!TextUtils.isEmpty(activityAndReward.availableDateString)) {
			holder.tvValidityDay.setText("有效期:"
					+ activityAndReward.availableDateString);
		} else {
			holder.tvValidityDay.setText("有效期:"
					+ activityAndReward.availableTimeString);
		}

		holder.tvPreferentialTitle.setText(activityAndReward.name);
		// noUse and rule are tested for null, not emptiness, so an empty string still shows the
		// line with only its label.
		if (activityAndReward.noUse == null) {
			holder.tvNoUse.setVisibility(View.GONE);
		} else {
			holder.tvNoUse.setVisibility(View.VISIBLE);
			holder.tvNoUse.setText("不可用：" + activityAndReward.noUse);
		}

		if (activityAndReward.rule == null) {
			holder.tvRegular.setVisibility(View.GONE);
		} else {
			holder.tvRegular.setVisibility(View.VISIBLE);
			holder.tvRegular.setText("规则：" + activityAndReward.rule);
		}

		// A new listener is attached on each bind so a recycled button always refers to the
		// position it now shows.
		holder.tvGoBuy.setOnClickListener(new BuyClickListener(position));

		return convertView;
	}

	private class BuyClickListener implements View.OnClickListener {
		private int position;

		public BuyClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Each click replaces the shared dialog field, and the callbacks dismiss whichever
			// dialog the field holds when they run.
			progressDialog = new ProgressDialog(mContext);
			progressDialog.show();
			String token =AppContext.instance.getUserInfo().token;

			if (TextUtils.isEmpty(token)) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				progressDialog.dismiss();
				mContext.startActivity(intent);
			} else {
				Map<String, String> map = new HashMap<String, String>();
				map.put("t", token);
				// The token is sent as t, the action is fixed to CATERING, and the offer id is
				// appended to the path.
				map.put("action", "CATERING");
				NetUtils.getInstance().httpGet(
						"https://api.example/app-api//api/activity/special-offer/info/"
								+ datas.get(position).specialOfferId, map,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								progressDialog.dismiss();
								SpecialUsefulUtil specialUsefulUtil = new Gson()
										.fromJson(responseInfo.result,
												SpecialUsefulUtil.class);
								// The code string picks the branch: SUCCESS checks availability,
								// INVALID_SESSION opens login, BUSINESS_ERROR shows the server
								// message, EXCEPTION shows a generic server error, and any other
								// code only leaves the dialog hidden.
								String status = specialUsefulUtil.code;
								if ("SUCCESS".equals(status)) {

									SpecialUsefulUtil.Special special = specialUsefulUtil.data;
									 // isAvailable is compared as the text "true"; an available
									 // offer with no date or time limit opens GoodsActivity at
									 // once, while a limited one asks first through showDialog.
									 if (special.isAvailable.equals("true")) {
										 if (TextUtils.isEmpty(datas.get(position).availableDateString) && TextUtils.isEmpty(datas.get(position).availableTimeString)){
											 Intent intent = new Intent(mContext,
														GoodsActivity.class);
												Bundle bundle = new Bundle();
												bundle.putSerializable("preActivity", datas.get(position));
												intent.putExtras(bundle);
												intent.putExtra("activityId",datas.get(position).specialOfferId);
												intent.putExtra("shopId", datas.get(position).shopId);
												intent.putExtra("shopName", shopName);
												mContext.startActivity(intent);
										 }else {
											showDialog(datas.get(position));
										 }
									 } else {
										 	// An unavailable offer shows the server's reason when
										 	// one was sent, else a default hint.
										 	if(!TextUtils.isEmpty(special.msg)){
										 		Toast.makeText(mContext, special.msg, Toast.LENGTH_SHORT).show();
										 	}else{
										 		Toast.makeText(mContext, "您暂时不能参加该活动，看看别的吧",
														Toast.LENGTH_SHORT).show();
										 	}
									 }

								} else if ("INVALID_SESSION"
										.equals(status)) {

									Intent intent = new Intent(mContext,
											LoginActivity.class);
									mContext.startActivity(intent);

								} else if ("BUSINESS_ERROR"
										.equals(status)) {

									Toast.makeText(mContext,
											specialUsefulUtil.msg,
											Toast.LENGTH_SHORT).show();

								} else if ("EXCEPTION"
										.equals(status)) {

									Toast.makeText(mContext, "服务器异常哦，待会重试哦",
											Toast.LENGTH_SHORT).show();

								}
							}

							@Override
							public void onFailure(HttpException err, String msg) {
								// The dialog is hidden before the toast so a network failure does
								// not leave it on screen.
								progressDialog.dismiss();
								Toast.makeText(mContext, "获取网络数据失败。。",
										Toast.LENGTH_SHORT).show();
							}
						});
			}
		}
	}

	public void showDialog(final Preferential.ActivityAndReward activityAndReward) {

		// Uses the date text when present and the time text otherwise, the same priority as
		// getView; from the click handler this is reached only when at least one of them is
		// non-empty.
		String validity = "";
		if (!TextUtils.isEmpty(activityAndReward.availableDateString)) {
			validity = activityAndReward.availableDateString;
		} else {
			validity = activityAndReward.availableTimeString;
		}
		// 提示框
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("温馨提示").setMessage("此优惠券仅限" + validity + "有效");
		// 添加选择按钮并注册监听
		builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		builder.setPositiveButton("继续参加", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Carries the same extras as the direct path in BuyClickListener: preActivity,
				// activityId, shopId and shopName.
				Intent intent = new Intent(mContext, GoodsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("preActivity", activityAndReward);
				intent.putExtras(bundle);
				intent.putExtra("shopName", shopName);
				intent.putExtra("activityId",
						activityAndReward.specialOfferId);
				intent.putExtra("shopId", activityAndReward.shopId);
				mContext.startActivity(intent);
			}
		});

		// 创建提示框
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	static class ViewHolder {
		public TextView tvValidityDay;
		public TextView tvPreferentialTitle;
		public TextView tvNoUse;
		public TextView tvRegular;
		public TextView tvGoBuy;
	}
}
