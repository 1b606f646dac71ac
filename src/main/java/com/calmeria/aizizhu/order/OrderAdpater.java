/*
 * Binds each UserOrderInfo in a shared list to an order row. Each row shows shop name, price,
 * date, table and people. getView reuses row views through a ViewHolder tag and stores the current
 * holder in a field. setOrderStatus then hides all optional views and shows them again according
 * to the order status, order type, close flag, comment status, reward flag and a six-hour window
 * after finishTime. Row clicks open the order detail screen. The buttons open the comment or
 * reward screen, unless the shop status is "6", which shows a shop-closed dialog. They can also
 * call requestPayedMoney, which fetches the paid amount before opening PreferentialActivity.
 */
package com.calmeria.aizizhu.order;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.Domain;
import com.calmeria.appname.domain.UserOrderInfo;
import com.calmeria.appname.ui.OrderCommentActivity;
import com.calmeria.appname.ui.PreferentialActivity;
import com.calmeria.appname.ui.RewardActivity;
import com.calmeria.appname.utils.DateUtils;
import com.calmeria.appname.utils.Logger;
import com.calmeria.appname.utils.NetUtils;
import com.calmeria.appname.utils.ToastUtil;
import com.calmeria.appname.view.PayDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderAdpater extends BaseAdapter {
	private Context mContext;// 运行上下文
	private LayoutInflater mInflater;
	private List<UserOrderInfo> data = new ArrayList<UserOrderInfo>();
	/**
	 * Holder of the row being bound right now. getView assigns it before calling setOrderStatus,
	 * and setOrderStatus and the visibility helpers write only through this field.
	 */
	private ViewHolder viewHolder = null;

	public OrderAdpater(Context mContext, List<UserOrderInfo> data) {
		this.mContext = mContext;
		// Keeps the caller's list reference, so the owner's later changes show up after
		// notifyDataSetChanged.
		this.data = data;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.my_order_item, null);

			viewHolder.shopname_tv = (TextView) convertView
					.findViewById(R.id.shopname_tv);
			viewHolder.total_price_tv = (TextView) convertView
					.findViewById(R.id.total_price_tv);
			viewHolder.order_state_tv = (TextView) convertView
					.findViewById(R.id.order_state_tv);
			viewHolder.date_tv = (TextView) convertView
					.findViewById(R.id.date_tv);
			viewHolder.people_tv = (TextView) convertView
					.findViewById(R.id.people_tv);
			viewHolder.place_tv = (TextView) convertView
					.findViewById(R.id.place_tv);
			viewHolder.difference_bt = (Button) convertView
					.findViewById(R.id.difference_bt);
			viewHolder.evaluate_bt = (Button) convertView
					.findViewById(R.id.place_bt);
			viewHolder.reWard_bt = (Button) convertView
					.findViewById(R.id.reWard_bt);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The position comes from getCount, so the list cannot be empty here while this row is
		// bound.
		if (data.size() > 0) {
			final UserOrderInfo orderInfoBean = data.get(position);

			// orderStatusId and orderTypeId must be numeric strings. Integer.parseInt throws
			// NumberFormatException otherwise.
			int state = Integer.parseInt(orderInfoBean.orderStatusId);
			int type = Integer.parseInt(orderInfoBean.orderTypeId);
			boolean isShowReward = orderInfoBean.showReward;
			String comment = orderInfoBean.commentStatus;
			// Reset for every row, so a recycled row does not keep the previous order's result.
			hours = false;

			if (orderInfoBean.finishTime != null) {
				long begin = DateUtils.formatStringToTimeStamp(
						orderInfoBean.finishTime, "yyyy-MM-dd HH:mm:ss");
				Log.i("----start", begin + "");
				long now = System.currentTimeMillis();
				Log.i("---- now", now + "");
				// more than six hours since the order was finished
				long distance = now - begin - 21600000L;
				hours = distance > 0;
				Log.i("---- hours", hours + "");
			}
			// Must run before the bindings below. It first hides every optional view, then shows
			// the ones that fit this status.
			setOrderStatus(state, type, orderInfoBean.dealClose, isShowReward, comment, hours);
			viewHolder.difference_bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					requestPayedMoney(mContext, orderInfoBean);
				}
			});
			viewHolder.evaluate_bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A shop status of "6" opens the shop-closed dialog instead of the comment
					// screen. The reward button below uses the same check.
					if (orderInfoBean.shop != null
							&& orderInfoBean.shop.shopStatusId != null
							&& orderInfoBean.shop.shopStatusId
									.equals("6")) {
						close();
					} else {
						Intent intent = new Intent(mContext,
								OrderCommentActivity.class);
						intent.putExtra("shopId", orderInfoBean.shopId);
						intent.putExtra("shopName", orderInfoBean.shopName);
						intent.putExtra("userOrderId",
								orderInfoBean.userOrderId);
						mContext.startActivity(intent);
					}
				}
			});

			viewHolder.reWard_bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (orderInfoBean.shop != null
							&& orderInfoBean.shop.shopStatusId != null
							&& orderInfoBean.shop.shopStatusId
									.equals("6")) {
						close();
					} else {
						Intent intent = new Intent(mContext,
								RewardActivity.class);
						intent.putExtra("shopId", orderInfoBean.shopId);
						intent.putExtra("userOrderId",
								orderInfoBean.userOrderId);
						mContext.startActivity(intent);
					}
				}
			});

			// The price text is prefixed with the yuan sign.
			viewHolder.total_price_tv.setText("￥"
					+ orderInfoBean.totalMoneyShow);
			viewHolder.shopname_tv.setText(orderInfoBean.shopName);
			if (orderInfoBean.finishTime != null) {
				viewHolder.date_tv.setText(orderInfoBean.finishTime);
			} else {
				viewHolder.date_tv.setText(orderInfoBean.creationTime);
			}

			// This block only fills in text or hides views; it never makes them visible again. For
			// statuses where setOrderStatus left place and people hidden, they stay hidden.
			if (orderInfoBean.tableNumber != null) {
				viewHolder.place_tv
						.setText(orderInfoBean.tableNumber + "桌");

				if (orderInfoBean.peopleNumber != null) {
					viewHolder.people_tv.setText(orderInfoBean.peopleNumber
							+ "人");
				} else {
					viewHolder.people_tv.setVisibility(View.GONE);
				}
			} else {
				viewHolder.place_tv.setVisibility(View.GONE);
				viewHolder.people_tv.setVisibility(View.GONE);
			}

			// A click anywhere else on the row opens the detail screen, keyed by userOrderId.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(mContext,
							OrderDetailActivity.class);
					intent.putExtra("userOrderId", orderInfoBean.userOrderId);
					mContext.startActivity(intent);
				}
			});

		}

		return convertView;
	}

	/**
	 * Result of the six-hour check for the row being bound. setOrderStatus receives it as a
	 * parameter.
	 */
	boolean hours;

	private void setOrderStatus(int status, int orderTypeId,
			boolean isDealClose, boolean isShowReward, String comment,
			boolean hours) {
		Logger.i("status is : [" + status + "]");
		setDefaultViewGone();
		// Statuses 1, 6 and 7 only set the label and leave every button hidden. Only 9, and 4 with
		// type 0, bring the date, table, people and buttons back.
		switch (status) {
		case 1:
			viewHolder.order_state_tv.setText("待付款");
			break;
		// 已就餐
		case 9:
			setDefaultViewVisible();
			// Inside six hours and not closed, the row keeps its label and the difference button.
			// Otherwise it shows the completed label and hides that button.
			if (!hours && !isDealClose) {
				viewHolder.order_state_tv.setText("已就餐");
			} else {
				viewHolder.difference_bt.setVisibility(View.GONE);
				viewHolder.order_state_tv.setText("交易完成");
			}
			// comment must not be null, since equals is called on it. Only COMMENT_WAIT keeps the
			// evaluate button.
			if (!comment.equals("COMMENT_WAIT")) {
				viewHolder.evaluate_bt.setVisibility(View.GONE);
			}
			if (!isShowReward) {
				viewHolder.reWard_bt.setVisibility(View.GONE);
			}
			break;
		case 4:
			// Type 0 is handled like a completed status-9 row, without the difference button. Type
			// 1 only changes the label. Any other type leaves everything hidden.
			if (orderTypeId == 0) {

				setDefaultViewVisible();
				viewHolder.order_state_tv.setText("交易完成");
				viewHolder.difference_bt.setVisibility(View.GONE);
				if (!comment.equals("COMMENT_WAIT")) {
					viewHolder.evaluate_bt.setVisibility(View.GONE);
				}
				if (!isShowReward) {
					viewHolder.reWard_bt.setVisibility(View.GONE);
				}
			}
			if (orderTypeId == 1) {
				viewHolder.order_state_tv.setText("待消费");
			}
			break;
		case 6:
			viewHolder.order_state_tv.setText("退款中");
			break;
		case 7:
			viewHolder.order_state_tv.setText("退款成功");
			break;
		default:
			break;
		}
	}

	private void setDefaultViewGone() {
		viewHolder.date_tv.setVisibility(View.GONE);
		viewHolder.people_tv.setVisibility(View.GONE);
		viewHolder.place_tv.setVisibility(View.GONE);
		viewHolder.evaluate_bt.setVisibility(View.GONE);
		viewHolder.difference_bt.setVisibility(View.GONE);
		viewHolder.reWard_bt.setVisibility(View.GONE);
	}

	private void setDefaultViewVisible() {
		viewHolder.date_tv.setVisibility(View.VISIBLE);
		viewHolder.people_tv.setVisibility(View.VISIBLE);
		viewHolder.place_tv.setVisibility(View.VISIBLE);
		viewHolder.evaluate_bt.setVisibility(View.VISIBLE);
		viewHolder.difference_bt.setVisibility(View.VISIBLE);
		viewHolder.reWard_bt.setVisibility(View.VISIBLE);
	}

	class ViewHolder {

		TextView order_state_tv, shopname_tv, total_price_tv, date_tv,
				place_tv, people_tv;
		Button difference_bt, evaluate_bt, reWard_bt;

	}

	/**
	 * Static, so it works without an adapter instance. The progress dialog stays up until either
	 * callback dismisses it.
	 */
	public static void requestPayedMoney(final Context mContext,
			final UserOrderInfo userOrderInfo) {
		final ProgressDialog dialog = new ProgressDialog(mContext);
		dialog.setMessage("正在请求订单，请稍候...");
		dialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("t", AppContext.instance.userInfo.token);
		map.put("orderId", userOrderInfo.userOrderId);
		String url = "https://shop.example/app-api//api/order/order-total-money";
		NetUtils.getInstance().httpPost(url, map,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String json = arg0.result;
						dialog.dismiss();
						Domain domain = new Gson().fromJson(json, Domain.class);
						// On SUCCESS, domain.data has to be a numeric string. It is parsed to a
						// double and passed as payedMoney.
						if (domain.code.equals("SUCCESS")) {
							Intent intent = new Intent(mContext,
									PreferentialActivity.class);
							intent.putExtra("payedMoney",
									Double.parseDouble(domain.data));
							intent.putExtra("refOrderId",
									userOrderInfo.userOrderId);
							// Sends quickOrFillPrice 1 with the order and shop IDs so the next
							// screen can tie the payment to this order.
							intent.putExtra("quickOrFillPrice", 1);
							intent.putExtra("shopName",
									userOrderInfo.shopName);
							intent.putExtra("shopId",
									userOrderInfo.shopId);
							mContext.startActivity(intent);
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

	/**
	 * Builds a one-button dialog with an empty title and the shop-closed message. Its button only
	 * dismisses the dialog.
	 */
	private void close() {
		final PayDialog dialog = new PayDialog(mContext, R.style.dialog);
		View payWayDialogView = View.inflate(mContext,
				R.layout.tip_coupon_dialog, null);
		TextView dialog_title = (TextView) payWayDialogView
				.findViewById(R.id.dialog_title);
		TextView btnPay = (TextView) payWayDialogView.findViewById(R.id.know);
		TextView content = (TextView) payWayDialogView
				.findViewById(R.id.content);
		dialog_title.setText("");
		content.setText("店铺已关闭！");
		btnPay.setText("知道了");
		btnPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(payWayDialogView);
		dialog.show();
	}
}
