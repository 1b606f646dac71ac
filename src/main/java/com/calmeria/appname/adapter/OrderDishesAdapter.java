/*
 * Shows a user's orders, each with the shop address, creation time, shop name and a status label,
 * plus a phone icon that dials the shop. For dined orders with no refOrder, it also shows a
 * tv_need action. Tapping that action calls requestPayedMoney. It posts the user's token and the
 * order id, parses the reply with Gson into a Domain, and on SUCCESS opens PreferentialActivity
 * with the paid amount and shop details. A failed request or a non-SUCCESS code shows a toast
 * instead. The token comes from AppContext.instance.userInfo, which must be set before any tap.
 */
package com.calmeria.appname.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.Domain;
import com.calmeria.appname.domain.UserOrderInfo;
import com.calmeria.appname.ui.PreferentialActivity;
import com.calmeria.appname.utils.NetUtils;
import com.calmeria.appname.utils.PhoneUtils;
import com.calmeria.appname.utils.ToastUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDishesAdapter extends BaseAdapter {
	private ViewHolder holder;
	private Context context;
	private List<UserOrderInfo> userOrderInfos;

	public OrderDishesAdapter(Context context, List<UserOrderInfo> userOrderInfos) {
		this.context = context;
		this.userOrderInfos = userOrderInfos;
	}

	@Override
	public int getCount() {
		return userOrderInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return userOrderInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_order_dishes, null);
			holder.tv_titile = (TextView) convertView
					.findViewById(R.id.tv_titile);
			holder.tv_order_dishes_time = (TextView) convertView
					.findViewById(R.id.tv_order_dishes_time);
			holder.tv_store_name = (TextView) convertView
					.findViewById(R.id.tv_store_name);
			holder.tv_order_state = (TextView) convertView
					.findViewById(R.id.tv_order_state);
			holder.tv_need = (TextView) convertView.findViewById(R.id.tv_need);
			// The action starts hidden, and the status switch below decides its visibility on
			// every bind.
			holder.tv_need.setVisibility(View.GONE);
			holder.ivPhone = (ImageView) convertView
					.findViewById(R.id.imageView1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both listeners are replaced on each bind, so their closures use this call's position and
		// not the one the recycled view was first created for.
		holder.tv_need.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestPayedMoney(userOrderInfos.get(position));
			}
		});
		holder.ivPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null shop makes the phone tap do nothing.
				if (userOrderInfos.get(position).shop != null) {
					PhoneUtils.call(context,
							userOrderInfos.get(position).shop.phone);
				}
			}
		});

		// If the shop or its address is missing, a fixed fallback text is shown instead.
		if (userOrderInfos.get(position).shop != null
				&& userOrderInfos.get(position).shop.address != null) {

			holder.tv_titile.setText(userOrderInfos.get(position).shop.address);
		} else {
			holder.tv_titile.setText("商家地址");
		}

		holder.tv_order_dishes_time
				.setText(userOrderInfos.get(position).creationTime);
		holder.tv_store_name.setText(userOrderInfos.get(position).shopName);
		if (userOrderInfos.size() > 0) {
			// orderStatusId must be a numeric string, because Integer.valueOf throws
			// NumberFormatException on null or non-numeric text.
			int state = Integer.valueOf(userOrderInfos.get(position).orderStatusId);
			// Only status 9 can show the action. Statuses 1, 4, 6 and 7 get a label with the
			// action hidden, and any other value clears the label and hides it.
			switch (state) {
			case 1:// 待付款:1
				holder.tv_order_state.setText("待付款");
				holder.tv_need.setVisibility(View.GONE);
				break;
			case 4:// 支付完成:4
				holder.tv_order_state.setText("已支付");
				holder.tv_need.setVisibility(View.GONE);
				break;
			case 6:// 退款中:6
				holder.tv_order_state.setText("退款中");
				holder.tv_need.setVisibility(View.GONE);
				break;
			case 7:// 退款成功:7
				holder.tv_order_state.setText("退款成功");
				holder.tv_need.setVisibility(View.GONE);
				break;
			case 9:// 已就餐
				holder.tv_order_state.setText("已就餐");
				// The action appears only while refOrder is null.
				if(userOrderInfos.get(position).refOrder != null){
					holder.tv_need.setVisibility(View.GONE);
				}else{
					holder.tv_need.setVisibility(View.VISIBLE);
				}
				break;
			default:
				holder.tv_order_state.setText("");
				holder.tv_need.setVisibility(View.GONE);
				break;
			}
		}

		return convertView;
	}

	private void requestPayedMoney(final UserOrderInfo userOrderInfo) {
		// The dialog is shown before the post and dismissed in both callbacks, so it closes on
		// success and on failure.
		final ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("正在请求订单，请稍候...");
		dialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("t", AppContext.instance.userInfo.token);
		map.put("orderId", userOrderInfo.userOrderId);
		NetUtils.getInstance().httpPost("https://api.example/app-api//api/order/order-total-money", map,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String resultString = arg0.result;
						dialog.dismiss();
						Domain domain = new Gson().fromJson(resultString,
								Domain.class);
						// The reply must contain a non-null code. On SUCCESS, data must parse as a
						// double, so for example "25.5" becomes the payedMoney extra 25.5.
						if (domain.code.equals("SUCCESS")) {
							Intent intent = new Intent(context,
									PreferentialActivity.class);
							intent.putExtra("payedMoney",
									Double.parseDouble(domain.data));
							intent.putExtra("refOrderId", userOrderInfo.userOrderId);
							// A fixed int value of 1 is passed, and the reading is left to
							// PreferentialActivity.
							intent.putExtra("quickOrFillPrice", 1);
							intent.putExtra("shopName", userOrderInfo.shopName);
							intent.putExtra("shopId", userOrderInfo.shopId);
							// No FLAG_ACTIVITY_NEW_TASK is added, so the context given to the
							// constructor must be an Activity for this launch to work.
							context.startActivity(intent);

						} else {
							ToastUtil.show("订单已支付金额请求失败，请重试...");
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dialog.dismiss();
						ToastUtil.show("订单已支付金额请求失败，请重试...");
					}
				});

	}

	class ViewHolder {
		TextView tv_titile;
		TextView tv_order_dishes_time;
		TextView tv_store_name;
		TextView tv_order_state;
		TextView tv_need;
		ImageView ivPhone;
	}

}
