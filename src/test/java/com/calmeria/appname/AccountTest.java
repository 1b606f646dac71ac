/*
 * Drives the account screens end to end against the test server. Each test signs in by SMS code or
 * password, types into fields and clicks, then waits on the main looper until a toast, a finishing
 * screen or the sign-in state shows the server's answer. Server data outlives a test, and each
 * test uses a distinct phone number. Codes, coupons, shops and orders are read straight from the
 * server with serverGet, so the expected screen contents come from the same data.
 * AppContext.instance holds the signed-in user, and setUser(null) signs out before the next
 * sign-in. Toast texts are compared literally, so changed app messages must be changed here too.
 */
package com.calmeria.appname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.ui.AccountDetailsActivity;
import com.calmeria.appname.ui.AlterEmailActivity;
import com.calmeria.appname.ui.AlterNameActivity;
import com.calmeria.appname.ui.AlterNicknameActivity;
import com.calmeria.appname.ui.AlterPasswordActivity;
import com.calmeria.appname.ui.FindPasswordAutoCodeActivity;
import com.calmeria.appname.ui.FindPasswordSubmitActivity;
import com.calmeria.appname.ui.ForgetPasswordActivity;
import com.calmeria.appname.ui.LoginActivity;
import com.calmeria.appname.ui.MyBountyActivity;
import com.calmeria.appname.ui.MyCollectionActivity;
import com.calmeria.appname.ui.MyCouponActivity;
import com.calmeria.appname.ui.MySettingActivity;
import com.calmeria.appname.ui.QucikLoginActivity;
import com.calmeria.appname.ui.QucikRegisterActivity;
import com.calmeria.appname.ui.WalletActivity;
import com.calmeria.appname.ui.WithdrawDepositActivity;
import com.calmeria.appname.utils.CommonUtils;
import com.calmeria.appname.utils.VersionManager;
import com.calmeria.appname.view.ShareDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Sign-in, passwords, profile, wallet, coupons, collections, bounty and settings. */
public class AccountTest extends AppTest {

	@Test
	public void quickSignInBySmsCodeKeepsTheTokenAndClosesTheLoginScreens() {
		String mobile = "13900004001";
		// The password login screen is opened first so the test can check that a successful quick
		// sign-in finishes it too.
		LoginActivity login = start(LoginActivity.class, new Intent());
		QucikLoginActivity quick = start(QucikLoginActivity.class, new Intent());
		type(quick, R.id.et_phonenumber, mobile);
		click(quick, R.id.tv_send_authcode);
		// The code exists only after the server handles the send request, so the test polls the
		// server until it has one.
		waitFor(() -> authCode(mobile) != null);
		String code = authCode(mobile);

		// Picks a code sure to differ from the real one: if the real code is 000000 it types
		// 111111, otherwise 000000.
		type(quick, R.id.et_auth_code, code.equals("000000") ? "111111" : "000000");
		click(quick, R.id.btn_login);
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong code leaves the user signed out and the screen open.
		assertFalse(CommonUtils.isLogin());
		assertFalse(quick.isFinishing());

		type(quick, R.id.et_auth_code, code);
		click(quick, R.id.btn_login);
		waitFor(() -> CommonUtils.isLogin());
		// Lets the finish calls that follow the sign-in run before the screens are checked.
		settle();
		assertTrue(AppContext.instance.isQuickLogin);
		assertEquals(mobile, AppContext.instance.getUserInfo().mobileNumber);
		assertTrue(quick.isFinishing());
		assertTrue(login.isFinishing());
	}

