/*
 * Robolectric tests that drive the customer-service screens end to end: the service tab's contact
 * list and letter bar, a shop's staff list and a staff member's card, replacing an exclusive
 * manager, searching staff, and the chat page's custom message kinds. Each signed-in test uses its
 * own mobile number, so records the server keeps per mobile or per user token can't carry over
 * between tests. Assertions read that server state back through myManagers and defaultMsgs. They
 * inspect the intents the screens fire through lastStarted and next.
 */
package com.calmeria.appname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.mobileim.ChattingActivity;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.login.YWLoginState;
import com.calmeria.aizizhu.R;
import com.calmeria.aizizhu.chat.IMLoginOut;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.CustomManagerGson.CusServiceManager;
import com.calmeria.appname.fragment.CustomerServiceFragment;
import com.calmeria.appname.ui.CostomerInformationActivity;
import com.calmeria.appname.ui.CustomerManagerActivity;
import com.calmeria.appname.ui.CustomerServiceDetail;
import com.calmeria.appname.ui.LoginActivity;
import com.calmeria.appname.ui.MainActivity;
import com.calmeria.appname.ui.MyCouponActivity;
import com.calmeria.appname.ui.SearchManagerActivity;
import com.calmeria.appname.ui.StoreActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.yuntongxun.kitsdk.ui.ECChattingActivity;

/** The customer-service tab, a shop's service staff, searching them, and the chat page. */
public class ServiceTest extends AppTest {
	/**
	 * SHOP_NAME must be the name the server holds for SHOP, because the greeting text and the
	 * shop-name views are compared against it.
	 */
	static final String SHOP = "5dc09aac3d3084d7c17bc1", SHOP_NAME = "湘味小馆";
	/**
	 * LI is the shop user id of the manager shown as 李小红; it is sent as the card's shopUserId and
	 * expected as the chat contact id.
	 */
	static final String LI = "8236410d99bf12f9edf00d", LI_IM = "shopuser_8236410d99";
	static final String OFFICIAL = "0336bee9b3794b2c85d54cc0b007f9d2";
	/**
	 * The two staff the replacement test associates in turn; the confirmation dialog names them
	 * 林晓雯 and 周文博.
	 */
	static final String LIN = "a3f1c07e52b94d6e8c1a20", ZHOU = "b84e2d9f0a3c4715e6d8b2";

	/** The IM kit lives as long as the process: each test starts signed out of it, as the app does. */
	@Before
	public void imSignedOut() {
		// Logging out and waiting for idle means a later wait for YWLoginState.success sees the
		// login caused by this test's signIn, not one left over from an earlier test.
		new IMLoginOut().logout();
		waitFor(() -> YWAPI.getIMKitInstance().getIMCore().getLoginState() == YWLoginState.idle);
	}

