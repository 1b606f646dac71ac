/*
 * Drives the shop screens in Robolectric against the seeded server: the shop page and its collect
 * toggle, the menu and its cart, goods search, attribute sheets, the detail page with photos and
 * paged comments, offers, and checkout. Each test opens screens through open(), which keeps their
 * controllers in opened so closeOpenedScreens can destroy them after the test, and the @Before
 * step unregisters every event-bus subscriber left by earlier tests. The tests rely on one order:
 * open a screen, waitFor its server data, settle, act, then take the started intent with next()
 * and open it as the following screen. Views are found by their text through row, label and find,
 * after forcing a layout where a list must create its rows.
 */
package com.calmeria.appname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.adapter.MainViewPagerAdapter;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.Comment;
import com.calmeria.appname.domain.GoodsContent;
import com.calmeria.appname.domain.Preferential;
import com.calmeria.appname.fragment.MenuFragment;
import com.calmeria.appname.fragment.StotrDetailFragment;
import com.calmeria.appname.ui.ActivityConfirmPayNewActivity;
import com.calmeria.appname.ui.CommentListActivity;
import com.calmeria.appname.ui.ConfirmPayNewActivity;
import com.calmeria.appname.ui.GoodsActivity;
import com.calmeria.appname.ui.GoodsAttributeActivity;
import com.calmeria.appname.ui.GoodsAttributeSearchActivity;
import com.calmeria.appname.ui.LoginActivity;
import com.calmeria.appname.ui.MenuActivity;
import com.calmeria.appname.ui.PreferentialActivity;
import com.calmeria.appname.ui.SearchGoodsActivity;
import com.calmeria.appname.ui.StoreActivity;
import com.calmeria.appname.ui.StoreDetailActivity;
import com.calmeria.appname.ui.StorePhotoActivity;
import com.calmeria.appname.ui.StorePreferentialActivity;
import com.calmeria.appname.ui.StoreSpecialOfferActivity;
import com.calmeria.appname.view.AutoListView;

import de.greenrobot.event.EventBus;

/** A shop's page, its menu and the cart. */
@Config(qualifiers = "w480dp-h1600dp")
public class ShopTest extends AppTest {
	/** 湘味小馆 in the seed: three product groups, products with attribute labels, two offers. */
	static final String SHOP = "5dc09aac3d3084d7c17bc1";

	/**
	 * Controllers of screens started through open(); emptied only by leave, after it has closed
	 * them.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	/** Starts a screen as start() does, keeping it so it is closed after the test (its fragments leave the event bus). */
	<T extends Activity> T open(Class<T> type, Intent intent) {
		// The intent goes through parcelled first, so the screen sees copied extras and cannot
		// change the caller's maps.
		ActivityController<T> c = Robolectric.buildActivity(type, parcelled(intent));
		opened.add(c);
		return c.setup().get();
	}

	/** Screens earlier tests left open (start() keeps them alive) would still take the search's hand-back event. */
	@Before
	public void offTheBusScreensOfEarlierTests() throws Exception {
		EventBus bus = EventBus.getDefault();
		// Reads EventBus's private subscriber map by reflection, because the bus offers no call to
		// list or drop every subscriber.
		Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
		subscribers.setAccessible(true);
		// The keys are copied into a list first, since unregister removes entries from the same
		// map and iterating it directly would throw ConcurrentModificationException.
		for (Object s : new ArrayList<Object>(((Map<?, ?>) subscribers.get(bus)).keySet())) {
			bus.unregister(s);
		}
	}

	@After
	public void closeOpenedScreens() {
		for (ActivityController<?> c : opened) {
			try {
				// A failure in one screen's teardown is swallowed so that the remaining screens in
				// the list are still destroyed.
				c.pause().stop().destroy();
			} catch (RuntimeException ignored) {
			}
		}
	}

	/** The intent as another screen receives it: its extras pass through a parcel, so lists and maps arrive as copies. */
	static Intent parcelled(Intent i) {
		Parcel p = Parcel.obtain();
		try {
			i.writeToParcel(p, 0);
			// Rewinds the parcel to its start so createFromParcel reads what writeToParcel just
			// wrote; recycle in finally hands the parcel back to the pool even if reading fails.
			p.setDataPosition(0);
			return Intent.CREATOR.createFromParcel(p);
		} finally {
			p.recycle();
		}
	}

