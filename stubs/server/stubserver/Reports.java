// Stand-in of the backend (not the real server): the reports, lists and totals of /deal, /settlement and
// the sales reports of /marketing and /product, all computed from the deal log the cashier's payment
// commands write (see Tcp). deal_type: 1 consume, 2 recharge, 5 red packet received, 7 card return, 10 point exchange,
// 13 count-card use, 14 voucher exchange, 17 count-card sale, 19 cancel; pay_type: 0 member balance
// (for recharge: cash), 1 Alipay, 2 WeChat, 4 bank card, 5 cash.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Store.money;
import static stubserver.Store.num;
import static stubserver.Store.obj;
import static stubserver.Store.str;

final class Reports {
	/** the share the platform keeps of online payments when it settles them */
	static final double FEE_RATE = 0.006;
	private final Store store;

	Reports(Store store) {
		this.store = store;
	}

	interface DealFilter {
		boolean keep(JsonObject d);
	}

	void register(Map<String, StubServer.Handler> h) {
		h.put("/deal/overview", r -> overview(deals(r, null)));
		h.put("/deal/todayoverview", r -> {
			String today = Store.now().substring(0, 10);
			double online = 0, consume = 0, recharge = 0;
			for (JsonObject d : live(store.deals(r.scope))) {
				if (!str(d, "deal_time").startsWith(today)) continue;
				if (online(d)) online += num(d, "amount");
				if (type(d) == 1 && pay(d) == 0) consume += num(d, "amount");
				if (type(d) == 2) recharge += num(d, "amount");
			}
			return obj("online_pay_amount", money(online), "consume_balance", money(consume), "recharge_balance", money(recharge));
		});
		h.put("/deal/casherreport", r -> empReport(r));
		h.put("/deal/empreport", r -> empReport(r));
		h.put("/deal/dealreport", r -> dealReport(deals(r, null)));
		// deal_type here is JYMXActivity's filter ("1,5"): 1 recharge, 2 sale, 3 voucher exchange, 4 card return, 5 card use, 6 point exchange
		h.put("/deal/dealdetaillist", r -> rows(r, deals(r, d -> filterType(r, d)), d -> {
			JsonObject o = d.deepCopy();
			o.addProperty("deal_desc", desc(d));
			o.addProperty("content", content(d));
			return o;
		}));
		h.put("/deal/dealdetail", r -> {
			JsonObject d = store.deal(r.scope, r.p("id"));
			if (d == null) throw new StubServer.Fail("交易不存在");
			JsonObject o = d.deepCopy();
			o.addProperty("content", content(d));
			return o;
		});
		h.put("/deal/empdeallog", r -> rows(r, all(r, d -> num(d, "is_cancelled") == 0 && matchType(r, d)), this::record));
		h.put("/deal/canceldeallist", r -> rows(r, all(r, d -> type(d) == 19), this::record));
		h.put("/deal/devicereport", r -> {
			Map<String, double[]> by = new LinkedHashMap<>();
			for (JsonObject d : deals(r, null)) {
				double[] t = by.computeIfAbsent(str(d, "device_id"), k -> new double[3]);
				t[type(d) == 7 ? 0 : type(d) == 2 ? 1 : 2] += type(d) == 7 || type(d) == 2 || type(d) == 1 ? num(d, "amount") : 0;
			}
			List<JsonObject> l = new ArrayList<>();
			for (Map.Entry<String, double[]> e : by.entrySet()) {
				JsonObject dev = store.find(r.scope, "device", "device_code", e.getKey()); // the code the cashier signed in with (Tcp)
				if (dev == null) dev = store.find(r.scope, "device", "id", e.getKey());
				l.add(obj("device_code", dev == null ? e.getKey() : str(dev, "device_code"), "device_name", dev == null ? "收银台" : str(dev, "device_name"),
						"tk", money(e.getValue()[0]), "cz", money(e.getValue()[1]), "xf", money(e.getValue()[2])));
			}
			return page(r, l);
		});
		h.put("/deal/userconsumelist", r -> rows(r, all(r, d -> user(r, d) && (type(d) == 1 || type(d) == 17)), this::memberDeal));
		h.put("/deal/userrechargelist", r -> rows(r, all(r, d -> user(r, d) && type(d) == 2), this::memberDeal));
		h.put("/deal/userrefundlist", r -> rows(r, all(r, d -> user(r, d) && (type(d) == 7 || type(d) == 19)), this::memberDeal));
		h.put("/deal/userexchangelist", r -> rows(r, all(r, d -> user(r, d) && (type(d) == 10 || type(d) == 14)), this::memberDeal));
		// the gift record's kinds (TradeRecordAdapter): 3 transfer, 5 received, 15 group red packet, 16 red packet refund
		h.put("/deal/usergivepresentlist", r -> rows(r, all(r, d -> user(r, d) && List.of(3, 5, 15, 16).contains(type(d))), this::memberDeal));
		h.put("/deal/pointexchangelist", r -> rows(r, deals(r, d -> type(d) == 10 && (r.p("mobile").isEmpty() || str(d, "mobile").equals(r.p("mobile")))),
				d -> obj("sn", str(d, "sn"), "date", str(d, "deal_time"), "mobile", str(d, "mobile"), "point", (int) num(d, "point"),
						"remain_point", (int) num(d, "remain_point"), "emp", str(d, "emp"))));
		h.put("/deal/sumconsume", r -> {
			// type: the payment channel (1 Alipay, 2 WeChat, 4 bank card, 5 cash); none or 0 is every consumption
			List<JsonObject> l = deals(r, d -> type(d) == 1 && (r.i("type") == 0 || pay(d) == r.i("type")));
			double sum = 0;
			for (JsonObject d : l) sum += num(d, "amount");
			return obj("amount", money(sum), "total", l.size(), "discount", 0);
		});
		for (String p : new String[] {"/deal/countdiscountcoupon", "/deal/countvoucher", "/deal/receiverredpacklist"}) {
			int couponType = p.endsWith("coupon") ? 2 : p.endsWith("voucher") ? 1 : 3;
			h.put(p, r -> rows(r, deals(r, d -> num(d, "coupon_type") == couponType && (r.p("sn").isEmpty() || str(d, "sn").equals(r.p("sn")))),
					d -> obj("discount", num(d, "coupon_discount_amount"), "mobile", str(d, "mobile"), "amount", str(d, "amount"), "total", 1,
							"product_name", str(d, "product_name"), "deal_time", str(d, "deal_time"))));
		}
		h.put("/deal/commissionreport", r -> commission(r));
		h.put("/deal/mallorderdelivery", r -> { // the mall orders to ship and shipped
			List<JsonObject> l = orders(r.scope, 3);
			l.addAll(orders(r.scope, 7));
			return page(r, l);
		});
		// sales reports of /marketing (two of them share a path with GoodsSalesInfo lists, told apart by their fields)
		h.put("/marketing/getempexchangelist", r -> { // one row a voucher (type_id 0: a single item) with the number exchanged
			Map<String, JsonObject> by = new LinkedHashMap<>();
			for (JsonObject d : deals(r, d -> type(d) == 14)) {
				JsonObject row = by.computeIfAbsent(str(d, "coupon_id"), k -> obj("id", (int) num(d, "coupon_id"), "product_name", content(d), "price", str(d, "amount"),
						"type_id", 0, "use_count", 0, "sale_count", 0));
				row.addProperty("use_count", (int) (num(row, "use_count") + Math.max(1, num(d, "number"))));
			}
			return page(r, new ArrayList<>(by.values()));
		});
		h.put("/marketing/getempexchangedetail", r -> rows(r, deals(r, d -> type(d) == 14 && str(d, "coupon_id").equals(r.p("id"))), this::dhq));
		h.put("/marketing/getvipcardsalecount", r -> page(r, cardSales(r)));
		// a mall order's status_code: 0 unpaid, 1 done, 2 closed, 3/4 refunding/refunded, 5 group buying, 6 to redeem, 7 to ship, 8 shipped;
		// order_type (OrderStateFragment's tabs): 9 all, 0 unpaid, 1 group buying, 2 to redeem, 3 to ship, 7 shipped, 8 done
		h.put("/marketing/getproductsalelist", r -> r.params.containsKey("order_type") || r.params.containsKey("product_type")
				? page(r, orders(r.scope, r.params.containsKey("order_type") ? r.i("order_type") : 9)) : page(r, productSales(r)));
		h.put("/marketing/getproductsaledetail", r -> {
			if (r.params.containsKey("query_type") || r.params.containsKey("order_id")) {
				JsonObject o = store.find(r.scope, "productorder", "id", r.p("order_id"));
				if (o == null) throw new StubServer.Fail("订单不存在");
				// the parcel set by /deal/setOrderExpress, as the detail shows it
				if (o.has("express_sn")) {
					JsonObject deliver = obj("express_name", str(o, "express_name"), "express_sn", str(o, "express_sn"), "code", "");
					for (com.google.gson.JsonElement e : Seed.list("logistics"))
						if (str(e.getAsJsonObject(), "name").equals(str(o, "express_name"))) deliver.addProperty("code", str(e.getAsJsonObject(), "code"));
					o.add("deliver", deliver);
				}
				return o;
			}
			// one product of the sales report (its row id): each paid order of it; status 1 to redeem, 2 redeemed, 3 to ship, 4 shipped
			String name = "";
			for (JsonObject p : productSales(r)) if (str(p, "id").equals(r.p("id"))) name = str(p, "product_name");
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject o : paidOrders(r))
				for (com.google.gson.JsonElement e : o.getAsJsonArray("product_list")) {
					JsonObject p = e.getAsJsonObject();
					int s = (int) num(o, "status_code");
					if (p.has("product_name") && str(p, "product_name").equals(name))
						l.add(obj("order_sn", str(o, "sn"), "emp_name", str(o, "emp_name"), "user_name", str(o, "user_name"), "exchange_content", name,
								"product_number", (int) num(p, "number"), "old_price", num(p, "price"), "discount_price", num(p, "discount_price"),
								"price", num(p, "price"), "trans_time", str(o, "create_time"), "status_code", s == 1 ? 2 : s == 7 ? 3 : s == 8 ? 4 : 1));
				}
			return page(r, l);
		});
		h.put("/product/refund", r -> {
			// one product of a mall order (details_id) or all of it refunded; the order is refunded once none of its products is left
			JsonObject o = store.find(r.scope, "productorder", "id", r.p("order_id"));
			if (o == null) throw new StubServer.Fail("订单不存在");
			double money = num(obj("m", r.p("refund_money")), "m");
			if (money <= 0) throw new StubServer.Fail("请输入退款金额");
			boolean left = false;
			for (com.google.gson.JsonElement e : o.has("product_list") ? o.getAsJsonArray("product_list") : new JsonArray()) {
				JsonObject p = e.getAsJsonObject();
				if (r.p("details_id").isEmpty() || r.p("details_id").equals(str(p, "details_id"))) {
					p.addProperty("status_code", 4);
					p.addProperty("is_refund", 0);
					p.addProperty("refund_money", money(money));
				} else if (num(p, "status_code") != 4) left = true;
			}
			o.addProperty("refund_money", money(num(o, "refund_money") + money));
			o.addProperty("refund_reason", r.p("refund_reason"));
			if (!left) {
				o.addProperty("status_code", 4);
				o.addProperty("is_refund", 0);
			}
			return o;
		});
		h.put("/product/salestatistics", r -> {
			int pay = 0, delivery = 0, voucher = 0, collage = 0, paid = 0, number = 0;
			double paidAmount = 0, total = 0;
			for (JsonObject o : store.list(r.scope, "productorder")) {
				int s = (int) num(o, "status_code");
				if (s == 0) pay++;
				if (s == 7) delivery++;
				if (s == 6) voucher++;
				if (s == 5) collage++;
				total += num(o, "order_amount");
				if (s == 1 || s >= 5 && s <= 8) {
					paid++;
					paidAmount += num(o, "pay_amount");
					number += (int) num(o, "product_number");
				}
			}
			return obj("stay_pay_num", pay, "stay_delivery_num", delivery, "stay_voucher_num", voucher, "collage_num", collage,
					"pay_order_num", paid, "pay_amount", Math.round(paidAmount * 100) / 100.0, "pay_number", number, "price", Math.round(total * 100) / 100.0);
		});
		// settlement: online payments settle per day (settle_id = yyyyMMdd), minus the platform's fee
		h.put("/settlement/reportlist", r -> page(r, settlements(r.scope, r.p("start_date"))));
		h.put("/settlement/rewardlist", r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject s : settlements(r.scope, "")) {
				double amount = num(s, "amount");
				l.add(obj("settle_id", s.get("settle_id"), "date", str(s, "date"), "deal_amount", amount, "reward_amount", 0, "invalid_amount", 0,
						"recommend_reward", 0, "total_amount", num(s, "settlement_amount"), "deal_num", s.get("deal_num"), "invalid_num", 0));
			}
			return page(r, l);
		});
		for (String p : new String[] {"consumelist", "rechargelist", "vipcardlist", "voucherlist", "onlinepaylist"}) {
			h.put("/settlement/" + p, r -> rows(r, settled(r, p), this::settleItem));
		}
		h.put("/settlement/invaliddeallist", r -> rows(r, all(r, d -> online(d) && num(d, "is_cancelled") > 0 && settle(d).equals(r.p("settle_id"))), this::settleItem));
		h.put("/settlement/recommendlist", r -> page(r, new ArrayList<>()));
		h.put("/settlement/paytypegroupdetail", r -> {
			double wx = 0, ali = 0, bank = 0;
			for (JsonObject d : live(store.deals(r.scope))) {
				if (!str(d, "deal_time").startsWith(r.p("date"))) continue;
				if (pay(d) == 2) wx += num(d, "amount");
				if (pay(d) == 1) ali += num(d, "amount");
				if (pay(d) == 4) bank += num(d, "amount");
			}
			return obj("date", r.p("date"), "amount", money(wx + ali + bank), "wx_amount", money(wx), "ali_amount", money(ali), "bank_amount", money(bank),
					"pf_amount", money((wx + ali) * FEE_RATE), "rate", String.valueOf(FEE_RATE));
		});
		h.put("/settlement/reward_balance", r -> {
			double balance = rewardBalance(r.scope);
			// the platform gives back its fee on online deals that were cancelled
			double refundFee = 0, fee = 0;
			for (JsonObject d : store.deals(r.scope))
				if (online(d)) {
					if (num(d, "is_cancelled") > 0) refundFee += num(d, "amount") * FEE_RATE;
					else fee += num(d, "amount") * FEE_RATE;
				}
			return obj("balance", money(balance), "reward_balance", money(balance), "total_amount", balance, "deal_num", live(store.deals(r.scope)).size(),
					"refund_service_fee", money(refundFee), "poundage", money(fee));
		});
		h.put("/settlement/withdrawcash", r -> {
			// RequestKMJSTX names no amount: the whole reward balance is withdrawn
			double amount = r.params.containsKey("amount") ? num(obj("a", r.p("amount")), "a") : rewardBalance(r.scope);
			if (amount <= 0) throw new StubServer.Fail(r.params.containsKey("amount") ? "请输入提现金额" : "没有可提现的余额");
			if (amount > rewardBalance(r.scope) + 1e-9) throw new StubServer.Fail("余额不足");
			JsonObject w = obj("amount", money(amount), "apply_amount", money(amount), "date", Store.now(), "withdraw_date", Store.now(), "status_code", 0,
					"type", r.i("type"));
			return store.add(r.scope, "withdraw", w);
		});
		for (String p : new String[] {"getallocationdetailsbydate", "getrefundservicefeedetailsbydate", "getunwithdrawrefundservicefeedetails"}) {
			h.put("/settlement/" + p, r -> rows(r, all(r, d -> online(d) && (p.startsWith("getallocation") ? num(d, "is_cancelled") == 0 : num(d, "is_cancelled") > 0)
					&& str(d, "deal_time").startsWith(r.p("date"))), d -> obj("account_sn", str(d, "mobile"), "order_sn", str(d, "sn"),
					"order_money", str(d, "amount"), "date_time", str(d, "deal_time"), "receipts_amount", money(num(d, "amount") * (1 - FEE_RATE)),
					"status_code", 1, "service_fee", money(num(d, "amount") * FEE_RATE), "refund_sn", num(d, "is_cancelled") > 0 ? str(d, "sn") : "",
					"refund_fee", num(d, "is_cancelled") > 0 ? str(d, "amount") : "0.00",
					"refund_service_fee", num(d, "is_cancelled") > 0 ? money(num(d, "amount") * FEE_RATE) : "0.00")));
		}
		h.put("/settlement/mallsettledetail", r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject o : store.list(r.scope, "mallorder"))
				if (o.has("paid") && o.get("paid").getAsBoolean())
					l.add(obj("date", str(o, "create_time"), "name", str(o, "name"), "type", o.get("type"), "total_fee", num(o, "total"), "service_fee", 0));
			return page(r, l);
		});
	}

	/** count cards sold in the period, one row per card: sold, and how many of them are still in use */
	private List<JsonObject> cardSales(StubServer.Req r) {
		Map<String, JsonObject> by = new LinkedHashMap<>();
		for (JsonObject d : deals(r, d -> type(d) == 17)) {
			JsonObject row = by.computeIfAbsent(str(d, "card_name"), k -> obj("id", by.size() + 1, "card_name", k, "sale_count", 0, "use_count", 0, "status_code", 2));
			row.addProperty("sale_count", (int) num(row, "sale_count") + 1);
		}
		for (JsonObject c : store.list(r.scope, "membercard"))
			if (by.containsKey(str(c, "card_name")) && (num(c, "card_type") == 1 || num(c, "use_times") < num(c, "times")))
				by.get(str(c, "card_name")).addProperty("use_count", (int) num(by.get(str(c, "card_name")), "use_count") + 1);
		return new ArrayList<>(by.values());
	}

	/** mall products sold in the period (paid orders), one row per product: price, sold, and redeemed in completed orders */
	private List<JsonObject> productSales(StubServer.Req r) {
		Map<String, JsonObject> by = new LinkedHashMap<>();
		for (JsonObject o : paidOrders(r)) {
			int s = (int) num(o, "status_code");
			for (com.google.gson.JsonElement e : o.getAsJsonArray("product_list")) {
				JsonObject p = e.getAsJsonObject();
				JsonObject row = by.computeIfAbsent(str(p, "product_name"), k -> obj("id", by.size() + 1, "product_name", k, "price", str(p, "price"),
						"type_id", 0, "sale_count", 0, "use_count", 0));
				row.addProperty("sale_count", (int) (num(row, "sale_count") + num(p, "number")));
				if (s == 1) row.addProperty("use_count", (int) (num(row, "use_count") + num(p, "number")));
			}
		}
		return new ArrayList<>(by.values());
	}

	/** the mall orders paid (not closed, refunded or failed) within start_date..end_date that list their products */
	private List<JsonObject> paidOrders(StubServer.Req r) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : store.list(r.scope, "productorder")) {
			int s = (int) num(o, "status_code");
			String t = str(o, "create_time");
			if (s == 0 || s == 2 || s == 4 || s == 9 || !o.has("product_list") || !r.p("start_date").isEmpty() && t.compareTo(r.p("start_date")) < 0
					|| !r.p("end_date").isEmpty() && t.substring(0, Math.min(10, t.length())).compareTo(r.p("end_date")) > 0) continue;
			l.add(o);
		}
		return l;
	}

	// ---- selection

	private List<JsonObject> orders(String scope, int orderType) {
		int status = orderType == 0 ? 0 : orderType == 1 ? 5 : orderType == 2 ? 6 : orderType == 3 ? 7 : orderType == 7 ? 8 : orderType == 8 ? 1 : -1;
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : store.list(scope, "productorder")) if (status < 0 || num(o, "status_code") == status) l.add(o);
		return l;
	}

	/** the scope's live deals (not cancelled, cancels themselves excluded) within start_date..end_date and for emp_id/account */
	private List<JsonObject> deals(StubServer.Req r, DealFilter f) {
		return all(r, d -> num(d, "is_cancelled") == 0 && type(d) != 19 && (f == null || f.keep(d)));
	}

	private List<JsonObject> all(StubServer.Req r, DealFilter f) {
		String from = r.p("start_date"), to = r.p("end_date"), emp = r.p("emp_id"), account = r.p("account");
		if (to.isEmpty() && r.params.containsKey("date")) from = to = r.p("date");
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject d : store.deals(r.scope)) {
			String t = str(d, "deal_time");
			if (!from.isEmpty() && t.substring(0, Math.min(t.length(), from.length())).compareTo(from) < 0) continue;
			if (!to.isEmpty() && t.substring(0, Math.min(t.length(), to.length())).compareTo(to) > 0) continue;
			if (!emp.isEmpty() && !emp.equals("0") && !emp.equals(str(d, "emp_id"))) continue;
			if (!account.isEmpty() && !str(d, "mobile").contains(account)) continue;
			if (f == null || f.keep(d)) l.add(d);
		}
		java.util.Collections.reverse(l);
		return l;
	}

	private static List<JsonObject> live(List<JsonObject> l) {
		l.removeIf(d -> num(d, "is_cancelled") > 0 || type(d) == 19);
		return l;
	}

	/** deal_type is ZXSYRecordActivity's filter ("1,3"): 1 consume, 2 online recharge, 3 cash recharge, 4 cancel, 6 count-card use, 7 card return,
	 *  8 point exchange, 9 voucher exchange, 10 gift voucher exchange (is_present); with none, every kind */
	private static boolean matchType(StubServer.Req r, JsonObject d) {
		String t = r.p("deal_type"), kind = type(d) == 2 ? (pay(d) == 0 ? "3" : "2") : type(d) == 14 && num(d, "is_present") == 1 ? "10"
				: Map.of(1, "1", 7, "7", 10, "8", 13, "6", 14, "9", 19, "4").getOrDefault(type(d), "");
		return t.isEmpty() || t.equals("0") || java.util.Arrays.asList(t.split(",")).contains(kind);
	}

	private static boolean filterType(StubServer.Req r, JsonObject d) {
		String[] kinds = {"", "2", "1,17", "14", "7", "13", "10"};
		for (String t : r.p("deal_type").split(","))
			if (t.matches("[1-6]") && java.util.Arrays.asList(kinds[Integer.parseInt(t)].split(",")).contains(str(d, "deal_type"))) return true;
		return r.p("deal_type").isEmpty() || r.p("deal_type").equals("0");
	}

	private static boolean user(StubServer.Req r, JsonObject d) {
		return str(d, "user_id").equals(r.p("user_id"));
	}

	static int type(JsonObject d) {
		return (int) num(d, "deal_type");
	}

	static int pay(JsonObject d) {
		return (int) num(d, "pay_type");
	}

	static boolean online(JsonObject d) {
		return (type(d) == 1 || type(d) == 2 || type(d) == 17) && (pay(d) == 1 || pay(d) == 2);
	}

	static String settle(JsonObject d) {
		return str(d, "deal_time").substring(0, 10).replace("-", "");
	}

	interface Mapper {
		JsonObject map(JsonObject d);
	}

	private JsonObject rows(StubServer.Req r, List<JsonObject> deals, Mapper m) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject d : deals) l.add(m.map(d));
		return page(r, l);
	}

	static JsonObject page(StubServer.Req r, List<JsonObject> l) {
		int size = r.i("pagesize"), pg = Math.max(1, r.i("page"));
		List<JsonObject> rows = l;
		if (size > 0) {
			int from = Math.min(l.size(), (pg - 1) * size);
			rows = l.subList(from, Math.min(l.size(), from + size));
		}
		return obj("rows", Store.array(rows), "total", l.size());
	}

	// ---- views of a deal

	static String desc(JsonObject d) {
		switch (type(d)) {
			case 1: return "消费";
			case 2: return pay(d) == 0 ? "现金充值" : "在线充值";
			case 7: return "退卡";
			case 10: return "积分兑换";
			case 13: return "年/次卡验证";
			case 14: return "兑换券兑换";
			case 17: return "销售(年次卡)";
			case 19: return "取消交易";
			default: return "交易";
		}
	}

	static String content(JsonObject d) {
		return d.has("content") ? str(d, "content") : str(d, "amount");
	}

	private JsonObject record(JsonObject d) {
		JsonObject o = obj("sn", str(d, "sn"), "mobile", str(d, "mobile"), "content", content(d), "deal_type", type(d), "deal_time", str(d, "deal_time"),
				"is_present", (int) num(d, "is_present"), "amount", str(d, "amount"), "online_pay_amount", str(d, "online_pay_amount"),
				"offline_pay_amount", str(d, "offline_pay_amount"), "pay_type", pay(d), "card_no", str(d, "card_no"), "id", d.get("id"),
				"is_cancelled", (int) num(d, "is_cancelled"), "bank_deal_no", str(d, "bank_deal_no"), "paid_platform_tran_id", str(d, "paid_platform_tran_id"));
		return o;
	}

	private JsonObject memberDeal(JsonObject d) {
		JsonObject o = record(d);
		for (String k : new String[] {"product_name", "price", "point", "balance", "remain_point", "emp", "reward"}) o.addProperty(k, str(d, k));
		o.addProperty("ref_sn", str(d, "ref_sn"));
		return o;
	}

	private JsonObject dhq(JsonObject d) {
		return obj("id", d.get("id"), "order_sn", str(d, "sn"), "product_name", content(d), "price", str(d, "amount"), "trans_type", desc(d),
				"emp_name", str(d, "emp"), "trans_time", str(d, "deal_time"), "user_name", str(d, "mobile"), "use_count", 1, "sale_count", 1,
				"card_name", str(d, "card_name"), "status_code", 1, "type_id", type(d), "exchange_content", content(d), "vip_card", str(d, "card_no"));
	}

	private JsonObject settleItem(JsonObject d) {
		return obj("type", type(d), "sn", str(d, "sn"), "date", str(d, "deal_time"), "amount", str(d, "amount"), "rate", String.valueOf(FEE_RATE),
				"name", desc(d), "account", str(d, "mobile"), "buy_type", pay(d) == 1 ? "支付宝" : "微信", "desc", desc(d),
				"deduct_amount", money(num(d, "amount") * FEE_RATE), "wx_amount", pay(d) == 2 ? str(d, "amount") : "0.00",
				"ali_amount", pay(d) == 1 ? str(d, "amount") : "0.00", "pf_amount", money(num(d, "amount") * FEE_RATE));
	}

	private List<JsonObject> settled(StubServer.Req r, String kind) {
		return all(r, d -> {
			if (!online(d) || num(d, "is_cancelled") > 0) return false;
			if (r.i("settle_id") != 0 && !settle(d).equals(r.p("settle_id"))) return false;
			if (r.params.containsKey("pay_type") && r.i("pay_type") != 0 && r.i("pay_type") != pay(d)) return false;
			switch (kind) {
				case "consumelist": return type(d) == 1;
				case "rechargelist": return type(d) == 2;
				case "vipcardlist": return type(d) == 17;
				case "voucherlist": return num(d, "coupon_type") == 1;
				default: return true;
			}
		});
	}

	/** one row per day with online payments: amount, the platform's fee and what is settled */
	List<JsonObject> settlements(String scope, String from) {
		Map<String, double[]> by = new LinkedHashMap<>();
		for (JsonObject d : live(store.deals(scope))) {
			if (!online(d)) continue;
			String day = str(d, "deal_time").substring(0, 10);
			if (!from.isEmpty() && day.compareTo(from) < 0) continue;
			double[] t = by.computeIfAbsent(day, k -> new double[2]);
			t[0] += num(d, "amount");
			t[1]++;
		}
		List<JsonObject> l = new ArrayList<>();
		for (Map.Entry<String, double[]> e : by.entrySet()) {
			double amount = e.getValue()[0], fee = amount * FEE_RATE;
			// that day's withdrawals, and the fees given back for online deals cancelled that day
			double applied = 0, refundFee = 0;
			for (JsonObject w : store.list(scope, "withdraw")) if (str(w, "date").startsWith(e.getKey())) applied += num(w, "amount");
			for (JsonObject d : store.deals(scope))
				if (online(d) && num(d, "is_cancelled") > 0 && str(d, "deal_time").startsWith(e.getKey())) refundFee += num(d, "amount") * FEE_RATE;
			l.add(0, obj("date", e.getKey(), "settle_id", Integer.parseInt(e.getKey().replace("-", "")), "amount", money(amount),
					"online_pay_amount", money(amount), "online_deal_amount", money(amount), "service_fee", money(fee),
					"deduct_amount", money(fee), "settlement_amount", money(amount - fee), "receipts_amount", money(amount - fee),
					"allocation_amount", money(amount - fee), "apply_amount", money(applied), "refund_service_fee", money(refundFee),
					"mall_settle_amount", "0.00", "has_mall_settle", "0",
					"status_code", 1, "deal_num", (int) e.getValue()[1], "start_date", e.getKey(), "end_date", e.getKey()));
		}
		return l;
	}

	/** settled online takings less what was withdrawn */
	double rewardBalance(String scope) {
		double sum = 0;
		for (JsonObject s : settlements(scope, "")) sum += num(s, "settlement_amount");
		for (JsonObject w : store.list(scope, "withdraw")) sum -= num(w, "amount");
		return Math.round(sum * 100) / 100.0;
	}

	// ---- totals

	private JsonObject overview(List<JsonObject> l) {
		double xf = 0, xfBalance = 0, cash = 0, wx = 0, ali = 0, czCash = 0, czOnline = 0, bank = 0, tk = 0, vipSales = 0;
		int cards = 0, uses = 0;
		Map<String, Integer> useByCard = new LinkedHashMap<>();
		for (JsonObject d : l) {
			double a = num(d, "amount");
			switch (type(d)) {
				case 1:
					xf += a;
					if (pay(d) == 0) xfBalance += a; // consumption paid from the recharged balance
					if (pay(d) == 5) cash += a;
					if (pay(d) == 2) wx += a;
					if (pay(d) == 1) ali += a;
					if (pay(d) == 4) bank += a;
					break;
				case 2:
					if (pay(d) == 0) czCash += a;
					else czOnline += a;
					break;
				case 7:
					tk += a;
					break;
				case 17:
					vipSales += a;
					cards++;
					break;
				case 13: // a count/year card used: counted per card
					uses++;
					useByCard.merge(str(d, "card_name"), 1, Integer::sum);
					break;
				default:
			}
		}
		double balance = 0, point = 0;
		String scope = l.isEmpty() ? null : str(l.get(0), "scope");
		if (scope != null)
			for (JsonObject m : store.list(scope, "member")) {
				balance += num(m, "balance");
				point += num(m, "point");
			}
		JsonArray useList = new JsonArray();
		for (Map.Entry<String, Integer> e : useByCard.entrySet()) useList.add(obj("card_name", e.getKey(), "xf_times", String.valueOf(e.getValue())));
		JsonObject o = obj("xf", money(xf), "xf_cash", money(xfBalance), "xf_wxpay", money(wx), "xf_alipay", money(ali), "xf_vip_card", String.valueOf(uses),
				"cz_cash", money(czCash), "cz_online", money(czOnline), "cash_pay", money(cash), "bank_pay", money(bank), "tk", money(tk),
				"balance", money(balance), "balance_cz", money(balance), "point", String.valueOf((long) point), "vip_card_sales_amount", money(vipSales),
				"activate_card", String.valueOf(cards), "xf_reward", "0.00", "reward", "0.00", "red_pack", "0.00", "mall_sales_amount", "0.00",
				"member_discount", "0.00", "has_vip_card", cards + uses > 0 ? 1 : 0, "vip_card_list", useList);
		// coupons of /marketing/AddCoupon: discount coupons (coupon_type 1) and exchange coupons (2)
		int[] dc = couponCounts(scope, 1), vc = couponCounts(scope, 2);
		String[] k = {"discount_num", "used_discount_num", "remain_discount_num", "invalid_discount_num", "voucher_num", "used_voucher_num", "remain_voucher_num", "invalid_voucher_num"};
		for (int i = 0; i < 8; i++) o.addProperty(k[i], i < 4 ? dc[i] : vc[i - 4]);
		return o;
	}

	/** handed out (total_num less remain_num), used in live deals, still held, and expired unused */
	private int[] couponCounts(String scope, int type) {
		int issued = 0, used = 0, expired = 0;
		for (JsonObject c : scope == null ? new ArrayList<JsonObject>() : store.list(scope, "coupon")) {
			if (num(c, "coupon_type") != type) continue;
			int given = (int) (num(c, "total_num") - num(c, "remain_num")), u = 0;
			for (JsonObject d : live(store.deals(scope))) if (str(d, "coupon_id").equals(str(c, "id"))) u++;
			issued += given;
			used += u;
			if (!str(c, "end_date").isEmpty() && str(c, "end_date").compareTo(Store.now()) < 0) expired += given - u;
		}
		return new int[] {issued, used, issued - used - expired, expired};
	}

	private JsonObject dealReport(List<JsonObject> l) {
		JsonObject o = overview(l);
		o.addProperty("xf_online", money(num(o, "xf_wxpay") + num(o, "xf_alipay")));
		o.addProperty("sales_vip_card_offline", str(o, "vip_card_sales_amount"));
		o.addProperty("sales_vip_card_online", "0.00");
		return o;
	}

	private JsonObject empReport(StubServer.Req r) {
		double cashCz = 0, onlineCz = 0, refund = 0, bank = 0, cash = 0, card = 0, online = 0, cancel = 0, point = 0, voucher = 0;
		int consumeN = 0, rechargeN = 0, cards = 0, uses = 0, presents = 0;
		for (JsonObject d : all(r, null)) {
			double a = num(d, "amount");
			if (type(d) == 19) {
				cancel += a;
				continue;
			}
			if (num(d, "is_cancelled") > 0) continue;
			point += num(d, "point");
			if (type(d) == 2) {
				rechargeN++;
				if (pay(d) == 0) cashCz += a;
				else onlineCz += a;
			} else if (type(d) == 1) {
				consumeN++;
				if (pay(d) == 4) bank += a;
				else if (pay(d) == 5) cash += a;
				else if (pay(d) == 0) card += a;
				else online += a;
			} else if (type(d) == 7) refund += a;
			else if (type(d) == 17) cards++;
			else if (type(d) == 13) uses++;
			else if (type(d) == 14 && num(d, "is_present") > 0) presents++;
			else if (type(d) == 14) voucher += a;
		}
		JsonObject emp = store.accounts.get(r.p("emp_id"));
		return obj("cash_recharge", money(cashCz), "online_recharge", money(onlineCz), "refund", money(refund), "bank_pay", money(bank),
				"cash_pay", money(cash), "card_consume", money(card), "online_consume", money(online), "consume_number", consumeN,
				"recharge_number", rechargeN, "cancel_deal", money(cancel), "point", String.valueOf((long) point), "activate_card", cards,
				"voucher", money(voucher), "voucher_present", String.valueOf(presents), "xf_vip_card", String.valueOf(uses), "salve_vip_card_offline", "0.00",
				"mobile", emp == null ? "" : str(emp, "mobile"), "emp_no", emp == null ? "" : str(emp, "emp_no"),
				"sign_in_time", emp == null ? "" : str(emp, "sign_in_time"));
	}

	private JsonObject commission(StubServer.Req r) {
		JsonObject rule = store.single(r.scope, "commission");
		JsonArray rows = new JsonArray();
		Map<String, double[]> by = new LinkedHashMap<>();
		for (JsonObject d : deals(r, d -> type(d) == 2 || type(d) == 17))
			by.computeIfAbsent(str(d, "emp_id"), k -> new double[2])[type(d) == 2 ? 0 : 1] += num(d, "amount");
		boolean on = num(rule, "enable") == 1;
		for (Map.Entry<String, double[]> e : by.entrySet()) {
			double cz = e.getValue()[0], vip = e.getValue()[1];
			// recharge_commission_type 1: a percentage of the recharges; otherwise a fixed amount per recharge total
			double c = !on ? 0 : num(rule, "recharge_commission_type") == 1 ? cz * num(rule, "recharge_commission") / 100 : num(rule, "recharge_commission");
			double v = !on || num(rule, "is_vipcard_commission") != 1 ? 0 : vip * num(rule, "vipcard_commission") / 100;
			JsonObject emp = store.accounts.get(e.getKey());
			rows.add(obj("real_name", emp == null ? "" : str(emp, "real_name"), "emp_no", emp == null ? e.getKey() : str(emp, "emp_no"),
					"cz", money(cz), "vip_card", money(vip), "commission", money(c + v), "money", money(c + v), "enable", on ? 1 : 0));
		}
		return obj("rows", rows, "commission_desc", on ? "充值提成" : "未开启提成");
	}
}
