/*
 * The backend stand-in (stubs/server): routes for the shops' service staff (customer service managers,
 * waiters), the official shop, the user's exclusive manager per shop, the default IM message and the
 * reward templates. Staff, templates and the official shop come from seed.json ("staff",
 * "rewardTemplates", "officialShopId"); associations and sent messages are kept here per user.
 */
package server;

import static server.Server.fail;
import static server.Server.ok;
import static server.Server.route;
import static server.Server.signedIn;
import static server.Store.str;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ServiceApi {
	/** userId -> (shopId -> shopUserId of the user's exclusive service manager there), in setting order. */
	static final Map<String, Map<String, String>> ASSOCIATED = new LinkedHashMap<String, Map<String, String>>();
	/** Default messages sent to staff through the IM: {userId, shopUserId, imUserid, content, sendTime}. */
	static final List<JsonObject> DEFAULT_MSGS = new ArrayList<JsonObject>();

	static void register() {
		PLATFORM_STAFF.addAll(st().table("platformStaff"));
		route("api/shop/official-info", ServiceApi::officialInfo);
		route("api/user/shop-service-managers", ServiceApi::myManagers);
		route("api/shop/shop-service-managers", ServiceApi::managers);
		route("api/shop/shop-service-manager", ServiceApi::manager);
		route("api/shop/shop-service-manager/associated", ServiceApi::associate);
		route("api/shop/im-shop-service-manager", ServiceApi::imManager);
		route("api/user/im-send-default-msg", ServiceApi::sendDefaultMsg);
		route("api/shop/shop-users", ServiceApi::shopUsers);
		route("api/shop/reward-limit-templates", ServiceApi::rewardTemplates);
		route("test/im-default-msgs", ServiceApi::sentDefaultMsgs);
	}

	static Store st() {
		return Store.get();
	}

	/** The user of the token; null when no (or an empty) token was sent (or, if lenient, an unknown one); else INVALID_SESSION. */
	static Store.User user(Req req, boolean lenient) {
		Store.User u = req.user();
		if (u == null && req.param("t", null) != null && !lenient) return signedIn(req);
		return u;
	}

	/** The shops' staff (seed "staff") and the platform's own service managers (seed "platformStaff"). */
	static List<JsonObject> allStaff() {
		List<JsonObject> l = new ArrayList<JsonObject>(st().staff);
		l.addAll(PLATFORM_STAFF);
		return l;
	}

	static final List<JsonObject> PLATFORM_STAFF = new ArrayList<JsonObject>();

	static JsonObject staff(String shopUserId) {
		JsonObject s = Store.byField(allStaff(), "shopUserId", shopUserId);
		return s != null ? s : Store.byField(allStaff(), "imUserid", shopUserId);
	}

	static List<JsonObject> staffOf(String shopId) {
		return Store.allByField(allStaff(), "shopId", shopId);
	}

	static String role(JsonObject s) {
		return str(s, "roleName") != null ? str(s, "roleName") : str(s, "position") != null ? str(s, "position") : "客服经理";
	}

	/** Service managers (客服经理) are listed as contacts; every staff member can be rewarded. */
	static boolean isManager(JsonObject s) {
		return role(s).contains("客服") || role(s).contains("经理");
	}

	/** shopId -> shopUserId chosen by the user. */
	static Map<String, String> associations(Store.User u) {
		Map<String, String> m = ASSOCIATED.get(u.userId);
		if (m == null) ASSOCIATED.put(u.userId, m = new LinkedHashMap<String, String>());
		return m;
	}

	/** The shop's plain fields (no nested objects, so each of the app's shop classes reads it). */
	static JsonObject slimShop(JsonObject shop) {
		JsonObject o = new JsonObject();
		if (shop == null) return o;
		for (String f : new String[] { "shopId", "name", "logo", "address", "phone", "boss", "baiduLongitude", "baiduLatitude",
				"businessHours", "notification", "description", "avgpriceShow", "creationTime", "shopTotalCount", "shopTotalScore" }) {
			JsonElement e = shop.get(f);
			if (e != null && e.isJsonPrimitive()) o.add(f, e);
		}
		JsonElement city = shop.get("city");
		if (city != null && city.isJsonPrimitive()) o.add("city", city);
		JsonElement status = shop.get("shopStatusId");
		o.addProperty("shopStatusId", status != null && status.isJsonPrimitive() ? status.getAsString() : "1");
		return o;
	}

	/** The name of a field that may be a plain string or an object with a name. */
	static String nameOf(JsonObject o, String field) {
		JsonElement e = o == null ? null : o.get(field);
		if (e == null || e.isJsonNull()) return null;
		if (e.isJsonPrimitive()) return e.getAsString();
		if (e.isJsonObject()) {
			for (String k : new String[] { "name", "businessAreaName", "districtName", "title" })
				if (e.getAsJsonObject().has(k)) return str(e.getAsJsonObject(), k);
		}
		return null;
	}

	/** A staff member in the shapes of ServicerInfo, ShopCustomer, CusServiceManager, MyServiceManager and the like. */
	static JsonObject person(JsonObject s) {
		JsonObject o = new JsonObject();
		for (String f : new String[] { "shopUserId", "name", "mobilePhone", "email", "imUserid", "headPortrait", "creationTime", "status" }) {
			JsonElement e = s.get(f);
			if (e != null && e.isJsonPrimitive()) o.add(f, e);
		}
		if (!o.has("status")) o.addProperty("status", "1");
		o.addProperty("gender", String.valueOf(Boolean.parseBoolean(str(s, "gender"))));
		o.addProperty("roleName", role(s));
		o.addProperty("userId", str(s, "userId") != null ? str(s, "userId") : str(s, "shopUserId"));
		String letter = firstLetter(str(s, "fristPinyin") != null ? str(s, "fristPinyin") : str(s, "firstLetter") != null ? str(s, "firstLetter") : pinyin(str(s, "name")));
		o.addProperty("fristPinyin", letter);
		o.addProperty("firstLetter", letter);
		return o;
	}

	/** The name in toneless pinyin (first reading of each character), other characters kept. */
	static String pinyin(String name) {
		if (name == null) return "";
		net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat f = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
		f.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		for (char c : name.toCharArray()) {
			String[] p = null;
			try {
				p = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, f);
			} catch (Exception e) {
				// no reading for this character: it is kept as it is
			}
			sb.append(p != null && p.length > 0 ? p[0] : String.valueOf(c));
		}
		return sb.toString();
	}

	static String firstLetter(String pinyin) {
		if (pinyin == null || pinyin.isEmpty()) return "#";
		char c = Character.toUpperCase(pinyin.charAt(0));
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}

	/** Distance text as the shop lists show it. */
	static String distanceShow(JsonObject shop, Req req) {
		double lat = req.doubleParam("currentLatitude", Double.NaN), lng = req.doubleParam("currentLongitude", Double.NaN);
		double slat = Store.num(shop, "baiduLatitude"), slng = Store.num(shop, "baiduLongitude");
		if (Double.isNaN(lat) || Double.isNaN(lng) || (lat == 0 && lng == 0) || (slat == 0 && slng == 0)) return "";
		double d = Store.distance(lat, lng, slat, slng);
		return d < 1000 ? Math.round(d) + "m" : String.format("%.1fkm", d / 1000);
	}

	static Object officialInfo(Req req) {
		JsonObject shop = st().shop(str(st().seed, "officialShopId"));
		if (shop == null) throw fail("暂无官方店铺");
		return ok(slimShop(shop));
	}

	/** The user's exclusive managers, one per shop, latest set first (ServicerJson). */
	static Object myManagers(Req req) {
		Store.User u = signedIn(req);
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (Map.Entry<String, String> e : associations(u).entrySet()) {
			JsonObject s = staff(e.getValue());
			if (s == null) continue;
			JsonObject p = person(s);
			p.add("shop", slimShop(st().shop(str(s, "shopId"))));
			l.add(0, p);
		}
		Map<String, Object> m = ok(l);
		m.put("totalCount", String.valueOf(l.size()));
		return m;
	}

	/**
	 * Without a shop id: every service manager in pinyin order of the name ("#" last), the nearer shop
	 * first among equal names, for the contacts list and its letter bar (CustomManagerGson); with one:
	 * that shop's managers.
	 */
	static Object managers(Req req) {
		if (!req.tail.isEmpty()) return shopManagers(req, req.tail);
		Store.User u = user(req, true);
		List<JsonObject> l = new ArrayList<JsonObject>();
		final Map<JsonObject, Double> dist = new LinkedHashMap<JsonObject, Double>();
		double lat = req.doubleParam("currentLatitude", 0), lng = req.doubleParam("currentLongitude", 0);
		for (JsonObject s : allStaff()) {
			if (!isManager(s)) continue;
			JsonObject shop = st().shop(str(s, "shopId"));
			if (shop == null) continue;
			JsonObject p = person(s);
			JsonObject sh = slimShop(shop);
			sh.remove("shopStatusId");
			String area = nameOf(shop, "businessArea");
			if (area != null) sh.addProperty("businessArea", area);
			sh.addProperty("distanceShow", distanceShow(shop, req));
			p.add("shop", sh);
			if (u != null) p.addProperty("myServiceManager", String.valueOf(str(s, "shopUserId").equals(associations(u).get(str(s, "shopId")))));
			dist.put(p, lat == 0 && lng == 0 ? 0 : Store.distance(lat, lng, Store.num(shop, "baiduLatitude"), Store.num(shop, "baiduLongitude")));
			l.add(p);
		}
		Collections.sort(l, (a, b) -> Double.compare(dist.get(a), dist.get(b)));
		Collections.sort(l, (a, b) -> {
			boolean ha = "#".equals(str(a, "firstLetter")), hb = "#".equals(str(b, "firstLetter"));
			return ha != hb ? (ha ? 1 : -1) : pinyin(str(a, "name")).compareToIgnoreCase(pinyin(str(b, "name")));
		});
		Map<String, Object> m = ok(l);
		m.put("totalCount", String.valueOf(l.size()));
		return m;
	}

	/** A shop's service managers. No shop object here: ShopCustomer reads "shop" as text, the others do without it. */
	static Object shopManagers(Req req, String shopId) {
		Store.User u = user(req, false);
		if (st().shop(shopId) == null) throw fail("店铺不存在");
		String mine = u == null ? null : associations(u).get(shopId);
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject s : staffOf(shopId)) {
			if (!isManager(s)) continue;
			JsonObject p = person(s);
			p.addProperty("myServiceManager", String.valueOf(str(s, "shopUserId").equals(mine)));
			if (str(s, "shopUserId").equals(mine)) l.add(0, p);
			else l.add(p);
		}
		Map<String, Object> m = ok(l);
		m.put("totalCount", l.size());
		return m;
	}

	/** One staff member with the shop (ServiceDetail). */
	static Object manager(Req req) {
		JsonObject s = staff(req.tail);
		if (s == null) throw fail("客服经理不存在");
		JsonObject p = person(s);
		p.add("shop", slimShop(st().shop(str(s, "shopId"))));
		return ok(p);
	}

	/** Makes the staff member the user's exclusive manager at the shop (replacing an earlier one there). */
	static Object associate(Req req) {
		Store.User u = signedIn(req);
		JsonObject s = staff(req.param("shopUserId"));
		if (s == null) throw fail("客服经理不存在");
		String shopId = req.param("shopId", str(s, "shopId"));
		if (!shopId.equals(str(s, "shopId"))) throw fail("该客服经理不属于此店铺");
		Map<String, String> a = associations(u);
		a.remove(shopId);
		a.put(shopId, str(s, "shopUserId"));
		JsonObject p = person(s);
		p.addProperty("shopId", shopId);
		return ok(p);
	}

	/** A staff member as the IM contact page shows it (CostomerDomain), with the user's exclusive manager at that shop. */
	static Object imManager(Req req) {
		Store.User u = user(req, true);
		JsonObject s = staff(req.tail);
		if (s == null) throw fail("客服经理不存在");
		JsonObject shop = st().shop(str(s, "shopId"));
		JsonObject p = person(s);
		JsonObject sh = slimShop(shop);
		sh.addProperty("distanceShow", distanceShow(shop, req));
		p.add("shop", sh);
		String mine = u == null ? null : associations(u).get(str(s, "shopId"));
		if (mine != null && staff(mine) != null) p.add("myServiceManager", person(staff(mine)));
		return ok(p);
	}

	/** Records the greeting sent to the staff member when the user opens a chat with them. */
	static Object sendDefaultMsg(Req req) {
		Store.User u = signedIn(req);
		JsonObject s = staff(req.param("shopUserIMId", req.param("shopUserId")));
		if (s == null) throw fail("客服经理不存在");
		JsonObject shop = st().shop(str(s, "shopId"));
		String content = str(s, "defaultMsg");
		if (content == null)
			content = "您好，我是" + (shop == null ? "" : str(shop, "name")) + "的" + role(s) + str(s, "name") + "，很高兴为您服务！";
		JsonObject m = new JsonObject();
		m.addProperty("userId", u.userId);
		m.addProperty("shopUserId", str(s, "shopUserId"));
		m.addProperty("imUserid", str(s, "imUserid"));
		m.addProperty("content", content);
		m.addProperty("sendTime", Store.now());
		DEFAULT_MSGS.add(m);
		System.out.println("IM_DEFAULT_MSG " + u.userId + " -> " + str(s, "imUserid") + ": " + content);
		return ok(m);
	}

	/** For tests: the default messages sent for the user of a phone number, oldest first. */
	static Object sentDefaultMsgs(Req req) {
		Store.User u = st().usersByMobile.get(req.param("mobile"));
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject m : DEFAULT_MSGS) if (u != null && u.userId.equals(str(m, "userId"))) l.add(m);
		return ok(l);
	}

	/** Everyone at the shop who can be rewarded (RewardCustomerServiceBean). */
	static Object shopUsers(Req req) {
		String shopId = req.param("shopId");
		if (st().shop(shopId) == null) throw fail("店铺不存在");
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject s : staffOf(shopId)) l.add(person(s));
		Map<String, Object> m = ok(l);
		m.put("totalCount", l.size());
		return m;
	}

	static JsonObject template(String id) {
		return Store.byField(st().table("rewardTemplates"), "rewardLimitTemplateId", id);
	}

	/** The reward amounts offered, smallest first (RewardTemplateBean). */
	static Object rewardTemplates(Req req) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject t : st().table("rewardTemplates")) {
			JsonObject o = new JsonObject();
			o.addProperty("rewardLimitTemplateId", str(t, "rewardLimitTemplateId"));
			o.addProperty("rewardName", str(t, "rewardName"));
			o.addProperty("rewardAmount", OrderApi.money(Store.num(t, "rewardAmount")));
			o.addProperty("creationTime", str(t, "creationTime"));
			l.add(o);
		}
		Collections.sort(l, (a, b) -> Double.compare(Store.num(a, "rewardAmount"), Store.num(b, "rewardAmount")));
		Map<String, Object> m = ok(l);
		m.put("totalCount", l.size());
		return m;
	}
}
