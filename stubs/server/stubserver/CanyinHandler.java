// Stand-in of the backend (not the real server): the restaurant API under /app_api/ and /cashier_api/
// (Authorization: Bearer <token>, envelope {"code":1,"msg":"","data":...}, paged data {"items":[...]}).
// It keeps per shop (the scope of the caller's token) the dining areas, tables, categories, dishes, orders with
// their dishes, payments, refunds, receipt templates, printers, invoice settings and the print jobs it was sent.
// A shop starts with a small sample restaurant (areas, tables, categories, dishes, reasons) written for the stand-in.
// After a change of a table or an order it publishes a push (BusinessId 0) to the shop's exchange on the AMQP broker;
// mobilePay and invoiceIssued play the diner's side (phone payment, e-invoice) and push their results (7, 6).
// Also the tax-invoice host's two calls (/api/invoice/queryinvoiceplatformtype, /api/invoice/queryskpstatus).
// StubServer (PARTS) registers it for "/app_api/" and "/cashier_api/"; the tax host's "/api/invoice/" belongs in that entry too.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static stubserver.Store.num;
import static stubserver.Store.obj;
import static stubserver.Store.str;

public final class CanyinHandler implements StubServer.Handler {
	/** table states as the app reads them: 1 free (or booked), 2 dining, 3 paid */
	static final int FREE = 1, DINING = 2, PAID = 3;

	private final StubServer server;
	private final Store store;

	private static CanyinHandler started;

	public CanyinHandler(StubServer server) {
		this.server = server;
		this.store = server.getStore();
		started = this;
	}

	/** the handler of the running StubServer: tests and the driver play the diner's side (mobilePay, invoiceIssued) through it */
	public static CanyinHandler started() {
		StubServer.start();
		return started;
	}

	@Override
	public Object handle(StubServer.Req r) {
		Object reply;
		synchronized (store) {
			reply = serve(r);
		}
		String path = r.path.replaceFirst("^.*/(app_api|cashier_api)/", "");
		if (CHANGES.contains(path) && reply instanceof StubServer.Reply && new String(((StubServer.Reply) reply).body, StandardCharsets.UTF_8).startsWith("{\"code\":1"))
			push.tableChanged(r.account, r.i("orderId") != 0 ? r.i("orderId") : r.i("OrderId"), r.i("tableId"));
		return reply;
	}

	/**
	 * The diner pays the rest of an order by phone (the mobile-pay channel, outside the app): the payment is kept,
	 * the order settled, and the shop's devices get the mobile-pay result (BusinessId 7). For tests and the driver.
	 */
	public void mobilePay(String scope, int orderId) {
		JsonObject o, account;
		double amount;
		synchronized (store) {
			o = order(scope, orderId);
			account = owner(scope);
			if (o == null || account == null) throw new IllegalArgumentException("no order " + orderId);
			amount = num(o, "totalAccount") - num(o, "paidAccount");
			JsonObject pay = store.add(scope, "cy_payment", obj("orderId", orderId, "payType", 2, "payAccount", amount, "amount", amount,
					"payTime", Store.now()));
			pay.addProperty("sn", "PAY" + pay.get("id").getAsInt());
			settle(scope, o, amount, pay.get("id").getAsInt());
		}
		JsonObject result = obj("orderId", orderId, "orderType", (int) num(o, "orderType"), "orderNo", str(o, "orderNo"), "tableId",
				(int) num(o, "tableId"), "status", true, "amount", amount);
		push.publish(str(account, "shop_id"), obj("BusinessId", 7, "MessageData", result.toString()).toString());
	}

	/**
	 * The diner's e-invoice for a paid order was issued (by the tax-invoice service, outside the app): it is kept for
	 * /invoice/getallorder and /invoice/getdetail, and the shop's devices get the result (BusinessId 6). For tests and the driver.
	 */
	public void invoiceIssued(String scope, int orderId) {
		JsonObject o, account, record;
		synchronized (store) {
			o = order(scope, orderId);
			account = owner(scope);
			if (o == null || account == null) throw new IllegalArgumentException("no order " + orderId);
			record = store.add(scope, "cy_invoice_order", obj("orderId", orderId, "orderNo", str(o, "orderNo"), "status", 1, "failureCode", 0,
					"isDetails", false, "amount", num(o, "paidAccount") - num(o, "refundAccount"), "author", str(store.single(scope, "cy_invoice"), "clerk")));
			record.addProperty("createTime", str(record, "create_time"));
		}
		JsonObject result = obj("orderId", orderId, "orderNo", str(o, "orderNo"), "createTime", str(record, "createTime"), "failureCode", 0,
				"status", true);
		push.publish(str(account, "shop_id"), obj("BusinessId", 6, "MessageData", result.toString()).toString());
	}

	private JsonObject owner(String scope) {
		for (JsonObject a : store.accounts.values()) if (scope.equals(str(a, "scope"))) return a;
		return null;
	}

	/** the calls after which the tables' state changed: the shop's devices get a push (BusinessId 0) */
	private static final java.util.Set<String> CHANGES = new java.util.HashSet<>(java.util.Arrays.asList("order/opentable", "order/addorder",
			"order/payment", "order/cashierpayrecord", "order/cleartable", "order/returnfood", "order/givefood", "order/retreatfood",
			"order/changefood", "order/changeallfood", "order/refund"));

	private final Push push = new Push();

	/**
	 * Publishes {"BusinessId":n,"MessageData":"<json>"} to the shop's fanout exchange "Restaurant_<shop_id>" on the AMQP broker
	 * (127.0.0.1:5672, vhost "Restaurant", the user the app logs in with), off the request thread. No broker, no push.
	 */
	static final class Push {
		private final java.util.concurrent.ExecutorService worker = java.util.concurrent.Executors.newSingleThreadExecutor(r -> {
			Thread t = new Thread(r, "stub-canyin-push");
			t.setDaemon(true);
			return t;
		});
		private com.rabbitmq.client.Connection connection;
		private com.rabbitmq.client.Channel channel;
		private long retryAt;

		void tableChanged(JsonObject account, int orderId, int tableId) {
			if (account == null) return;
			JsonObject data = obj("OrderId", orderId, "Print", 0, "TableId", tableId);
			publish(str(account, "shop_id"), obj("BusinessId", 0, "MessageData", data.toString()).toString());
		}

