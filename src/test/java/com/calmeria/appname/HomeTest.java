/*
 * Drives the home, city picker, search, shop-list, often-visited and scan screens under
 * Robolectric, checking what each lists and which screen and extras a tap opens. Tests first set
 * up server-side data through the shared helpers and the local placeOrder and shopsOf. They then
 * start an activity, wait for its asynchronous loads with waitFor, act on its views and read the
 * intent the screen started through next. Paging lists are checked with pageOn and rowsOf, which
 * count only the shop rows that an AutoListView's HeaderViewListAdapter wraps. The scan test
 * builds a real QR picture, points the camera's picture property at it, and hands the scan
 * screen's result back to home.
 */
package com.calmeria.appname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.City;
import com.calmeria.appname.domain.Store;
import com.calmeria.appname.fragment.ActivityListFragment;
import com.calmeria.appname.ui.DiscountShopListActivity;
import com.calmeria.appname.ui.EatActivity;
import com.calmeria.appname.ui.GoodsActivity;
import com.calmeria.appname.ui.LoginActivity;
import com.calmeria.appname.ui.MainActivity;
import com.calmeria.appname.ui.MenuActivity;
import com.calmeria.appname.ui.MipcaActivityCapture;
import com.calmeria.appname.ui.MyOftenVisitStoreActivity;
import com.calmeria.appname.ui.OrderActivity;
import com.calmeria.appname.ui.OrderDishesDetailActivity;
import com.calmeria.appname.ui.PreferentialActivitiesActivity;
import com.calmeria.appname.ui.PreferentialActivity;
import com.calmeria.appname.ui.ReceiveCouponActivity;
import com.calmeria.appname.ui.SearchActivity;
import com.calmeria.appname.ui.SearchDetailActivity;
import com.calmeria.appname.ui.SelectCityActivity;
import com.calmeria.appname.ui.StoreActivity;
import com.calmeria.appname.ui.StoreDetailActivity;
import com.calmeria.appname.ui.StorePreferentialActivity;
import com.calmeria.appname.view.AutoListView;
import com.calmeria.appname.view.FlowLayout;
import com.calmeria.appname.view.SideBar;
import com.calmeria.appname.view.refresh.PullableScrollView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import device.camera.PictureCamera;

/** Home, city, search and shop lists, often-visited shops, the scan screen. */
public class HomeTest extends AppTest {

