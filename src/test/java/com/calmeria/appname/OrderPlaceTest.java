/*
 * Drives the order screens under Robolectric against the backend over HTTP. dish and confirmIntent
 * build the extras the menu would pass, and start opens the confirm or place-order screen. Each
 * test then reads its views, clicks through to the next started intent and checks what the server
 * reports through serverGet. placeAndPay is shared by the orders-list and refund tests. It leaves
 * a paid order of 100 whose id the later screens and server reads are keyed by.
 */
package com.calmeria.appname;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.domain.GoodsContent;
import com.calmeria.appname.domain.GoodsTitle;
import com.calmeria.appname.domain.Preferential;
import com.calmeria.appname.ui.ActivityConfirmActivity;
import com.calmeria.appname.ui.ConfirmOrderActivity;
import com.calmeria.appname.ui.ConfirmPayNewActivity;
import com.calmeria.appname.ui.MipcaActivityCapture;
import com.calmeria.appname.ui.OrderDishesDetailActivity;
import com.calmeria.appname.ui.OrderIndentActivity;
import com.calmeria.appname.ui.PayResultActivity;
import com.calmeria.appname.ui.PlaceOrderSuccessActivity;
import com.calmeria.appname.ui.PreferentialActivity;
import com.calmeria.appname.ui.RefundActivity;

/** Confirming and placing an order, its summary, and a refund request. */
public class OrderPlaceTest extends AppTest {
	/** 粤海茶餐厅: offers 满100减20, 全单9折, 立减5元; no shop coupon. */
	static final String YUEHAI = "915e0b0c7b3bdc676e62fa";
	/** 蜀香川菜馆: no offers; its coupon 满100减15 and the platform coupons. */
	static final String SHUXIANG = "deeb44424efa85e4171a5e";

	/** A dish as MenuActivity builds it from the menu: price is the discount price, oldPrice the original one. */
	static GoodsContent dish(String id, String name, double price, String oldPrice, boolean campaign, int num) {
		// Only id, name, both prices, the campaign flag, the count and the unit are filled, and
		// the unit is the same for every dish.
		GoodsContent g = new GoodsContent();
		g.id = id;
		g.name = name;
		g.price = price;
		g.oldPrice = oldPrice;
		g.campaign = campaign;
		g.num = num;
		g.unit = "份";
		return g;
	}