	static Intent shop(String id, String name) {
		return new Intent().putExtra("shopId", id).putExtra("shopName", name);
	}



	/** The shown row of the list whose view id holds that text. */
	static View row(ListView list, int id, String name) {
		// A ListView only creates child views for rows that fit once it has been measured and laid
		// out, so this forces a 480 by 3000 pixel layout; rows below that height are not children
		// and give null.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 3000);
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i);
			View t = v.findViewById(id);
			// getText returns a CharSequence that may be a span, so it is turned into a String
			// before comparing, or equals would fail on matching text.
			if (t instanceof TextView && name.equals(String.valueOf(((TextView) t).getText()))) return v;
		}
		return null;
	}

	static boolean collected() {
		// Asks the server for the signed-in user's collected shops and checks whether the raw
		// response contains the shop id anywhere.
		return serverGet("/app-api/api/user_collect/user_collect_list?t=" + AppContext.instance.userInfo.token).contains(SHOP);
	}

	@Test
	public void shopPageShowsDetailAndCollectChangesWhatServerKeeps() {
		StoreActivity guest = open(StoreActivity.class, shop(SHOP, "湘味小馆"));
		// The address arrives from the server asynchronously, so the test waits for it before
		// reading the other fields.
		waitFor(() -> "深圳福田区车公庙路17号".equals(text(guest, R.id.tv_address)));
		assertEquals("营业时间:10:00-14:00、17:00-22:00", text(guest, R.id.tv_businessHours));
		// each tab opens its own page: the shop's detail, then its menu
		ViewPager tabs = guest.findViewById(R.id.viewPager);
		MainViewPagerAdapter pages = (MainViewPagerAdapter) tabs.getAdapter();
		// Each tab click moves the pager, and the fragment at the pager's current index shows
		// which page the tab chose.
		click(guest, R.id.rl_store_detial);
		assertTrue(pages.getItem(tabs.getCurrentItem()) instanceof StotrDetailFragment);
		click(guest, R.id.rl_order_dishes);
		assertTrue(pages.getItem(tabs.getCurrentItem()) instanceof MenuFragment);
		// A guest tapping collect is sent to the login screen rather than collecting.
		click(guest, R.id.tv_collect);
		assertEquals(LoginActivity.class.getName(), next(guest).getComponent().getClassName());

		signIn("13900006601");
		StoreActivity page = open(StoreActivity.class, shop(SHOP, "湘味小馆"));
		waitFor(() -> "深圳福田区车公庙路17号".equals(text(page, R.id.tv_address)));
		// Lets the page finish asking the server for the collect state before the static
		// isCollection flag is read.
		settle();
		assertFalse(StoreActivity.isCollection);
		click(page, R.id.tv_collect);
		// isCollection is a static on StoreActivity, so it is read from the class; each tap flips
		// it, and collected() confirms the server agrees.
		waitFor(() -> StoreActivity.isCollection);
		assertTrue(collected());
		click(page, R.id.tv_collect);
		waitFor(() -> !StoreActivity.isCollection);
		assertFalse(collected());
	}

	static ListView goods(Activity a) {
		return (ListView) a.findViewById(R.id.lv_goods_content);
	}

	static StoreActivity openMenu(ShopTest t) {
		StoreActivity s = t.open(StoreActivity.class, shop(SHOP, "湘味小馆"));
		// The menu is ready only once the goods adapter holds at least one row; settle then runs
		// any pending work.
		waitFor(() -> goods(s).getAdapter() != null && goods(s).getAdapter().getCount() > 0);
		settle();
		return s;
	}

	@Test
	public void menuAddsRemovesAndPricesAttributesAndKeepsTheCartWhenTheShopIsLeft() {
		StoreActivity s = openMenu(this);
		ListView titles = (ListView) s.findViewById(R.id.lv_goods_title);
		assertEquals(3, titles.getAdapter().getCount());
		assertNotNull(row(titles, R.id.tv_title_name, "热菜"));
		assertNotNull(row(goods(s), R.id.tv_name, "主食饮品"));

		View pork = row(goods(s), R.id.tv_content_name, "秘制红烧肉");
		pork.findViewById(R.id.iv_add).performClick();
		pork.findViewById(R.id.iv_add).performClick();
		assertEquals("2", text(s, R.id.tv_title_all_num));
		assertEquals("共￥96.0", text(s, R.id.tv_all_price));
		// The row is looked up again rather than reusing pork, so the click reaches the row as the
		// list now shows it.
		row(goods(s), R.id.tv_content_name, "秘制红烧肉").findViewById(R.id.iv_reduce).performClick();
		assertEquals("1", text(s, R.id.tv_title_all_num));
		assertEquals("共￥48.0", text(s, R.id.tv_all_price));
		View dish = row(goods(s), R.id.tv_content_name, "秘制红烧肉");
		// An item click on a dish opens a dialog, taken from Robolectric's record of the latest
		// dialog shown.
		goods(s).performItemClick(dish, goods(s).getPositionForView(dish), 0);
		android.app.Dialog details = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertEquals("秘制红烧肉", text(details.getWindow().getDecorView(), R.id.tv_name));
		details.dismiss();

		// A dish with attribute labels does not go into the cart directly; its add button starts
		// the attribute sheet instead.
		row(goods(s), R.id.tv_content_name, "招牌湘菜").findViewById(R.id.iv_add).performClick();
		Intent sheet = next(s);
		assertEquals(GoodsAttributeActivity.class.getName(), sheet.getComponent().getClassName());
		GoodsAttributeActivity attrs = open(GoodsAttributeActivity.class, sheet);
		// 38.0 is the price before any label is picked; with both labels picked the sheet expects
		// 48.0.
		assertEquals("¥38.0", text(attrs, R.id.tv_sumMoney));
		label(attrs, "特辣").performClick();
		label(attrs, "大份").performClick();
		assertEquals("¥48.0", text(attrs, R.id.tv_sumMoney));
		click(attrs, R.id.tv_finish);
		assertTrue(attrs.isFinishing());
		// Two items now: one pork at 48.0 plus the attribute dish at 48.0 gives 96.0.
		assertEquals("2", text(s, R.id.tv_title_all_num));
		assertEquals("共￥96.0", text(s, R.id.tv_all_price));

		// Leaving and reopening the same shop must show the same count, total and per-row
		// quantity, so the cart is kept across the shop page closing.
		leave(s);
		StoreActivity again = openMenu(this);
		assertEquals("2", text(again, R.id.tv_title_all_num));
		assertEquals("共￥96.0", text(again, R.id.tv_all_price));
		assertEquals("1", text(row(goods(again), R.id.tv_content_name, "招牌湘菜"), R.id.tv_num));
	}

	/** The label of the attribute sheet with that name. */
	static View label(Activity a, String name) {
		return find(a.getWindow().getDecorView(), name);
	}

	static View find(View v, String name) {
		if (v instanceof TextView && v.getId() == R.id.tv_sub_attribute && name.equals(String.valueOf(((TextView) v).getText()))) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), name);
				if (f != null) return f;
			}
		}
		return null;
	}

	@Test
	public void searchingGoodsFiltersByNameAndHandsTheChoiceBack() {
		StoreActivity s = openMenu(this);
		click(s, R.id.ll_search_menu);
		SearchGoodsActivity search = open(SearchGoodsActivity.class, next(s));
		((EditText) search.findViewById(R.id.serch_goods)).setText("肉");
		// Three products contain the searched character; adding one of them must keep the
		// empty-result notice hidden.
		click(search, R.id.tv_search_menu);
		ListView found = (ListView) search.findViewById(R.id.lv_goods_content);
		assertEquals(3, found.getAdapter().getCount());
		row(found, R.id.tv_content_name, "小炒黄牛肉").findViewById(R.id.iv_add).performClick();
		assertEquals(View.GONE, search.findViewById(R.id.tv_no_goods).getVisibility());
		((EditText) search.findViewById(R.id.serch_goods)).setText("");
		click(search, R.id.tv_search_menu);
		assertEquals(View.GONE, search.findViewById(R.id.tv_no_goods).getVisibility()); // every product matches
		assertTrue(found.getAdapter().getCount() > 3);
		((EditText) search.findViewById(R.id.serch_goods)).setText("鱼翅");
		click(search, R.id.tv_search_menu);
		// A term with no match shows the empty-result notice.
		assertEquals(View.VISIBLE, search.findViewById(R.id.tv_no_goods).getVisibility());
		((EditText) search.findViewById(R.id.serch_goods)).setText("湘菜");
		click(search, R.id.tv_search_menu);
		assertEquals(1, found.getAdapter().getCount());
		row(found, R.id.tv_content_name, "招牌湘菜").findViewById(R.id.iv_add).performClick();
		// In search the attribute sheet is a separate screen; picking only the large portion gives
		// 46.0, against 48.0 with both labels on the shop's own sheet.
		GoodsAttributeSearchActivity attrs = open(GoodsAttributeSearchActivity.class, next(search));
		label(attrs, "大份").performClick();
		assertEquals("¥46.0", text(attrs, R.id.tv_sumMoney));
		click(attrs, R.id.tv_finish);
		// Going back hands the search's choices to the shop page over the event bus, which is why
		// screens left from earlier tests are unregistered first.
		click(search, R.id.rl_back);
		assertEquals("2", text(s, R.id.tv_title_all_num));
		// Two items totalling 92.0: the attribute dish at 46.0 leaves 46.0 for the beef dish.
		assertEquals("共￥92.0", text(s, R.id.tv_all_price));
		assertEquals("1", text(row(goods(s), R.id.tv_content_name, "小炒黄牛肉"), R.id.tv_num));
		assertEquals("1", text(row(goods(s), R.id.tv_content_name, "招牌湘菜"), R.id.tv_num));
	}

	@Test
	public void theKeptCartBelongsToOneShopAndGoesWhenAnotherShopIsLeft() {
		StoreActivity a = openMenu(this);
		row(goods(a), R.id.tv_content_name, "秘制红烧肉").findViewById(R.id.iv_add).performClick();
		// The cart kept when this shop is left is replaced once another shop is left, so returning
		// to the first shop finds an empty cart.
		leave(a);
		StoreActivity b = open(StoreActivity.class, shop(NOODLES, "兰州拉面"));
		waitFor(() -> goods(b).getAdapter().getCount() > 0);
		settle();
		assertEquals("0", text(b, R.id.tv_title_all_num));
		leave(b);
		StoreActivity again = openMenu(this);
		assertEquals("0", text(again, R.id.tv_title_all_num));
		assertEquals("0", text(row(goods(again), R.id.tv_content_name, "秘制红烧肉"), R.id.tv_num));
	}

	/** Back on the shop page: it keeps the cart and closes. */
	void leave(StoreActivity s) {
		// Sends the back key straight to the page, which keeps the cart and finishes; the opened
		// controllers are then destroyed and the list emptied so @After does not destroy them a
		// second time.
		s.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(s.isFinishing());
		closeOpenedScreens();
		opened.clear();
	}

	/** 兰州拉面: twelve comments (more than a page), three photos, three recommended dishes. */
	static final String NOODLES = "15f96c9a29567c3ef38610";

	@Test
	public void shopDetailShowsItsPhotosAndItsCommentsPageByPage() {
		StoreDetailActivity d = open(StoreDetailActivity.class, shop(NOODLES, "兰州拉面"));
		waitFor(() -> "兰州拉面".equals(text(d, R.id.tv_store_name)));
		assertEquals("10:00-14:00(营业中)", text(d, R.id.tv_business_hours));
		assertEquals("2个活动", text(d, R.id.tv_more));
		assertEquals("满100减20", text(d, R.id.tv_special_coupon));
		// The recommended-dishes row holds one view per recommended dish, three for this shop.
		assertEquals(3, ((ViewGroup) d.findViewById(R.id.ll_product)).getChildCount());
		assertEquals(1, ((ViewGroup) d.findViewById(R.id.llyout_my_team_container)).getChildCount());
		click(d, R.id.rl_store_Img);
		StorePhotoActivity photos = open(StorePhotoActivity.class, next(d));
		GridView grid = (GridView) photos.findViewById(R.id.gridview);
		// the logo, the shop's three photos and its three recommended dishes
		waitFor(() -> grid.getAdapter().getCount() == 7);

		StoreActivity page = open(StoreActivity.class, shop(NOODLES, "兰州拉面"));
		// The page shows the count of all twelve comments, while the list loads them a page at a
		// time.
		waitFor(() -> "12人评价".equals(text(page, R.id.tv_gradeNum)));
		click(page, R.id.rl_grade);
		CommentListActivity comments = open(CommentListActivity.class, next(page));
		AutoListView list = (AutoListView) comments.findViewById(R.id.lv_comment);
		// The first page holds ten comments, so the last two appear only after the list is dragged
		// to load more.
		waitFor(() -> rows(list) == 10);
		// At most five drags, stopping early once all twelve rows are present, so a list that
		// never loads more cannot loop forever.
		for (int i = 0; i < 5 && rows(list) < 12; i++) {
			dragUp(list);
		}
		waitFor(() -> rows(list) == 12);
		// Index 11 is the twelfth and last comment, which comes from the second page.
		assertEquals("李**", ((Comment) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(11)).userName);
	}

	static int rows(ListView list) {
		// The list's adapter is wrapped in a HeaderViewListAdapter for its header and footer
		// views, so the wrapped adapter is unwrapped to count only comment rows.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}


	@Test
	public void shopOffersOpenTheirGoodsAndSpecialOffersOpenQuickPay() {
		signIn("13900006603");
		StoreDetailActivity d = open(StoreDetailActivity.class, shop(SHOP, "湘味小馆"));
		waitFor(() -> "湘味小馆".equals(text(d, R.id.tv_store_name)));
		click(d, R.id.llyout_special_offer);
		StorePreferentialActivity offers = open(StorePreferentialActivity.class, next(d));
		waitFor(() -> offers.findViewById(R.id.viewPager).getVisibility() == View.VISIBLE);
		// The shop has two offers; the full-cut and full-gift lists each start with one of them.
		assertEquals(2, offers.preferentactivityItems.size());
		assertEquals("满100减20", offers.fullCutItems.get(0).name);
		assertEquals("满150赠鲜榨橙汁", offers.fullDeliveryItems.get(0).name);
		click(offers, R.id.tvFullCut);
		// The full-cut tab moves the pager to page 1; the all tab then brings it back.
		assertEquals(1, ((ViewPager) offers.findViewById(R.id.viewPager)).getCurrentItem());
		click(offers, R.id.tvAll);
		settle();
		// Each pager page has its own list with the same id, so find returns the one that is
		// shown.
		ListView all = (ListView) find(offers.findViewById(R.id.viewPager), R.id.listView);
		row(all, R.id.tvPreferentialTitle, "满100减20").findViewById(R.id.tvGoBuy).performClick();
		// The go-buy button starts the goods screen only after its own work, so the test waits
		// until an intent is queued.
		waitFor(() -> shadowOf(offers).peekNextStartedActivity() != null);
		Intent goodsOf = next(offers);
		assertEquals(GoodsActivity.class.getName(), goodsOf.getComponent().getClassName());
		assertEquals("69b43085ea720f2ad884b5", goodsOf.getStringExtra("activityId"));

		// Started through start() rather than open(), so this screen is not in opened and leave or
		// @After will not destroy it.
		GoodsActivity goods = start(GoodsActivity.class, parcelled(goodsOf));
		waitFor(() -> goods(goods).getAdapter().getCount() > 0);
		row(goods(goods), R.id.tv_content_name, "秘制红烧肉").findViewById(R.id.iv_add).performClick();
		assertEquals("合计：¥48.0", text(goods, R.id.tv_all_price));
		click(goods, R.id.tv_goto_place);
		Intent pay = next(goods);
		assertEquals(ActivityConfirmPayNewActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("满100减20", ((Preferential.ActivityAndReward) pay.getSerializableExtra("preActivity")).name);
		// The cart map is keyed by product id; the pork dish was added once.
		assertEquals(1, ((GoodsContent) ((Map<?, ?>) pay.getSerializableExtra("selectMap")).get("1560bdbc0a4d5a299bc4a3")).num);
		closeLeavesNoReceiver(goods);

		StoreSpecialOfferActivity special = open(StoreSpecialOfferActivity.class, shop(SHOP, "湘味小馆"));
		ViewGroup online = (ViewGroup) special.findViewById(R.id.llyout_container_online_pay);
		// The online-pay section fills from the server; one offer there and one in the award
		// section.
		waitFor(() -> online.getChildCount() == 1);
		assertEquals(1, ((ViewGroup) special.findViewById(R.id.llyout_container_award)).getChildCount());
		assertEquals("满100减20", text(online.getChildAt(0), R.id.tv_favo_name));
		online.getChildAt(0).findViewById(R.id.tv_goto_place).performClick();
		Intent quickPay = next(special);
		assertEquals(PreferentialActivity.class.getName(), quickPay.getComponent().getClassName());
		assertEquals(SHOP, quickPay.getStringExtra("shopId"));
	}

	static View find(View v, int id) {
		// The root itself is returned without a visibility check; below it, only a match that is
		// shown is returned, so hidden pager pages are skipped.
		if (v.getId() == id) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), id);
				if (f != null && f.isShown()) return f;
			}
		}
		return null;
	}

	@Test
	public void orderButtonHandsTheCartToCheckoutAndSendsAGuestToSignIn() {
		StoreActivity guest = openMenu(this);
		row(goods(guest), R.id.tv_content_name, "秘制红烧肉").findViewById(R.id.iv_add).performClick();
		click(guest, R.id.tv_goto_place);
		// A guest pressing order is sent to login, and AppContext.intent keeps the checkout screen
		// to open once signed in.
		assertEquals(LoginActivity.class.getName(), next(guest).getComponent().getClassName());
		assertEquals(ConfirmPayNewActivity.class.getName(), AppContext.intent.getComponent().getClassName());

		signIn("13900006604");
		StoreActivity s = openMenu(this);
		View pork = row(goods(s), R.id.tv_content_name, "秘制红烧肉");
		// Three pork dishes at 48.0 each make 144.0.
		for (int i = 0; i < 3; i++) {
			pork.findViewById(R.id.iv_add).performClick();
		}
		// 秘制红烧肉 takes part in the shop's offers: 144 reaches 满100减20
		assertEquals("匹配到的活动：满100减20", text(s, R.id.ok_yu));
		row(goods(s), R.id.tv_content_name, "招牌湘菜").findViewById(R.id.iv_add).performClick();
		GoodsAttributeActivity attrs = open(GoodsAttributeActivity.class, next(s));
		label(attrs, "特辣").performClick();
		click(attrs, R.id.tv_finish);
		click(s, R.id.tv_goto_place);
		Intent pay = next(s);
		assertEquals(ConfirmPayNewActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(SHOP, pay.getStringExtra("shopId"));
		Map<?, ?> cart = (Map<?, ?>) pay.getSerializableExtra("selectMap");
		assertEquals(2, cart.size());
		assertEquals(3, ((GoodsContent) cart.get("1560bdbc0a4d5a299bc4a3")).num);
		// The attribute dish's cart key is its product id with a suffix, separating it from the
		// same product with other labels.
		GoodsContent hot = (GoodsContent) cart.get("9fc5ca6a4c6bafb1e86377/1");
		assertEquals("特辣/小份", hot.natureName);
		// The hot label with the default small portion prices the dish at 40.0, against 38.0 with
		// no label.
		assertEquals(40.0, hot.price, 0.001);
		// the labels' ids as the order path resolves them: one label each
		String menu = serverGet("/app-api/api/shop/shop-product-tag-page?shopId=" + SHOP);
		// splrIds is comma-separated; indexOf equal to lastIndexOf means the id occurs at most
		// once in the menu response, and contains means at least once, so exactly once.
		for (String splrId : hot.splrIds.split(",")) {
			assertEquals(menu.indexOf("\"splrId\":\"" + splrId + "\""), menu.lastIndexOf("\"splrId\":\"" + splrId + "\""));
			assertTrue(menu.contains("\"splrId\":\"" + splrId + "\""));
		}

		// the detail page's own menu screen orders the same way
		StoreDetailActivity d = open(StoreDetailActivity.class, shop(SHOP, "湘味小馆"));
		waitFor(() -> "湘味小馆".equals(text(d, R.id.tv_store_name)));
		click(d, R.id.llyout_order_dishes);
		// The menu screen is also started through start(), so it is left out of opened and handed
		// to closeLeavesNoReceiver at the end.
		MenuActivity m = start(MenuActivity.class, parcelled(next(d)));
		waitFor(() -> goods(m).getAdapter().getCount() > 0);
		row(goods(m), R.id.tv_content_name, "白米饭").findViewById(R.id.iv_add).performClick();
		assertEquals("¥2.0", text(m, R.id.tv_all_price));
		click(m, R.id.tv_goto_place);
		Intent menuPay = next(m);
		assertEquals(ConfirmPayNewActivity.class.getName(), menuPay.getComponent().getClassName());
		assertEquals(1, ((GoodsContent) ((Map<?, ?>) menuPay.getSerializableExtra("selectMap")).get("8fa69b1f2572058c9809c8")).num);
		closeLeavesNoReceiver(m);
	}
}