	@Test
	public void homeShowsAdsShopsPageByPageOrdersAndOftenVisitedShops() {
		// Orders are placed through the server before home starts, so home's ongoing and
		// often-visited sections can load them on their first fetch.
		signIn("13900005501");
		JsonArray shops = shopsOf("深圳");
		String lastOrder = null;
		// Places one order at each of the three nearest shops; lastOrder keeps the third id, which
		// the ongoing list is later expected to open.
		for (int i = 0; i < 3; i++) {
			lastOrder = placeOrder(shops.get(i).getAsJsonObject().get("shopId").getAsString());
		}
		MainActivity main = start(MainActivity.class, new Intent());
		ViewPager ads = main.findViewById(R.id.vp_broad_pics);
		ListView near = main.findViewById(R.id.lv_home_recommend);
		// The null check keeps the condition from throwing while the pager has no adapter yet;
		// three ads are expected.
		waitFor(() -> ads.getAdapter() != null && ads.getAdapter().getCount() == 3);
		// Ten shops make the first page, and the first row must be the server's nearest shop,
		// shops.get(0).
		waitFor(() -> near.getAdapter().getCount() == 10);
		assertEquals(shops.get(0).getAsJsonObject().get("name").getAsString(), ((Store) near.getAdapter().getItem(0)).name);

		// pulling up at the bottom appends page 2 (3 shops); the next pull finds no more
		pullUp(main);
		// 10 + 3 = 13, so the second page holds three more shops and is short, which ends paging.
		waitFor(() -> near.getAdapter().getCount() == 13);
		pullUp(main);
		waitFor(() -> "没有更多的店".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(13, near.getAdapter().getCount());

		View often = main.findViewById(R.id.ll_often_stores);
		waitFor(() -> often.getVisibility() == View.VISIBLE);
		// Three shops were ordered from, so the fourth often-visited slot stays hidden.
		assertEquals(View.GONE, main.findViewById(R.id.tv_often_store4).getVisibility());
		TextView first = main.findViewById(R.id.tv_often_store1);
		assertTrue(first.getText().length() > 0);
		first.performClick();
		Intent store = next(main);
		assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
		// The tapped often-visited name is passed on as the shopName extra.
		assertEquals(first.getText().toString(), store.getStringExtra("shopName"));

		ListView going = main.findViewById(R.id.lv_home_going);
		// Only one ongoing row is expected although three orders were placed, and the extra it
		// opens with must be lastOrder, the most recent.
		waitFor(() -> going.getAdapter().getCount() == 1 && main.findViewById(R.id.ll_ongoing).getVisibility() == View.VISIBLE);
		going.performItemClick(going.getChildAt(0), 0, 0);
		Intent order = next(main);
		assertEquals(OrderDishesDetailActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(lastOrder, order.getStringExtra("userOrderId"));

		// A null view is passed; only the position reaches the list's click listener, which opens
		// that row's shop.
		near.performItemClick(null, 0, 0);
		Intent shop = next(main);
		assertEquals(StoreActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(((Store) near.getAdapter().getItem(0)).shopId, shop.getStringExtra("shopId"));
	}

	@Test
	public void anOrderNoLongerUnderwayLeavesTheHomesCurrentOrder() {
		signIn("13900005507");
		String id = placeOrder(shopsOf("深圳").get(0).getAsJsonObject().get("shopId").getAsString());
		MainActivity main = start(MainActivity.class, new Intent());
		View ongoing = main.findViewById(R.id.ll_ongoing);
		waitFor(() -> ongoing.getVisibility() == View.VISIBLE);
		// Pays the order from the system wallet with the user's token; if the reply lacks SUCCESS,
		// the reply itself is the failure message.
		String paid = serverGet("/app-api/api/order/payment-order?isUseSystemWallet=true&t=" + AppContext.instance.userInfo.token
				+ "&orderId=" + id);
		assertTrue(paid, paid.contains("SUCCESS"));
		// A test endpoint marks the order as dined, so it is no longer underway.
		serverGet("/test/order-dined?userOrderId=" + id);
		de.greenrobot.event.EventBus.getDefault().post(new com.calmeria.aizizhu.event.Refresh(1)); // as the pay result screen does
		// After the posted refresh, home reloads and hides the ongoing section because no underway
		// order is left.
		waitFor(() -> ongoing.getVisibility() == View.GONE);
	}

	@Test
	public void cityShowsLocatedHotAndAllCitiesFiltersAndThePickedCityReloadsHome() {
		MainActivity main = start(MainActivity.class, new Intent());
		ListView near = main.findViewById(R.id.lv_home_recommend);
		waitFor(() -> near.getAdapter().getCount() == 10);
		click(main, R.id.ll_home_city);
		Intent open = next(main);
		assertEquals(SelectCityActivity.class.getName(), open.getComponent().getClassName());
		SelectCityActivity sel = start(SelectCityActivity.class, open);
		ListView list = sel.findViewById(R.id.lv_city);
		HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
		assertEquals(2, rows.getHeadersCount()); // located city and hot cities: no recent city yet
		assertEquals("深圳", ((Button) sel.findViewById(R.id.btn_location)).getText().toString());
		list.performItemClick(null, 0, 0); // the row around the located city's button picks nothing
		assertNull(next(sel));
		// Building header row 1 gives the hot-cities grid, whose adapter arrives asynchronously,
		// hence the wait.
		GridView hot = rows.getView(1, null, list).findViewById(R.id.gv_headview_city);
		waitFor(() -> hot.getAdapter() != null);
		assertEquals(5, hot.getAdapter().getCount());

		// all cities, grouped by the letters of their pinyin; the side bar jumps to a letter's first city
		List<City> all = AppContext.instance.cities;
		// Two header rows precede the city rows, so city i sits at list position i + 2.
		assertEquals(all.size(), rows.getCount() - 2);
		String letters = "";
		for (int i = 0; i < all.size(); i++) {
			letters += all.get(i).sortLetters;
			assertEquals(all.get(i).cityName, title(list, i + 2, R.id.tv_Title));
		}
		// Collects each city's sort letter in list order, so the expected string pins both the
		// grouping and the sort.
		assertEquals("BCCCDGHKNQSSSTWXXZ", letters);
		SideBar bar = sel.findViewById(R.id.sidebar);
		// Touches the middle of G's slot: its index plus 0.5 over the letter count gives the
		// fraction of the bar's height, e.g. with G at index 6 of 27 entries, 6.5 / 27 ≈ 0.24.
		touch(bar, (Arrays.asList(SideBar.b).indexOf("G") + 0.5f) / SideBar.b.length);
		assertEquals("G", ((TextView) sel.findViewById(R.id.tv_dialog)).getText().toString());
		settle();
		// G's first city is at index 5 in the letters string (B, C, C, C, D, G), so after the two
		// headers the first visible position is 7.
		assertEquals(2 + letters.indexOf('G'), list.getFirstVisiblePosition());

		// typing filters by name or pinyin, and drops the headers
		EditText search = sel.findViewById(R.id.et_select_city_search_bar);
		search.setText("州");
		// 州 matches four cities by name; the filtered adapter has no header rows, so its positions
		// start at 0.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("广州杭州苏州郑州", title(list, 0, R.id.tv_Title) + title(list, 1, R.id.tv_Title) + title(list, 2, R.id.tv_Title)
				+ title(list, 3, R.id.tv_Title));
		search.setText("x"); // 厦门 is read xiamen here, not as its first reading sha
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("厦门西安", title(list, 0, R.id.tv_Title) + title(list, 1, R.id.tv_Title));
		search.setText("chengdu");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("成都", title(list, 0, R.id.tv_Title));
		search.setText("");
		// Clearing the text brings back every city and both headers.
		assertEquals(all.size() + 2, list.getAdapter().getCount());

		// a hot city: CityEvent, home shows that city's shops
		int gz = 1;
		// Position 1 in the hot grid is expected to be 广州.
		assertEquals("广州", title(hot, gz, R.id.tv_city_name));
		hot.performItemClick(null, gz, 0);
		// Picking a city ends the picker by starting MainActivity, and the home label changes at
		// once.
		assertEquals(MainActivity.class.getName(), next(sel).getComponent().getClassName());
		assertEquals("广州", ((TextView) main.findViewById(R.id.tv_home_city)).getText().toString());
		// Home reloads with only 广州's three shops.
		waitFor(() -> near.getAdapter().getCount() == 3);
		for (int i = 0; i < 3; i++) {
			assertEquals("广州", ((Store) near.getAdapter().getItem(i)).city);
		}

		// next visit: 广州 is a recent city; the located city takes home back to 深圳
		SelectCityActivity again = start(SelectCityActivity.class, open);
		// A third header appears, the recent-cities row, holding 广州.
		assertEquals(3, ((HeaderViewListAdapter) ((ListView) again.findViewById(R.id.lv_city)).getAdapter()).getHeadersCount());
		click(again, R.id.btn_location);
		waitFor(() -> near.getAdapter().getCount() == 10);
		assertEquals("深圳", ((TextView) main.findViewById(R.id.tv_home_city)).getText().toString());

		// a second hot city joins the recent ones, 广州 stays
		ListView third = start(SelectCityActivity.class, open).findViewById(R.id.lv_city);
		// With three headers the hot grid is now at position 2; its item 2 is 北京, as the label
		// check below shows.
		GridView hotNow = third.getAdapter().getView(2, null, third).findViewById(R.id.gv_headview_city);
		waitFor(() -> hotNow.getAdapter() != null);
		hotNow.performItemClick(null, 2, 0);
		assertEquals("北京", ((TextView) main.findViewById(R.id.tv_home_city)).getText().toString());
		ListView fourth = start(SelectCityActivity.class, open).findViewById(R.id.lv_city);
		// Recent cities sit at header position 1, newest first: 北京, then 深圳 from the located
		// button, then 广州.
		GridView recent = fourth.getAdapter().getView(1, null, fourth).findViewById(R.id.gv_headview_city);
		assertEquals(3, recent.getAdapter().getCount());
		assertEquals("北京深圳广州", title(recent, 0, R.id.tv_city_name) + title(recent, 1, R.id.tv_city_name) + title(recent, 2, R.id.tv_city_name));
	}

	@Test
	public void aCityPickedFromTheAllCitiesListReloadsHome() {
		MainActivity main = start(MainActivity.class, new Intent());
		ListView near = main.findViewById(R.id.lv_home_recommend);
		waitFor(() -> near.getAdapter().getCount() == 10);
		SelectCityActivity sel = start(SelectCityActivity.class, new Intent(main, SelectCityActivity.class));
		ListView list = sel.findViewById(R.id.lv_city);
		int gz = 2; // below the located and hot cities' headers
		while (!"广州".equals(AppContext.instance.cities.get(gz - 2).cityName)) gz++;
		assertEquals("广州", title(list, gz, R.id.tv_Title));
		list.performItemClick(null, gz, gz);
		assertEquals(MainActivity.class.getName(), next(sel).getComponent().getClassName());
		assertEquals("广州", text(main, R.id.tv_home_city));
		waitFor(() -> near.getAdapter().getCount() == 3);
		for (int i = 0; i < 3; i++) {
			assertEquals("广州", ((Store) near.getAdapter().getItem(i)).city);
		}

		// a city without shops: home lists none
		SelectCityActivity again = start(SelectCityActivity.class, new Intent(main, SelectCityActivity.class));
		ListView cities = again.findViewById(R.id.lv_city);
		// Counts the headers instead of assuming two, because the earlier pick of 广州 adds a
		// recent-cities header.
		int headers = ((HeaderViewListAdapter) cities.getAdapter()).getHeadersCount();
		int cd = headers;
		while (!"成都".equals(AppContext.instance.cities.get(cd - headers).cityName)) cd++;
		cities.performItemClick(null, cd, cd);
		assertEquals("成都", text(main, R.id.tv_home_city));
		waitFor(() -> near.getAdapter().getCount() == 0);
	}

	@Test
	public void searchShowsHotWordsKeepsHistoryAndPagesAKeywordsShops() {
		// Hot words are checked here as links that open a shop's StoreActivity by name.
		SearchActivity s = start(SearchActivity.class, new Intent().putExtra("nextIntent", 1));
		FlowLayout hot = s.findViewById(R.id.id_flowlayout);
		// Eight hot words are expected as FlowLayout children.
		waitFor(() -> hot.getChildCount() == 8);
		hot.getChildAt(0).performClick();
		Intent store = next(s);
		assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
		assertEquals(((TextView) hot.getChildAt(0)).getText().toString(), store.getStringExtra("shopName"));

		// With an empty box, search only toasts and opens nothing.
		click(s, R.id.btn_search);
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		assertNull(next(s));

		// Two searches build the history; the newer one, 菜, is listed first.
		search(s, "火锅");
		Intent found = search(s, "菜");
		assertEquals("菜", found.getStringExtra("keyWords"));
		assertEquals(SearchDetailActivity.class.getName(), found.getComponent().getClassName());

		SearchActivity back = start(SearchActivity.class, new Intent());
		assertEquals(View.VISIBLE, back.findViewById(R.id.layout_search_history).getVisibility());
		ListView history = back.findViewById(R.id.lv_history);
		assertEquals(2, history.getAdapter().getCount() - 1); // the clear-history footer follows
		assertEquals("菜", title(history, 0, R.id.tv_history));
		// Position 1 is the older search, 火锅, and tapping it searches that keyword again.
		history.performItemClick(null, 1, 1);
		assertEquals("火锅", next(back).getStringExtra("keyWords"));

		SearchDetailActivity d = start(SearchDetailActivity.class, found);
		AutoListView shops = d.findViewById(R.id.lv_shop);
		// The 菜 search pages 10 then 13 shops, all in the located city.
		pageOn(shops, 10, 13);
		for (int i = 0; i < 13; i++) {
			// Adapter position i + 1 skips the pull header that AutoListView's adapter counts
			// first.
			assertEquals("深圳", ((Store) shops.getAdapter().getItem(i + 1)).city);
		}
		shops.performItemClick(null, 1, 1);
		assertEquals(((Store) shops.getAdapter().getItem(1)).shopId, next(d).getStringExtra("shopId"));

		SearchDetailActivity none = start(SearchDetailActivity.class, new Intent().putExtra("keyWords", "没有这种菜"));
		waitFor(() -> none.findViewById(R.id.tvTips).getVisibility() == View.VISIBLE);
		// A keyword with no matches shows tvTips and leaves no shop rows.
		assertEquals(0, rowsOf(none.findViewById(R.id.lv_shop)));
	}

	@Test
	public void shopListsPageOnAndOpenTheShop() {
		OrderActivity order = start(OrderActivity.class, new Intent());
		AutoListView orderShops = order.findViewById(R.id.lv_store);
		// Each list pages 10 then 13 shops and opens the second shop's screen with its shopId.
		pageOn(orderShops, 10, 13);
		assertOpens(order, orderShops, MenuActivity.class);

		EatActivity eat = start(EatActivity.class, new Intent());
		AutoListView eatShops = eat.findViewById(R.id.lv_find);
		pageOn(eatShops, 10, 13);
		assertOpens(eat, eatShops, StoreDetailActivity.class);

		// the discount list sends a signed-out user to sign in first, keeping the shop's offers screen for after
		DiscountShopListActivity discount = start(DiscountShopListActivity.class, new Intent());
		AutoListView discountShops = discount.findViewById(R.id.lv_shop);
		pageOn(discountShops, 10, 13);
		discountShops.performItemClick(null, 2, 2);
		assertEquals(LoginActivity.class.getName(), next(discount).getComponent().getClassName());
		// AppContext.intent holds the screen to open after sign-in, carrying the tapped shop's id.
		assertEquals(PreferentialActivity.class.getName(), AppContext.intent.getComponent().getClassName());
		assertEquals(((Store) discountShops.getAdapter().getItem(2)).shopId, AppContext.intent.getStringExtra("shopId"));
		signIn("13900005502");
		// Once signed in, the same tap opens the offers screen directly.
		assertOpens(discount, discountShops, PreferentialActivity.class);
	}

	@Test
	public void activitiesListShowsShopsWithOffersAndOpensAShopsOffers() {
		signIn("13900005503");
		PreferentialActivitiesActivity acts = start(PreferentialActivitiesActivity.class, new Intent());
		AutoListView shops = acts.findViewById(R.id.lv_store);
		waitFor(() -> rowsOf(shops) > 0);
		for (int i = 0; i < rowsOf(shops); i++) {
			// Every listed shop has at least one special offer; item i + 1 skips the pull header.
			assertTrue(((Store) shops.getAdapter().getItem(i + 1)).specialOffers.size() > 0);
		}
		Store first = (Store) shops.getAdapter().getItem(1);
		shops.performItemClick(null, 1, 1);
		Intent open = next(acts);
		assertEquals(StorePreferentialActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(first.shopId, open.getStringExtra("shopId"));

		StorePreferentialActivity offers = start(StorePreferentialActivity.class, open);
		ViewPager tabs = offers.findViewById(R.id.viewPager);
		// Tab 0 of the pager holds the offer-list fragment; its adapter appears once its load ends
		// and must hold all of the shop's offers.
		ActivityListFragment all = (ActivityListFragment) ((FragmentPagerAdapter) tabs.getAdapter()).getItem(0);
		waitFor(() -> all.activityListAdapter != null && all.activityListAdapter.getCount() == first.specialOffers.size());
		// Builds row 0 straight from the adapter so its go-buy button can be clicked without a
		// layout pass.
		View row = all.activityListAdapter.getView(0, null, (ViewGroup) all.getView());
		row.findViewById(R.id.tvGoBuy).performClick();
		// The go-buy tap opens the next screen asynchronously, so the test waits for a started
		// activity before reading it.
		waitFor(() -> shadowOf(offers).peekNextStartedActivity() != null);
		Intent goods = next(offers);
		assertEquals(GoodsActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals(first.shopId, goods.getStringExtra("shopId"));
	}

	@Test
	public void oftenVisitedShopsListTheUsersShopsMostOrderedFirst() {
		signIn("13900005504");
		JsonArray shops = shopsOf("深圳");
		String once = shops.get(0).getAsJsonObject().get("shopId").getAsString();
		String twice = shops.get(1).getAsJsonObject().get("shopId").getAsString();
		// One order at the first shop and two at the second: the list puts the twice-ordered shop
		// at row 0 and the once-ordered shop at row 1.
		placeOrder(once);
		placeOrder(twice);
		placeOrder(twice);
		MyOftenVisitStoreActivity often = start(MyOftenVisitStoreActivity.class, new Intent());
		ListView list = often.findViewById(R.id.lv_my_often_visit_store);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(twice, ((Store) list.getAdapter().getItem(0)).shopId);
		list.performItemClick(null, 1, 1);
		Intent open = next(often);
		assertEquals(StoreDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(once, open.getStringExtra("shopId"));
	}

	@Test
	public void scanReadsAQrPictureAUrlOpensTheCouponPageOtherTextShowsInAToast() throws Exception {
		String url = "http://api.example/coupon/receive?couponId=78882379b45a6e76877413";
		MainActivity main = start(MainActivity.class, new Intent());
		// Signed out, the scanned coupon link only gains source=5 and opens the coupon screen.
		assertEquals(url + "&source=5", scanFromHome(main, url).getStringExtra("url"));
		// Plain text opens nothing, and its content is shown in a toast.
		assertNull(scanFromHome(main, "桌号12"));
		assertEquals("扫描结果：桌号12", ShadowToast.getTextOfLatestToast());

		signIn("13900005505");
		MainActivity signed = start(MainActivity.class, new Intent());
		Intent coupon = scanFromHome(signed, url);
		assertEquals(ReceiveCouponActivity.class.getName(), coupon.getComponent().getClassName());
		// Signed in, the user's token is inserted before source=5 for this link.
		assertEquals(url + "&t=" + AppContext.instance.userInfo.token + "&source=5", coupon.getStringExtra("url"));
		String elsewhere = "http://coupons.example.org/receive?couponId=78882379b45a6e76877413";
		// A link on another host gets source=5 but no token.
		assertEquals(elsewhere + "&source=5", scanFromHome(signed, elsewhere).getStringExtra("url"));
		ReceiveCouponActivity page = start(ReceiveCouponActivity.class, coupon);
		// The coupon screen loads the intent's url unchanged into its WebView.
		assertEquals(coupon.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.wv_coupon)).getLastLoadedUrl());

		// no camera picture: the scan screen says so and gives up
		System.clearProperty(PictureCamera.PICTURE_PROPERTY);
		MipcaActivityCapture cam = start(MipcaActivityCapture.class, new Intent());
		// With no picture to read, the scan screen finishes at once with RESULT_CANCELED.
		assertTrue(cam.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cam).getResultCode());
		assertEquals("相机打开出错，请检查相机权限", ShadowToast.getTextOfLatestToast());
	}

	// ---- helpers

	/** Taps the home's scan button, lets the scan screen read a QR picture of the text, hands its answer back; answers what home opens. */
	private static Intent scanFromHome(MainActivity main, String text) throws Exception {
		// The QR picture goes to a temp file that is removed when the JVM exits.
		File png = File.createTempFile("scan", ".png");
		png.deleteOnExit();
		// Encodes a 240×240 matrix with a UTF-8 hint so Chinese text such as 桌号12 survives.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240,
				Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
		BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < m.getHeight(); y++) {
			for (int x = 0; x < m.getWidth(); x++) {
				// Set modules become black (0) and the rest white (0xffffff).
				img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
			}
		}
		ImageIO.write(img, "png", png);
		// The scan screen's camera takes its picture from the file this property names; clearing
		// it, as the scan test does, makes the camera fail to open.
		System.setProperty(PictureCamera.PICTURE_PROPERTY, png.getPath());

		click(main, R.id.barcode);
		Intent scan = next(main);
		assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
		MipcaActivityCapture cam = start(MipcaActivityCapture.class, scan);
		// The scan screen finishes itself once it has decoded the picture, with the text as its
		// result extra.
		waitFor(cam::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(cam).getResultCode());
		assertEquals(text, shadowOf(cam).getResultIntent().getStringExtra("result"));
		// Hands the scan result to home through receiveResult, with the scan intent as the
		// request; home's reaction is the next started intent, or null when it only toasts.
		shadowOf(main).receiveResult(scan, Activity.RESULT_OK, shadowOf(cam).getResultIntent());
		return next(main);
	}

	/** Types the keyword and taps search; answers the results screen it opens. */
	private static Intent search(SearchActivity s, String keyword) {
		((EditText) s.findViewById(R.id.et_searchbar)).setText(keyword);
		click(s, R.id.btn_search);
		return next(s);
	}

	/** Taps the list's second shop and checks the screen opened shows that shop. */
	private static void assertOpens(Activity a, AutoListView list, Class<?> screen) {
		// Position 2 is the second shop because position 0 is the pull header.
		list.performItemClick(null, 2, 2);
		Intent i = next(a);
		assertEquals(screen.getName(), i.getComponent().getClassName());
		assertEquals(((Store) list.getAdapter().getItem(2)).shopId, i.getStringExtra("shopId"));
	}

	/** Shop rows of an AutoListView (its adapter also counts the pull header and, while more may come, the footer). */
	private static int rowsOf(ListView list) {
		HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
		return a.getWrappedAdapter().getCount();
	}

	/** Waits for the first page, then scrolls to the list's end as a person does until the next page has come; the short last page ends paging. */
	private static void pageOn(AutoListView list, int first, int all) {
		waitFor(() -> rowsOf(list) == first);
		// At most 20 drags, so a list that never reaches all fails in the wait below instead of
		// looping forever.
		for (int i = 0; i < 20 && rowsOf(list) < all; i++) {
			dragUp(list);
		}
		waitFor(() -> rowsOf(list) == all);
		assertEquals(0, list.getFooterViewsCount());
	}

	/** The text of the row's view of that id. */
	private static String title(AdapterView<?> list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** A finger pressed on the view at the fraction of its height, then lifted. */
	private static void touch(View v, float fraction) {
		long t = SystemClock.uptimeMillis();
		float y = v.getHeight() * fraction;
		// Down and up at the same point, 50 ms apart, at the horizontal middle; e.g. on a
		// 400-pixel bar a fraction of 0.25 gives y = 100.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, y, 0));
	}

	/** Scrolls the home page to its end and drags it further up, as a person pulls to load more. */
	private static void pullUp(MainActivity main) {
		// the footer shows the last load's result for a moment before it takes a new pull
		TextView state = main.findViewById(R.id.loadstate_tv);
		// Waits until the footer reads the pull-up prompt again, so a new pull is taken.
		waitFor(() -> state.getText().toString().equals(main.getString(R.string.pullup_to_load)));
		PullableScrollView scroll = main.findViewById(R.id.home_scrollView);
		// Scrolls so the content's bottom meets the view's bottom: content height minus view
		// height, e.g. 2000 - 800 = 1200.
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight() - scroll.getHeight());
		// The drag goes to refresh_view, the layout that handles the pull.
		dragUp(main.findViewById(R.id.refresh_view));
	}


	/** The city's shops as the stand-in lists them for the located position (nearest first). */
	private static JsonArray shopsOf(String city) {
		AppContext app = AppContext.instance;
		// Asks for up to 100 shops at the located city's coordinates so their order matches home's
		// nearest-first list.
		JsonObject o = JsonParser.parseString(serverGet("/app-api/api/shop/list?pageSize=100&city=" + enc(city) + "&currentLatitude="
				+ app.cityLoc.latitude + "&currentLongitude=" + app.cityLoc.longtitude)).getAsJsonObject();
		return o.getAsJsonArray("data");
	}

	/** Places a dish order (one of the shop's first product) for the signed-in user; answers its userOrderId. */
	private static String placeOrder(String shopId) {
		String t = AppContext.instance.userInfo.token;
		JsonObject tags = JsonParser.parseString(serverGet("/app-api/api/shop/shop-product-tag-page?shopId=" + shopId)).getAsJsonObject();
		// Takes the first product of the shop's first product tag.
		String productId = tags.getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonArray("shopProducts").get(0).getAsJsonObject()
				.get("shopProductId").getAsString();
		// The dishes list is JSON for one item of quantity 1, URL-encoded into the query.
		JsonObject placed = JsonParser.parseString(serverGet("/app-api/api/order/place-order?t=" + t + "&shopId=" + shopId + "&dishes="
				+ enc("[{\"shopProductId\":\"" + productId + "\",\"quantity\":1}]"))).getAsJsonObject();
		// On failure the whole reply becomes the assertion message.
		assertEquals(placed.toString(), "SUCCESS", placed.get("code").getAsString());
		return placed.getAsJsonObject("data").getAsJsonObject("userOrderBean").get("userOrderId").getAsString();
	}

	/**
	 * URL-encodes in UTF-8 for query values, e.g. 深圳 becomes %E6%B7%B1%E5%9C%B3.
	 */
	private static String enc(String s) {
		try {
			return URLEncoder.encode(s, StandardCharsets.UTF_8.name());
		} catch (Exception e) {
			// UTF-8 is always supported, so this only turns the checked exception into an
			// AssertionError.
			throw new AssertionError(e);
		}
	}
}