	@Test
	public void serviceTabSendsGuestToLoginAndShowsContactsByPinyinAndConversations() {
		// No user is signed in yet, so the conversation icon must route to LoginActivity rather
		// than the conversation page.
		MainActivity guest = start(MainActivity.class, new Intent());
		click(guest, R.id.rb_tab_customer_service);
		click(guest, R.id.iv_service_conversation);
		assertEquals(LoginActivity.class.getName(), lastStarted(guest).getComponent().getClassName());

		signIn("13900001001");
		// A controller is kept, not just the activity, so the activity can be paused and resumed
		// later to refresh the conversations page.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		MainActivity main = c.get();
		click(main, R.id.rb_tab_customer_service);
		ListView contacts = main.findViewById(R.id.listView_contacts);
		// More than ten rows shows the server list has loaded; settle then lets pending UI work
		// finish before rows are read.
		waitFor(() -> contacts.getAdapter().getCount() > 10);
		settle();
		// sorted by the pinyin of the name, "#" last; the letter heads only the first row of its group
		String previous = "";
		int firstL = -1;
		// Rows that aren't CusServiceManager are skipped. Once "#" is seen, only "#" may follow;
		// otherwise letters must not decrease. For example A, L, L, # passes, but A, #, B fails.
		for (int i = 0; i < contacts.getAdapter().getCount(); i++) {
			Object o = contacts.getAdapter().getItem(i);
			if (!(o instanceof CusServiceManager)) continue;
			CusServiceManager m = (CusServiceManager) o;
			assertTrue(previous + " before " + m.firstLetter, "#".equals(previous) ? "#".equals(m.firstLetter)
					: "#".equals(m.firstLetter) || previous.compareTo(m.firstLetter) <= 0);
			View row = contacts.getAdapter().getView(i, null, contacts);
			TextView catalog = row.findViewById(R.id.tv_catalog);
			// The first row is compared with "", so it always shows its header; each later row
			// shows one only when its letter differs from the row above.
			assertEquals(!m.firstLetter.equals(previous), catalog.getVisibility() == View.VISIBLE);
			// Records the first row of the L group; the letter-bar check and the contact tapped
			// below both use it.
			if (firstL < 0 && "L".equals(m.firstLetter)) firstL = i;
			previous = m.firstLetter;
		}
		assertTrue(firstL > 1);
		// the letter bar shows the letter touched (the list, drawn at full height in its scroll view, stays)
		View bar = main.findViewById(R.id.siderbars);
		TextView letter = main.findViewById(R.id.textViewDialog);
		// The bar is split into 27 equal slots, A to Z then "#", so L is slot 11. Its centre is
		// 11.5 × height / 27; with a height of 540 that is y = 230.
		float y = (11 + 0.5f) * bar.getHeight() / 27;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
		assertEquals("L", letter.getText().toString());
		assertEquals(View.VISIBLE, letter.getVisibility());
		// Lifting the finger at the same point must hide the letter overlay again.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
		assertEquals(View.GONE, letter.getVisibility());

		// tapping a contact opens the chat with them and greets through the stand-in
		waitFor(() -> YWAPI.getIMKitInstance().getIMCore().getLoginState() == YWLoginState.success);
		CusServiceManager first = (CusServiceManager) contacts.getItemAtPosition(firstL);
		contacts.performItemClick(null, firstL, firstL);
		Intent chat = lastStarted(main);
		assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
		// The server records the greeting asynchronously; this mobile is used by no other test, so
		// exactly one record is expected.
		waitFor(() -> defaultMsgs("13900001001").size() == 1);
		assertEquals(first.imUserid, defaultMsgs("13900001001").get(0).getAsJsonObject().get("imUserid").getAsString());
		// Opening the chat with the captured intent creates the conversation that the
		// conversations page must later list.
		start(ChattingActivity.class, chat);

		// the conversations page lists that chat
		c.pause().resume();
		click(main, R.id.iv_service_conversation);
		ViewPager pages = main.findViewById(R.id.viewPager_custom_contacts);
		// The conversation icon switches the contacts pager to its second page.
		assertEquals(1, pages.getCurrentItem());
		// fragmentOf is needed because the conversation fragment may sit among the child fragments
		// of a top-level fragment.
		ListView conversations = find(fragmentOf(main, com.alibaba.mobileim.ConversationFragment.class).getView(), ListView.class);
		boolean listed = false;
		for (int i = 0; i < conversations.getAdapter().getCount(); i++) {
			// Conversation rows render as the peer's IM id followed by a full-width colon "："; the
			// |= keeps listed true once any row matches.
			listed |= String.valueOf(conversations.getAdapter().getItem(i)).startsWith(first.imUserid + "：");
		}
		assertTrue(listed);
	}

