/*
 * The backend stand-in (stubs/server): the user paths — sign-in by auth code or password, passwords,
 * basic info, wallet, rewards, collections and the user's coupons.
 */
package server;

import static server.Server.error;
import static server.Server.fail;
import static server.Server.ok;
import static server.Server.route;
import static server.Server.signedIn;
import static server.Store.str;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class UserApi {

	static void register() {
		route("api/user/shortcut-login-send-auth-code", UserApi::sendLoginCode);
		route("api/user/shortcut-login", UserApi::shortcutLogin);
		route("api/user/login", UserApi::login);
		route("api/user/is-set-login-pwd", req -> ok(signedIn(req).passwordMd5 != null));
		route("api/user/update-login-pwd", UserApi::updateLoginPwd);
		route("api/user/update-pwd-by-authCode", UserApi::updatePwdByAuthCode);
		route("api/user/retrieve-pwd-send-auth-code", UserApi::sendRetrieveCode);
		route("api/user/retrieve-password", UserApi::retrievePassword);
		route("api/user/update-basic-info", UserApi::updateBasicInfo);
		route("api/user/user-wallet", req -> ok(signedIn(req).balance.doubleValue()));
		route("api/user/month-reward-record", UserApi::monthRewardRecord);
		route("api/user_collect/user_collect_list", UserApi::collectList);
		route("api/user_collect/update_collect", UserApi::updateCollect);
		route("api/coupon/user/shop-coupons", UserApi::shopCoupons);
		route("api/coupon/user/shop-user-coupons", UserApi::shopUserCoupons);
		route("api/coupon/user/coupons", UserApi::quickPayCoupons);
	}

	static Store st() {
		return Store.get();
	}

	/** The mobile number the app sends (mobileNumber; mobile or account as well). */
	static String mobile(Req req) {
		String m = req.param("mobileNumber", req.param("mobile", req.param("account", "")));
		return m.trim();
	}

	static String validMobile(Req req) {
		String m = mobile(req);
		if (m.isEmpty()) throw fail("手机号码不能为空");
		if (!m.matches("1\\d{10}")) throw fail("请输入正确的手机号码");
		return m;
	}

	/** The signed-in user as the app's UserInfo reads it. */
	static JsonObject userInfo(Store.User u, String token) {
		JsonObject o = new JsonObject();
		o.addProperty("token", token);
		o.addProperty("userId", u.userId);
		o.addProperty("account", u.mobile);
		o.addProperty("mobileNumber", u.mobile);
		o.addProperty("email", u.email);
		o.addProperty("headPortrait", u.headPortrait);
		o.addProperty("nickname", u.nickname);
		o.addProperty("realName", u.realName);
		o.addProperty("gender", u.gender);
		o.addProperty("registerSource", u.registerSource);
		o.addProperty("birthday", u.birthday);
		o.addProperty("imUserid", u.imUserid);
		o.addProperty("imPassWord", u.imPassWord);
		o.addProperty("couponCount", String.valueOf(st().usableCoupons(u).size()));
		o.addProperty("amountShow", u.balance.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
		return o;
	}

	static Object sendLoginCode(Req req) {
		String m = validMobile(req);
		st().newAuthCode(m);
		return ok(null);
	}

	static Object shortcutLogin(Req req) {
		String m = validMobile(req);
		if (!st().checkAuthCode(m, req.param("authCode"))) throw fail("验证码错误");
		Store.User u = st().userForMobile(m, req.param("loginSource"));
		return ok(userInfo(u, st().newToken(u)));
	}

	/** Password sign-in: mobile number + md5 of the password. */
	static Object login(Req req) {
		String m = mobile(req);
		String pwd = req.param("password", req.param("pwd", ""));
		if (m.isEmpty() || pwd.isEmpty()) throw fail("账号或密码不能为空");
		Store.User u = st().usersByMobile.get(m);
		if (u == null) throw fail("该手机号尚未注册");
		if (u.passwordMd5 == null) throw fail("尚未设置登录密码，请使用验证码登录");
		if (!u.passwordMd5.equalsIgnoreCase(pwd)) throw fail("账号或密码错误");
		return ok(userInfo(u, st().newToken(u)));
	}

	static Object updateLoginPwd(Req req) {
		Store.User u = signedIn(req);
		String np = req.param("newPassword", "");
		if (np.isEmpty()) throw fail("新密码不能为空");
		if (u.passwordMd5 != null && !u.passwordMd5.equalsIgnoreCase(req.param("oldPassword", ""))) throw fail("当前密码错误");
		u.passwordMd5 = np.toLowerCase();
		return ok(null);
	}

	/** Sign-up / sign-in with an auth code that also sets the password. */
	static Object updatePwdByAuthCode(Req req) {
		String m = validMobile(req);
		String pwd = req.param("password", "");
		if (pwd.isEmpty()) throw fail("请输入密码");
		if (!st().checkAuthCode(m, req.param("authCode"))) throw fail("验证码错误");
		Store.User u = st().userForMobile(m, req.param("loginSource"));
		u.passwordMd5 = pwd.toLowerCase();
		return ok(userInfo(u, st().newToken(u)));
	}

	static Object sendRetrieveCode(Req req) {
		String m = validMobile(req);
		if (!st().usersByMobile.containsKey(m)) throw fail("该手机号尚未注册");
		st().newAuthCode(m);
		return ok(null);
	}

	static Object retrievePassword(Req req) {
		String m = validMobile(req);
		Store.User u = st().usersByMobile.get(m);
		if (u == null) throw fail("该手机号尚未注册");
		String pwd = req.param("password", "");
		if (pwd.isEmpty()) throw fail("新密码不能为空");
		if (!pwd.equals(req.param("repassword", pwd))) throw fail("两次输入密码不一致");
		if (!st().checkAuthCode(m, req.param("authCode"))) throw fail("验证码错误");
		u.passwordMd5 = pwd.toLowerCase();
		return ok(null);
	}

	static Object updateBasicInfo(Req req) {
		Store.User u = signedIn(req);
		String v;
		if ((v = req.param("realname", req.param("realName"))) != null) {
			if (v.trim().isEmpty()) throw fail("姓名不能为空");
			u.realName = v.trim();
		}
		if ((v = req.param("nickname")) != null) {
			if (v.trim().isEmpty()) throw fail("昵称不能为空");
			u.nickname = v.trim();
		}
		if ((v = req.param("email")) != null) {
			if (!v.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw fail("邮箱格式不正确");
			u.email = v.trim();
		}
		if ((v = req.param("gender")) != null) u.gender = v;
		if ((v = req.param("birthday")) != null) u.birthday = v;
		if ((v = req.param("headPortrait")) != null) u.headPortrait = v;
		return ok(userInfo(u, req.param("t")));
	}

	/** The user's rewards of one month (year, month), newest first. */
	static Object monthRewardRecord(Req req) {
		Store.User u = signedIn(req);
		String prefix = String.format("%04d-%02d", req.intParam("year", 0), req.intParam("month", 0));
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject r : u.rewards) {
			String t = str(r, "payTime") != null ? str(r, "payTime") : str(r, "creationTime");
			if (t != null && t.startsWith(prefix)) l.add(0, r);
		}
		Map<String, Object> m = ok(l);
		m.put("totalCount", String.valueOf(l.size()));
		return m;
	}

	/** Collected shops, latest first, paged by pageIndex, each with the shop and its distance to the user. */
	static Object collectList(Req req) {
		Store.User u = signedIn(req);
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (Map.Entry<String, String> e : st().collected(u).entrySet()) {
			JsonObject shop = st().shop(e.getKey());
			if (shop == null) continue;
			JsonObject c = new JsonObject();
			c.addProperty("userCollectId", Store.md5(u.userId + e.getKey()).substring(0, 22));
			c.addProperty("shopId", e.getKey());
			c.addProperty("userId", u.userId);
			c.addProperty("collectionTime", e.getValue());
			c.addProperty("isCollection", "true");
			c.add("shop", ShopApi.shopView(shop, req, u));
			l.add(0, c);
		}
		return ShopApi.page(l, req);
	}

	/** isCollection=true collects the shop, false removes it; data is the state afterwards ("true"/"false"). */
	static Object updateCollect(Req req) {
		Store.User u = signedIn(req);
		String shopId = req.param("shopId");
		if (st().shop(shopId) == null) throw fail("店铺不存在");
		Map<String, String> c = st().collected(u);
		if ("true".equals(req.param("isCollection"))) {
			if (!c.containsKey(shopId)) c.put(shopId, Store.now());
		} else {
			c.remove(shopId);
		}
		return ok(String.valueOf(c.containsKey(shopId)));
	}

	/** The user's usable coupons grouped by shop (general coupons under the platform's name). */
	static Object shopCoupons(Req req) {
		Store.User u = signedIn(req);
		Map<String, JsonObject> byShop = new LinkedHashMap<String, JsonObject>();
		for (JsonObject uc : st().usableCoupons(u)) {
			JsonObject cb = uc.getAsJsonObject("couponBean");
			String shopId = str(cb, "shopId") == null ? "" : str(cb, "shopId");
			JsonObject g = byShop.get(shopId);
			if (g == null) {
				JsonObject shop = st().shop(shopId);
				g = new JsonObject();
				g.addProperty("shopId", shopId);
				g.addProperty("name", shop != null ? str(shop, "name") : str(st().seed, "platformName"));
				g.addProperty("shopStatusId", shop != null ? str(shop, "shopStatusId") : "1");
				g.add("userCoupons", new JsonArray());
				byShop.put(shopId, g);
			}
			JsonObject c = new JsonObject();
			c.addProperty("userCouponId", str(uc, "userCouponId"));
			c.addProperty("expirationTime", str(uc, "expirationTime"));
			JsonObject nb = new JsonObject();
			for (String f : new String[] { "type", "amount", "title", "purpose", "preconditionType", "preconditionAmount" }) nb.addProperty(f, str(cb, f));
			c.add("couponBean", nb);
			g.getAsJsonArray("userCoupons").add(c);
		}
		return ShopApi.page(new ArrayList<JsonObject>(byShop.values()), req);
	}

	/** The user's usable coupons for a shop (its own and general ones), for the use given as action. */
	static Object shopUserCoupons(Req req) {
		Store.User u = signedIn(req);
		String shopId = req.param("shopId", "");
		String action = req.param("action", "");
		if (!shopId.isEmpty() && st().shop(shopId) == null) return error("BUSINESS_ERROR", "店铺不存在");
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject uc : st().usableCoupons(u)) {
			JsonObject cb = uc.getAsJsonObject("couponBean");
			String cs = str(cb, "shopId");
			if (cs != null && !cs.isEmpty() && !cs.equals(shopId)) continue;
			if (!action.isEmpty() && !fitsPurpose(cb, action)) continue;
			l.add(uc);
		}
		return ok(l);
	}

	/** Coupons usable for a quick payment: general ones whose purpose allows QUICK_PAY. */
	static Object quickPayCoupons(Req req) {
		Store.User u = signedIn(req);
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject uc : st().usableCoupons(u)) {
			JsonObject cb = uc.getAsJsonObject("couponBean");
			String cs = str(cb, "shopId");
			if ((cs == null || cs.isEmpty() || cs.equals(str(st().seed, "quickPayShopId"))) && fitsPurpose(cb, "QUICK_PAY")) l.add(uc);
		}
		return ok(l);
	}

	static boolean fitsPurpose(JsonObject coupon, String action) {
		String p = str(coupon, "purpose");
		return p == null || p.isEmpty() || "ALL".equals(p) || p.equals(action);
	}
}
