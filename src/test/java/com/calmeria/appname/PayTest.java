/*
 * Quick pay and payment flows, checked both on screen and on the server. A test opens a pay screen
 * for a shop, types amounts, and reads back the wallet and order records through serverGet. WeChat
 * is steered by the installed and paid flags on WXAPIFactory, which tests set and wechatBack
 * clears after each one. Its reply is picked up as the WXPayEntryActivity intent the app is sent.
 * Intents between quick pay and the offer picker go through parcelled, a Parcel round trip, so
 * their extras are copied as the system would copy them.
 */
package com.calmeria.appname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.calmeria.aizizhu.R;
import com.calmeria.aizizhu.wxapi.WXPayEntryActivity;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.ui.PayResultActivity;
import com.calmeria.appname.ui.PaymentActivity;
import com.calmeria.appname.ui.PreferentialActivity;
import com.calmeria.appname.ui.QuickPayOrderActivity;
import com.calmeria.appname.ui.RewardActivity;
import com.calmeria.appname.ui.SelectDiscountActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** Quick pay, paying by balance and by WeChat, the pay result and rewards to a shop's staff. */
public class PayTest extends AppTest {
	static final String PLATFORM = "0336bee9b3794b2c85d54cc0b007f9d2"; // the quick-pay shop: 立减2元, 满50送10元券
	static final String LAOBEIJING = "40acb10ff48926671f5cd6"; // 全单9折 from 50, 满100减20
	static final String XIANGWEI = "5dc09aac3d3084d7c17bc1"; // two staff

	@After
	public void wechatBack() {
		// The flags are static and outlive a test, so they are reset to WeChat absent and unpaid.
		WXAPIFactory.installed = false;
		WXAPIFactory.paid = false;
	}

	@Test
	public void quickPayShowsTheBestActivityAndThePickedCouponAndRefusesAnEmptyAmount() {
		signIn("13900000801");
		PreferentialActivity a = openQuickPay(LAOBEIJING);
		click(a, R.id.btnOrder);
		// With no amount typed, ordering is refused with a toast.
		assertEquals("请输入订单总额", ShadowToast.getTextOfLatestToast());

		type(a, R.id.etInactiveAmount, "."); // a first keystroke of ".5"
		type(a, R.id.etInactiveAmount, "20");
		type(a, R.id.etAmountInput, "60"); // 40 takes part: no activity reaches it, so coupons may be used
		assertEquals("无匹配的优惠活动", text(a, R.id.tv_activity_detail));
		ListView coupons = a.findViewById(R.id.lvCoupon);
		assertEquals(2, coupons.getAdapter().getCount()); // 5 and 10 without threshold; 满120减20 is out of reach
		row(coupons, R.id.tv_price, "10.0元代金劵(不可叠加)").performClick();
		settle();
		// The picked 10 coupon becomes the whole discount.
		assertEquals("优惠金额：¥10.0", text(a, R.id.tv_activitymoney));

		// 280 takes part: 满100减20 twice saves 40, more than 全单9折's 28; the coupons do not go with an
		// activity; the wallet's 200 pays first
		type(a, R.id.etAmountInput, "300");
		assertEquals("满100减20", text(a, R.id.tv_activity_detail));
		assertEquals("优惠金额：¥40.0", text(a, R.id.tv_activitymoney));
		// With an activity applied, the coupon list is empty.
		assertEquals(0, coupons.getAdapter().getCount());
		// 300 − 40 = 260, and after the wallet's 200, 60 remain to pay.
		assertEquals("确认支付¥60.0元", text(a, R.id.btnOrder));
	}

