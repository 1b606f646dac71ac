/*
 * The backend stand-in (stubs/server): the shop paths — ads, shop lists by city / position / keyword,
 * hot cities and searches, a shop's detail, comments, products by tag, special offers, the app's
 * latest version and the files (images, apk) those answers name under /files/.
 */
package server;

import static server.Server.fail;
import static server.Server.ok;
import static server.Server.route;
import static server.Server.signedIn;
import static server.Store.num;
import static server.Store.str;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class ShopApi {
	/** Rows per page, as the app's AutoListView expects (pageSize 10). */
	static final int PAGE_SIZE = 10;

	static void register() {
		route("api/shop/adList", ShopApi::adList);
		route("api/shop/list", ShopApi::list);
		route("api/shop/hot-city", req -> {
			List<String> names = new ArrayList<String>();
			for (JsonObject c : st().cities) if ("true".equals(str(c, "hot"))) names.add(str(c, "cityName"));
			return ok(names);
		});
		route("api/shop/hot-search-new", ShopApi::hotSearch);
		route("api/shop/my-patronize-shop", ShopApi::patronized);
		route("api/shop", ShopApi::detail); // api/shop/{shopId}
		route("api/shop/comment-list", ShopApi::commentList);
		route("api/shop/shop-product-tag-page", ShopApi::productTagPage);
		route("api/shop/special-offer/before", req -> ok(offersOut(activeOffers(req.tail, null), false)));
		route("api/activity/special-offer", ShopApi::shopOffersForUser); // api/activity/special-offer/{shopId}
		route("api/activity/special-offer/info", ShopApi::offerInfo); // .../info/{specialOfferId}
		route("api/android-version/azz/latest", ShopApi::latestVersion);
		route("files", ShopApi::file);
	}

	static Store st() {
		return Store.get();
	}

	/** One page of the list by pageIndex (0 and 1 both mean the first); a page past the end of a longer list has no data. */
	static Map<String, Object> page(List<?> all, Req req) {
		int page = Math.max(1, req.intParam("pageIndex", 1));
		Map<String, Object> m = Server.page(all, page, req.intParam("pageSize", PAGE_SIZE));
		if (page > 1 && ((List<?>) m.get("data")).isEmpty()) m.remove("data");
		return m;
	}

	static boolean hasPosition(Req req) {
		return Math.abs(req.doubleParam("currentLatitude", 0)) > 0.0001 || Math.abs(req.doubleParam("currentLongitude", 0)) > 0.0001;
	}

	/** Metres from the request's position to the shop, or -1 when the request gives none. */
	static double distance(JsonObject shop, Req req) {
		if (req == null || !hasPosition(req)) return -1;
		return Store.distance(req.doubleParam("currentLatitude", 0), req.doubleParam("currentLongitude", 0), num(shop, "baiduLatitude"),
				num(shop, "baiduLongitude"));
	}

	static String distanceShow(double m) {
		if (m < 0) return "";
		return m < 1000 ? Math.round(m) + "m" : String.format("%.1fkm", m / 1000);
	}

	static String money(double v) {
		return String.format("%.2f", v);
	}

	static String cityName(String c) {
		return c == null ? "" : c.trim().replaceAll("市$", "");
	}

	/** The shop as the app's Store / Shop read it: seed fields plus distance, scores, photos, offers and the user's collection. */
	static JsonObject shopView(JsonObject shop, Req req, Store.User u) {
		JsonObject o = shop.deepCopy();
		double d = distance(shop, req);
		if (d >= 0) o.addProperty("distance", String.valueOf(Math.round(d)));
		o.addProperty("distanceShow", distanceShow(d));
		String id = str(shop, "shopId");
		List<JsonObject> cs = Store.allByField(st().comments, "shopId", id);
		double sum = 0;
		for (JsonObject c : cs) sum += num(c, "totalScore");
		String score = cs.isEmpty() ? "0.0" : String.format("%.1f", sum / cs.size());
		o.addProperty("shopTotalScore", score);
		o.addProperty("score", score);
		o.addProperty("shopTotalCount", String.valueOf(cs.size()));
		o.addProperty("commentCount", String.valueOf(cs.size()));
		JsonArray photos = o.has("photos") ? o.getAsJsonArray("photos") : new JsonArray();
		o.addProperty("shopPhotosNumber", String.valueOf(photos.size()));
		if (photos.size() > 0) o.addProperty("fristShopPhoto", photos.get(0).getAsString());
		if (o.has("avgprice")) o.addProperty("avgpriceShow", String.valueOf(Math.round(num(o, "avgprice"))));
		List<JsonObject> offers = activeOffers(id, null);
		o.add("specialOffers", offersOut(offers, false));
		o.addProperty("cuxiaoNum", String.valueOf(offers.size()));
		o.addProperty("isCollection", u != null && st().collected(u).containsKey(id));
		return o;
	}

	static boolean isPlatform(JsonObject shop) {
		return "true".equals(str(shop, "platform"));
	}

	static Object adList(Req req) {
		List<JsonObject> ads = new ArrayList<JsonObject>(st().ads);
		ads.removeIf(a -> "false".equals(str(a, "enabled")));
		ads.sort(Comparator.comparingDouble(a -> num(a, "sortIndex")));
		Map<String, Object> m = ok(ads);
		m.put("totalCount", String.valueOf(ads.size()));
		return m;
	}

	/** Shops of the city (all cities when none is given), matching keyWords, nearest first when a position is given. */
	static Object list(Req req) {
		String city = cityName(req.param("city", ""));
		String kw = req.param("keyWords", req.param("keyword", "")).trim().toLowerCase();
		String action = req.param("action", "");
		Store.User u = req.user();
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject s : st().shops) {
			if (isPlatform(s)) continue;
			if (!city.isEmpty() && !city.equals(cityName(str(s, "city")))) continue;
			if (!kw.isEmpty() && !searchText(s).contains(kw)) continue;
			// an offer type as action keeps the shops that have such an offer running
			if (action.matches("[A-Z_]+") && activeOffers(str(s, "shopId"), null).stream().noneMatch(o -> action.equals(str(o, "type")))) continue;
			found.add(s);
		}
		if (hasPosition(req)) found.sort(Comparator.comparingDouble(s -> distance(s, req)));
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject s : found) out.add(shopView(s, req, u));
		return page(out, req);
	}

	/** Name, address, description, tags and product names of the shop, lower case, for keyword search. */
	static String searchText(JsonObject s) {
		StringBuilder b = new StringBuilder();
		for (String f : new String[] { "name", "address", "description", "service" }) b.append(str(s, f)).append(' ');
		b.append(str(s, "categorySubTags")).append(' ').append(str(s, "district")).append(' ').append(str(s, "businessArea"));
		for (JsonObject p : Store.allByField(st().products, "shopId", str(s, "shopId"))) b.append(' ').append(str(p, "productName"));
		return b.toString().toLowerCase();
	}

	/** Number of orders per shop (from the orders placed), for the hot search. */
	static Map<String, Integer> orderCounts(Store.User u) {
		Map<String, Integer> m = new LinkedHashMap<String, Integer>();
		for (JsonObject o : st().orders) {
			if (u != null && !u.userId.equals(str(o, "userId"))) continue;
			String id = str(o, "shopId");
			if (id != null) m.put(id, m.getOrDefault(id, 0) + 1);
		}
		return m;
	}

	/** The most ordered shops (by orders placed, then by monthly product sales). */
	static Object hotSearch(Req req) {
		Map<String, Integer> orders = orderCounts(null);
		List<JsonObject> shops = new ArrayList<JsonObject>();
		for (JsonObject s : st().shops) if (!isPlatform(s)) shops.add(s);
		shops.sort(Comparator.<JsonObject>comparingInt(s -> -orders.getOrDefault(str(s, "shopId"), 0)).thenComparingDouble(s -> -sales(str(s, "shopId"))));
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject s : shops.subList(0, Math.min(8, shops.size()))) {
			JsonObject h = new JsonObject();
			h.addProperty("shopId", str(s, "shopId"));
			h.addProperty("name", str(s, "name"));
			out.add(h);
		}
		return ok(out);
	}

	static double sales(String shopId) {
		double n = 0;
		for (JsonObject p : Store.allByField(st().products, "shopId", shopId)) n += num(p, "salesStatistics");
		return n;
	}

	/** The shops the signed-in user has ordered from, most visited first. */
	static Object patronized(Req req) {
		Store.User u = signedIn(req);
		Map<String, Integer> counts = orderCounts(u);
		List<String> ids = new ArrayList<String>(counts.keySet());
		java.util.Collections.reverse(ids); // latest first among equals
		ids.sort(Comparator.comparingInt(id -> -counts.get(id)));
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (String id : ids) {
			JsonObject s = st().shop(id);
			if (s != null && !isPlatform(s)) out.add(shopView(s, req, u));
		}
		Map<String, Object> m = ok(out);
		m.put("totalCount", String.valueOf(out.size()));
		return m;
	}

	/** api/shop/{shopId}: the shop with its recommended products and service managers. */
	static Object detail(Req req) {
		if (req.tail.isEmpty() || req.tail.contains("/")) return Server.error("EXCEPTION", "no such path: " + req.path);
		JsonObject s = st().shop(req.tail);
		if (s == null) throw fail("店铺不存在");
		JsonObject o = shopView(s, req, req.user());
		JsonArray products = new JsonArray();
		for (JsonObject p : Store.allByField(st().products, "shopId", req.tail)) {
			if (!"RECOMMEND".equals(str(p, "recommend")) || "SUSPENSION".equals(str(p, "status"))) continue;
			JsonObject x = p.deepCopy();
			x.addProperty("discountPriceShow", money(num(p, "discountPrice")));
			x.addProperty("originalPriceShow", money(num(p, "originalPrice")));
			products.add(x);
		}
		o.add("shopProducts", products);
		JsonArray staff = new JsonArray();
		for (JsonObject m : Store.allByField(st().staff, "shopId", req.tail)) staff.add(m);
		o.add("shopServiceManagers", staff);
		return ok(o);
	}

	/** Comments of a shop (shopId) or of the signed-in user (t), newest first, paged. */
	static Object commentList(Req req) {
		String shopId = req.param("shopId", "");
		List<JsonObject> l = new ArrayList<JsonObject>();
		if (!shopId.isEmpty()) {
			l.addAll(Store.allByField(st().comments, "shopId", shopId));
		} else {
			l.addAll(Store.allByField(st().comments, "userId", signedIn(req).userId));
		}
		l.sort(Comparator.comparing((JsonObject c) -> String.valueOf(str(c, "createTime"))).reversed());
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject c : l) {
			JsonObject x = c.deepCopy();
			JsonObject shop = st().shop(str(c, "shopId"));
			if (shop != null) {
				x.addProperty("shopName", str(shop, "name"));
				JsonObject sv = shopView(shop, null, null);
				sv.remove("specialOffers");
				x.add("shop", sv);
			}
			out.add(x);
		}
		return page(out, req);
	}

	/** The shop's product tags in order, each with its products (prices, units, attribute labels with premiums). */
	static Object productTagPage(Req req) {
		String shopId = req.param("shopId", "");
		if (st().shop(shopId) == null) throw fail("店铺不存在");
		List<JsonObject> tags = Store.allByField(st().productTags, "shopId", shopId);
		tags.sort(Comparator.comparingDouble(t -> num(t, "sortIndex")));
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject t : tags) {
			JsonObject x = t.deepCopy();
			JsonArray ps = new JsonArray();
			for (JsonObject p : Store.allByField(st().products, "shopProductTags", str(t, "shopProductTagId"))) ps.add(p);
			x.add("shopProducts", ps);
			out.add(x);
		}
		return ok(out);
	}

	static String today() {
		return Store.now().substring(0, 10);
	}

	/** The shop's offers running today (status ENABLED, within start/end date, not an unavailable date), for the use (action) given. */
	static List<JsonObject> activeOffers(String shopId, String action) {
		String today = today();
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject o : Store.allByField(st().specialOffers, "shopId", shopId)) {
			if (runningReason(o, today) != null) continue;
			if (action != null && !action.isEmpty() && o.has("occasions") && !o.getAsJsonArray("occasions").toString().contains("\"" + action + "\"")) continue;
			l.add(o);
		}
		return l;
	}

	/** Why the offer does not run today, or null when it does. */
	static String runningReason(JsonObject o, String today) {
		if (!"ENABLED".equals(str(o, "status"))) return "活动已结束";
		if (str(o, "startDate") != null && today.compareTo(str(o, "startDate")) < 0) return "活动尚未开始";
		if (str(o, "endDate") != null && today.compareTo(str(o, "endDate")) > 0) return "活动已结束";
		String un = str(o, "unavailableDate");
		if (un != null && un.contains(today)) return "今日不可参加该活动";
		return null;
	}

	/** Offers as the app reads them; yesNo writes isAppend / isCoexist as "yes"/"no" (the quick-pay reading). */
	static JsonArray offersOut(List<JsonObject> offers, boolean yesNo) {
		JsonArray a = new JsonArray();
		for (JsonObject o : offers) {
			JsonObject x = o.deepCopy();
			x.remove("occasions");
			if (yesNo) {
				for (String f : new String[] { "isAppend", "isCoexist" }) x.addProperty(f, "true".equals(str(o, f)) ? "yes" : "no");
			}
			a.add(x);
		}
		return a;
	}

	/** api/activity/special-offer/{shopId}: the offers a signed-in user may take at the shop for the action. */
	static Object shopOffersForUser(Req req) {
		signedIn(req);
		String shopId = req.tail;
		if (st().shop(shopId) == null) throw fail("店铺不存在");
		boolean quickPay = shopId.equals(str(st().seed, "quickPayShopId"));
		return ok(offersOut(activeOffers(shopId, req.param("action", "")), quickPay));
	}

	/** api/activity/special-offer/info/{id}: whether the signed-in user may take the offer now. */
	static Object offerInfo(Req req) {
		Store.User u = signedIn(req);
		JsonObject o = Store.byField(st().specialOffers, "specialOfferId", req.tail);
		if (o == null) throw fail("活动不存在");
		String why = runningReason(o, today());
		int repeat = (int) num(o, "repeatCount");
		if (why == null && repeat > 0) {
			int used = 0;
			for (JsonObject ord : st().orders) {
				if (!u.userId.equals(str(ord, "userId"))) continue;
				String ids = String.valueOf(str(ord, "specialOfferId")) + String.valueOf(str(ord, "specialOfferIds"));
				if (ids.contains(req.tail)) used++;
			}
			if (used >= repeat) why = "您已参加过该活动" + used + "次，不能再参加了";
		}
		JsonObject d = new JsonObject();
		d.addProperty("isAvailable", String.valueOf(why == null));
		d.addProperty("msg", why == null ? "" : why);
		return ok(d);
	}

	static Object latestVersion(Req req) {
		JsonObject best = null;
		for (JsonObject v : st().versions) if (best == null || num(v, "versionCode") > num(best, "versionCode")) best = v;
		if (best == null) throw fail("暂无版本信息");
		return ok(best);
	}

	/** /files/NAME: a generated image for .png/.jpg names (any "@!..." style suffix ignored), else the named file's generated bytes. */
	static Object file(Req req) throws Exception {
		String name = req.tail.replaceAll("@!.*$", "");
		if (name.isEmpty()) throw fail("no file");
		Random r = new Random(name.hashCode());
		if (name.matches("(?i).*\\.(png|jpe?g|gif|webp)$")) {
			BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(80 + r.nextInt(150), 80 + r.nextInt(150), 80 + r.nextInt(150)));
			g.fillRect(0, 0, 160, 120);
			g.setColor(Color.WHITE);
			g.fillOval(50, 30, 60, 60);
			g.dispose();
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			ImageIO.write(img, "png", b);
			return b.toByteArray();
		}
		int size = 64 * 1024;
		for (JsonObject v : st().versions) {
			String url = str(v, "downloadUrl");
			if (url != null && url.endsWith("/" + name) && v.has("size")) size = (int) num(v, "size");
		}
		byte[] bytes = new byte[size];
		r.nextBytes(bytes);
		// a zip header, as an apk starts
		bytes[0] = 'P';
		bytes[1] = 'K';
		bytes[2] = 3;
		bytes[3] = 4;
		return bytes;
	}

}
