/*
 * The backend stand-in (stubs/server): its in-memory state, seeded at start from stubs/server/seed.json.
 * Seed entities stay JsonObjects whose field names are those the app's domain classes parse, so a
 * handler copies them out; users, tokens, auth codes, collections, orders and wallets live here too.
 */
package server;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Store {
	private static Store instance;

	public static Store get() {
		return instance;
	}

	/** The whole seed file, for tables a handler reads that have no field here. */
	public final JsonObject seed;
	public final List<JsonObject> cities, shops, products, productTags, coupons, specialOffers, staff, ads, comments, versions;
	/** Balance a new user's wallet starts with (seed "newUserBalance"). */
	public final BigDecimal newUserBalance;

	public final Map<String, User> usersByMobile = new LinkedHashMap<String, User>();
	public final Map<String, User> tokens = new LinkedHashMap<String, User>();
	/** mobile -> the last auth code made for it. */
	public final Map<String, String> authCodes = new LinkedHashMap<String, String>();
	/** userId -> (shopId -> collecting time), in collecting order. */
	public final Map<String, Map<String, String>> collections = new LinkedHashMap<String, Map<String, String>>();
	/** Orders placed (filled by the order routes); each keeps at least userId, shopId. */
	public final List<JsonObject> orders = new ArrayList<JsonObject>();
	/** Coupons handed to users: {userCouponId, userId, couponId, status ("0" unused, "1" used), source, promotionCode,
	 *  creationTime, expirationTime, couponBean: the seed coupon}. */
	public final List<JsonObject> userCoupons = new ArrayList<JsonObject>();
	private final SecureRandom random = new SecureRandom();

	/** A signed-up user and their wallet. */
	public static class User {
		public String userId, mobile, passwordMd5, nickname, realName, email, gender, headPortrait, birthday;
		public String imUserid, imPassWord, registerSource;
		public BigDecimal balance = BigDecimal.ZERO;
		/** Rewards (tips) paid by this user, each in the app's BountyBean shape (rewardAmount, rewardText, creationTime
		 *  "yyyy-MM-dd HH:mm:ss", payTime, status, userOrderRewardRecordId, userOrderId, shopUser, shop), written by the reward routes. */
		public final List<JsonObject> rewards = new ArrayList<JsonObject>();
	}

	private Store(JsonObject seed) {
		this.seed = seed;
		cities = table("cities");
		shops = table("shops");
		products = table("products");
		productTags = table("productTags");
		coupons = table("coupons");
		specialOffers = table("specialOffers");
		staff = table("staff");
		ads = table("ads");
		comments = table("comments");
		versions = table("versions");
		newUserBalance = seed.has("newUserBalance") ? seed.get("newUserBalance").getAsBigDecimal() : BigDecimal.ZERO;
	}

	public static void load(String path) throws Exception {
		try (InputStreamReader r = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
			instance = new Store(JsonParser.parseReader(r).getAsJsonObject());
		}
		Store s = instance;
		System.out.println("seed " + path + ": " + s.cities.size() + " cities, " + s.shops.size() + " shops, " + s.products.size()
				+ " products, " + s.coupons.size() + " coupons, " + s.specialOffers.size() + " offers, " + s.staff.size() + " staff");
	}

	/** The seed array of that name as a live list (empty when absent). */
	public List<JsonObject> table(String name) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		JsonElement e = seed.get(name);
		if (e != null && e.isJsonArray()) for (JsonElement x : (JsonArray) e) l.add(x.getAsJsonObject());
		return l;
	}

	/** The first entity of the list whose field has that value, or null. */
	public static JsonObject byField(List<JsonObject> list, String field, String value) {
		if (value == null) return null;
		for (JsonObject o : list) if (value.equals(str(o, field))) return o;
		return null;
	}

	public static List<JsonObject> allByField(List<JsonObject> list, String field, String value) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject o : list) if (value != null && value.equals(str(o, field))) l.add(o);
		return l;
	}

	public static String str(JsonObject o, String field) {
		JsonElement e = o == null ? null : o.get(field);
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	public static double num(JsonObject o, String field) {
		try {
			return Double.parseDouble(str(o, field));
		} catch (Exception e) {
			return 0;
		}
	}

	public JsonObject shop(String shopId) {
		return byField(shops, "shopId", shopId);
	}

	public User userByToken(String token) {
		return token == null ? null : tokens.get(token);
	}

	/** A fresh 6-digit code for the phone number, printed on the console as no SMS goes out. */
	public String newAuthCode(String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		authCodes.put(mobile, code);
		System.out.println("AUTH_CODE " + mobile + " " + code);
		System.out.flush();
		return code;
	}

	/** True once when the code matches the last one made for the number (a code is used up by its check). */
	public boolean checkAuthCode(String mobile, String code) {
		String c = authCodes.get(mobile);
		if (c == null || code == null || !c.equals(code.trim())) return false;
		authCodes.remove(mobile);
		return true;
	}

	/** The user of that number, signed up on first use with the seed's starting balance. */
	public User userForMobile(String mobile, String source) {
		User u = usersByMobile.get(mobile);
		if (u == null) {
			u = new User();
			u.userId = UUID.randomUUID().toString().replace("-", "");
			u.mobile = mobile;
			u.nickname = mobile.length() > 7 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
			u.gender = "UNKNOWN";
			u.registerSource = source == null ? "Android" : source;
			u.imUserid = "im" + mobile;
			u.imPassWord = Integer.toHexString(random.nextInt());
			u.balance = newUserBalance;
			usersByMobile.put(mobile, u);
			// every new user gets the coupons the seed marks as handed out at sign-up
			for (JsonObject c : coupons) if ("true".equals(str(c, "giveOnRegister"))) giveCoupon(u, c);
		}
		return u;
	}

	public JsonObject giveCoupon(User u, JsonObject coupon) {
		JsonObject uc = new JsonObject();
		uc.addProperty("userCouponId", UUID.randomUUID().toString().replace("-", ""));
		uc.addProperty("userId", u.userId);
		uc.addProperty("couponId", str(coupon, "couponId"));
		uc.addProperty("status", "0");
		uc.addProperty("source", "REGISTER");
		uc.addProperty("promotionCode", Integer.toString(100000 + random.nextInt(900000)));
		uc.addProperty("creationTime", now());
		uc.addProperty("expirationTime", str(coupon, "endDate"));
		uc.add("couponBean", coupon.deepCopy());
		userCoupons.add(uc);
		return uc;
	}

	/** The user's coupons not used yet and not expired. */
	public List<JsonObject> usableCoupons(User u) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		String today = now().substring(0, 10);
		for (JsonObject uc : userCoupons) {
			String end = str(uc, "expirationTime");
			if (u.userId.equals(str(uc, "userId")) && "0".equals(str(uc, "status")) && (end == null || end.compareTo(today) >= 0)) l.add(uc);
		}
		return l;
	}

	public static String now() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
	}

	public String newToken(User u) {
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens.put(t, u);
		return t;
	}

	/** shopId -> collecting time of the user's collected shops. */
	public Map<String, String> collected(User u) {
		Map<String, String> s = collections.get(u.userId);
		if (s == null) collections.put(u.userId, s = new LinkedHashMap<String, String>());
		return s;
	}

	/** Takes money from the wallet; false (and nothing taken) when the balance is short. */
	public boolean charge(User u, BigDecimal amount) {
		if (u.balance.compareTo(amount) < 0) return false;
		u.balance = u.balance.subtract(amount).setScale(2, RoundingMode.HALF_UP);
		return true;
	}

	public static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Great-circle distance in metres. */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000, p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * r * Math.asin(Math.sqrt(a));
	}
}