	@Test
	public void shopStaffListDetailAssociationAndChat() {
		// a guest sees the shop's service managers (not its waiters) but must sign in to chat
		StoreActivity guestStore = start(StoreActivity.class, new Intent().putExtra("shopId", SHOP).putExtra("shopName", SHOP_NAME));
		// The row opens the shop's staff list without a sign-in.
		click(guestStore, R.id.rl_customer_service_manager);
		ListView guestStaff = guestStore.findViewById(R.id.lv_customer_service);
		waitFor(() -> guestStaff.getAdapter().getCount() > 0);
		settle();
		// Only one row is expected: the shop's service manager, not its waiters.
		assertEquals(1, guestStaff.getAdapter().getCount());
		guestStaff.performItemClick(null, 0, 0);
		assertEquals(LoginActivity.class.getName(), lastStarted(guestStore).getComponent().getClassName());

		signIn("13900001002");
		waitFor(() -> YWAPI.getIMKitInstance().getIMCore().getLoginState() == YWLoginState.success);
		// Signing in also logs the IM kit in with the user's own imUserid.
		assertEquals(AppContext.instance.getUserInfo().imUserid, YWAPI.getIMKitInstance().getIMCore().getLoginUserId());
		StoreActivity store = start(StoreActivity.class, new Intent().putExtra("shopId", SHOP).putExtra("shopName", SHOP_NAME));
		click(store, R.id.rl_customer_service_manager);
		ListView staff = store.findViewById(R.id.lv_customer_service);
		waitFor(() -> staff.getAdapter().getCount() > 0);
		settle();
		View row = staff.getAdapter().getView(0, null, staff);
		assertEquals("李小红", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("在线", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
		staff.performItemClick(null, 0, 0);
		Intent chat = lastStarted(store);
		assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
		waitFor(() -> defaultMsgs("13900001002").size() == 1);
		// The greeting is built from the shop name and the manager's name, so it depends on
		// SHOP_NAME and LI's nickname.
		assertEquals("您好，我是湘味小馆的客服经理李小红，很高兴为您服务！",
				defaultMsgs("13900001002").get(0).getAsJsonObject().get("content").getAsString());

		// her card: made the exclusive manager at her shop
		CostomerInformationActivity card = start(CostomerInformationActivity.class, new Intent().putExtra("shopUserId", LI));
		TextView setOnly = card.findViewById(R.id.tv_set_only);
		// The card's "all" container becomes visible only once the profile has loaded, so its
		// fields are read after this wait.
		waitFor(() -> card.findViewById(R.id.all).getVisibility() == View.VISIBLE);
		assertEquals("昵称：李小红", ((TextView) card.findViewById(R.id.tv_nickname)).getText().toString());
		assertEquals("联系电话：13510001357", ((TextView) card.findViewById(R.id.tv_phone)).getText().toString());
		assertEquals(SHOP_NAME, ((TextView) card.findViewById(R.id.tv_shop_name)).getText().toString());
		assertEquals("设置为专属", setOnly.getText().toString());
		setOnly.performClick();
		waitFor(() -> "已设置为您的专属客服经理".equals(ShadowToast.getTextOfLatestToast()));
		// After the association succeeds, the button can't be tapped again.
		assertFalse(setOnly.isClickable());

		// the user's service page shows her beside the official shop's managers; her detail opens a chat
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CustomerServiceFragment()).commitNow();
		ViewPager pages = host.findViewById(R.id.viewPager);
		// Three pages are expected; page 2 shows her, beside the official shop's managers.
		waitFor(() -> pages.getAdapter().getCount() == 3);
		settle();
		pages.setCurrentItem(2, false);
		settle();
		Fragment page = ((android.support.v4.app.FragmentPagerAdapter) pages.getAdapter()).getItem(2);
		assertEquals("李小红", ((TextView) page.getView().findViewById(R.id.tv_name)).getText().toString());
		assertEquals(SHOP_NAME, ((TextView) page.getView().findViewById(R.id.tv_store_name)).getText().toString());
		page.getView().findViewById(R.id.iv_img).performClick();
		Intent detailIntent = lastStarted(host);
		assertEquals(CustomerServiceDetail.class.getName(), detailIntent.getComponent().getClassName());
		CustomerServiceDetail detail = start(CustomerServiceDetail.class, detailIntent);
		TextView name = detail.findViewById(R.id.tv_service_name);
		waitFor(() -> "李小红".equals(name.getText().toString()));
		assertEquals(SHOP_NAME, ((TextView) detail.findViewById(R.id.tv_store_name)).getText().toString());
		click(detail, R.id.ll_online);
		// This start is read from the application's queue of started activities, not from the
		// detail activity's.
		Intent ec = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ECChattingActivity.class.getName(), ec.getComponent().getClassName());
		// The contact id passed to the chat is the shop user id LI, not the IM id.
		assertEquals(LI, ec.getStringExtra(ECChattingActivity.EXTRA_CONTACT_ID));
	}

