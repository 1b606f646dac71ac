/*
 * Checks the orders tab, an order's detail, comments and pay records against the server's order
 * API. Orders are made without the UI: post sends requests through the app's own NetUtils with the
 * signed-in user's token and blocks on the callback. dishOrder and placeShortcut place orders, and
 * pay settles them from the wallet. Screens are then started and read once waitFor sees the
 * server's answer drawn. rows subtracts header and footer rows and row offsets by the header
 * count, so test indexes refer to order rows only.
 */
package com.calmeria.appname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.calmeria.aizizhu.R;
import com.calmeria.aizizhu.order.DifferenceDetailActivity;
import com.calmeria.aizizhu.order.OrderDetailActivity;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.ui.LoginActivity;
import com.calmeria.appname.ui.MainActivity;
import com.calmeria.appname.ui.OrderCommentActivity;
import com.calmeria.appname.ui.PayRecordActivity;
import com.calmeria.appname.ui.PayRecordDetailActivity;
import com.calmeria.appname.utils.NetUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/** The orders tab, an order's detail, comments and pay records. */
public class OrdersTest extends AppTest {
	/**
	 * The shop every helper orders from, the dish dishOrder uses (two come to 76, so 38 each), and
	 * the id of the 满100减20 offer.
	 */
	static final String SHOP = "5dc09aac3d3084d7c17bc1", DISH = "9fc5ca6a4c6bafb1e86377", MINUS20 = "69b43085ea720f2ad884b5";

