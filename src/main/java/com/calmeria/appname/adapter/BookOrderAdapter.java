/*
 * Loads the signed-in user's first page of orders once, when the adapter is built, and shows each
 * order as a row with shop, time, amount and a status label. The request callback replaces the
 * list and notifies the view, so the list stays empty until the response arrives, and also stays
 * empty if the request fails or returns any code but SUCCESS.
 */
package com.calmeria.appname.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.UserOrder;
import com.calmeria.appname.domain.UserOrderInfo;
import com.calmeria.appname.utils.LoginMark;
import com.calmeria.appname.utils.Logger;
import com.calmeria.appname.utils.NetUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单列表适配器:创建时请求当前用户的订单(第一页),每行显示店铺、时间、金额和状态。
 * 未登录时没有订单可显示
 */
public class BookOrderAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Never null, so getCount needs no guard; only the success callback changes it.
	 */
	private List<UserOrderInfo> orders = new ArrayList<UserOrderInfo>();

	public BookOrderAdapter(Context context) {
		this.context = context;
		// Called only from the constructor, so creating the adapter sends the request and a new
		// adapter is needed to load again.
		requestOrders();
	}

	/**
	 * 请求我的订单
	 */
	private void requestOrders() {
		// Returns without a request when the application object isn't created yet or the stored
		// token is empty, leaving the list empty.
		if (AppContext.instance == null) {
			return;
		}
		String token = AppContext.instance.getUserInfo().token;
		if (TextUtils.isEmpty(token)) {
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("t", token);
		map.put("c", LoginMark.getExamineTokenLegal());
		// Fixed at page 1; later pages are not requested here.
		map.put("pageIndex", "1");
		String url = "https://shop.example/app-api//api/order/my-order";
		NetUtils.getInstance().httpGet(url, map, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UserOrder userOrder = null;
				try {
					userOrder = new Gson().fromJson(responseInfo.result, UserOrder.class);
				} catch (JsonSyntaxException e) {
					Logger.i("订单数据解析失败" + e);
				}
				// A parse failure leaves userOrder null, and a non-SUCCESS code or null data also
				// falls through, so the current rows stay as they were.
				if (userOrder != null && "SUCCESS".equals(userOrder.code) && userOrder.data != null) {
					// Clears before adding so the rows match the response exactly instead of
					// appending to the old list.
					orders.clear();
					orders.addAll(userOrder.data);
					notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Logger.i("订单数据请求失败" + msg);
			}
		});
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_book_order, null);
			holder.tv_store_name = (TextView) convertView.findViewById(R.id.tv_store_name);
			holder.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);
			holder.tv_order_money = (TextView) convertView.findViewById(R.id.tv_order_money);
			holder.tv_order_state = (TextView) convertView.findViewById(R.id.tv_order_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserOrderInfo order = orders.get(position);
		holder.tv_store_name.setText(order.shopName);
		holder.tv_order_time.setText(order.creationTime);
		// Example: totalMoneyShow 58.00 shows ¥58.00, and null shows ¥0.
		holder.tv_order_money.setText("¥" + (order.totalMoneyShow == null ? "0" : order.totalMoneyShow));
		holder.tv_order_state.setText(getStateText(order));
		return convertView;
	}

	/**
	 * 订单状态id:1待付款 4支付完成 6退款中 7退款成功 9已就餐
	 */
	private String getStateText(UserOrderInfo order) {
		// dealClose wins over the status id, so a closed order reads 交易关闭 whatever its id; any id
		// other than 1, 4, 6, 7 or 9 gives an empty label.
		if (order.dealClose) {
			return "交易关闭";
		}
		if ("1".equals(order.orderStatusId)) {
			return "待付款";
		} else if ("4".equals(order.orderStatusId)) {
			return "支付完成";
		} else if ("6".equals(order.orderStatusId)) {
			return "退款中";
		} else if ("7".equals(order.orderStatusId)) {
			return "退款成功";
		} else if ("9".equals(order.orderStatusId)) {
			return "已就餐";
		}
		return "";
	}

	static class ViewHolder {
		TextView tv_store_name, tv_order_time, tv_order_money, tv_order_state;
	}
}