	@Test
	public void balancePaysTheOrderAndTheResultShowsTheRewardEarnedButTooLittleBalanceIsRefused() {
		signIn("13900000802");
		PreferentialActivity a = openQuickPay(PLATFORM);
		type(a, R.id.et_preferential_table_numbers, "8");
		type(a, R.id.etAmountInput, "60"); // 立减2元, and the 58 left earns 满50送10元券
		click(a, R.id.btnOrder);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent result = next(a);
		assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
		// 200 − 58 = 142 left in the wallet.
		assertEquals(142.0, wallet(), 0.001);

		PayResultActivity r = start(PayResultActivity.class, result);
		LinearLayout got = r.findViewById(R.id.llRewards);
		waitFor(() -> got.getChildCount() > 0);
		assertEquals("获得了", ((TextView) got.getChildAt(0).findViewById(R.id.tvType)).getText().toString());
		assertEquals("闪付满50送10元券", ((TextView) got.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(View.VISIBLE, r.findViewById(R.id.layoutGet).getVisibility());
		JsonObject order = data("/app-api//api/order/" + result.getStringExtra("userOrderId") + "?t=" + token());
		// The paid order has status 4 and a total of 58.
		assertEquals(4, order.get("orderStatusId").getAsInt());
		assertEquals("58.00", order.get("totalMoneyShow").getAsString());

		// 500 at the quick-pay counter: 95折 leaves 475, more than the 142 left
		QuickPayOrderActivity q = start(QuickPayOrderActivity.class, new Intent());
		waitFor(() -> q.findViewById(R.id.layoutALL).getVisibility() == View.VISIBLE);
		settle(); // the offers and the coupons come in separate answers
		type(q, R.id.et_money, "500");
		// 500 × 0.95 = 475.
		assertEquals("475元", text(q, R.id.tv_should_pay));
		click(q, R.id.tv_pay);
		waitFor(() -> shadowOf(q).peekNextStartedActivity() != null);
		PaymentActivity p = start(PaymentActivity.class, next(q));
		assertEquals("142.0元", text(p, R.id.tv_systemWalletAmount));
		click(p, R.id.btn_pay);
		// The refusal arrives after the tap, so the toast is waited for.
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("余额不足"));
		assertEquals("余额不足，当前余额142.00元，请选择其他支付方式", ShadowToast.getTextOfLatestToast());
		// Nothing opens and the wallet keeps its 142.
		assertNull(next(p));
		assertEquals(142.0, wallet(), 0.001);
	}

	@Test
	public void weChatAnswersUnpaidAndAPaidAnswerIsCheckedWithTheServer() {
		signIn("13900000803");
		PreferentialActivity a = openQuickPay(LAOBEIJING);
		type(a, R.id.et_preferential_table_numbers, "5");
		type(a, R.id.etAmountInput, "300"); // 270 to pay, 70 more than the wallet holds
		click(a, R.id.btnOrder);
		assertEquals("未安装微信，无法使用微信支付", ShadowToast.getTextOfLatestToast());

		WXAPIFactory.installed = true;
		click(a, R.id.btnOrder);
		// Ordering again with WeChat marked installed, the reply arrives as a started
		// WXPayEntryActivity.
		Intent answer = wechatAnswer();
		WXPayEntryActivity cancelled = start(WXPayEntryActivity.class, answer);
		assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
		assertTrue(cancelled.isFinishing());
		// A cancelled pay leaves the wallet at 200 and the order at status 1.
		assertEquals(200.0, wallet(), 0.001);
		JsonObject order = data("/app-api//api/order/" + AppContext.orderId + "?t=" + token());
		assertEquals(1, order.get("orderStatusId").getAsInt());

		// WeChat says paid: the app asks the server, which has had no notice of it, so no result page opens
		WXAPIFactory.paid = true;
		click(a, R.id.btnOrder);
		WXPayEntryActivity paid = start(WXPayEntryActivity.class, wechatAnswer());
		settle();
		assertFalse(paid.isFinishing());
		// The dialog stays up while the app waits for the server to confirm.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(paid).getNextStartedActivity());
		assertEquals(200.0, wallet(), 0.001);
		// once WeChat's server has told the backend, the app carries on to the paid order's result
		serverGet("/test/wechat-notify?orderId=" + AppContext.orderId);
		waitFor(() -> shadowOf(paid).peekNextStartedActivity() != null);
		Intent result = next(paid);
		assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals(AppContext.orderId, result.getStringExtra("userOrderId"));
		// WeChat paid, so the wallet stays at 200.
		assertEquals(200.0, wallet(), 0.001);
	}

	@Test
	public void aServicePersonIsRewardedFromTheBalanceAfterPaying() throws Exception {
		signIn("13900000804");
		PreferentialActivity a = openQuickPay(XIANGWEI);
		type(a, R.id.et_preferential_table_numbers, "3");
		// 30 fits in the wallet, so the result screen opens directly.
		type(a, R.id.etAmountInput, "30");
		click(a, R.id.btnOrder);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		PayResultActivity r = start(PayResultActivity.class, next(a));
		click(r, R.id.tv_exceptional);
		Intent toReward = next(r);
		// The reward is tied to this paid order's id.
		String orderId = toReward.getStringExtra("userOrderId");

		RewardActivity reward = start(RewardActivity.class, toReward);
		assertEquals(android.content.Context.RECEIVER_NOT_EXPORTED, receiverOf(RewardActivity.class).flags); // the pick comes from this app alone
		GridView staff = reward.findViewById(R.id.gv_customer_service);
		waitFor(() -> staff.getAdapter().getCount() == 2);
		// Next stays disabled until a staff member is picked.
		assertFalse(reward.findViewById(R.id.btn_next).isEnabled());
		row(staff, R.id.tv_name, "张志强").performClick();
		settle();
		assertTrue(reward.findViewById(R.id.btn_next).isEnabled());
		click(reward, R.id.btn_next);
		settle();

		Fragment money = reward.getSupportFragmentManager().findFragmentByTag("select_money");
		// The fragment's balanceStr is read by reflection to know when its balance has arrived,
		// alongside its four amount templates.
		java.lang.reflect.Field balance = money.getClass().getDeclaredField("balanceStr");
		balance.setAccessible(true);
		LinearLayout templates = money.getView().findViewById(R.id.ll_select_money);
		waitFor(() -> templates.getChildCount() == 4 && balance.get(money) != null);
		// The third template is 10.00.
		View tip = templates.getChildAt(2);
		assertEquals("10.00", ((TextView) tip.findViewById(R.id.tv_reward_amount)).getText().toString());
		tip.performClick();
		PopupWindow pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// 200 − 30 = 170 before the reward.
		assertEquals("余额：170元", ((TextView) pay.getContentView().findViewById(R.id.tv_balance)).getText().toString());
		pay.getContentView().findViewById(R.id.btn_pay).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_reward_amount) != null);
		assertEquals("10.00", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_reward_amount)).getText().toString());

		// 170 − 10 = 160.
		assertEquals(160.0, wallet(), 0.001);
		JsonObject record = data("/app-api//api/order/reward/" + orderId + "?t=" + token());
		// The reward record has status 4 and names the picked staff member.
		assertEquals(4, record.get("status").getAsInt());
		assertEquals("张志强", record.getAsJsonObject("shopUser").get("name").getAsString());
	}

	@Test
	public void otherOffersArePickedOnTheirOwnScreenAndOnlyConfirmedOnesReachQuickPay() {
		signIn("13900000805");
		QuickPayOrderActivity q = start(QuickPayOrderActivity.class, new Intent());
		waitFor(() -> q.findViewById(R.id.layoutALL).getVisibility() == View.VISIBLE);
		settle();
		type(q, R.id.et_money, "120");
		// 120 × 0.95 = 114.
		assertEquals("114元", text(q, R.id.tv_should_pay));

		// 返回 after changing the ticks keeps quick pay's own choice
		SelectDiscountActivity s = pickOther(q);
		ListView offers = s.findViewById(R.id.listView);
		// The picker opens with quick pay's current choice ticked.
		assertEquals("已选", ticked(offers, "闪付满100打95折"));
		tap(offers, "闪付满100打95折");
		assertEquals("", ticked(offers, "闪付满100打95折"));
		tap(offers, "闪付满50减5");
		click(s, R.id.rl_back);
		// Back returns without the new ticks, so the amount is unchanged.
		answer(q, s);
		assertEquals("114元", text(q, R.id.tv_should_pay));

		// an offer that does not go with others leaves the rest unticked; 确定 carries it back
		s = pickOther(q);
		offers = s.findViewById(R.id.listView);
		tap(offers, "闪付满100打95折");
		tap(offers, "闪付满50减5");
		tap(offers, "闪付立减2元");
		GridView coupons = s.findViewById(R.id.gridView);
		assertTrue(coupons.getAdapter().getCount() > 0);
		coupons.performItemClick(null, 0, 0);
		// After the taps and the coupon, 满50减5 stays ticked, while 立减2元 and the first coupon are
		// not ticked.
		assertEquals("已选", ticked(offers, "闪付满50减5"));
		assertEquals("", ticked(offers, "闪付立减2元"));
		assertEquals("", text(coupons.getAdapter().getView(0, null, coupons), R.id.tv_discount_time));
		click(s, R.id.rl_ok);
		answer(q, s);
		ListView chosen = q.findViewById(R.id.lv_activity);
		assertEquals(1, chosen.getAdapter().getCount());
		assertEquals("闪付满50减5", text(chosen.getAdapter().getView(0, null, chosen), R.id.tv_discount_name));
		// 120 − 5 = 115.
		assertEquals("115元", text(q, R.id.tv_should_pay));
	}

	@Test
	public void quickPayTakesOffersBeforeAnAmountAndADecimalOneAndAnOfferOutOfReachOrNoneLeavesTheAmount() {
		signIn("13900000806");
		QuickPayOrderActivity q = start(QuickPayOrderActivity.class, new Intent());
		waitFor(() -> q.findViewById(R.id.layoutALL).getVisibility() == View.VISIBLE);
		settle();
		ListView chosen = q.findViewById(R.id.lv_activity);
		SelectDiscountActivity s = pickOther(q); // before an amount is typed
		tap(s.findViewById(R.id.listView), "闪付满100打95折");
		click(s, R.id.rl_ok);
		answer(q, s);
		// The pick is kept even before any amount is typed.
		assertEquals(1, chosen.getAdapter().getCount());

		EditText money = q.findViewById(R.id.et_money);
		money.requestFocus();
		// A period keyed into the empty field.
		money.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_PERIOD));
		assertEquals("0.", money.getText().toString()); // a point typed first
		type(q, R.id.et_money, "60.5");
		assertEquals("55.5元", text(q, R.id.tv_should_pay)); // 满50减5
		s = pickOther(q);
		tap(s.findViewById(R.id.listView), "闪付满50减5"); // nothing picked
		click(s, R.id.rl_ok);
		answer(q, s);
		// With no offer, the whole amount is due.
		assertEquals("60.5元", text(q, R.id.tv_should_pay));
		s = pickOther(q);
		tap(s.findViewById(R.id.listView), "闪付满100打95折"); // 60.5 is short of 100
		click(s, R.id.rl_ok);
		answer(q, s);
		assertEquals("60.5元", text(q, R.id.tv_should_pay));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void quickPayOffersLostToTheNetworkSaySoAndEndTheWait() throws Exception {
		signIn("13900000807");
		QuickPayOrderActivity q = start(QuickPayOrderActivity.class, new Intent());
		// The offers callback is taken by reflection and failed directly, so no real request has
		// to fail.
		java.lang.reflect.Field offers = QuickPayOrderActivity.class.getDeclaredField("specialOfferCallBack");
		offers.setAccessible(true);
		java.net.ConnectException refused = new java.net.ConnectException("Connection refused");
		((com.lidroid.xutils.http.callback.RequestCallBack<String>) offers.get(q))
				.onFailure(new com.lidroid.xutils.exception.HttpException(refused), refused.getMessage());
		assertEquals("请求活动数据失败", ShadowToast.getTextOfLatestToast());
		// The wait dialog is dismissed along with the toast.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	// ---- helpers

	/** Taps 选择其他优惠 and opens the screen from a copy of the intent, as the system passes it. */
	private static SelectDiscountActivity pickOther(QuickPayOrderActivity q) {
		click(q, R.id.btn_choice_other);
		// peekNextStartedActivity leaves the intent queued, so answer can later take it with next.
		return start(SelectDiscountActivity.class, parcelled(shadowOf(q).peekNextStartedActivity()));
	}

	/** Hands the picking screen's result, copied as the system does, back to quick pay. */
	private static void answer(QuickPayOrderActivity q, SelectDiscountActivity s) {
		assertTrue(s.isFinishing());
		Intent result = shadowOf(s).getResultIntent();
		// The result goes to quick pay against the intent it started, and a null result is passed
		// as null.
		shadowOf(q).receiveResult(next(q), shadowOf(s).getResultCode(), result == null ? null : parcelled(result));
		settle();
	}

	private static Intent parcelled(Intent intent) {
		android.os.Parcel p = android.os.Parcel.obtain();
		intent.writeToParcel(p, 0);
		// Reading must start at the beginning of the written data, and recycle returns the parcel
		// to the pool.
		p.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		return copy;
	}

	private static void tap(ListView list, String name) {
		list.performItemClick(null, position(list, R.id.tv_discount_name, name), 0);
	}

	/**
	 * The row's tv_discount_time shows 已选 when the offer is ticked and is empty otherwise.
	 */
	private static String ticked(ListView list, String name) {
		return text(row(list, R.id.tv_discount_name, name), R.id.tv_discount_time);
	}


	private static PreferentialActivity openQuickPay(String shopId) {
		PreferentialActivity a = start(PreferentialActivity.class, new Intent().putExtra("shopId", shopId).putExtra("shopName", "店"));
		// The screen is ready once its loading layout hides.
		waitFor(() -> a.findViewById(R.id.layout_loading).getVisibility() == View.GONE);
		return a;
	}

	/** The list's row whose view shows the text. */
	private static View row(android.widget.AdapterView<?> list, int id, String shown) {
		return list.getAdapter().getView(position(list, id, shown), null, list);
	}

	/** The position of the list's row whose view shows the text. */
	private static int position(android.widget.AdapterView<?> list, int id, String shown) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (shown.equals(text(list.getAdapter().getView(i, null, list), id))) return i;
		}
		// Fails the test, naming the text that no row shows.
		throw new AssertionError("no row shows " + shown);
	}



	private static String token() {
		return AppContext.instance.userInfo.token;
	}

	private static JsonObject data(String path) {
		return JsonParser.parseString(serverGet(path)).getAsJsonObject().getAsJsonObject("data");
	}

	private static double wallet() {
		// The wallet endpoint's data field is the balance as a number.
		return JsonParser.parseString(serverGet("/app-api//api/user/user-wallet?t=" + token())).getAsJsonObject().get("data").getAsDouble();
	}

	/** WeChat's answer: the stand-in starts the app's WXPayEntryActivity once the order is placed and handed to it. */
	private static Intent wechatAnswer() {
		Intent[] got = new Intent[1];
		waitFor(() -> {
			// getNextStartedActivity takes each started intent off the queue, so intents for other
			// screens are dropped until the WeChat reply appears.
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (i != null && i.getComponent() != null && i.getComponent().getClassName().endsWith("WXPayEntryActivity")) got[0] = i;
			return got[0] != null;
		});
		return got[0];
	}
}