	@Test
	public void passwordSetAfterQuickSignInSignsInAndAWrongOneIsRefused() {
		String mobile = "13900004002";
		signIn(mobile);
		AlterPasswordActivity alter = start(AlterPasswordActivity.class, new Intent());
		settle();
		// A user who has signed in only by code has no password yet, so the current-password row
		// stays hidden.
		assertEquals(View.GONE, alter.findViewById(R.id.llyout_curret_password).getVisibility());
		type(alter, R.id.et_new_password, "secret1");
		type(alter, R.id.et_ensure_password, "secret1");
		click(alter, R.id.tv_ensure);
		waitFor(() -> alter.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		AppContext.instance.setUser(null);
		// The wrong password is tried first; it brings the server's credentials toast and leaves
		// the app signed out.
		assertFalse(passwordSignIn(mobile, "secret2"));
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(passwordSignIn(mobile, "secret1"));
		// A password sign-in leaves the quick-login flag false, unlike the code sign-in before it.
		assertFalse(AppContext.instance.isQuickLogin);

		// the quick sign-up screen sets the password along with the code
		String other = "13900004003";
		LoginActivity login = start(LoginActivity.class, new Intent());
		// The number reaches the sign-up screen as the phoneNum extra, so nothing is typed into a
		// number field.
		QucikRegisterActivity reg = start(QucikRegisterActivity.class, new Intent().putExtra("phoneNum", other));
		click(reg, R.id.tv_send_authcode);
		waitFor(() -> authCode(other) != null);
		type(reg, R.id.et_auth_code, authCode(other));
		// Five digits keep the sign-up button disabled; six enable it.
		type(reg, R.id.et_pwd, "12345");
		assertFalse(reg.findViewById(R.id.btn_login).isEnabled());
		type(reg, R.id.et_pwd, "123456");
		click(reg, R.id.btn_login);
		waitFor(() -> reg.isFinishing());
		// The login screen behind the sign-up screen finishes with it.
		assertTrue(login.isFinishing());
		assertEquals(other, AppContext.instance.getUserInfo().mobileNumber);
		AppContext.instance.setUser(null);
		assertTrue(passwordSignIn(other, "123456"));
	}

	@Test
	public void changingASetPasswordChecksTheCurrentOne() {
		String mobile = "13900004004";
		signIn(mobile);
		setPassword("first11");
		AlterPasswordActivity alter = start(AlterPasswordActivity.class, new Intent());
		// After setPassword the screen learns from the server that a password exists and only then
		// shows the current-password row, hence the wait.
		waitFor(() -> alter.findViewById(R.id.llyout_curret_password).getVisibility() == View.VISIBLE);
		type(alter, R.id.et_new_password, "second2");
		type(alter, R.id.et_ensure_password, "second2");
		click(alter, R.id.tv_ensure);
		// An empty current password is refused before any request, so the toast is checked at once
		// without waiting.
		assertEquals("当前密码不能为空", ShadowToast.getTextOfLatestToast());
		type(alter, R.id.et_current_password, "wrong11");
		click(alter, R.id.tv_ensure);
		// A wrong current password needs the server's answer, so this check waits.
		waitFor(() -> "当前密码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(alter, R.id.et_current_password, "first11");
		type(alter, R.id.et_ensure_password, "second3");
		click(alter, R.id.tv_ensure);
		// Mismatched new and confirm fields are caught locally, even with the right current
		// password typed.
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
		type(alter, R.id.et_ensure_password, "second2");
		click(alter, R.id.tv_ensure);
		waitFor(() -> alter.isFinishing());
		AppContext.instance.setUser(null);
		// After the change the old password no longer signs in.
		assertFalse(passwordSignIn(mobile, "first11"));
		assertTrue(passwordSignIn(mobile, "second2"));
	}

	@Test
	public void forgottenPasswordIsResetByCodeAndTheNewOneSignsIn() {
		String mobile = "13900004005";
		// The number is registered by a code sign-in and then signed out, so the reset runs
		// without a session.
		signIn(mobile);
		AppContext.instance.setUser(null);

		ForgetPasswordActivity forget = start(ForgetPasswordActivity.class, new Intent());
		// A number never signed in is refused as unregistered.
		type(forget, R.id.et_phone_number, "13900004099");
		click(forget, R.id.btn_send_authcode);
		waitFor(() -> "该手机号尚未注册".equals(ShadowToast.getTextOfLatestToast()));
		type(forget, R.id.et_phone_number, mobile);
		click(forget, R.id.btn_send_authcode);
		// The code screen starts only after the server accepts the number, so the test waits for
		// the started intent.
		waitFor(() -> shadowOf(forget).peekNextStartedActivity() != null);
		// next pops the started intent, so each screen's intent is read once.
		Intent toCode = next(forget);
		assertEquals(FindPasswordAutoCodeActivity.class.getName(), toCode.getComponent().getClassName());

		FindPasswordAutoCodeActivity codeScreen = start(FindPasswordAutoCodeActivity.class, toCode);
		assertEquals("请输入" + mobile + "收到的短信验证码", text(codeScreen, R.id.tv_phone_title));
		type(codeScreen, R.id.et_auth_code, authCode(mobile));
		click(codeScreen, R.id.btn_next);
		Intent toSubmit = next(codeScreen);
		assertEquals(FindPasswordSubmitActivity.class.getName(), toSubmit.getComponent().getClassName());

		FindPasswordSubmitActivity submit = start(FindPasswordSubmitActivity.class, toSubmit);
		type(submit, R.id.et_new_password_find, "newpass1");
		type(submit, R.id.et_ensure_password_find, "newpass2");
		click(submit, R.id.tv_ensure_find);
		// This screen's mismatch toast reads differently from the change-password screen's, with
		// an extra 的.
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(submit, R.id.et_ensure_password_find, "newpass1");
		click(submit, R.id.tv_ensure_find);
		waitFor(() -> submit.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// Finishing the last step also finishes both earlier reset screens.
		assertTrue(forget.isFinishing() && codeScreen.isFinishing());

		assertTrue(passwordSignIn(mobile, "newpass1"));
	}

	@Test
	public void profileEditsReachTheServerAndShowAfterSigningInAgain() {
		String mobile = "13900004006";
		signIn(mobile);
		AlterNameActivity name = start(AlterNameActivity.class, new Intent());
		click(name, R.id.tv_save);
		// An empty name is refused before any request, so no wait is needed.
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		type(name, R.id.et_name, "王小明");
		click(name, R.id.tv_save);
		waitFor(() -> name.isFinishing());

		AlterNicknameActivity nick = start(AlterNicknameActivity.class, new Intent());
		type(nick, R.id.et_nickname, "小明");
		click(nick, R.id.tv_save);
		waitFor(() -> nick.isFinishing());

		AlterEmailActivity email = start(AlterEmailActivity.class, new Intent());
		type(email, R.id.et_email, "ming@example");
		click(email, R.id.tv_save);
		// An address without a domain suffix is refused on the screen itself.
		assertEquals("请输入正确的邮箱", ShadowToast.getTextOfLatestToast());
		type(email, R.id.et_email, "ming@example.com");
		click(email, R.id.tv_save);
		waitFor(() -> email.isFinishing());

		// Signing in again loads the profile from the server, so the checks below prove the edits
		// were stored there.
		AppContext.instance.setUser(null);
		signIn(mobile);
		assertEquals("王小明", AppContext.instance.getUserInfo().realName);
		assertEquals("小明", AppContext.instance.getUserInfo().nickname);
		assertEquals("ming@example.com", AppContext.instance.getUserInfo().email);
	}

	@Test
	public void walletShowsTheBalanceAndTheWithdrawalScreenItsOwnWay() {
		signIn("13900004007");
		WalletActivity wallet = start(WalletActivity.class, new Intent());
		// The value ends in 元 only once the balance has arrived, so that suffix is the wait
		// condition.
		waitFor(() -> text(wallet, R.id.tv_wallet_value).endsWith("元"));
		// The wallet screen shows the balance with two decimals.
		assertEquals("200.00元", text(wallet, R.id.tv_wallet_value));
		click(wallet, R.id.rl_look_account_details);
		assertEquals(AccountDetailsActivity.class.getName(), next(wallet).getComponent().getClassName());
		// Only the intent is asserted for the details screen; starting it checks that it opens
		// without throwing.
		start(AccountDetailsActivity.class, new Intent());

		WithdrawDepositActivity withdraw = start(WithdrawDepositActivity.class, new Intent());
		waitFor(() -> text(withdraw, R.id.tv_wallet_value).endsWith("元"));
		// The withdrawal screen shows the same balance with one decimal, 200.0.
		assertEquals("200.0元", text(withdraw, R.id.tv_wallet_value));

		// a token the server does not know: the balance is not shown
		com.calmeria.appname.domain.UserInfo stale = AppContext.instance.getUserInfo();
		stale.token = "unknown-token";
		AppContext.instance.setUser(stale);
		WalletActivity signedOut = start(WalletActivity.class, new Intent());
		// Nothing positive can be waited for when the request fails, so settle gives it time
		// instead.
		settle();
		// With a token the server does not recognise, the balance field never gets the 元 suffix.
		assertFalse(text(signedOut, R.id.tv_wallet_value).endsWith("元"));
	}

	@Test
	public void myCouponsListEachCouponOfEveryShop() {
		String mobile = "13900004008";
		signIn(mobile);
		String t = AppContext.instance.getUserInfo().token;
		// Coupons come grouped by shop; the loop sums each group's userCoupons, since the list
		// shows one row per coupon.
		JsonObject all = JsonParser.parseString(serverGet("/app-api/api/coupon/user/shop-coupons?t=" + t)).getAsJsonObject();
		int count = 0;
		for (com.google.gson.JsonElement g : all.getAsJsonArray("data")) {
			count += g.getAsJsonObject().getAsJsonArray("userCoupons").size();
		}
		int expected = count;
		assertTrue(expected > 0);
		MyCouponActivity coupons = start(MyCouponActivity.class, new Intent());
		ListView list = coupons.findViewById(R.id.lv_my_coupon);
		// rows leaves out header and footer views, so only coupon rows are compared with the
		// server's count.
		waitFor(() -> rows(list) == expected);
		// Adapter position 1 is expected to hold a coupon of the first shop group.
		View row = list.getAdapter().getView(1, null, list);
		String shopName = all.getAsJsonArray("data").get(0).getAsJsonObject().get("name").getAsString();
		assertEquals(shopName, ((TextView) row.findViewById(R.id.tv_shop_name)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.tv_useful_life)).getText().toString().startsWith("有效期至："));
		// a cash coupon shown in the row of a voucher loses the voucher's card
		int voucher = -1, cash = -1;
		// Keeps the last index of each type; the check below needs at least one voucher and one
		// cash coupon.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object c = list.getAdapter().getItem(i);
			if (c instanceof com.calmeria.appname.domain.MyCouponBean) {
				String type = ((com.calmeria.appname.domain.MyCouponBean) c).type;
				if ("VOUCHER".equals(type)) voucher = i;
				if ("CASH_COUPON".equals(type)) cash = i;
			}
		}
		// A voucher row is built and then passed as convertView for a cash coupon, so the adapter
		// must reset the background it set for the voucher.
		View reused = list.getAdapter().getView(cash, list.getAdapter().getView(voucher, null, list), list);
		assertNull(reused.findViewById(R.id.llyout_bg).getBackground());
	}

	@Test
	public void myCollectedShopsComePagedLatestFirst() {
		signIn("13900004009");
		String t = AppContext.instance.getUserInfo().token;
		// Collects every shop of a 12-item page; each is added at index 0, so names.get(0) is the
		// last one collected, which a latest-first list shows on top.
		JsonObject shops = JsonParser.parseString(serverGet("/app-api/api/shop/list?pageSize=12&pageIndex=1")).getAsJsonObject();
		List<String> names = new ArrayList<String>();
		String avg = null;
		for (com.google.gson.JsonElement s : shops.getAsJsonArray("data")) {
			String id = s.getAsJsonObject().get("shopId").getAsString();
			serverGet("/app-api/api/user_collect/update_collect?isCollection=true&t=" + t + "&shopId=" + id);
			names.add(0, s.getAsJsonObject().get("name").getAsString());
			// avg is overwritten each pass and ends with the price text of that same last shop.
			avg = "人均：" + s.getAsJsonObject().get("avgprice").getAsInt() + "元";
		}
		// More than 10 collected shops ensure a second page exists.
		assertTrue(names.size() > 10);
		MyCollectionActivity collection = start(MyCollectionActivity.class, new Intent());
		ListView list = collection.findViewById(R.id.lv_collection);
		// The first page holds 10 rows.
		waitFor(() -> rows(list) == 10);
		assertEquals(View.GONE, collection.findViewById(R.id.layout_loading).getVisibility());
		View first = list.getAdapter().getView(1, null, list);
		assertTrue(texts(first).contains(names.get(0)));
		assertTrue(texts(first).toString(), texts(first).contains(avg));
		((com.calmeria.appname.view.AutoListView) list).onLoad();
		waitFor(() -> rows(list) == names.size());
	}

	@Test
	public void myBountyShowsSixMonthTabsWithThisMonthsReward() throws Exception {
		signIn("13900004010");
		String t = AppContext.instance.getUserInfo().token;
		// Sets up one reward this month: a 30 order paid from the wallet, then a reward of 5 on
		// it; data fails the test if any step does not answer SUCCESS.
		String shopId = "5dc09aac3d3084d7c17bc1";
		String orderId = data(serverGet("/app-api/api/order/place-shortcut-order?t=" + t + "&shopId=" + shopId + "&totalAmount=30"))
				.getAsJsonObject("userOrderBean").get("userOrderId").getAsString();
		data(serverGet("/app-api/api/order/payment-order?isUseSystemWallet=true&t=" + t + "&orderId=" + orderId));
		String rewardId = data(serverGet("/app-api/api/order/reward/place-reward-order?rewardAmount=5&rewardText=%E8%B0%A2%E8%B0%A2&t=" + t
				+ "&shopId=" + shopId + "&shopUserId=8236410d99bf12f9edf00d&userOrderId=" + orderId)).getAsJsonObject("rewardOrderBean")
				.get("userOrderRewardRecordId").getAsString();
		data(serverGet("/app-api/api/order/reward/payment-reward-order?t=" + t + "&userOrderRewardRecordId=" + rewardId));

		MyBountyActivity bounty = start(MyBountyActivity.class, new Intent());
		// Tab i shows the month i months back, 1-based: in January the tabs read 1月, 12月, 11月,
		// 10月, 9月, 8月, as Calendar.add wraps across years.
		Calendar c = Calendar.getInstance();
		int[] tabs = { R.id.tv_current_month, R.id.tv_current_month_1, R.id.tv_current_month_2, R.id.tv_current_month_3,
				R.id.tv_current_month_4, R.id.tv_current_month_5 };
		for (int i = 0; i < 6; i++) {
			assertEquals((c.get(Calendar.MONTH) + 1) + "月", text(bounty, tabs[i]));
			c.add(Calendar.MONTH, -1);
		}
		ViewPager pager = bounty.findViewById(R.id.viewPager);
		assertEquals(6, pager.getAdapter().getCount());
		View page = ((android.support.v4.app.Fragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0)).getView();
		ListView list = page.findViewById(R.id.lv_bounty);
		// The page shows its list only after the server's answer arrives.
		waitFor(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);
		// This user's only reward is this month's, so the list has exactly one row.
		assertEquals(1, list.getAdapter().getCount());
		List<String> row = texts(list.getAdapter().getView(0, null, list));
		assertTrue(row.toString(), row.contains("谢谢 5.0元"));
		assertTrue(row.toString(), row.contains("湘味小馆"));
		assertTrue(row.toString(), row.contains("【客服经理】  李小红"));

		// Clicking the second tab moves the pager there and moves the underline from the first tab
		// to it.
		click(bounty, R.id.rl_current_month_1);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.VISIBLE, bounty.findViewById(R.id.tv_current_month_1_line).getVisibility());
		assertEquals(View.GONE, bounty.findViewById(R.id.tv_current_month_line).getVisibility());
		View last = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
		// Last month has no reward, so its page shows the message view and hides the list.
		waitFor(() -> last.findViewById(R.id.tv_messge).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, last.findViewById(R.id.lv_bounty).getVisibility());
	}