	/** The extras MenuActivity passes to the confirm screen for the chosen dishes. */
	static Intent confirmIntent(Class<?> screen, String shopId, String shopName, GoodsContent... dishes) {
		Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen);
		// Insertion-ordered maps keep the dishes in the order they are passed, so the first dish
		// argument comes first in selectMap and in the per-category counts.
		Map<String, GoodsContent> selectMap = new LinkedHashMap<String, GoodsContent>();
		Map<String, String> chosen = new LinkedHashMap<String, String>();
		ArrayList<GoodsContent> all = new ArrayList<GoodsContent>();
		for (GoodsContent g : dishes) {
			selectMap.put(g.id, g);
			// Counts are sent as strings keyed by dish id, all under one category name in
			// selectMap1, while map ties a single title to the full dish list.
			chosen.put(g.id, String.valueOf(g.num));
			all.add(g);
		}
		Map<String, Map<String, String>> selectMap1 = new HashMap<String, Map<String, String>>();
		selectMap1.put("热菜", chosen);
		GoodsTitle title = new GoodsTitle();
		title.id = "t1";
		title.name = "热菜";
		Map<GoodsTitle, Object> map = new HashMap<GoodsTitle, Object>();
		map.put(title, all);
		i.putExtra("selectMap", (Serializable) selectMap);
		i.putExtra("selectMap1", (Serializable) selectMap1);
		// The recommendation list and the label-type map are sent empty.
		i.putExtra("recommedContents", new ArrayList<GoodsContent>());
		i.putExtra("map", (Serializable) map);
		i.putExtra("shopProductLableTypeMap", new HashMap<String, Object>());
		i.putExtra("shopId", shopId);
		i.putExtra("shopName", shopName);
		return i;
	}


	/** The amount in the bottom bar of a confirm screen (its list rows carry the same id). */
	static String toPay(View page) {
		// Searching from the bottom bar's parent, reached through the place button, finds that
		// bar's amount and not the first list row with the same id.
		return text((View) page.findViewById(R.id.tv_goto_place).getParent(), R.id.tv_all_price);
	}

	@Test
	public void confirmShowsGoodsOffersCouponsAndBalanceAndAChosenCouponLowersTheAmount() {
		signIn("13900007001");
		// (first, as the coupon choice is broadcast to every confirm screen still open)
		// 蜀香: no offer, so the user's coupons for the shop are offered; choosing 满100减15 lowers the amount by 15
		ConfirmPayNewActivity b = start(ConfirmPayNewActivity.class, confirmIntent(ConfirmPayNewActivity.class, SHUXIANG, "蜀香川菜馆",
				dish("133a05454f4e4d5e981bca", "秘制红烧肉", 48, "58.00", true, 5), dish("4bb28447c475bfbe8d0a0e", "白米饭", 2, "3.00", false, 2)));
		// Page 1 of the confirm screen's fragments holds the balance, the offers or coupons, and
		// the amount to pay.
		View page2 = b.fragmentList.get(1).getView();
		ListView coupons = page2.findViewById(R.id.lv_Preferential2);
		// Both conditions must hold, so the amount is read only after the wallet and the coupon
		// list have both filled the page.
		waitFor(() -> text(page2, R.id.tv_yueyue).contains("200") && coupons.getAdapter().getCount() > 0);
		// 48×5 + 2×2 = 244, less the wallet's 200, leaves 44.
		assertEquals("¥44.0元", toPay(page2));
		View row = null;
		// Scans rows until the first whose price starts with 15, so the list must contain such a
		// row.
		for (int i = 0; row == null; i++) {
			View r = coupons.getAdapter().getView(i, null, coupons);
			if (text(r, R.id.tv_price).startsWith("15")) row = r;
		}
		row.performClick();
		settle();
		// 244 − 15 = 229, and the wallet's 200 leaves 29.
		assertEquals("¥29.0元", toPay(page2));
		// 粤海: 240 of offer dishes and 4 of rice; the best offer (满100减20 twice, 40; 9折 saves 24) is chosen,
		// the wallet's 200 goes first
		ConfirmPayNewActivity a = start(ConfirmPayNewActivity.class, confirmIntent(ConfirmPayNewActivity.class, YUEHAI, "粤海茶餐厅",
				dish("fe70a12471604eba3d37a2", "秘制红烧肉", 48, "58.00", true, 5), dish("29d7cb8fc6d665545342bf", "白米饭", 2, "3.00", false, 2)));
		View page = a.fragmentList.get(1).getView();
		ListView offers = page.findViewById(R.id.lv_Preferential1);
		waitFor(() -> text(page, R.id.tv_yueyue).contains("200") && offers.getAdapter().getCount() > 0);
		// The total is 244, of which the rice's 4 takes no part in offers.
		assertEquals("244.00元", text(page, R.id.tv_sum_money));
		assertEquals("非优惠¥4.00元", text(page, R.id.tv_no));
		assertEquals(2, ((ListView) page.findViewById(R.id.lv_goods_content)).getAdapter().getCount());
		assertEquals("满100减20", ((Preferential.ActivityAndReward) offers.getAdapter().getItem(0)).name);
		// 244 − 40 = 204, and the wallet's 200 leaves 4.
		assertEquals("¥4.0元", toPay(page));
	}

	@Test
	public void checkoutTakesADishOutWhenItsCountGoesToNothing() {
		signIn("13900007004");
		ConfirmPayNewActivity a = start(ConfirmPayNewActivity.class, confirmIntent(ConfirmPayNewActivity.class, SHUXIANG, "蜀香川菜馆",
				dish("133a05454f4e4d5e981bca", "秘制红烧肉", 48, "58.00", true, 2), dish("4bb28447c475bfbe8d0a0e", "白米饭", 2, "3.00", false, 1)));
		ListView dishes = a.fragmentList.get(0).getView().findViewById(R.id.lv_goods_content);
		// Row 1 is the rice with a count of 1, so one reduce brings it to 0.
		dishes.getAdapter().getView(1, null, dishes).findViewById(R.id.tv_reduce).performClick();
		settle();
		// The emptied dish leaves both the list and the activity's selectMap, and the remaining
		// row keeps its count of 2.
		assertEquals(1, dishes.getAdapter().getCount());
		assertEquals("2", text(dishes.getAdapter().getView(0, null, dishes), R.id.tv_num));
		assertEquals(1, a.selectMap.size());
	}

	@Test
	public void placeOrderRefusesAnEmptyTableThenStoresItAndItsSummaryComesFromTheServer() {
		signIn("13900007002");
		ConfirmOrderActivity a = start(ConfirmOrderActivity.class, confirmIntent(ConfirmOrderActivity.class, SHUXIANG, "蜀香川菜馆",
				dish("133a05454f4e4d5e981bca", "秘制红烧肉", 48, "58.00", true, 2), dish("4bb28447c475bfbe8d0a0e", "白米饭", 2, "3.00", false, 1)));
		// 48×2 + 2×1 = 98.
		assertEquals("小计：¥98.0", toPay(a.getWindow().getDecorView()));
		// Neither table nor people count is set yet, so placing is refused with a toast.
		click(a, R.id.tv_goto_place);
		assertEquals("请输入餐桌号和用餐人数", ShadowToast.getTextOfLatestToast());
		// the table comes from scanning its code
		click(a, R.id.ll_scan);
		Intent scan = next(a);
		assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
		// The scan screen's result is fed back as RESULT_OK, and the part after the prefix, A8,
		// becomes the table.
		shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "YHKJ_APP_QRCODE_DiningTable_Name://A8"));
		assertEquals("A8", ((TextView) a.findViewById(R.id.tv_zhuohao)).getText().toString());
		((EditText) a.findViewById(R.id.et_num)).setText("3");
		click(a, R.id.tv_goto_place);
		// Placing finishes the screen once accepted, and the success screen's intent carries the
		// new userOrderId.
		waitFor(() -> a.isFinishing());
		Intent success = next(a);
		assertEquals(PlaceOrderSuccessActivity.class.getName(), success.getComponent().getClassName());
		PlaceOrderSuccessActivity s = start(PlaceOrderSuccessActivity.class, success);
		click(s, R.id.tv_look_order);
		OrderDishesDetailActivity d = start(OrderDishesDetailActivity.class, next(s));
		View v = d.getWindow().getDecorView();
		waitFor(() -> v.findViewById(R.id.layout_loading).getVisibility() == View.GONE);
		assertEquals(success.getStringExtra("userOrderId"), text(v, R.id.tv_order_numb));
		// Both amounts show the full 98 for this order, which is waiting for payment.
		assertEquals("实付：98.00元\t(98.00元)", text(v, R.id.tv_indent_name));
		assertEquals("桌号：A8", text(v, R.id.tv_desk_num));
		assertEquals("人数：3", text(v, R.id.tv_people_num));
		assertEquals("蜀香川菜馆", text(v, R.id.tv_store_name));
		assertEquals(2, ((ListView) v.findViewById(R.id.lv_already_order_list)).getAdapter().getCount());
		assertEquals(View.GONE, v.findViewById(R.id.tv_ensure).getVisibility()); // waiting for payment: no refund yet
		closeLeavesNoReceiver(d);
	}

	/** Dishes worth 100 at 蜀香 confirmed and paid from the wallet (200) as a person does; the order's id. */
	static String placeAndPay() {
		ConfirmPayNewActivity a = start(ConfirmPayNewActivity.class, confirmIntent(ConfirmPayNewActivity.class, SHUXIANG, "蜀香川菜馆",
				dish("133a05454f4e4d5e981bca", "秘制红烧肉", 48, "58.00", true, 2), dish("4bb28447c475bfbe8d0a0e", "白米饭", 2, "3.00", false, 2)));
		View page = a.fragmentList.get(1).getView();
		// Tapping waits until the wallet's 200 is shown and pending work has run, so the 100 is
		// paid from it.
		waitFor(() -> text(page, R.id.tv_yueyue).contains("200"));
		settle();
		page.findViewById(R.id.tv_goto_place).performClick();
		// A one-element array lets the lambda store the intent, and the poll that sees a non-null
		// intent keeps it for the return.
		Intent[] paid = new Intent[1];
		waitFor(() -> (paid[0] = next(a)) != null);
		// 48×2 + 2×2 = 100 fits in the wallet, so paying goes straight to the result screen.
		assertEquals(PayResultActivity.class.getName(), paid[0].getComponent().getClassName());
		return paid[0].getStringExtra("userOrderId");
	}

	/** The rows of the orders screen (its list has a header). */
	static BaseAdapter rows(OrderIndentActivity list) {
		// The list adds a header, so its adapter is unwrapped to count and draw only order rows.
		return (BaseAdapter) ((HeaderViewListAdapter) ((ListView) list.findViewById(R.id.lv_order_dishes)).getAdapter()).getWrappedAdapter();
	}

	@Test
	public void ordersListShowsTheUsersDishOrdersAndAFillPriceStartsFromThePaidTotal() {
		signIn("13900007003");
		String id = placeAndPay();
		// Marks the order dined on the server, so its row shows 已就餐.
		serverGet("/test/order-dined?userOrderId=" + id); // the shop marks the table dined
		OrderIndentActivity list = start(OrderIndentActivity.class, new Intent());
		waitFor(() -> rows(list).getCount() == 1);
		View row = rows(list).getView(0, null, null);
		assertEquals("蜀香川菜馆", text(row, R.id.tv_store_name));
		assertEquals("已就餐", text(row, R.id.tv_order_state));
		// the summary of the order
		((ListView) list.findViewById(R.id.lv_order_dishes)).performItemClick(row, 1, 0);
		// The item click used position 1, the first order row after the header at 0, and the
		// summary intent carries that order's id and dish names.
		Intent summary = next(list);
		assertEquals(OrderDishesDetailActivity.class.getName(), summary.getComponent().getClassName());
		assertEquals(id, summary.getStringExtra("userOrderId"));
		assertEquals("秘制红烧肉等2道菜", summary.getStringExtra("userOrderNames"));
		// 补差额: what has been paid so far comes from order-total-money
		row.findViewById(R.id.tv_need).performClick();
		// The fill button opens quick pay only after the server answers with the paid total, so
		// the intent is polled for.
		Intent[] fill = new Intent[1];
		waitFor(() -> (fill[0] = next(list)) != null);
		assertEquals(PreferentialActivity.class.getName(), fill[0].getComponent().getClassName());
		// The 100 paid by placeAndPay.
		assertEquals(100.0, fill[0].getDoubleExtra("payedMoney", 0), 0.001);
		assertEquals(id, fill[0].getStringExtra("refOrderId"));
		closeLeavesNoReceiver(list);
	}

	@Test
	public void anOfferConfirmTakesTheBalanceOffAndItsRewardFollowsThePayAfterCoupons() {
		signIn("13900007006");
		// ActivityAndReward is an inner class, so an outer Preferential instance is needed to
		// create it.
		Preferential.ActivityAndReward offer = new Preferential().new ActivityAndReward();
		offer.name = "闪付立减2元";
		offer.specialOfferTypeText = "立减";
		offer.postconditionAmount = 2;
		// 60 of dishes at the platform shop, with the 2-off offer passed as the preActivity extra.
		ActivityConfirmActivity a = start(ActivityConfirmActivity.class, confirmIntent(ActivityConfirmActivity.class, PayTest.PLATFORM, "平台闪付",
				dish("133a05454f4e4d5e981bca", "秘制红烧肉", 30, "30.00", false, 2)).putExtra("preActivity", offer));
		waitFor(() -> a.findViewById(R.id.layout_loading).getVisibility() == View.GONE);
		assertEquals("¥0.0元", text(a, R.id.tv_need_pay)); // 58 after the offer, all of it from the balance of 200
		// 58 reaches this reward's threshold of 50.
		assertEquals("闪付满50送10元券", text(a, R.id.tv_reward_name));
		com.calmeria.appname.utils.BroadcastUtils.sendBrodcast(a, "COUPON_BROADCAST", "0"); // a coupon brings the pay below 50
		settle();
		// Once the coupon brings the pay below 50, no reward applies.
		assertEquals("暂无奖励", text(a, R.id.tv_reward_name));
		closeLeavesNoReceiver(a);
	}

	@Test
	public void refundRequestSendsTheOrderIdAndTheOrderScreensShowItRefunding() {
		signIn("13900007004");
		String id = placeAndPay();
		OrderIndentActivity list = start(OrderIndentActivity.class, new Intent());
		waitFor(() -> rows(list).getCount() == 1);
		// The order is paid but not dined, so the detail screen still offers a refund.
		assertEquals("已支付", text(rows(list).getView(0, null, null), R.id.tv_order_state));
		OrderDishesDetailActivity d = start(OrderDishesDetailActivity.class, new Intent().putExtra("userOrderId", id));
		View v = d.getWindow().getDecorView();
		waitFor(() -> v.findViewById(R.id.layout_loading).getVisibility() == View.GONE);
		assertEquals("申请退款", text(v, R.id.tv_ensure));
		click(d, R.id.tv_ensure);
		RefundActivity r = start(RefundActivity.class, next(d));
		// The refund amount is the whole 100 paid.
		assertEquals("退款金额：¥100.00", ((TextView) r.findViewById(R.id.tv_refund_money)).getText().toString());
		click(r, R.id.btn_refund_submit);
		// An empty reason is refused with a toast.
		assertEquals("请填写退款原因", ShadowToast.getTextOfLatestToast());
		((EditText) r.findViewById(R.id.et_refund_reason)).setText("临时有事");
		click(r, R.id.btn_refund_submit);
		waitFor(() -> r.isFinishing());
		// the order screen reloads it: refunding, no refund button; the list row follows
		waitFor(() -> "退款中".equals(text(rows(list).getView(0, null, null), R.id.tv_order_state)));
		assertEquals(View.GONE, v.findViewById(R.id.tv_ensure).getVisibility());
		// The server holds status 6 for this order after the request.
		assertEquals("6", com.google.gson.JsonParser.parseString(serverGet("/app-api/api/order/" + id)).getAsJsonObject()
				.getAsJsonObject("data").get("orderStatusId").getAsString());
		// a second request for the same order is refused by the server
		RefundActivity again = start(RefundActivity.class, new Intent().putExtra("userOrderId", id));
		((EditText) again.findViewById(R.id.et_refund_reason)).setText("再次申请");
		click(again, R.id.btn_refund_submit);
		// The refusal comes from the server's answer, so the toast is polled for.
		waitFor(() -> "该订单已申请退款".equals(ShadowToast.getTextOfLatestToast()));
	}
}