	@Test
	public void replacingTheExclusiveManagerAtAShopAsksFirst() {
		signIn("13900001003");
		// LIN is the first manager set at this shop, so no confirmation appears; ZHOU replaces
		// her, so the dialog must appear.
		associate(LIN, false);
		CostomerInformationActivity card = associate(ZHOU, true);
		Dialog ask = ShadowDialog.getLatestDialog();
		// The exact spacing, three spaces around the old name and two around the new one, is part
		// of the expected text.
		assertEquals("将原有客服经理   林晓雯  改为  周文博 ？", ((TextView) ask.findViewById(R.id.tv_information)).getText().toString());
		// Cancelling must leave LIN in place; settle lets any pending work finish before the
		// server is read.
		ask.findViewById(R.id.tv_cel).performClick();
		settle();
		assertEquals(LIN, myManagers().get(0).getAsJsonObject().get("shopUserId").getAsString());
		card.findViewById(R.id.tv_set_only).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_enter).performClick();
		// The server updates asynchronously, hence the wait; a size of 1 afterwards shows ZHOU
		// replaced LIN rather than being added beside her.
		waitFor(() -> ZHOU.equals(myManagers().get(0).getAsJsonObject().get("shopUserId").getAsString()));
		assertEquals(1, myManagers().size());
	}

	@Test
	public void searchStaffByPhoneOrNameAndAssociateTheOneFound() {
		signIn("13900001004");
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.rb_tab_customer_service);
		ListView contacts = main.findViewById(R.id.listView_contacts);
		waitFor(() -> contacts.getAdapter().getCount() > 10);
		// The search row on the service tab starts the search screen; that intent is reused to
		// start SearchManagerActivity.
		click(main, R.id.ll_customManage_act);
		SearchManagerActivity search = start(SearchManagerActivity.class, lastStarted(main));
		EditText box = search.findViewById(R.id.et_serch);
		ListView found = search.findViewById(R.id.lv_manager);

		// Each setText is followed directly by an assertion with no wait, so the list is filtered
		// synchronously as the text changes.
		box.setText("13");
		assertEquals(0, found.getAdapter().getCount());
		box.setText("1351000");
		assertEquals(7, found.getAdapter().getCount());
		View row = found.getAdapter().getView(0, null, found);
		// The first number view of a matching row holds exactly the digits typed.
		assertEquals("1351000", ((TextView) row.findViewById(R.id.tv_contact_numble1)).getText().toString());
		box.setText("晓明");
		assertEquals(4, found.getAdapter().getCount());
		// The full number narrows the four name matches to one person, 陈晓明.
		box.setText("13510005428");
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("陈晓明", ((TextView) found.getAdapter().getView(0, null, found).findViewById(R.id.tv_contact_name)).getText().toString());

		waitFor(() -> YWAPI.getIMKitInstance().getIMCore().getLoginState() == YWLoginState.success);
		found.performItemClick(null, 0, 0);
		assertEquals(ChattingActivity.class.getName(), lastStarted(search).getComponent().getClassName());
		// Tapping a found staff member opens the chat and also makes him the user's exclusive
		// manager.
		waitFor(() -> myManagers().size() == 1);
		assertEquals("陈晓明", myManagers().get(0).getAsJsonObject().get("name").getAsString());
	}

	@Test
	public void customerManagerScreenShowsContactsAndItsSearchRowOpensTheSearch() {
		signIn("13900001005");
		CustomerManagerActivity screen = start(CustomerManagerActivity.class, new Intent());
		ListView contacts = screen.findViewById(R.id.listView_contacts);
		waitFor(() -> contacts.getAdapter().getCount() > 10);
		click(screen, R.id.ll_customManage_act);
		assertEquals(SearchManagerActivity.class.getName(), lastStarted(screen).getComponent().getClassName());
	}

	@Test
	public void chatPageDrawsCouponGoodsAndTextAndOpensTappedLink() {
		// No sign-in is needed; the messages are sent into a conversation with a fixed id and then
		// shown on the chat page.
		YWConversation talk = YWAPI.getIMKitInstance().getConversation("shopuser_chat_test");
		// The summary chooses how the chat page draws a custom message, and the content carries
		// its JSON: a coupon here, a goods list next, then a summary the page has no special view
		// for.
		send(talk, "券", "{\"couponId\":\"c1\",\"name\":\"湘味小馆\",\"title\":\"满100减20\",\"type\":\"VOUCHER\"}");
		send(talk, "推荐菜", "[{\"shopId\":\"" + SHOP + "\",\"productName\":\"剁椒鱼头\",\"discountPrice\":\"58\",\"productUnit\":\"份\"},"
				+ "{\"shopId\":\"" + SHOP + "\",\"productName\":\"小炒肉\",\"discountPrice\":\"12\",\"productUnit\":\"份\",\"desCription\":\"现炒\"}]");
		send(talk, "消息摘要", "{\"type\":1}");
		talk.getMessageSender().sendMessage(YWMessageChannel.createTextMessage("菜单在这 http://shop.example/menu/1"), 120L, null);

		ChattingActivity chat = start(ChattingActivity.class,
				YWAPI.getIMKitInstance().getChattingActivityIntent("shopuser_chat_test", "YOUR_IM_APP_KEY"));
		ListView list = find(chat.getWindow().getDecorView(), ListView.class);
		// Four rows are expected, in the order the messages were sent.
		assertEquals(4, list.getAdapter().getCount());

		View coupon = list.getAdapter().getView(0, null, list);
		assertEquals("满100减20", ((TextView) coupon.findViewById(R.id.msg_content)).getText().toString());
		// Tapping the coupon row opens a dialog naming the shop; its watch button leads to
		// MyCouponActivity.
		coupon.performClick();
		Dialog couponDialog = ShadowDialog.getLatestDialog();
		assertEquals("湘味小馆", ((TextView) couponDialog.findViewById(R.id.tv_shop_name)).getText().toString());
		couponDialog.findViewById(R.id.tv_watchCoupon).performClick();
		assertEquals(MyCouponActivity.class.getName(), next(chat).getComponent().getClassName());

		View goods = list.getAdapter().getView(1, null, list);
		GridView grid = goods.findViewById(R.id.gv_goods);
		assertEquals(2, grid.getAdapter().getCount());
		// The row is laid out at an exact width of 1000 with unbounded height so the grid can work
		// out its columns; two goods give two columns.
		goods.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		goods.layout(0, 0, 1000, goods.getMeasuredHeight());
		assertEquals(2, grid.getNumColumns());
		grid.performItemClick(null, 1, 1);
		// The price reads "￥" + discountPrice + "/" + productUnit, so "12" and "份" give "￥12/份".
		assertEquals("￥12/份", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_price)).getText().toString());
		goods.findViewById(R.id.tv_look_detail).performClick();
		Intent shop = next(chat);
		assertEquals(StoreActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(SHOP, shop.getStringExtra("shopId"));

		// The unhandled summary falls back to a plain TextView showing the raw content.
		assertEquals("{\"type\":1}", ((TextView) list.getAdapter().getView(2, null, list)).getText().toString());

		// Tapping the text row opens only the URL inside it with ACTION_VIEW, leaving out the
		// words before it.
		list.performItemClick(null, 3, 3);
		Intent link = next(chat);
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://shop.example/menu/1", link.getDataString());
	}

	/**
	 * Wraps summary and content in a custom message body and sends it into the given conversation.
	 */
	private static void send(YWConversation talk, String summary, String content) {
		YWMessageBody body = new YWMessageBody();
		body.setSummary(summary);
		body.setContent(content);
		talk.getMessageSender().sendMessage(YWMessageChannel.createCustomMessage(body), 120L, null);
	}

	/** Opens a staff member's card and taps "设置为专属"; waits for the stand-in's answer unless a confirmation is expected. */
	private static CostomerInformationActivity associate(String shopUserId, boolean asks) {
		CostomerInformationActivity card = start(CostomerInformationActivity.class, new Intent().putExtra("shopUserId", shopUserId));
		waitFor(() -> card.findViewById(R.id.all).getVisibility() == View.VISIBLE);
		// Clearing toasts stops a toast from an earlier association from satisfying the wait
		// below. When asks is true, the caller gets the card back with the dialog still open.
		ShadowToast.reset();
		card.findViewById(R.id.tv_set_only).performClick();
		if (!asks) waitFor(() -> "已设置为您的专属客服经理".equals(ShadowToast.getTextOfLatestToast()));
		return card;
	}

	/** The signed-in user's exclusive managers, as the stand-in keeps them. */
	private static JsonArray myManagers() {
		// The list is keyed by the signed-in user's token and read from the response's "data"
		// array.
		return JsonParser.parseString(serverGet("/api/user/shop-service-managers?t=" + AppContext.instance.getUserInfo().token))
				.getAsJsonObject().getAsJsonArray("data");
	}

	private static JsonArray defaultMsgs(String mobile) {
		// Returns the greeting records the server keeps for that mobile number, as the "data"
		// array.
		return JsonParser.parseString(serverGet("/test/im-default-msgs?mobile=" + mobile)).getAsJsonObject().getAsJsonArray("data");
	}

	/** The last activity the screen started (screens may start others first, e.g. the update check). */
	private static Intent lastStarted(Activity a) {
		Intent last = null;
		// next(a) returns null once no started intents remain, so the loop keeps the last one, and
		// the assertion fails if there were none.
		for (Intent i = next(a); i != null; i = next(a)) last = i;
		assertNotNull(last);
		return last;
	}

	/**
	 * Searches top-level fragments and their direct children only, and throws AssertionError when
	 * none matches.
	 */
	private static <T extends Fragment> T fragmentOf(FragmentActivity a, Class<T> type) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) return type.cast(f);
			for (Fragment page : f.getChildFragmentManager().getFragments()) {
				if (type.isInstance(page)) return type.cast(page);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/**
	 * Depth-first in child order; the root itself counts, and null means no view of that type was
	 * found.
	 */
	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) return type.cast(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null) return t;
			}
		}
		return null;
	}
}