	@Test
	public void settingsShowAndClearTheCacheAndStartTheUpdateCheck() throws Exception {
		// External storage is marked mounted before the cache file is written and the screen
		// starts.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		File cache = RuntimeEnvironment.getApplication().getExternalCacheDir();
		new File(cache, "img").mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(cache, "img/a.png"))) {
			// 2048 zero bytes: 2048 / 1024 = 2, shown as 2.00KB.
			out.write(new byte[2048]);
		}
		MySettingActivity settings = start(MySettingActivity.class, new Intent());
		assertEquals("2.00KB", text(settings, R.id.tv_cache_size));
		click(settings, R.id.rl_wipe_cache);
		// An empty cache shows 0KB, without decimals.
		assertEquals("0KB", text(settings, R.id.tv_cache_size));
		assertEquals("缓存已清空", ShadowToast.getTextOfLatestToast());
		// The img folder itself is removed as well, leaving the cache directory empty.
		assertEquals(0, cache.listFiles().length);

		click(settings, R.id.rl_check_update);
		// The update check registers a receiver declared in VersionManager; its presence shows the
		// check started.
		assertTrue(holdsReceiver(VersionManager.class));
	}

	@Test
	public void shareOffersItsTargetsThroughTheShareStandIn() {
		MySettingActivity host = start(MySettingActivity.class, new Intent());
		List<Map<String, String>> person = new ArrayList<Map<String, String>>();
		Map<String, String> content = new HashMap<String, String>();
		content.put("content", "一起来吃饭 ");
		person.add(content);
		ShareDialog dialog = new ShareDialog(host, "分享", "http://api.example/files/img/a.png", "http://app.example/s", person, person);
		dialog.show();
		// Cleared so the null check below sees only shares from this dialog.
		Platform.lastShared = null;
		dialog.findViewById(R.id.tv_share_wechat).performClick();
		// Without the matching app installed, each button only shows a toast and shares nothing.
		assertEquals("未安装微信客户端，请安装后分享", ShadowToast.getTextOfLatestToast());
		dialog.findViewById(R.id.tv_share_qq).performClick();
		assertEquals("未安装QQ客户端，请安装后分享", ShadowToast.getTextOfLatestToast());
		assertNull(Platform.lastShared);

		dialog.findViewById(R.id.tv_share_shortmessage).performClick();
		assertEquals(ShortMessage.NAME, Platform.lastSharedPlatform);
		// The SMS text is the content entry followed by the link, the content's trailing space
		// separating them.
		assertEquals("一起来吃饭 http://app.example/s", Platform.lastShared.getText());
		// A successful share closes the dialog.
		assertFalse(dialog.isShowing());

		// Adding a package under the QQ package name to the package manager lets the QQ button
		// share instead of showing a toast.
		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		qq.applicationInfo = new android.content.pm.ApplicationInfo();
		qq.applicationInfo.packageName = qq.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
		// The second dialog has an empty image URL; the QQ share still carries the title.
		ShareDialog again = new ShareDialog(host, "分享", "", "http://app.example/s", person, person);
		again.show();
		again.findViewById(R.id.tv_share_qq).performClick();
		assertEquals(QQ.NAME, Platform.lastSharedPlatform);
		assertEquals("分享", Platform.lastShared.getTitle());
	}

	// ---- helpers



	/** Signs in on the password screen; true when the app then holds a token. */
	private static boolean passwordSignIn(String mobile, String password) {
		// Starts signed out, so isLogin reflects only this attempt.
		AppContext.instance.setUser(null);
		LoginActivity login = start(LoginActivity.class, new Intent());
		// Clears old toasts so the wait below cannot end on an earlier message.
		ShadowToast.reset();
		type(login, R.id.et_phonenumber, mobile);
		type(login, R.id.et_password, password);
		click(login, R.id.btn_login);
		// Waits for either outcome: a token, or any toast such as the wrong-password one.
		waitFor(() -> CommonUtils.isLogin() || ShadowToast.getTextOfLatestToast() != null);
		settle();
		// True only if signed in and the login screen has closed.
		return CommonUtils.isLogin() && login.isFinishing();
	}

	/** Sets the signed-in user's password on the change-password screen. */
	private static void setPassword(String password) {
		// Fills no current-password field, so it suits only a user without a password yet.
		AlterPasswordActivity alter = start(AlterPasswordActivity.class, new Intent());
		// Lets the screen finish its password-state request before typing.
		settle();
		type(alter, R.id.et_new_password, password);
		type(alter, R.id.et_ensure_password, password);
		click(alter, R.id.tv_ensure);
		waitFor(() -> alter.isFinishing());
	}

	/** Rows of a list without its header and footer views. */
	private static int rows(ListView list) {
		// Example: 12 adapter items with one header and one footer give 10 rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * Parses a server answer and returns its data object, failing with the whole answer as message
	 * unless code is SUCCESS.
	 */
	private static JsonObject data(String answer) {
		JsonObject o = JsonParser.parseString(answer).getAsJsonObject();
		assertEquals(answer, "SUCCESS", o.get("code").getAsString());
		return o.getAsJsonObject("data");
	}

	/** The texts of all TextViews in a view tree. */
	private static List<String> texts(View v) {
		// Walks depth first in child order, so texts come in layout order; views that are neither
		// TextView nor ViewGroup add nothing.
		List<String> l = new ArrayList<String>();
		if (v instanceof TextView) {
			l.add(((TextView) v).getText().toString());
		} else if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				l.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
			}
		}
		return l;
	}
}
