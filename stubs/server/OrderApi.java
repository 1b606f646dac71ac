/*
 * The backend stand-in (stubs/server): order routes. Dish orders (orderTypeId "1") are totalled from the
 * stand-in's product prices plus the premiums of the chosen attribute labels; quick-pay orders
 * (orderTypeId "0", also the fill-price orders that refer to an earlier order by refOrderId) from the
 * amount sent. Special offers and coupons the app sends are checked and deducted. Balance payments charge
 * the wallet; WeChat / Alipay payments answer the parameters for the payment SDK and leave the order
 * unpaid. Also rewards (tips) to a shop's staff, refunds and order comments.
 *
 * orderStatusId as the screens read it: 1 waiting for payment, 4 paid, 6 refund requested, 7 refunded,
 * 9 dined. commentStatus: COMMENT_WAIT until the order is commented (then COMMENTED).
 */
package server;

import static server.Server.fail;
import static server.Server.ok;
import static server.Server.route;
import static server.Server.signedIn;
import static server.Store.num;
import static server.Store.str;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class OrderApi {
	static final int WAIT_PAY = 1, PAID = 4, REFUNDING = 6, REFUNDED = 7, DINED = 9;
	/** Reward (tip) records, paid or waiting for payment; the paid ones are also in their user's rewards. */
	static final List<JsonObject> REWARDS = new ArrayList<JsonObject>();

	static void register() {
		route("api/order", OrderApi::detail);
		route("api/order/place-order", OrderApi::placeOrder);
		route("api/order/place-shortcut-order", OrderApi::placeShortcutOrder);
		route("api/order/my-order", OrderApi::myOrder);
		route("api/order/my-order-underways", OrderApi::underways);
		route("api/order/order-total-money", OrderApi::totalMoney);
		route("api/order/payment-order", OrderApi::payment);
		route("api/order/reward", OrderApi::reward);
		route("api/order/refund", OrderApi::refund);
		route("api/shop/comment-add", OrderApi::commentAdd);
		// WeChat's side, which the app has not: its server's notice that the user paid an order (tests use it)
		route("test/wechat-notify", req -> {
			JsonObject o = order(req.param("orderId"));
			if (o == null || status(o) != WAIT_PAY) throw fail("订单当前状态不能支付");
			List<JsonObject> coupons = new ArrayList<JsonObject>();
			for (JsonElement c : o.getAsJsonArray("usedCoupons")) coupons.add(Store.byField(st().userCoupons, "userCouponId", c.getAsString()));
			Store.User payer = null;
			for (Store.User u : st().usersByMobile.values()) if (u.userId.equals(str(o, "userId"))) payer = u;
			markPaid(payer, o, coupons, "WeChat");
			return ok(str(o, "userOrderId"));
		});
		// the shop's side, which the app has not: the staff marks a paid dish order as dined (tests use it)
		route("test/order-dined", req -> {
			JsonObject o = order(req.param("userOrderId"));
			if (o == null || status(o) != PAID) throw fail("订单不是已支付状态");
			o.addProperty("orderStatusId", DINED);
			return ok(str(o, "userOrderId"));
		});
	}

	static Store st() {
		return Store.get();
	}

	static String newId() {
		return UUID.randomUUID().toString().replace("-", "").substring(0, 22);
	}

	static double round(double v) {
		return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	static String money(double v) {
		return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	static int status(JsonObject o) {
		return (int) num(o, "orderStatusId");
	}

	static boolean paid(JsonObject o) {
		return status(o) == PAID || status(o) == DINED;
	}

	static JsonObject order(String id) {
		return Store.byField(st().orders, "userOrderId", id);
	}

	/** The user's order of that id, else a BUSINESS_ERROR. */
	static JsonObject ownOrder(Store.User u, String id) {
		JsonObject o = order(id);
		if (o == null || !u.userId.equals(str(o, "userId"))) throw fail("订单不存在");
		return o;
	}

	static List<JsonObject> subOrders(JsonObject o) {
		return Store.allByField(st().orders, "refOrderId", str(o, "userOrderId"));
	}

	/** What has been paid on the order: the order itself and its paid fill-price orders. */
	static double paidMoney(JsonObject o) {
		double m = paid(o) ? num(o, "totalMoney") : 0;
		for (JsonObject s : subOrders(o)) if (paid(s)) m += num(s, "totalMoney");
		return round(m);
	}

	// ---- placing orders

	/** A dish order from the products chosen: dishes = [{shopProduct:{shopProductId}, quantity, splrIds}]. */
	static Object placeOrder(Req req) {
		Store.User u = signedIn(req);
		JsonObject shop = shopOf(req);
		JsonArray dishes;
		try {
			dishes = JsonParser.parseString(req.param("dishes", "[]")).getAsJsonArray();
		} catch (Exception e) {
			throw fail("菜品数据有误");
		}
		if (dishes.size() == 0) throw fail("请先选择菜品");
		JsonObject o = newOrder(u, shop, "1", req);
		JsonArray items = new JsonArray();
		double total = 0, inactive = 0;
		for (JsonElement e : dishes) {
			JsonObject d = e.getAsJsonObject();
			String pid = d.has("shopProduct") && d.get("shopProduct").isJsonObject() ? str(d.getAsJsonObject("shopProduct"), "shopProductId")
					: str(d, "shopProductId");
			JsonObject p = Store.byField(st().products, "shopProductId", pid);
			if (p == null || (str(p, "shopId") != null && !str(p, "shopId").equals(str(shop, "shopId")))) throw fail("菜品不存在或已下架");
			int qty = (int) num(d, "quantity");
			if (qty <= 0) throw fail("菜品数量有误");
			double price = num(p, "discountPrice") > 0 ? num(p, "discountPrice") : num(p, "originalPrice");
			List<String> labels = new ArrayList<String>();
			for (String splrId : str(d, "splrIds") == null ? new String[0] : str(d, "splrIds").split(",")) {
				if (splrId.trim().isEmpty()) continue;
				JsonObject l = label(p, splrId.trim());
				if (l == null) throw fail("菜品属性不存在");
				price += num(l, "premium");
				labels.add(str(l, "lableName"));
			}
			price = round(price);
			JsonObject it = new JsonObject();
			it.addProperty("userOrderItemId", newId());
			it.addProperty("userOrderId", str(o, "userOrderId"));
			it.addProperty("creationTime", str(o, "creationTime"));
			it.addProperty("price", price);
			it.addProperty("money", price);
			it.addProperty("quantity", qty);
			if (!labels.isEmpty()) it.addProperty("lableDescription", String.join(",", labels));
			if (str(d, "specificMention") != null) it.addProperty("specificMention", str(d, "specificMention"));
			it.add("shopProduct", plain(p));
			items.add(it);
			total += price * qty;
			// as the confirm screen counts it: only dishes marked campaign take part in offers and coupons
			if (!"true".equals(str(p, "campaign"))) inactive += price * qty;
		}
		o.add("userOrderItems", items);
		o.addProperty("userRemark", req.param("userRemark", req.param("remark", "")));
		String remark = req.param("orderRemark", req.param("userRemark", req.param("remark", "")));
		if (!remark.trim().isEmpty()) o.addProperty("orderRemark", remark.trim());
		price(o, u, round(total), round(inactive), req);
		st().orders.add(o);
		return placed(u, o);
	}

	/** A quick-pay order (or a fill-price order with refOrderId) for the amount the user typed. */
	static Object placeShortcutOrder(Req req) {
		Store.User u = signedIn(req);
		JsonObject shop = shopOf(req);
		double total = round(req.doubleParam("totalAmount", -1));
		double inactive = round(req.doubleParam("inactiveAmount", 0));
		if (total <= 0) throw fail("请输入消费金额");
		if (inactive < 0 || inactive > total) throw fail("不参与优惠金额有误");
		JsonObject o = newOrder(u, shop, "0", req);
		String ref = req.param("refOrderId");
		if (ref != null && !ref.isEmpty()) {
			JsonObject parent = ownOrder(u, ref);
			if (!paid(parent)) throw fail("原订单未支付，不能补差额");
			o.addProperty("refOrderId", ref);
			if (!o.has("tableNumber") && str(parent, "tableNumber") != null) o.addProperty("tableNumber", str(parent, "tableNumber"));
			if (!o.has("peopleNumber") && str(parent, "peopleNumber") != null) o.addProperty("peopleNumber", str(parent, "peopleNumber"));
		}
		price(o, u, total, inactive, req);
		st().orders.add(o);
		return placed(u, o);
	}

	static JsonObject shopOf(Req req) {
		JsonObject shop = st().shop(req.param("shopId"));
		if (shop == null) throw fail("店铺不存在");
		return shop;
	}

	static JsonObject newOrder(Store.User u, JsonObject shop, String type, Req req) {
		JsonObject o = new JsonObject();
		o.addProperty("userOrderId", newId());
		o.addProperty("userId", u.userId);
		o.addProperty("shopId", str(shop, "shopId"));
		o.addProperty("shopName", str(shop, "name"));
		o.addProperty("shopLogo", str(shop, "logo"));
		o.addProperty("orderTypeId", type);
		o.addProperty("orderStatusId", WAIT_PAY);
		o.addProperty("creationTime", Store.now());
		o.addProperty("commentStatus", "COMMENT_WAIT");
		o.addProperty("dealClose", false);
		o.addProperty("showReward", false);
		o.add("userOrderDiscounts", new JsonArray());
		o.add("userOrderCoupons", new JsonArray());
		String people = req.param("peopleNumber"), table = req.param("tableNumber");
		if (people != null && !people.trim().isEmpty()) o.addProperty("peopleNumber", people.trim());
		if (table != null && !table.trim().isEmpty()) o.addProperty("tableNumber", table.trim());
		return o;
	}

	/** An attribute label (LableList) of the product by its id (uctLableId), or by splrId where that names one label only. */
	static JsonObject label(JsonObject p, String id) {
		JsonElement types = p.get("shopProductLableType");
		if (types == null || !types.isJsonArray()) return null;
		List<JsonObject> bySplr = new ArrayList<JsonObject>();
		for (JsonElement t : types.getAsJsonArray()) {
			JsonElement ls = t.getAsJsonObject().get("lableList");
			if (ls == null || !ls.isJsonArray()) continue;
			for (JsonElement l : ls.getAsJsonArray()) {
				JsonObject lo = l.getAsJsonObject();
				if (id.equals(str(lo, "uctLableId"))) return lo;
				if (id.equals(str(lo, "splrId"))) bySplr.add(lo);
			}
		}
		return bySplr.size() == 1 ? bySplr.get(0) : null;
	}

	/** The entity's plain (string / number / boolean) fields only. */
	static JsonObject plain(JsonObject src) {
		JsonObject o = new JsonObject();
		for (Map.Entry<String, JsonElement> e : src.entrySet()) if (e.getValue().isJsonPrimitive()) o.add(e.getKey(), e.getValue());
		return o;
	}

	/**
	 * Totals the order: totalAmount spent, of which inactiveAmount takes no part in offers; the special offers
	 * (specialOfferIds) and coupons (couponIds: userCouponId or couponId) sent are checked and deducted, and
	 * totalMoney is what is left to pay.
	 */
	static void price(JsonObject o, Store.User u, double total, double inactive, Req req) {
		String shopId = str(o, "shopId");
		double base = round(total - inactive), discount = 0;
		JsonArray discounts = o.getAsJsonArray("userOrderDiscounts");
		JsonArray after = new JsonArray();
		for (String id : req.values("specialOfferIds")) {
			JsonObject so = Store.byField(st().specialOffers, "specialOfferId", id);
			if (so == null || (str(so, "shopId") != null && !str(so, "shopId").isEmpty() && !str(so, "shopId").equals(shopId)))
				throw fail("优惠活动不存在");
			String today = Store.now().substring(0, 10);
			if ((str(so, "status") != null && !"ENABLED".equals(str(so, "status"))) || (str(so, "endDate") != null && str(so, "endDate").compareTo(today) < 0)
					|| (str(so, "startDate") != null && str(so, "startDate").compareTo(today) > 0))
				throw fail(str(so, "name") + "不在活动期内");
			String pre = str(so, "preconditionType");
			double preAmount = num(so, "preconditionAmount"), postAmount = num(so, "postconditionAmount");
			if ("EXCEED".equals(pre) && base < preAmount) throw fail("消费金额未满" + money(preAmount) + "元，不能参加" + str(so, "name"));
			double d = 0;
			if ("AFTER_PAYMENT".equals(str(so, "type"))) {
				after.add(id);
			} else if ("SUBTRACT".equals(str(so, "postconditionType"))) {
				int times = 1;
				if ("EXCEED".equals(pre) && preAmount > 0) {
					times = (int) Math.floor(base / preAmount);
					int repeat = (int) num(so, "repeatCount");
					if (!"true".equals(str(so, "unlimited")) && repeat != -1) times = Math.min(times, Math.max(repeat, 1));
				}
				d = times * postAmount;
			} else if ("DISCOUNT".equals(str(so, "postconditionType"))) {
				d = base * (1 - (postAmount > 1 ? postAmount / 10d : postAmount));
			}
			d = round(Math.min(Math.max(d, 0), base - discount));
			discount += d;
			discounts.add(discount(o, 1, id, d, str(so, "name"), offerBean(so), !"1".equals(str(so, "isCoexist"))));
		}
		JsonArray used = new JsonArray();
		for (String id : req.values("couponIds")) {
			JsonObject uc = userCoupon(u, id);
			if (uc == null) throw fail("优惠券不可用");
			JsonObject c = uc.getAsJsonObject("couponBean");
			String cs = str(c, "shopId");
			if (cs != null && !cs.isEmpty() && !"0".equals(cs) && !cs.equals(shopId)) throw fail("该优惠券不能在本店使用");
			if ("MEET_CONDITIONS".equals(str(c, "preconditionType")) && base < num(c, "preconditionAmount"))
				throw fail("消费金额未满" + money(num(c, "preconditionAmount")) + "元，不能使用" + str(c, "title"));
			double d = round(Math.min(num(c, "amount"), Math.max(0, total - discount)));
			discount += d;
			used.add(str(uc, "userCouponId"));
			JsonObject bean = new JsonObject();
			bean.addProperty("specialOfferId", str(c, "couponId"));
			bean.addProperty("name", str(c, "title"));
			bean.addProperty("title", str(c, "title"));
			bean.addProperty("type", "BEFORE_PAYMENT");
			bean.addProperty("introduction", str(c, "title"));
			bean.addProperty("preconditionType", str(c, "preconditionType"));
			bean.addProperty("preconditionAmount", num(c, "preconditionAmount"));
			bean.addProperty("postconditionType", "SUBTRACT");
			bean.addProperty("postconditionAmount", num(c, "amount"));
			discounts.add(discount(o, 2, str(uc, "userCouponId"), d, str(c, "title"), bean, !"1".equals(str(c, "isCoexist"))));
		}
		o.add("usedCoupons", used);
		o.add("afterPaymentOffers", after);
		o.addProperty("totalAmount", round(total));
		o.addProperty("inactiveAmount", round(inactive));
		o.addProperty("couponWorth", round(discount));
		o.addProperty("totalMoney", round(Math.max(0, total - discount)));
	}

	/** An unused coupon of the user, by userCouponId or by the coupon's id. */
	static JsonObject userCoupon(Store.User u, String id) {
		for (JsonObject uc : st().userCoupons) {
			if (!u.userId.equals(str(uc, "userId")) || !"0".equals(str(uc, "status"))) continue;
			if (id.equals(str(uc, "userCouponId")) || id.equals(str(uc, "couponId"))) return uc;
		}
		return null;
	}

	/** A special offer as DiscountBean reads it. */
	static JsonObject offerBean(JsonObject so) {
		JsonObject b = new JsonObject();
		for (String f : new String[] { "specialOfferId", "name", "creationTime", "startTime", "endTime", "startDate", "endDate", "status",
				"title", "type", "introduction", "purpose", "preconditionType", "postconditionType", "isCoexist", "repeatCount",
				"unavailableTime", "unavailableDate" }) {
			if (str(so, f) != null) b.addProperty(f, str(so, f));
		}
		if (!b.has("title")) b.addProperty("title", str(so, "name"));
		b.addProperty("preconditionAmount", num(so, "preconditionAmount"));
		b.addProperty("postconditionAmount", num(so, "postconditionAmount"));
		return b;
	}

	/** One UserOrderDiscounts entry: discountTypeId 1 a special offer, 2 a coupon. */
	static JsonObject discount(JsonObject o, int type, String id, double amount, String name, JsonObject bean, boolean coexist) {
		JsonObject d = new JsonObject();
		d.addProperty("uosoId", newId());
		d.addProperty("userOrderId", str(o, "userOrderId"));
		d.addProperty("discountId", id);
		d.addProperty("discountTypeId", type);
		d.addProperty("discountAmount", amount);
		d.addProperty("isCoexist", coexist);
		d.addProperty("name", name);
		d.add("discountBean", bean);
		return d;
	}

	/** The answer to placing an order (ComfirmOrderJson / QuickBuyOrder): the order bean and the wallet balance. */
	static Object placed(Store.User u, JsonObject o) {
		JsonObject b = new JsonObject();
		for (String f : new String[] { "userOrderId", "creationTime", "tableNumber", "shopId", "orderStatusId", "userId", "peopleNumber",
				"shopName", "orderTypeId" })
			if (o.has(f)) b.add(f, o.get(f));
		b.addProperty("totalAmount", money(num(o, "totalAmount")));
		b.addProperty("totalMoney", money(num(o, "totalMoney")));
		b.addProperty("totalMoneyShow", money(num(o, "totalMoney")));
		b.addProperty("couponWorthShow", money(num(o, "couponWorth")));
		b.add("userOrderDiscounts", o.get("userOrderDiscounts"));
		JsonObject data = new JsonObject();
		data.addProperty("systemWalletAmount", u.balance.doubleValue());
		data.add("userOrderBean", b);
		return ok(data);
	}

	// ---- reading orders

	/** The order with its shop, discounts, rewards, items, fill-price orders / original order, as the detail screens read it. */
	static JsonObject view(JsonObject o, boolean withRefs) {
		JsonObject v = new JsonObject();
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			String k = e.getKey();
			if (!k.equals("usedCoupons") && !k.equals("afterPaymentOffers")) v.add(k, e.getValue().deepCopy());
		}
		v.addProperty("totalMoneyShow", money(num(o, "totalMoney")));
		v.addProperty("totalAmountShow", money(num(o, "totalAmount")));
		v.addProperty("inactiveAmountShow", money(num(o, "inactiveAmount")));
		v.addProperty("couponWorthShow", money(num(o, "couponWorth")));
		if (o.has("refundAmount")) v.addProperty("refundAmount", money(num(o, "refundAmount")));
		v.addProperty("orderStatusShow", statusShow(o));
		JsonObject shop = st().shop(str(o, "shopId"));
		v.add("shop", ServiceApi.slimShop(shop));
		if (!withRefs) return v;
		JsonObject parent = order(str(o, "refOrderId"));
		if (parent != null) {
			v.add("refOrder", view(parent, false));
			double snapshot = paidMoney(parent) + (paid(o) ? 0 : num(o, "totalMoney"));
			v.addProperty("orderSnapshootMoney", round(snapshot));
			v.addProperty("orderSnapshootMoneyShow", money(snapshot));
		} else {
			v.addProperty("orderSnapshootMoney", paidMoney(o));
			v.addProperty("orderSnapshootMoneyShow", money(paidMoney(o)));
		}
		JsonArray subs = new JsonArray();
		for (JsonObject s : subOrders(parent != null ? parent : o)) subs.add(view(s, false));
		if (subs.size() > 0) v.add("subOrders", subs);
		if (v.has("userOrderItems") && v.getAsJsonArray("userOrderItems").size() == 0) v.remove("userOrderItems");
		return v;
	}

	static String statusShow(JsonObject o) {
		switch (status(o)) {
		case WAIT_PAY:
			return "待支付";
		case PAID:
			return "0".equals(str(o, "orderTypeId")) ? "交易完成" : "待消费";
		case REFUNDING:
			return "退款中";
		case REFUNDED:
			return "退款成功";
		case DINED:
			return "已就餐";
		default:
			return "";
		}
	}

	/** api/order/{userOrderId}: one order; with a token only the user's own. */
	static Object detail(Req req) {
		String id = req.tail;
		if (id.isEmpty() || id.contains("/")) throw fail("订单不存在");
		JsonObject o = order(id);
		if (o == null) throw fail("订单不存在");
		Store.User u = req.user();
		if (u == null && req.params.containsKey("t") && !req.param("t", "").isEmpty()) signedIn(req);
		if (u != null && !u.userId.equals(str(o, "userId"))) throw fail("订单不存在");
		return ok(view(o, true));
	}

	/**
	 * The user's orders, newest first, paged by pageIndex. orderType 0: paid quick-pay orders (pay records),
	 * 1: dish orders and their fill-price orders. Else by orderTab: none all, 0 not yet consumed, 1 waiting for a
	 * comment (finished: paid quick pays, dined dish orders), 2 refunds.
	 */
	static Object myOrder(Req req) {
		Store.User u = signedIn(req);
		String type = req.param("orderType"), tab = req.param("orderTab");
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject o : st().orders) {
			if (!u.userId.equals(str(o, "userId"))) continue;
			int s = status(o);
			boolean quick = "0".equals(str(o, "orderTypeId")), sub = o.has("refOrderId");
			JsonObject parent = sub ? order(str(o, "refOrderId")) : null;
			boolean keep;
			if (type != null && !type.isEmpty()) {
				keep = "0".equals(type) ? quick && s != WAIT_PAY
						: (!quick || (parent != null && "1".equals(str(parent, "orderTypeId")))) && !(quick && s == WAIT_PAY);
			} else {
				keep = !sub && !(quick && s == WAIT_PAY);
				if ("0".equals(tab)) keep &= s == WAIT_PAY || (s == PAID && !quick);
				else if ("1".equals(tab)) keep &= ((s == PAID && quick) || s == DINED) && "COMMENT_WAIT".equals(str(o, "commentStatus"));
				else if ("2".equals(tab)) keep &= s == REFUNDING || s == REFUNDED;
			}
			if (keep) l.add(0, view(o, true));
		}
		return Server.page(l, req.intParam("pageIndex", 1), req.intParam("pageSize", 10));
	}

	/** The signed-in user's dish orders not yet consumed (HomeOrdering), newest first. */
	static Object underways(Req req) {
		Store.User u = signedIn(req);
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject o : st().orders) {
			if (!u.userId.equals(str(o, "userId")) || !"1".equals(str(o, "orderTypeId"))) continue;
			if (status(o) != WAIT_PAY && status(o) != PAID) continue;
			JsonObject v = new JsonObject();
			for (String f : new String[] { "userOrderId", "creationTime", "shopId", "shopName", "orderStatusId", "shopLogo", "orderTypeId", "userId" })
				if (o.has(f)) v.add(f, o.get(f));
			JsonObject shop = st().shop(str(o, "shopId"));
			JsonObject sh = ServiceApi.slimShop(shop);
			sh.addProperty("distanceShow", ServiceApi.distanceShow(shop, req));
			v.add("shop", sh);
			l.add(0, v);
		}
		return Server.page(l, req.intParam("pageIndex", 1), req.intParam("pageSize", 10));
	}

	/** What has been paid on the order so far (the fill-price screen starts from it). */
	static Object totalMoney(Req req) {
		Store.User u = signedIn(req);
		JsonObject o = ownOrder(u, req.param("orderId", req.param("userOrderId")));
		return ok(money(paidMoney(o)));
	}

	// ---- paying

	enum Way {
		WALLET, WECHAT, ALIPAY
	}

	static boolean yes(Req req, String... names) {
		for (String n : names) if ("true".equalsIgnoreCase(req.param(n, "")) || "1".equals(req.param(n, ""))) return true;
		return false;
	}

	/** How the app asks to pay: payType (WeChat / Alipay / wallet) or the isUse... flags. */
	static Way way(Req req) {
		String t = req.param("payType", "").toLowerCase();
		if (t.contains("wechat") || t.contains("weixin") || t.startsWith("wx")) return Way.WECHAT;
		if (t.contains("alipay")) return Way.ALIPAY;
		if (yes(req, "isUseWeChat", "isUseWeixin", "isUseWeiXin", "isUseWechat", "isWeiXinChecked")) return Way.WECHAT;
		if (yes(req, "isUseAlipay", "isAlipayChecked")) return Way.ALIPAY;
		if (req.params.containsKey("isUseSystemWallet") && !yes(req, "isUseSystemWallet") && t.isEmpty()) throw fail("请选择支付方式");
		return Way.WALLET;
	}

	/** Pays an order (orderId) or a reward (orderId = userOrderRewardRecordId). */
	static Object payment(Req req) {
		Store.User u = signedIn(req);
		String id = req.param("orderId", req.param("userOrderId", ""));
		JsonObject r = Store.byField(REWARDS, "userOrderRewardRecordId", id);
		if (r != null) return payReward(req, u, r);
		JsonObject o = ownOrder(u, id);
		if (status(o) != WAIT_PAY) throw fail(paid(o) ? "订单已支付" : "订单当前状态不能支付");
		double due = num(o, "totalMoney");
		List<JsonObject> coupons = new ArrayList<JsonObject>();
		for (JsonElement c : o.getAsJsonArray("usedCoupons")) {
			JsonObject uc = Store.byField(st().userCoupons, "userCouponId", c.getAsString());
			if (uc == null || !"0".equals(str(uc, "status"))) throw fail("优惠券已被使用，请重新下单");
			coupons.add(uc);
		}
		Way way = way(req);
		if (way != Way.WALLET) return sdkParams(req, u, id, due, way);
		if (!st().charge(u, BigDecimal.valueOf(due).setScale(2, RoundingMode.HALF_UP)))
			throw fail("余额不足，当前余额" + money(u.balance.doubleValue()) + "元，请选择其他支付方式");
		markPaid(u, o, coupons, "SystemWallet");
		JsonObject data = new JsonObject();
		data.addProperty("orderId", id);
		data.addProperty("amount", due);
		data.addProperty("payType", "SystemWallet");
		data.addProperty("systemWalletAmount", u.balance.doubleValue());
		return ok(data);
	}

	/** The order is paid: its coupons used, its state and pay time set, the rewards it earns handed out. */
	static void markPaid(Store.User u, JsonObject o, List<JsonObject> coupons, String payType) {
		for (JsonObject uc : coupons) uc.addProperty("status", "1");
		String now = Store.now();
		o.addProperty("orderStatusId", PAID);
		o.addProperty("payTime", now);
		o.addProperty("payType", payType);
		if ("0".equals(str(o, "orderTypeId"))) o.addProperty("finishTime", now);
		if (o.has("refOrderId")) o.addProperty("commentStatus", "COMMENTED");
		o.addProperty("showReward", !o.has("refOrderId") && !ServiceApi.staffOf(str(o, "shopId")).isEmpty());
		earnRewards(u, o);
	}

	/**
	 * After payment each AFTER_PAYMENT offer of the order hands out what it gives: its coupon (couponId), which
	 * joins the user's coupons, or its gift products (specialOfferProductRelations); all listed in userOrderCoupons.
	 */
	static void earnRewards(Store.User u, JsonObject o) {
		JsonArray got = o.getAsJsonArray("userOrderCoupons");
		for (JsonElement e : o.getAsJsonArray("afterPaymentOffers")) {
			JsonObject so = Store.byField(st().specialOffers, "specialOfferId", e.getAsString());
			if (so == null) continue;
			JsonObject c = Store.byField(st().coupons, "couponId", str(so, "couponId"));
			if (c == null) {
				JsonElement rel = so.get("specialOfferProductRelations");
				for (JsonElement r : rel != null && rel.isJsonArray() ? rel.getAsJsonArray() : new JsonArray()) {
					JsonObject gp = r.getAsJsonObject().getAsJsonObject("specialOfferProduct");
					if (gp == null) continue;
					int n = Math.max(1, (int) num(r.getAsJsonObject(), "productNumber"));
					JsonObject bean = new JsonObject();
					bean.addProperty("couponId", str(r.getAsJsonObject(), "specialOfferProductId"));
					bean.addProperty("title", str(gp, "productName") + (n > 1 ? " x" + n : ""));
					bean.addProperty("shopId", str(o, "shopId"));
					bean.addProperty("amount", num(gp, "amount") > 0 ? num(gp, "amount") : num(gp, "discountPrice"));
					bean.addProperty("type", "GIVING");
					got.add(gift(o, so, str(r.getAsJsonObject(), "specialOfferProductId"), n, bean));
				}
				continue;
			}
			JsonObject uc = st().giveCoupon(u, c);
			uc.addProperty("source", "ORDER_REWARD");
			JsonObject bean = plain(c);
			bean.addProperty("amount", num(c, "amount"));
			bean.addProperty("preconditionAmount", num(c, "preconditionAmount"));
			got.add(gift(o, so, str(c, "couponId"), 1, bean));
		}
	}

	/** One UserOrderCoupon entry. */
	static JsonObject gift(JsonObject o, JsonObject so, String cid, int quantity, JsonObject bean) {
		JsonObject g = new JsonObject();
		g.addProperty("userOrderCouponId", newId());
		g.addProperty("userOrderId", str(o, "userOrderId"));
		g.addProperty("couponId", cid);
		g.addProperty("creationTime", Store.now());
		g.addProperty("quantity", quantity);
		g.addProperty("specialOfferId", str(so, "specialOfferId"));
		g.add("coupon", bean);
		return g;
	}

	/** What the app hands to the WeChat / Alipay SDK; the order stays unpaid until that payment is notified. */
	static Object sdkParams(Req req, Store.User u, String id, double due, Way way) {
		double amount = due;
		if (yes(req, "isUseSystemWallet")) amount = Math.max(0, due - u.balance.doubleValue());
		JsonObject cfg = st().seed.has("payment") ? st().seed.getAsJsonObject("payment") : new JsonObject();
		JsonObject d = new JsonObject();
		d.addProperty("orderId", id);
		d.addProperty("amount", round(amount));
		d.addProperty("ipAddr", req.exchange.getRemoteAddress().getAddress().getHostAddress());
		d.addProperty("payType", way == Way.WECHAT ? "WeChatNotify" : "AlipayNotify");
		for (String f : new String[] { "alipaySellerId", "alipayPartner", "alipayPublicKey", "alipayNotifyUrl", "weChatAppId", "weChatMchId",
				"weChatNotifyUrl" }) {
			boolean mine = way == Way.WECHAT ? f.startsWith("weChat") : f.startsWith("alipay");
			d.addProperty(f, mine && str(cfg, f) != null ? str(cfg, f) : "");
		}
		return ok(d);
	}

	// ---- rewards (tips) to the shop's staff

	/**
	 * api/order/reward/place-reward-order (shopId, shopUserId, userOrderId, rewardId template or rewardAmount, rewardText):
	 * a reward waiting for payment (RewardOrderBean); api/order/reward/payment-reward-order pays it like payment-order;
	 * api/order/reward/{userOrderId or userOrderRewardRecordId}: the latest reward of that order (RewardDetail).
	 */
	static Object reward(Req req) {
		if (req.tail.equals("place-reward-order")) return placeReward(req);
		if (req.tail.equals("payment-reward-order")) {
			Store.User u = signedIn(req);
			JsonObject r = Store.byField(REWARDS, "userOrderRewardRecordId", req.param("userOrderRewardRecordId", req.param("orderId")));
			if (r == null || !u.userId.equals(str(r, "userId"))) throw fail("打赏记录不存在");
			return payReward(req, u, r);
		}
		JsonObject found = Store.byField(REWARDS, "userOrderRewardRecordId", req.tail);
		for (JsonObject r : REWARDS) if (req.tail.equals(str(r, "userOrderId"))) found = r;
		if (found == null) throw fail("打赏记录不存在");
		return ok(found);
	}

	static Object placeReward(Req req) {
		Store.User u = signedIn(req);
		JsonObject o = ownOrder(u, req.param("userOrderId"));
		if (!paid(o)) throw fail("订单支付后才能打赏");
		JsonObject s = ServiceApi.staff(req.param("shopUserId"));
		if (s == null || !str(s, "shopId").equals(str(o, "shopId"))) throw fail("请选择要打赏的服务人员");
		JsonObject t = ServiceApi.template(req.param("rewardId"));
		double amount = round(t != null ? num(t, "rewardAmount") : req.doubleParam("rewardAmount", req.doubleParam("money", 0)));
		if (amount <= 0) throw fail("请选择打赏金额");
		JsonObject r = new JsonObject();
		r.addProperty("userOrderRewardRecordId", newId());
		r.addProperty("userOrderId", str(o, "userOrderId"));
		r.addProperty("userId", u.userId);
		r.addProperty("rewardAmount", amount);
		r.addProperty("rewardMoney", amount);
		r.addProperty("rewardText", req.param("rewardText", t != null ? str(t, "rewardName") : "打赏"));
		r.addProperty("status", WAIT_PAY);
		r.addProperty("creationTime", Store.now());
		JsonObject su = new JsonObject();
		for (String f : new String[] { "shopUserId", "name", "headPortrait", "gender" })
			if (s.get(f) != null && s.get(f).isJsonPrimitive()) su.addProperty(f, str(s, f));
		su.addProperty("roleName", ServiceApi.role(s));
		r.add("shopUser", su);
		r.add("shop", ServiceApi.slimShop(st().shop(str(o, "shopId"))));
		JsonObject ue = new JsonObject();
		ue.addProperty("userId", u.userId);
		ue.addProperty("nickname", u.nickname);
		ue.addProperty("mobileNumber", u.mobile);
		ue.addProperty("headPortrait", u.headPortrait);
		ue.addProperty("imUserid", u.imUserid);
		r.add("user", ue);
		REWARDS.add(r);
		JsonObject data = new JsonObject();
		data.addProperty("systemWalletAmount", u.balance.doubleValue());
		data.add("rewardOrderBean", r);
		return ok(data);
	}

	static Object payReward(Req req, Store.User u, JsonObject r) {
		if (!u.userId.equals(str(r, "userId"))) throw fail("打赏记录不存在");
		if ((int) num(r, "status") != WAIT_PAY) throw fail("已打赏");
		double due = num(r, "rewardAmount");
		String id = str(r, "userOrderRewardRecordId");
		Way way = way(req);
		if (way != Way.WALLET) return sdkParams(req, u, id, due, way);
		if (!st().charge(u, BigDecimal.valueOf(due).setScale(2, RoundingMode.HALF_UP)))
			throw fail("余额不足，当前余额" + money(u.balance.doubleValue()) + "元，请选择其他支付方式");
		String now = Store.now();
		r.addProperty("status", PAID);
		r.addProperty("payTime", now);
		r.addProperty("rewardTime", now);
		u.rewards.add(r);
		JsonObject o = order(str(r, "userOrderId"));
		if (o != null) o.addProperty("showReward", false);
		JsonObject data = new JsonObject();
		data.addProperty("orderId", id);
		data.addProperty("amount", due);
		data.addProperty("payType", "SystemWallet");
		data.addProperty("systemWalletAmount", u.balance.doubleValue());
		return ok(data);
	}

	// ---- refund and comment

	/** A refund request for a paid order (userOrderId, money up to what was paid, reason): the order turns to 6 (退款中). */
	static Object refund(Req req) {
		Store.User u = signedIn(req);
		JsonObject o = ownOrder(u, req.param("userOrderId", req.tail));
		if (status(o) == REFUNDING || status(o) == REFUNDED) throw fail("该订单已申请退款");
		if (status(o) != PAID) throw fail("当前订单状态不能申请退款");
		double paid = num(o, "totalMoney");
		double amount = round(req.doubleParam("money", req.doubleParam("refundAmount", paid)));
		if (amount <= 0 || amount > paid) throw fail("退款金额不能超过实付金额" + money(paid) + "元");
		o.addProperty("orderStatusId", REFUNDING);
		o.addProperty("refundAmount", amount);
		o.addProperty("refundReason", req.param("reason", req.param("refundReason", req.param("userRemark", ""))));
		o.addProperty("refundTime", Store.now());
		o.addProperty("showReward", false);
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("userOrderId", str(o, "userOrderId"));
		d.put("orderStatusId", REFUNDING);
		d.put("refundAmount", money(amount));
		return ok(d);
	}

	/** Stars and text for a paid order; the order leaves the to-comment list and the comment joins the shop's list. */
	static Object commentAdd(Req req) {
		Store.User u = signedIn(req);
		JsonObject o = ownOrder(u, req.param("userOrderId"));
		if (!paid(o)) throw fail("订单支付后才能评价");
		if (!"COMMENT_WAIT".equals(str(o, "commentStatus"))) throw fail("该订单已评价");
		int total = req.intParam("totalScore", 0);
		if (total < 1 || total > 5) throw fail("请为商家打分");
		String content = req.param("content", "").trim();
		if (content.length() > 500) throw fail("评论内容不能超过500字");
		JsonObject shop = st().shop(str(o, "shopId"));
		boolean anonymous = "1".equals(req.param("anonymityStatus"));
		JsonObject c = new JsonObject();
		c.addProperty("commentId", newId());
		c.addProperty("shopId", str(o, "shopId"));
		c.addProperty("userId", u.userId);
		c.addProperty("userOrderId", str(o, "userOrderId"));
		c.addProperty("totalScore", String.valueOf(total));
		for (String f : new String[] { "tasteScore", "environmentScore", "serviceScore" })
			c.addProperty(f, String.valueOf(Math.max(0, Math.min(5, req.intParam(f, total)))));
		c.addProperty("content", content);
		c.addProperty("status", "SHOW");
		c.addProperty("anonymityStatus", anonymous ? "1" : "0");
		c.addProperty("createTime", Store.now());
		c.addProperty("shopName", str(o, "shopName"));
		c.addProperty("userName", anonymous ? "匿名用户" : u.nickname);
		c.add("shop", ServiceApi.slimShop(shop));
		st().comments.add(0, c);
		o.addProperty("commentStatus", "COMMENTED");
		return ok(c);
	}
}