		void publish(String shopId, String message) {
			worker.execute(() -> {
				try {
					if (channel == null || !channel.isOpen()) {
						if (System.currentTimeMillis() < retryAt) return;
						com.rabbitmq.client.ConnectionFactory f = new com.rabbitmq.client.ConnectionFactory();
						f.setHost("127.0.0.1");
						f.setPort(5672);
						f.setVirtualHost("Restaurant");
						f.setUsername("admin");
						f.setPassword("YOUR_MQTT_PASSWORD");
						f.setConnectionTimeout(2000);
						connection = f.newConnection();
						channel = connection.createChannel();
					}
					channel.exchangeDeclare("Restaurant_" + shopId, "fanout");
					channel.basicPublish("Restaurant_" + shopId, "chat", null, message.getBytes(StandardCharsets.UTF_8));
				} catch (Exception e) {
					channel = null;
					retryAt = System.currentTimeMillis() + 30000;
					System.out.println("[stub-canyin] no push broker: " + e);
				}
			});
		}
	}

	private Object serve(StubServer.Req r) {
		if (r.path.contains("/api/invoice/")) return tax(r);
		if (r.account == null) {
			// GET requests also carry the merchant's access_token (empty for a cashier); the Bearer token decides
			r.account = store.accountByToken(r.bearer());
			r.scope = r.account == null ? null : str(r.account, "scope");
		}
		String path = r.path.replaceFirst("^.*/(app_api|cashier_api)/", "");
		if (path.equals("user/login")) return server.api().canyin(r);
		if (r.account == null) return StubServer.canyinError(StubServer.TOKEN_ERROR);
		String s = r.scope;
		seed(s);
		switch (path) {
			case "base/gettablearea":
				return StubServer.canyin(Store.array(store.list(s, "cy_area")));
			case "order/getordermain":
				return StubServer.canyin(tables(s, r.i("AreaId")));
			case "order/getcategory":
				return StubServer.canyin(items(store.list(s, "cy_category")));
			case "order/getfood":
				return StubServer.canyin(items(foods(s, r.i("CategoryId"), r.p("KeyWord"))));
			case "order/getsetmeal":
			case "food/getsetmeal":
				return StubServer.canyin(items(store.list(s, "cy_setmeal")));
			case "order/getactivity":
				return StubServer.canyin(items(store.list(s, "cy_activity")));
			case "order/getallfood":
				return StubServer.canyin(obj("foodList", Store.array(foods(s, 0, "")), "setmealList", Store.array(store.list(s, "cy_setmeal")),
						"activityList", Store.array(store.list(s, "cy_activity"))));
			case "order/opentable":
				return openTable(r, s);
			case "order/addorder":
				return addOrder(r, s);
			case "order/getorderdetail":
				return StubServer.canyin(orderFoods(s, orderOf(s, r)));
			case "order/getcashierorder":
				return cashierOrder(s, r.i("orderId"));
			case "order/getunionpaycode": {
				// the order's UnionPay code (its merchant order number for a bank-card payment), made once per order
				JsonObject o = order(s, (int) num(body(r), "orderId"));
				if (o == null) return StubServer.canyinError("订单不存在");
				if (str(o, "unionPayCode").isEmpty())
					o.addProperty("unionPayCode", "UP" + new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date())
							+ String.format("%06d", o.get("orderId").getAsInt()));
				return StubServer.canyin(str(o, "unionPayCode"));
			}
			case "order/payment":
				return payment(r, s);
			case "order/cashierpayrecord":
				return cashierPayRecord(r, s);
			case "order/cleartable":
				return clearTable(s, r.i("tableId"), r.i("orderId"));
			case "order/refund":
				return refund(r, s);
			case "order/returnfood":
				return changeLine(s, body(r), "return");
			case "order/givefood":
				return changeLine(s, body(r), "give");
			case "order/retreatfood":
				return changeLine(s, obj("orderDetailId", r.i("orderDetailId"), "num", Integer.MAX_VALUE), "withdraw");
			case "order/changefood":
			case "order/changeallfood":
				return transfer(s, body(r), path.endsWith("changeallfood"));
			case "order/getdishesdetails":
				return refundDishesDetails(r, s);
			case "order/refunddishes":
				return refundDishes(r, s);
			case "report/getorderreport":
				return orderReport(r, s);
			case "report/getorderdetailreport":
				return orderDetailReport(s, r.i("id"));
			case "report/exportreport":
				store.add(s, "cy_export", body(r));
				return StubServer.canyin(true); // the app shows its "mail on the way" dialog on data true
			case "invoice/getdetail": {
				JsonObject o = order(s, r.i("orderid"));
				if (o == null) return StubServer.canyinError("订单不存在");
				double amount = num(o, "paidAccount") - num(o, "refundAccount"), invoiced = 0;
				JsonArray records = new JsonArray();
				for (JsonObject i : store.list(s, "cy_invoice_order"))
					if (str(i, "orderId").equals(str(o, "orderId"))) {
						// an invoice record as the detail reads it (status true = issued)
						records.add(obj("amount", num(i, "amount"), "author", str(i, "author"), "createTime", str(i, "createTime"), "status",
								num(i, "status") == 1, "failureReason", num(i, "status") == 1 ? "" : "开票失败"));
						if (num(i, "status") == 1) invoiced += num(i, "amount");
					}
				return StubServer.canyin(obj("orderNo", str(o, "orderNo"), "orderDate", str(o, "startTime"), "orderAmount", num(o, "totalAccount"),
						"billableAmount", amount, "invoicedAmount", invoiced, "remainInvoiceAmount", amount - invoiced, "invoiceRecord", records));
			}
			case "order/getconfirmrefund": {
				// asked before a full refund: what the refund gives back now, per pay type (paid less already refunded)
				JsonObject o = order(s, r.i("orderId"));
				if (o == null) return StubServer.canyinError("订单不存在");
				double refunded = num(o, "refundAccount");
				if (num(o, "paidAccount") - refunded <= 0.005) return StubServer.canyinError("订单无可退金额");
				java.util.Map<Integer, Double> byType = new java.util.LinkedHashMap<>();
				for (JsonObject p : store.list(s, "cy_payment"))
					if (str(p, "orderId").equals(str(o, "orderId"))) byType.merge((int) num(p, "payType"), num(p, "amount"), Double::sum);
				JsonArray details = new JsonArray();
				for (var e : byType.entrySet()) {
					double back = Math.max(0, e.getValue() - refunded);
					refunded = Math.max(0, refunded - e.getValue());
					if (back > 0.005) details.add(obj("payPrice", back, "payType", e.getKey()));
				}
				return StubServer.canyin(obj("operatorUser", str(r.account, "real_name").isEmpty() ? str(r.account, "mobile") : str(r.account, "real_name"),
						"orderNo", str(o, "orderNo"), "refundTime", Store.now(), "detailList", details));
			}
			case "invoice/getallorder": {
				// today's invoiced orders
				JsonArray today = new JsonArray();
				for (JsonObject i : store.list(s, "cy_invoice_order")) if (str(i, "createTime").startsWith(Store.now().substring(0, 10))) today.add(i);
				return StubServer.canyin(today);
			}
			case "basedata/downreason": {
				// ReasonData reads its times as epoch millis
				JsonArray reasons = new JsonArray();
				for (JsonElement e : byField(store.list(s, "cy_reason"), "reason_type", r.p("reasonType")))
					reasons.add(obj("reason_id", (int) num(e.getAsJsonObject(), "reason_id"), "reason_type", (int) num(e.getAsJsonObject(), "reason_type"),
							"reason", str(e.getAsJsonObject(), "reason"), "shop_id", (int) num(r.account, "shop_id")));
				return StubServer.canyin(reasons);
			}
			case "print/sendprint": {
				JsonObject job = r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject().deepCopy() : new JsonObject();
				store.add(s, "cy_print", job);
				return StubServer.canyin("");
			}
			case "print/getequipment":
				return StubServer.canyin(Store.array(store.list(s, "cy_equipment")));
			case "print/getequipmentattribute":
				return StubServer.canyin(equipmentView(s, new JsonObject()));
			case "print/getsingleequipment": {
				JsonObject e = store.find(s, "cy_equipment", "id", r.p("id"));
				return e == null ? StubServer.canyinError("设备不存在") : StubServer.canyin(equipmentView(s, e));
			}
			case "print/addequipment": {
				JsonObject e = body(r);
				e.remove("id");
				if (str(e, "equipmentNo").isEmpty()) return StubServer.canyinError("请输入设备编号");
				if (store.find(s, "cy_equipment", "equipmentNo", str(e, "equipmentNo")) != null) return StubServer.canyinError("设备已添加");
				store.add(s, "cy_equipment", e);
				return StubServer.canyin("");
			}
			case "print/updateequipment": {
				JsonObject e = store.find(s, "cy_equipment", "id", r.p("id"));
				if (e == null) return StubServer.canyinError("设备不存在");
				for (var kv : body(r).entrySet()) if (!kv.getKey().equals("id")) e.add(kv.getKey(), kv.getValue());
				return StubServer.canyin("");
			}
			case "print/deleteequipment":
				store.list(s, "cy_equipment").removeIf(e -> str(e, "id").equals(r.p("id")));
				return StubServer.canyin("");
			case "print/checkistag": {
				JsonObject e = store.find(s, "cy_equipment", "equipmentNo", r.p("device_id"));
				return StubServer.canyin(e != null && (int) num(e, "printType") == 2);
			}
			case "base/getlineup":
			case "base/getreceipt": {
				// one receipt template per type (1 cashier, 4 list, 5 take-out, 6 queue, 9 tag...), with its own id;
				// the queue-ticket rule (lineupRule, lineupTableNum) is the queue ticket's (type 6)
				String type = path.equals("base/getlineup") ? "6" : r.p("templateType");
				JsonObject t = store.find(s, "cy_receipt", "templateType", type);
				if (t == null) {
					t = store.add(s, "cy_receipt", obj("templateType", type, "storeName", str(r.account, "shop_name"),
							"address", str(r.account, "shop_addr"), "telephone", str(r.account, "shop_tel"), "salutatory", "谢谢惠顾，欢迎再次光临",
							"methodType", 1, "lineupRule", 0, "lineupTableNum", 0));
				}
				return StubServer.canyin(t);
			}
			case "base/updatelineup":
			case "base/updatereceipt": {
				JsonObject t = store.find(s, "cy_receipt", "id", str(body(r), "id"));
				if (t == null) return StubServer.canyinError("模板不存在");
				for (var kv : body(r).entrySet()) if (!kv.getKey().equals("id")) t.add(kv.getKey(), kv.getValue());
				return StubServer.canyin(path.equals("base/updatelineup") ? (Object) true : "");
			}
			case "base/getisplitreceipt":
				return StubServer.canyin(store.single(s, "cy_split"));
			case "base/updateisplitreceipt":
				return saveSingle(r, s, "cy_split", "");
			case "base/updateaddress":
				return saveSingle(r, s, "cy_address", "");
			case "invoice/get":
				return StubServer.canyin(store.single(s, "cy_invoice"));
			case "invoice/set": {
				// kept under the names invoice/get answers with (the app posts the tax disk as "TaxPlateNo")
				JsonObject inv = store.single(s, "cy_invoice");
				for (var kv : body(r).entrySet())
					if (!kv.getKey().equals("StoreId") && !kv.getKey().equals("Merchantid"))
						inv.add(Character.toLowerCase(kv.getKey().charAt(0)) + kv.getKey().substring(1), kv.getValue());
				return StubServer.canyin("");
			}
			default:
				return StubServer.canyinError("接口不存在: " + r.rawPath);
		}
	}

	// ---- the tax-invoice host (no token): the invoice platforms, and whether a tax disk is online

	private Object tax(StubServer.Req r) {
		if (r.path.endsWith("/invoice/queryinvoiceplatformtype")) // codes as the app knows them: 0001/0002 platforms, 0003/0004 a tax disk in the POS
			return StubServer.Reply.json(obj("code", 200, "Data", JsonParser.parseString(
					"[{\"Code\":\"0001\",\"Name\":\"税务UKey\"},{\"Code\":\"0002\",\"Name\":\"金税盘\"},{\"Code\":\"0003\",\"Name\":\"税控盘\"}]")));
		if (r.path.endsWith("/invoice/queryskpstatus")) {
			// online (200) when a shop's invoice settings name this tax disk, else 100
			boolean known = false;
			for (var scope : store.singles.values()) {
				JsonObject inv = scope.get("cy_invoice");
				if (inv != null && !r.p("skph").isEmpty() && r.p("skph").equals(str(inv, "taxPlateNo"))) known = true;
			}
			return StubServer.Reply.json(obj("code", known ? 200 : 100));
		}
		return StubServer.Reply.json(obj("code", 404, "msg", "接口不存在"));
	}

	// ---- tables and orders

	private JsonArray tables(String s, int areaId) {
		JsonArray r = new JsonArray();
		for (JsonObject t : store.list(s, "cy_table")) {
			if (areaId != 0 && (int) num(t, "areaId") != areaId) continue;
			JsonObject v = t.deepCopy();
			JsonObject o = openOrder(s, (int) num(t, "tableId"));
			v.addProperty("tableStatus", o == null ? FREE : "paid".equals(str(o, "state")) ? PAID : DINING);
			if (o != null) {
				for (String k : new String[] {"orderId", "orderNo", "customerNum", "startTime", "totalAccount", "paidAccount", "remark", "orderType"})
					v.add(k, o.get(k));
				v.addProperty("NetAccount", num(o, "totalAccount") - num(o, "paidAccount"));
				v.add("orderFoodModellist", orderFoods(s, o));
			}
			r.add(v);
		}
		return r;
	}

	/** the table's order that is not cleared yet */
	private JsonObject openOrder(String s, int tableId) {
		for (JsonObject o : store.list(s, "cy_order"))
			if ((int) num(o, "tableId") == tableId && !"cleared".equals(str(o, "state")) && !"refunded".equals(str(o, "state"))) return o;
		return null;
	}

	private JsonObject order(String s, int orderId) {
		return store.find(s, "cy_order", "orderId", String.valueOf(orderId));
	}

	private JsonObject orderOf(String s, StubServer.Req r) {
		JsonObject o = r.i("orderId") != 0 ? order(s, r.i("orderId")) : null;
		return o != null ? o : openOrder(s, r.i("TableId"));
	}

	private Object openTable(StubServer.Req r, String s) {
		JsonObject b = body(r);
		int tableId = (int) num(b, "tableId");
		JsonObject t = store.find(s, "cy_table", "tableId", String.valueOf(tableId));
		if (t == null) return StubServer.canyinError("餐台不存在");
		if (openOrder(s, tableId) != null) return StubServer.canyinError("该餐台已开台");
		if ((int) num(b, "customerNum") <= 0) return StubServer.canyinError("就餐人数必须大于0");
		JsonObject o = obj("tableId", tableId, "tableNo", str(t, "tableNo"), "tableName", str(t, "tableName"), "areaName", str(t, "areaName"),
				"customerNum", (int) num(b, "customerNum"), "orderType", (int) num(b, "orderType"), "remark", str(b, "remarks"),
				"startTime", Store.now(), "totalAccount", 0, "paidAccount", 0, "state", "open");
		store.add(s, "cy_order", o);
		o.addProperty("orderId", o.get("id").getAsInt());
		o.addProperty("orderNo", "CY" + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + String.format("%04d", o.get("id").getAsInt()));
		return StubServer.canyin(obj("orderId", o.get("orderId").getAsInt(), "orderNo", str(o, "orderNo")));
	}

	/** the body is a JSON array of AddOrderFood lines of one order; answers the batch number */
	private Object addOrder(StubServer.Req r, String s) {
		if (r.json == null || !r.json.isJsonArray() || r.json.getAsJsonArray().isEmpty()) return StubServer.canyinError("请点菜");
		JsonArray lines = r.json.getAsJsonArray();
		JsonObject o = order(s, (int) num(lines.get(0).getAsJsonObject(), "orderId"));
		if (o == null || !"open".equals(str(o, "state"))) return StubServer.canyinError("订单不存在或已结账");
		String batch = String.valueOf(store.nextId(s + "/cy_batch"));
		double sum = 0;
		for (JsonElement e : lines) {
			JsonObject line = e.getAsJsonObject().deepCopy();
			double price = linePrice(s, line);
			line.addProperty("price", price);
			line.addProperty("batchNo", batch);
			line.addProperty("payStatus", 0);
			line.addProperty("isOld", true);
			store.add(s, "cy_orderfood", line);
			line.addProperty("orderDetailId", line.get("id").getAsInt());
			// the kitchen's id of each dish (hurry, reprint): the line's own, and one for each dish of a set meal or combo
			line.addProperty("foodDetailId", line.get("id").getAsInt());
			if (line.has("orderFoodInfos") && line.get("orderFoodInfos").isJsonArray())
				for (JsonElement d : line.getAsJsonArray("orderFoodInfos")) d.getAsJsonObject().addProperty("foodDetailId", store.nextId(s + "/cy_orderfood"));
			sum += price * num(line, "num");
		}
		o.addProperty("totalAccount", num(o, "totalAccount") + sum);
		return StubServer.canyin(batch);
	}

	/** the unit price the shop charges: the dish's price (or its chosen standard's) plus the chosen materials */
	private double linePrice(String s, JsonObject line) {
		// a set meal (foodType 3) is charged at the set meal's price; a promotion combo (2) at the price the app computed
		if (num(line, "foodType") == 2) return num(line, "price");
		if (num(line, "foodType") == 3) {
			JsonObject meal = store.find(s, "cy_setmeal", "setmealId", str(line, "foodId"));
			if (meal == null) return num(line, "price");
			double p = num(meal, "setmealPrice");
			if (line.has("material") && line.get("material").isJsonArray())
				for (JsonElement m : line.getAsJsonArray("material")) p += num(m.getAsJsonObject(), "materialPrice");
			return p;
		}
		JsonObject dish = store.find(s, "cy_food", "foodId", str(line, "foodId"));
		if (dish == null || num(dish, "foodPrice") == 0 && num(line, "price") > 0) return num(line, "price");
		double p = num(dish, "foodPrice");
		if (line.has("standard") && line.get("standard").isJsonObject() && num(line.getAsJsonObject("standard"), "standardPrice") > 0)
			p = num(line.getAsJsonObject("standard"), "standardPrice");
		if (line.has("material") && line.get("material").isJsonArray())
			for (JsonElement m : line.getAsJsonArray("material")) p += num(m.getAsJsonObject(), "materialPrice");
		return p;
	}

	private JsonArray orderFoods(String s, JsonObject o) {
		JsonArray r = new JsonArray();
		if (o == null) return r;
		for (JsonObject f : store.list(s, "cy_orderfood"))
			if (str(f, "orderId").equals(str(o, "orderId")) && num(f, "num") > 0) r.add(f);
		return r;
	}

	private Object cashierOrder(String s, int orderId) {
		JsonObject o = order(s, orderId);
		if (o == null) return StubServer.canyinError("订单不存在");
		return StubServer.canyin(obj("orderId", orderId, "orderNo", str(o, "orderNo"), "areaName", str(o, "areaName"), "tableName",
				str(o, "tableName"), "customerNum", (int) num(o, "customerNum"), "chargeAccount", 0, "totalAccount", num(o, "totalAccount"),
				"paidAccount", num(o, "paidAccount"), "stayAccount", num(o, "totalAccount") - num(o, "paidAccount"),
				"cashierFoodOrder", orderFoods(s, o)));
	}

	/** /order/payment: the app's cashier took the money; the order is paid (and cleared if asked) */
	private Object payment(StubServer.Req r, String s) {
		JsonObject b = body(r);
		JsonObject o = order(s, (int) num(b, "orderId"));
		if (o == null) return StubServer.canyinError("订单不存在");
		if (!"open".equals(str(o, "state"))) return StubServer.canyinError("订单已结账");
		JsonObject pay = obj("orderId", o.get("orderId").getAsInt(), "payType", (int) num(b, "payType"), "payAccount", num(b, "payAccount"),
				"netAccount", num(b, "netAccount"), "giveChange", num(b, "giveChange"), "qrCodeStr", str(b, "qrCodeStr"), "payTime", Store.now());
		double amount = num(b, "netAccount") > 0 ? num(b, "netAccount") : num(o, "totalAccount") - num(o, "paidAccount");
		pay.addProperty("amount", amount);
		store.add(s, "cy_payment", pay);
		String sn = "PAY" + pay.get("id").getAsInt();
		pay.addProperty("sn", sn);
		settle(s, o, amount, pay.get("id").getAsInt());
		if (b.has("isClearTable") && b.get("isClearTable").getAsBoolean()) o.addProperty("state", "cleared");
		return StubServer.canyin(sn);
	}

	/**
	 * /order/cashierpayrecord: the cashier's payment (sn from the deal) of the order's open dishes. A payment this server
	 * already took under that sn (/order/payment) is not taken twice; the answer names the dishes it paid, for the ticket.
	 */
	private Object cashierPayRecord(StubServer.Req r, String s) {
		JsonObject b = body(r);
		JsonObject o = order(s, (int) num(b, "orderId"));
		if (o == null) return StubServer.canyinError("订单不存在");
		JsonObject pay = null;
		for (JsonObject p : store.list(s, "cy_payment"))
			if (!str(b, "kmOrderNo").isEmpty() && str(p, "sn").equals(str(b, "kmOrderNo")) && str(p, "orderId").equals(str(o, "orderId"))) pay = p;
		if (pay == null) {
			pay = obj("orderId", o.get("orderId").getAsInt(), "payType", (int) num(b, "payType"), "payAccount", num(b, "payAccount"),
					"amount", num(b, "payAccount"), "sn", str(b, "kmOrderNo"), "payTime", Store.now());
			store.add(s, "cy_payment", pay);
			settle(s, o, num(b, "payAccount"), pay.get("id").getAsInt());
		}
		JsonArray details = new JsonArray();
		for (JsonObject f : store.list(s, "cy_orderfood"))
			if (str(f, "orderId").equals(str(o, "orderId")) && str(f, "payId").equals(str(pay, "id"))) details.add(f.get("orderDetailId"));
		JsonArray payIds = new JsonArray();
		payIds.add(pay.get("id").getAsInt());
		return StubServer.canyin(obj("isPrint", 1, "shopId", (int) num(r.account, "shop_id"), "orderDetailList", details, "payOrderId", payIds));
	}

	/** the payment reaches the order; its unpaid dishes show paid by it (payStatus as the app reads it: 0 ordered, 2 paid) */
	private void settle(String s, JsonObject o, double amount, int payId) {
		o.addProperty("paidAccount", num(o, "paidAccount") + amount);
		for (JsonObject f : store.list(s, "cy_orderfood"))
			if (str(f, "orderId").equals(str(o, "orderId")) && num(f, "payStatus") != 2) {
				f.addProperty("payStatus", 2);
				f.addProperty("payId", payId);
			}
		if (num(o, "paidAccount") + 0.005 >= num(o, "totalAccount")) {
			o.addProperty("state", "paid");
			o.addProperty("payTime", Store.now());
		}
	}

	private Object clearTable(String s, int tableId, int orderId) {
		JsonObject o = orderId != 0 ? order(s, orderId) : openOrder(s, tableId);
		if (o == null) return StubServer.canyinError("订单不存在");
		if ("open".equals(str(o, "state")) && num(o, "totalAccount") > num(o, "paidAccount") + 0.005) return StubServer.canyinError("订单未结账，不能清台");
		o.addProperty("state", "cleared");
		return StubServer.canyin("");
	}

	private Object refund(StubServer.Req r, String s) {
		JsonObject b = body(r);
		JsonObject o = order(s, (int) (b.has("orderId") ? num(b, "orderId") : num(b, "OrderId")));
		if (o == null) return StubServer.canyinError("订单不存在");
		if (num(o, "paidAccount") <= 0) return StubServer.canyinError("订单未支付，不能退款");
		double money = num(o, "paidAccount") - num(o, "refundAccount");
		store.add(s, "cy_refund", obj("orderId", o.get("orderId").getAsInt(), "refundAccount", money, "refundNo", "TK" + store.nextId(s + "/cy_refundno"),
				"refundTime", Store.now(), "reason", str(b, "reason")));
		o.addProperty("refundAccount", num(o, "paidAccount"));
		o.addProperty("state", "refunded");
		return StubServer.canyin("");
	}

	/** return (退菜), give (赠菜) or withdraw (撤菜) num portions of one ordered dish; the order total follows */
	private Object changeLine(String s, JsonObject b, String what) {
		JsonObject line = store.find(s, "cy_orderfood", "orderDetailId", str(b, "orderDetailId"));
		if (line == null) return StubServer.canyinError("菜品不存在");
		JsonObject o = order(s, (int) num(line, "orderId"));
		if (o == null || !"open".equals(str(o, "state")) || num(line, "payStatus") != 0) return StubServer.canyinError("已结账的菜品不能修改");
		int have = (int) num(line, "num") - ("give".equals(what) ? (int) num(line, "giveNum") : 0);
		int n = (int) Math.min(num(b, "num"), have);
		if (n <= 0) return StubServer.canyinError("数量不能超过当前份数");
		if ("give".equals(what)) line.addProperty("giveNum", (int) num(line, "giveNum") + n);
		else line.addProperty("num", (int) num(line, "num") - n);
		lineTotal(line);
		o.addProperty("totalAccount", num(o, "totalAccount") - n * num(line, "price"));
		store.add(s, "cy_dishlog", obj("what", what, "orderDetailId", (int) num(line, "orderDetailId"), "num", n, "reason", str(b, "reason")));
		return StubServer.canyin("");
	}

	/** a line's amount (the app shows it as the dish's account): its charged portions, given ones free */
	private static void lineTotal(JsonObject line) {
		line.addProperty("totalAccount", (num(line, "num") - num(line, "giveNum")) * num(line, "price"));
	}

	/** moves one dish (num portions) or a whole order to another table; the target table's order is opened if needed */
	private Object transfer(String s, JsonObject b, boolean all) {
		JsonObject from = order(s, (int) num(b, "outOrderId"));
		if (from == null || !"open".equals(str(from, "state"))) return StubServer.canyinError("订单不存在或已结账");
		int inTable = (int) num(b, "InTableId");
		JsonObject to = num(b, "inOrderId") != 0 ? order(s, (int) num(b, "inOrderId")) : openOrder(s, inTable);
		if (all && to == null) {
			JsonObject t = store.find(s, "cy_table", "tableId", String.valueOf(inTable));
			if (t == null) return StubServer.canyinError("餐台不存在");
			for (String k : new String[] {"tableNo", "tableName", "areaName"}) from.add(k, t.get(k));
			from.addProperty("tableId", inTable);
			return StubServer.canyin(true);
		}
		if (to == null || !"open".equals(str(to, "state"))) return StubServer.canyinError("请先开台");
		List<JsonObject> lines = new ArrayList<>();
		for (JsonObject f : store.list(s, "cy_orderfood"))
			if (str(f, "orderId").equals(str(from, "orderId")) && num(f, "num") > 0 && (all || str(f, "orderDetailId").equals(str(b, "outOrderDetailId"))))
				lines.add(f);
		if (lines.isEmpty()) return StubServer.canyinError("菜品不存在");
		for (JsonObject f : lines) {
			int n = all ? (int) num(f, "num") : (int) Math.min(num(b, "num"), num(f, "num"));
			// given portions stay where they can (as many as portions stay); only charged portions carry money
			int given = (int) num(f, "giveNum") - (int) Math.min(num(f, "giveNum"), num(f, "num") - n);
			double amount = (n - given) * num(f, "price");
			if (n == num(f, "num")) f.addProperty("orderId", to.get("orderId").getAsInt());
			else {
				f.addProperty("num", (int) num(f, "num") - n);
				f.addProperty("giveNum", (int) num(f, "giveNum") - given);
				JsonObject moved = f.deepCopy();
				moved.addProperty("num", n);
				moved.addProperty("giveNum", given);
				moved.addProperty("orderId", to.get("orderId").getAsInt());
				store.add(s, "cy_orderfood", moved);
				moved.addProperty("orderDetailId", moved.get("id").getAsInt());
				moved.addProperty("foodDetailId", moved.get("id").getAsInt());
				lineTotal(moved);
			}
			lineTotal(f);
			from.addProperty("totalAccount", num(from, "totalAccount") - amount);
			to.addProperty("totalAccount", num(to, "totalAccount") + amount);
		}
		if (all) from.addProperty("state", "cleared");
		return StubServer.canyin(true);
	}

	private static List<String> detailIds(StubServer.Req r) {
		List<String> ids = new ArrayList<>();
		for (var kv : r.params.entrySet()) if (kv.getKey().startsWith("OrderDetailId[")) ids.add(kv.getValue());
		return ids;
	}

	private Object refundDishesDetails(StubServer.Req r, String s) {
		JsonObject o = order(s, r.i("OrderId"));
		if (o == null) return StubServer.canyinError("订单不存在");
		JsonArray details = new JsonArray();
		double total = 0;
		List<String> ids = detailIds(r);
		for (JsonElement e : reportLines(s, o)) {
			JsonObject d = e.getAsJsonObject();
			if (ids.contains(str(d, "id"))) {
				details.add(d);
				total += num(d, "totalPrice");
			}
		}
		return StubServer.canyin(obj("totalAccount", total, "payAccount", total, "couponCashAccount", 0, "couponDiscountAccount", 0,
				"memDiscountAccount", 0, "orderDetails", details));
	}

	private Object refundDishes(StubServer.Req r, String s) {
		JsonObject o = order(s, r.i("OrderId"));
		if (o == null || num(o, "paidAccount") <= 0) return StubServer.canyinError("订单未支付，不能退菜");
		double money = 0;
		for (String id : detailIds(r)) {
			JsonObject line = store.find(s, "cy_orderfood", "orderDetailId", id);
			if (line == null || !str(line, "orderId").equals(str(o, "orderId")) || num(line, "refundFoodStatus") == 1) continue;
			line.addProperty("refundFoodStatus", 1);
			money += (num(line, "num") - num(line, "giveNum")) * num(line, "price");
		}
		if (money <= 0) return StubServer.canyinError("请选择要退的菜品");
		store.add(s, "cy_refund", obj("orderId", o.get("orderId").getAsInt(), "refundAccount", money, "refundNo", "TK" + store.nextId(s + "/cy_refundno"),
				"refundTime", Store.now()));
		o.addProperty("refundAccount", num(o, "refundAccount") + money);
		if (num(o, "refundAccount") + 0.005 >= num(o, "paidAccount")) o.addProperty("state", "refunded");
		return StubServer.canyin("");
	}

	/** trade state as the order history shows it: 1 completed, 2 in progress, 4 refunded */
	private static int tradeState(JsonObject o) {
		String st = str(o, "state");
		return "open".equals(st) ? 2 : "refunded".equals(st) ? 4 : 1;
	}

	private static final String[] PAY_NAMES = {"平台", "支付宝", "微信", "浦发", "银联", "现金"};

	private String payName(String s, JsonObject o) {
		StringBuilder b = new StringBuilder();
		for (JsonObject p : store.list(s, "cy_payment"))
			if (str(p, "orderId").equals(str(o, "orderId"))) {
				int t = (int) num(p, "payType");
				String n = t >= 0 && t < PAY_NAMES.length ? PAY_NAMES[t] : "其他";
				if (b.indexOf(n) < 0) b.append(b.length() > 0 ? "," : "").append(n);
			}
		return b.toString();
	}

	/** the order history, newest first, filtered by day range (yyyy-MM-dd), order number and trade state */
	private Object orderReport(StubServer.Req r, String s) {
		List<JsonObject> rows = new ArrayList<>();
		List<JsonObject> orders = new ArrayList<>(store.list(s, "cy_order"));
		java.util.Collections.reverse(orders);
		for (JsonObject o : orders) {
			String day = str(o, "startTime").length() >= 10 ? str(o, "startTime").substring(0, 10) : "";
			if (!r.p("StartTime").isEmpty() && day.compareTo(r.p("StartTime")) < 0) continue;
			if (!r.p("EndTime").isEmpty() && day.compareTo(r.p("EndTime")) > 0) continue;
			if (!r.p("OrderNo").isEmpty() && !"null".equals(r.p("OrderNo")) && !str(o, "orderNo").contains(r.p("OrderNo"))) continue;
			if (!r.p("TradeState").isEmpty() && r.i("TradeState") != tradeState(o)) continue;
			rows.add(o);
		}
		int size = Math.max(1, r.i("PageSize") == 0 ? 20 : r.i("PageSize"));
		int from = Math.min(rows.size(), r.i("KamoDataIndex"));
		JsonArray result = new JsonArray();
		for (JsonObject o : rows.subList(from, Math.min(rows.size(), from + size)))
			result.add(obj("id", o.get("orderId").getAsInt(), "orderNo", str(o, "orderNo"), "tableNo", str(o, "tableNo"), "totalAccount",
					num(o, "totalAccount"), "netAccount", num(o, "paidAccount") - num(o, "refundAccount"), "discountAccount", 0, "orderType",
					(int) num(o, "orderType"), "payName", payName(s, o), "tradeState", tradeState(o), "tradeTime", str(o, "startTime"),
					"isToge", false, "isHost", false, "payType", 0));
		return StubServer.canyin(obj("result", result, "totalCount", rows.size(), "totalPage", (rows.size() + size - 1) / size,
				"KamoDataIndex", from + result.size(), "MeiTuanDataIndex", 0));
	}

	/** the order's dishes as OrderDetails */
	private JsonArray reportLines(String s, JsonObject o) {
		JsonArray r = new JsonArray();
		for (JsonElement e : orderFoods(s, o)) {
			JsonObject f = e.getAsJsonObject();
			r.add(obj("id", (long) num(f, "orderDetailId"), "foodName", str(f, "foodName"), "foodType", (int) num(f, "foodType"), "account",
					(int) num(f, "num"), "giveNum", (int) num(f, "giveNum"), "price", num(f, "price"), "totalPrice",
					(num(f, "num") - num(f, "giveNum")) * num(f, "price"), "refundFoodStatus", (int) num(f, "refundFoodStatus"),
					"tableId", (int) num(o, "tableId"), "tableName", str(o, "tableName")));
		}
		return r;
	}

	private Object orderDetailReport(String s, int orderId) {
		JsonObject o = order(s, orderId);
		if (o == null) return StubServer.canyinError("订单不存在");
		double[] byType = new double[6];
		int payId = 0;
		for (JsonObject p : store.list(s, "cy_payment"))
			if (str(p, "orderId").equals(str(o, "orderId"))) {
				int t = (int) num(p, "payType");
				if (t >= 0 && t < byType.length) byType[t] += num(p, "amount");
				payId = p.get("id").getAsInt();
			}
		JsonArray refunds = new JsonArray();
		for (JsonObject f : store.list(s, "cy_refund"))
			if (str(f, "orderId").equals(str(o, "orderId")))
				refunds.add(obj("refundNo", str(f, "refundNo"), "refundTime", str(f, "refundTime"), "payPrice", num(f, "refundAccount"), "payType", 5));
		return StubServer.canyin(obj("id", orderId, "orderNo", str(o, "orderNo"), "tableNo", str(o, "tableNo"), "customerNum",
				(int) num(o, "customerNum"), "tradeTime", str(o, "startTime"), "remarks", str(o, "remark"), "totalAccount", num(o, "totalAccount"),
				"netAccount", num(o, "paidAccount"), "kamoAccount", byType[0], "alipay", byType[1], "weChart", byType[2], "unionpay", byType[4],
				"cash", byType[5], "kaMo", byType[0], "payName", payName(s, o), "tradeState", tradeState(o), "isShowRefund", tradeState(o) == 1,
				"payId", payId, "orderDetails", reportLines(s, o), "refundDetails", refunds, "sumRefundMoney", num(o, "refundAccount"),
				"isToge", false, "isHost", false));
	}

	private static final String[][] TEMPLATES = {{"1", "收银小票"}, {"2", "制作单"}, {"3", "催菜单"}, {"4", "消费清单"}, {"5", "外卖单"},
			{"6", "排队小票"}, {"8", "交班单"}, {"14", "退款小票"}, {"19", "退菜小票"}};

	/** a printer with every category and template, checked where the printer has it */
	private JsonObject equipmentView(String s, JsonObject e) {
		JsonObject v = e.deepCopy();
		java.util.Set<String> chosen = new java.util.HashSet<>();
		if (e.has("printCategories") && e.get("printCategories").isJsonArray())
			for (JsonElement c : e.getAsJsonArray("printCategories")) chosen.add(str(c.getAsJsonObject(), "id"));
		JsonArray cats = new JsonArray();
		for (JsonObject c : store.list(s, "cy_category"))
			cats.add(obj("id", c.get("id").getAsInt(), "categoryName", str(c, "categoryName"), "isCheck", chosen.contains(str(c, "id"))));
		v.add("printCategories", cats);
		List<String> templates = java.util.Arrays.asList(str(e, "templates").split(","));
		JsonArray t = new JsonArray();
		for (String[] k : TEMPLATES) t.add(obj("id", Integer.parseInt(k[0]), "template", k[1], "isCheck", templates.contains(k[0])));
		v.add("printTemplates", t);
		return v;
	}

	// ---- dishes

	private List<JsonObject> foods(String s, int categoryId, String keyword) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject f : store.list(s, "cy_food"))
			if ((categoryId == 0 || (int) num(f, "categoryId") == categoryId) && (keyword.isEmpty() || str(f, "foodName").contains(keyword))) r.add(f);
		return r;
	}

	private static JsonObject items(List<JsonObject> list) {
		return obj("items", Store.array(list));
	}

	private static JsonArray byField(List<JsonObject> list, String field, String value) {
		JsonArray r = new JsonArray();
		for (JsonObject o : list) if (value.isEmpty() || str(o, field).equals(value)) r.add(o);
		return r;
	}

	// ---- helpers

	private static JsonObject body(StubServer.Req r) {
		if (r.json != null && r.json.isJsonObject()) return r.json.getAsJsonObject().deepCopy();
		JsonObject o = new JsonObject();
		for (var kv : r.params.entrySet()) if (!kv.getKey().equals("access_token")) o.add(kv.getKey(), Store.value(kv.getValue()));
		return o;
	}

	private Object saveSingle(StubServer.Req r, String s, String name, Object answer) {
		JsonObject single = store.single(s, name);
		for (var kv : body(r).entrySet()) single.add(kv.getKey(), kv.getValue());
		return StubServer.canyin(answer);
	}

	/** a new shop's sample restaurant (once per scope) */
	private void seed(String s) {
		if (!store.list(s, "cy_area").isEmpty()) return;
		JsonObject d = JsonParser.parseString("""
			{"areas":[{"areaName":"大厅","isDefault":true},{"areaName":"包间","isDefault":false}],
			 "tables":[["A1","大厅1号",0,4],["A2","大厅2号",0,4],["A3","大厅3号",0,6],["B1","牡丹厅",1,10],["B2","芙蓉厅",1,12]],
			 "categories":["热菜","凉菜","主食","饮品"],
			 "foods":[["宫保鸡丁",0,38,"份"],["鱼香肉丝",0,32,"份"],["拍黄瓜",1,12,"份"],["夫妻肺片",1,28,"份"],
			          ["米饭",2,2,"碗"],["扬州炒饭",2,18,"份"],["酸梅汤",3,8,"杯"],["鲜榨橙汁",3,15,"杯"]],
			 "reasons":[[4,"菜品质量问题"],[4,"客人不要了"],[4,"上菜太慢"],[4,"老顾客赠送"],[4,"店庆活动"]]}
			""").getAsJsonObject();
		List<JsonObject> areas = new ArrayList<>();
		for (JsonElement e : d.getAsJsonArray("areas")) areas.add(store.add(s, "cy_area", e.getAsJsonObject().deepCopy()));
		for (JsonElement e : d.getAsJsonArray("tables")) {
			JsonArray t = e.getAsJsonArray();
			JsonObject area = areas.get(t.get(2).getAsInt());
			JsonObject table = store.add(s, "cy_table", obj("tableNo", t.get(0).getAsString(), "tableName", t.get(1).getAsString(),
					"areaId", area.get("id").getAsInt(), "areaName", str(area, "areaName"), "seatNum", t.get(3).getAsInt()));
			table.addProperty("tableId", table.get("id").getAsInt());
		}
		List<JsonObject> cats = new ArrayList<>();
		for (JsonElement e : d.getAsJsonArray("categories")) {
			JsonObject c = store.add(s, "cy_category", obj("categoryName", e.getAsString()));
			c.addProperty("categoryId", c.get("id").getAsInt());
			cats.add(c);
		}
		for (JsonElement e : d.getAsJsonArray("foods")) {
			JsonArray f = e.getAsJsonArray();
			JsonObject cat = cats.get(f.get(1).getAsInt());
			JsonObject food = store.add(s, "cy_food", obj("foodName", f.get(0).getAsString(), "categoryId", cat.get("id").getAsInt(),
					"foodPrice", f.get(2).getAsDouble(), "discount", 0, "unitName", f.get(3).getAsString(), "saleState", 1, "currentPrice", false,
					"recommend", f.get(1).getAsInt() == 0, "description", "", "pictureUrl", "", "standardDetail", new JsonArray(),
					"tasteDetail", new JsonArray(), "materialDetail", new JsonArray()));
			food.addProperty("foodId", food.get("id").getAsInt());
		}
		List<JsonObject> all = store.list(s, "cy_food");
		// 宫保鸡丁 in two sizes (specs) and three degrees of heat (a taste group: its options joined by "/")
		JsonObject gb = all.get(0);
		gb.add("standardDetail", Store.array(List.of(obj("foodId", gb.get("foodId"), "standardFoodId", 1, "standardId", 1, "standardName", "小份",
				"standardPrice", 38), obj("foodId", gb.get("foodId"), "standardFoodId", 2, "standardId", 2, "standardName", "大份", "standardPrice", 48))));
		gb.add("tasteDetail", Store.array(List.of(obj("foodId", gb.get("foodId"), "tasteId", 1, "tasteName", "辣度", "tasteContent", "微辣/中辣/特辣"))));
		// a set meal of two of the dishes above (one group each)
		JsonArray mealFoods = new JsonArray();
		for (int i : new int[] {0, 4}) {
			JsonObject f = all.get(i).deepCopy();
			f.addProperty("groupId", mealFoods.size() + 1);
			mealFoods.add(f);
		}
		JsonObject meal = store.add(s, "cy_setmeal", obj("setmealName", "单人套餐", "setmealPrice", 36, "saleState", 1, "description", "宫保鸡丁配米饭",
				"pictureUrl", "", "foodInfo", mealFoods));
		meal.addProperty("setmealId", meal.get("id").getAsInt());
		// a promotion combo: one dish of each group (a hot dish, a drink) at one price
		JsonArray groups = new JsonArray();
		for (int[] pick : new int[][] {{0, 1}, {6, 7}}) {
			JsonArray foods = new JsonArray();
			for (int i : pick) {
				JsonObject f = all.get(i).deepCopy();
				f.addProperty("groupId", groups.size() + 1);
				foods.add(f);
			}
			groups.add(obj("activityGroupId", groups.size() + 1, "foodInfo", foods));
		}
		JsonObject activity = store.add(s, "cy_activity", obj("activityName", "热菜配饮品", "activityPrice", 42, "categoryId", -2, "categoryName", "活动",
				"saleState", 1, "pictureUrl", "", "description", "热菜、饮品各选一份", "activityGroup", groups));
		activity.addProperty("activityId", activity.get("id").getAsInt());
		for (JsonElement e : d.getAsJsonArray("reasons")) {
			JsonArray a = e.getAsJsonArray();
			JsonObject reason = store.add(s, "cy_reason", obj("reason_type", a.get(0).getAsInt(), "reason", a.get(1).getAsString()));
			reason.addProperty("reason_id", reason.get("id").getAsInt());
		}
	}
}