	@Test
	public void ordersTabShowsFourListsByTheirFilterAndPages() {
		signIn("13900000901");
		// Twelve orders in all: three dish orders (paid, unpaid, then paid and refunded) and nine
		// paid quick pays.
		String pending = dishOrder(2, true);
		dishOrder(1, false);
		String done = quickPay("15", null, null);
		String refunded = dishOrder(1, true);
		// The refund for one dish's 38 is asked for straight from the API.
		assertEquals("SUCCESS", post("refund", "userOrderId", refunded, "money", "38").get("code").getAsString());
		for (int i = 0; i < 8; i++) {
			quickPay("1", null, null);
		}

		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.rb_tab_order);
		assertEquals(View.GONE, main.findViewById(R.id.tv_nologin).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.login_ll).getVisibility());

		// 消费中: the paid and the unpaid dish orders
		ListView consuming = page(main, 0, R.id.lv_sale);
		// The paid and unpaid dish orders; the refunded one is not in this list.
		assertEquals(2, rows(consuming));
		assertEquals("待付款", text(row(consuming, 0), R.id.order_state_tv));
		assertEquals("待消费", text(row(consuming, 1), R.id.order_state_tv));
		assertEquals("￥76.00", text(row(consuming, 1), R.id.total_price_tv));
		row(consuming, 1).performClick();
		Intent detail = next(main);
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(pending, detail.getStringExtra("userOrderId"));

		// 待评价: the nine paid quick pays, the badge counts them
		click(main, R.id.rl_appointment);
		ListView toComment = page(main, 1, R.id.lv_pj);
		// The badge equals the nine paid quick pays.
		assertEquals(9, rows(toComment));
		// Row 8, the last of nine, is the first quick pay placed, done, so the newest orders come
		// first.
		assertEquals("交易完成", text(row(toComment, 8), R.id.order_state_tv));
		assertEquals("9", ((TextView) main.findViewById(R.id.order_number_bg)).getText().toString());
		// The row's comment button opens the comment screen for that order.
		row(toComment, 8).findViewById(R.id.place_bt).performClick();
		Intent comment = next(main);
		assertEquals(OrderCommentActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals(done, comment.getStringExtra("userOrderId"));

		// 售后/退款
		click(main, R.id.rl_order_dishes);
		ListView refunds = page(main, 2, R.id.lv_refun);
		assertEquals(1, rows(refunds));
		assertEquals("退款中", text(row(refunds, 0), R.id.order_state_tv));

		// 全部: twelve orders, ten on the first page, the rest when the list loads more
		click(main, R.id.rl_customer_service_manager);
		ListView all = page(main, 3, R.id.listView1);
		// Ten of the twelve orders are on the first page.
		assertEquals(10, rows(all));
		((com.calmeria.appname.view.AutoListView) all).onLoad();
		// onLoad asks for the next page, which adds the remaining two.
		waitFor(() -> rows(all) == 12);
		// coming back to the tab lists the first page again, each order once
		click(main, R.id.rl_appointment);
		click(main, R.id.rl_customer_service_manager);
		waitFor(() -> rows(all) == 10);
	}

	@Test
	public void guestSeesNotSignedInViewAndIsSentToLogin() {
		// With no sign-in, the tab shows the not-signed-in view and opens login at once.
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.rb_tab_order);
		assertTrue(main.findViewById(R.id.tv_nologin).isShown());
		assertEquals(View.GONE, main.findViewById(R.id.login_ll).getVisibility());
		Intent login = next(main);
		assertNotNull(login);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login intent carries order=1, and AppContext.intent is left naming MainActivity.
		assertEquals("1", login.getStringExtra("order"));
		assertEquals(MainActivity.class.getName(), AppContext.intent.getComponent().getClassName());
	}

	@Test
	public void orderDetailShowsItemsAmountsStateAndTheDifferenceDetail() {
		signIn("13900000902");
		String dish = dishOrder(2, true);
		// A paid dish order of two: 2 × 38 = 76, both as consumed and as paid.
		OrderDetailActivity d = detail(dish);
		assertEquals("￥76.00", text(d, R.id.xfmx_tv));
		assertEquals("￥76.00", text(d, R.id.shifu_tv));
		assertEquals("8桌", text(d, R.id.tablenum_tv));
		assertEquals("3人", text(d, R.id.peoplenum_tv));
		ListView items = d.findViewById(R.id.listView1);
		assertEquals(1, items.getAdapter().getCount());
		View item = items.getAdapter().getView(0, null, items);
		assertEquals("招牌湘菜", text(item, R.id.tv_name));
		assertEquals("x2", text(item, R.id.tv_num));
		assertEquals("¥76.0", text(item, R.id.tv_price));
		// paid dish order: in progress, refund offered
		assertStamp(d, R.drawable.spending);
		assertTrue(d.findViewById(R.id.sqtk_btn).isShown());
		assertFalse(d.findViewById(R.id.pj2_btn).isShown());
		assertFalse(d.findViewById(R.id.diff_rl).isShown());
		// dined (the shop's side marks it): to be commented, a balance can still be paid
		serverGet("/test/order-dined?userOrderId=" + dish);
		OrderDetailActivity m = detail(dish);
		assertStamp(m, R.drawable.meal);
		assertTrue(m.findViewById(R.id.pj_btn).isShown());
		assertTrue(m.findViewById(R.id.bce_btn).isShown());
		assertFalse(m.findViewById(R.id.sqtk_btn).isShown());

		// a balance paid on it with an offer: listed under the order, its detail from the row
		quickPay("120", dish, MINUS20);
		// A 120 balance on the dish with 满100减20 pays 100, and the detail is reopened to show it.
		d = detail(dish);
		assertTrue(d.findViewById(R.id.diff_rl).isShown());
		ListView diffs = d.findViewById(R.id.diff_lv);
		assertEquals(1, diffs.getAdapter().getCount());
		View diff = diffs.getAdapter().getView(0, null, diffs);
		assertEquals("￥100.00", text(diff, R.id.diff_money_tv));
		diff.performClick();
		DifferenceDetailActivity dd = start(DifferenceDetailActivity.class, next(d));
		assertEquals("￥120.00", text(dd, R.id.tv_consumption));
		assertEquals("￥0.00", text(dd, R.id.tv_no_preferential));
		assertEquals("￥100.00", text(dd, R.id.tv_Real));
		// The offer amount fills in after the rest of the screen, so it is waited for.
		waitFor(() -> "￥20.0".equals(text(dd, R.id.tv_preferential)));
		assertEquals("满100减20", text(((android.view.ViewGroup) dd.findViewById(R.id.ll_discount_compon)).getChildAt(0), R.id.tv_discount_name));

		// a quick pay: finished, to be commented; an unpaid order: waiting, a balance can be paid
		OrderDetailActivity q = detail(quickPay("10", null, null));
		assertStamp(q, R.drawable.end);
		assertTrue(q.findViewById(R.id.pj2_btn).isShown());
		assertFalse(q.findViewById(R.id.sqtk_btn).isShown());
		OrderDetailActivity u = detail(dishOrder(1, false));
		assertStamp(u, R.drawable.spending);
		assertTrue(u.findViewById(R.id.bce_btn).isShown());
		assertFalse(u.findViewById(R.id.sqtk_btn).isShown());
	}

	@Test
	public void commentSendsStarsAndTextAndOrderLeavesToCommentList_emptyOneRefused() {
		signIn("13900000903");
		String order = quickPay("20", null, null);
		Intent i = new Intent();
		i.putExtra("shopId", SHOP);
		i.putExtra("shopName", "湘味小馆");
		i.putExtra("userOrderId", order);
		OrderCommentActivity c = start(OrderCommentActivity.class, i);
		// The title is the shop name from the extras.
		assertEquals("湘味小馆", text(c, R.id.tv_bar_title));

		click(c, R.id.btn_publish);
		// Without a rating, publishing is refused and the screen stays open.
		waitFor(() -> "请为商家打分".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertFalse(c.isFinishing());

		((RatingBar) c.findViewById(R.id.totalScore)).setRating(4);
		assertEquals("4星", text(c, R.id.totalScore_text));
		((RatingBar) c.findViewById(R.id.tastScore)).setRating(5);
		((EditText) c.findViewById(R.id.editComment)).setText("味道不错");
		// Four characters typed, out of a limit of 500.
		assertEquals("4/500", text(c, R.id.leftWord));
		click(c, R.id.btn_publish);
		// A successful publish finishes the screen and then shows 评价成功.
		waitFor(c::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());

		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.rb_tab_order);
		click(main, R.id.rl_appointment);
		// The 待评价 page shows its empty message and the badge hides, because the only order to
		// comment on has been commented.
		waitFor(() -> fragment(main, 1) != null && fragment(main, 1).getView() != null
				&& fragment(main, 1).getView().findViewById(R.id.tv_messge).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, main.findViewById(R.id.order_number_bg).getVisibility());
		// The comment reached the shop's comment list on the server.
		JsonObject shopComments = JsonParser.parseString(serverGet("/app-api//api/shop/comment-list?shopId=" + SHOP)).getAsJsonObject();
		assertTrue(shopComments.toString().contains("味道不错"));
	}

	@Test
	public void payRecordsListPaidQuickPaysAndOpenOnesDetail() {
		signIn("13900000904");
		// A 110 quick pay with 满100减20 (90 paid), a dish order, a 20 balance on it, and an unpaid
		// 5.
		String plain = quickPay("110", null, MINUS20);
		String dish = dishOrder(1, true);
		String fill = quickPay("20", dish, null);
		placeShortcut("5", null, null); // not paid: no record

		PayRecordActivity p = start(PayRecordActivity.class, new Intent());
		ListView lv = p.findViewById(R.id.lv_pay_record);
		// Only the two paid quick pays are records; the dish order and the unpaid shortcut are
		// not.
		waitFor(() -> rows(lv) == 2);
		View first = row(lv, 0);
		// The newest record, the 20 balance, comes first.
		assertEquals("消费20.00元,实付20.00", text(first, R.id.tv_titile));
		assertEquals("湘味小馆", text(first, R.id.tv_store_name));

		// Opens the second record, which the check below shows is the 110 quick pay.
		lv.performItemClick(row(lv, 1), 2, 1);
		Intent open = next(p);
		assertEquals(PayRecordDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(plain, open.getStringExtra("userOrderId"));
		PayRecordDetailActivity r = start(PayRecordDetailActivity.class, open);
		waitFor(() -> r.findViewById(R.id.layout_loading).getVisibility() == View.GONE);
		assertEquals("买单详情", text(r, R.id.tv_bar_title));
		// 110 − 20 = 90.
		assertEquals("实付：90.00元", text(r, R.id.tv_title));
		assertEquals("(110.00)", text(r, R.id.tv_old_price));
		assertEquals("满100减20", text(r, R.id.tv_pay_store_name));
		assertEquals("湘味小馆", text(r, R.id.tv_shop_name));
		// A plain quick pay has no earlier payment to show.
		assertFalse(r.findViewById(R.id.llpayRecord).isShown());

		PayRecordDetailActivity f = start(PayRecordDetailActivity.class, new Intent().putExtra("userOrderId", fill));
		waitFor(() -> f.findViewById(R.id.layout_loading).getVisibility() == View.GONE);
		assertEquals("订单详情", text(f, R.id.tv_bar_title));
		assertEquals("差额付款：20.00元", text(f, R.id.tv_title));
		assertEquals("补差额，原订单号：" + dish + "，补差额订单号：" + fill, text(f, R.id.tv_refOrder));
		// The total of 58 is the dish's 38 plus the 20 balance, and the 38 was paid before.
		assertEquals("¥58.00", text(f, R.id.tv_allprice));
		assertEquals("¥38.0", text(f, R.id.tv_payed));
		assertTrue(f.findViewById(R.id.llpayRecord).isShown());
	}

	// ---- helpers

	/** The order's detail screen, once the stand-in's answer has filled it. */
	private static OrderDetailActivity detail(String userOrderId) {
		OrderDetailActivity d = start(OrderDetailActivity.class, new Intent().putExtra("userOrderId", userOrderId));
		// The screen is ready once its order number matches the requested id.
		waitFor(() -> userOrderId.equals(text(d, R.id.order_num_tv)));
		return d;
	}

	private static void assertStamp(OrderDetailActivity d, int drawable) {
		ImageView stamp = d.findViewById(R.id.imageView1);
		assertTrue(stamp.isShown());
		// The drawable's resource id tells the state stamps apart.
		assertEquals(drawable, shadowOf(stamp.getDrawable()).getCreatedFromResId());
	}

	private static Fragment fragment(MainActivity main, int page) {
		// FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>, so this
		// returns null until the pager has created that page.
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.orderViewPager + ":" + page);
	}

	/** The list of an orders-tab page once the stand-in's answer has come. */
	private static ListView page(MainActivity main, int page, int list) {
		// Waits until the page exists, has a view and shows at least one order row, so an empty
		// page times out here.
		waitFor(() -> fragment(main, page) != null && fragment(main, page).getView() != null
				&& rows((ListView) fragment(main, page).getView().findViewById(list)) > 0);
		// settle lets later answers finish before the list is returned.
		settle();
		return fragment(main, page).getView().findViewById(list);
	}

	/** Order rows shown (the pull-to-refresh list adds a header and a footer). */
	private static int rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// A list with no adapter yet counts as empty.
		return a == null ? 0 : a.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static View row(ListView lv, int i) {
		// Index 0 is the first order row, past any headers.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}



	/** A dish order of the shop's first dish at table 8 for 3, paid from the wallet when asked. */
	private static String dishOrder(int quantity, boolean pay) {
		// dishes is a JSON array with one entry: the shop's dish and the quantity.
		JsonObject o = post("place-order", "shopId", SHOP, "tableNumber", "8", "peopleNumber", "3",
				"dishes", "[{\"shopProduct\":{\"shopProductId\":\"" + DISH + "\"},\"quantity\":" + quantity + "}]");
		// The new id is read from data.userOrderBean.userOrderId.
		String id = o.getAsJsonObject("data").getAsJsonObject("userOrderBean").get("userOrderId").getAsString();
		if (pay) {
			pay(id);
		}
		return id;
	}

	/** A quick pay (a balance when refOrderId is given), paid from the wallet. */
	private static String quickPay(String amount, String refOrderId, String offer) {
		String id = placeShortcut(amount, refOrderId, offer);
		pay(id);
		return id;
	}

	private static String placeShortcut(String amount, String refOrderId, String offer) {
		// inactiveAmount is always 0 here, so the whole amount takes part in offers, and a null
		// refOrderId or offer leaves that field out of the request.
		JsonObject o = post("place-shortcut-order", "shopId", SHOP, "totalAmount", amount, "inactiveAmount", "0",
				"refOrderId", refOrderId, "specialOfferIds", offer);
		return o.getAsJsonObject("data").getAsJsonObject("userOrderBean").get("userOrderId").getAsString();
	}

	private static void pay(String id) {
		JsonObject r = post("payment-order", "orderId", id, "isUseSystemWallet", "true");
		// The answer's text is the assertion message, so a refused payment shows why.
		assertEquals(r.toString(), "SUCCESS", r.get("code").getAsString());
	}

	/** Posts to the stand-in's order paths with the app's NetUtils and the user's token, as the pay screens do. */
	private static JsonObject post(String path, String... kv) {
		Map<String, String> params = new HashMap<String, String>();
		// The token always goes under key t.
		params.put("t", AppContext.instance.getUserInfo().token);
		for (int i = 0; i < kv.length; i += 2) {
			// Null values are skipped, so optional fields are left out of the request.
			if (kv[i + 1] != null) {
				params.put(kv[i], kv[i + 1]);
			}
		}
		// A one-element array lets the callback set the answer, and waitFor polls until either
		// branch fills it.
		String[] answer = new String[1];
		NetUtils.getInstance().httpPost("https://shop.example/app-api//api/order/" + path, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				answer[0] = info.result;
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				// A failure becomes a JSON body with code FAILED and the message, so callers parse
				// both outcomes alike.
				answer[0] = "{\"code\":\"FAILED\",\"msg\":\"" + msg + "\"}";
			}
		});
		waitFor(() -> answer[0] != null);
		return JsonParser.parseString(answer[0]).getAsJsonObject();
	}
}
