// Stand-in of the backend (not the real server): the cashier's TCP socket on 127.0.0.1:18081. One compact
// JSON message per line each way; a socket is a session after cmd 1001 (token, or phone + password).
// Replies are {"cmd","state","msg","data","rows"}; cmd may come as a number or a string. Payments write
// the deal log (Store.deals); a deal paid with a WeChat/Alipay code waits for the payer until a test calls
// completeWaiting(sn), which pushes 1004/1008 on the session's socket; 1002 pushes notices.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Store.money;
import static stubserver.Store.num;
import static stubserver.Store.obj;
import static stubserver.Store.str;

public final class Tcp {
	/** one connected cashier */
	public static final class Session {
		final Socket socket;
		JsonObject account;
		String scope, device = "";

		Session(Socket socket) {
			this.socket = socket;
		}

		synchronized void send(JsonObject msg) {
			try {
				OutputStream out = socket.getOutputStream();
				out.write((Store.GSON.toJson(msg) + "\n").getBytes(StandardCharsets.UTF_8));
				out.flush();
			} catch (IOException e) {
				// the cashier went away; its session ends with the read loop
			}
		}
	}

	private final StubServer server;
	private final Store store;
	private final List<Session> sessions = new ArrayList<>();
	/** deals waiting for the payer (by sn): the deal, and who asked */
	private final Map<String, Object[]> waiting = new LinkedHashMap<>();

	Tcp(StubServer server) {
		this.server = server;
		this.store = server.getStore();
	}

	void listen(int port) throws IOException {
		ServerSocket ss = StubServer.bind(port);
		StubServer.daemon(() -> {
			while (true) {
				try {
					Socket s = ss.accept();
					StubServer.daemon(() -> serve(s), "stub-tcp-conn");
				} catch (IOException e) {
					return;
				}
			}
		}, "stub-tcp");
	}

	private void serve(Socket s) {
		Session session = new Session(s);
		synchronized (sessions) {
			sessions.add(session);
		}
		try (BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null; ) {
				line = line.trim();
				if (line.isEmpty()) continue;
				if (!Boolean.getBoolean("stubserver.quiet")) System.out.println("[stub-tcp] " + line);
				JsonObject reply;
				int cmd = 0;
				try {
					JsonObject req = JsonParser.parseString(line).getAsJsonObject();
					cmd = (int) num(req, "cmd");
					synchronized (store) {
						reply = command(session, cmd, req);
					}
				} catch (StubServer.Fail f) {
					reply = msg(cmd, false, f.getMessage(), null, null);
				} catch (RuntimeException e) {
					reply = msg(cmd, false, "请求格式错误", null, null);
				}
				session.send(reply);
			}
		} catch (IOException e) {
			// closed
		} finally {
			synchronized (sessions) {
				sessions.remove(session);
			}
		}
	}

	static JsonObject msg(int cmd, boolean state, String msg, JsonElement data, JsonElement rows) {
		JsonObject o = obj("cmd", cmd, "state", state, "msg", msg == null ? "" : msg);
		if (data != null) o.add("data", data);
		if (rows != null) o.add("rows", rows);
		return o;
	}

	private static JsonObject ok(int cmd, JsonElement data) {
		return msg(cmd, true, "", data, null);
	}

	/** pushes a message to every cashier signed in to the scope */
	public void push(String scope, int cmd, boolean state, String text, JsonElement data, JsonElement rows) {
		List<Session> to = new ArrayList<>();
		synchronized (sessions) {
			for (Session s : sessions) if (scope != null && scope.equals(s.scope)) to.add(s);
		}
		for (Session s : to) s.send(msg(cmd, state, text, data, rows));
	}

	/** the payer confirmed a waiting deal: the deal is written to the log and 1004/1008 is pushed */
	public boolean completeWaiting(String sn) {
		Object[] w;
		JsonObject info;
		synchronized (store) {
			w = waiting.remove(sn);
			if (w == null) return false;
			JsonObject deal = (JsonObject) w[0];
			String scope = (String) w[1];
			int cmd = (int) w[3];
			if (cmd == 1008) {
				JsonObject order = store.find(scope, "cardorder", "order_id", str(deal, "order_id"));
				order.addProperty("paid", true);
				info = cardOrderInfo(scope, order);
			} else {
				info = zxsy(store.addDeal(scope, deal), null);
			}
		}
		((Session) w[2]).send(ok((int) w[3], info));
		return true;
	}

	/** the account of a cashier signed in over TCP at the shop (the given employee, or any when empId is empty), or null */
	JsonObject signedIn(String shopId, String empId) {
		synchronized (sessions) {
			for (Session s : sessions)
				if (s.account != null && (shopId.isEmpty() || str(s.account, "shop_id").equals(shopId)) && (empId.isEmpty() || str(s.account, "emplee_id").equals(empId)))
					return s.account;
		}
		return null;
	}

	public List<String> waitingDeals() {
		synchronized (store) {
			return new ArrayList<>(waiting.keySet());
		}
	}

	// ---- commands

	private JsonObject command(Session s, int cmd, JsonObject q) {
		if (cmd == 0) return ok(0, null); // a heartbeat
		if (cmd == 1001) return login(s, q);
		if (s.account == null) throw new StubServer.Fail(StubServer.TCP_LOGIN_ERROR);
		String scope = s.scope;
		switch (cmd) {
			case 1003: { // recharge in cash
				JsonObject m = member(scope, str(q, "key"), str(q, "user_id"));
				double amount = amount(q);
				m.addProperty("balance", money(num(m, "balance") + amount));
				JsonObject d = deal(s, m, 2, 0, amount);
				d.addProperty("offline_pay_amount", money(amount));
				return ok(cmd, zxsy(store.addDeal(scope, d), m));
			}
			case 1004: { // collect: a member's balance, or a WeChat/Alipay payment code (waits for the payer)
				double amount = amount(q);
				int online = onlineCode(str(q, "key"));
				if (online != 0) {
					JsonObject d = deal(s, null, 1, online, amount);
					d.addProperty("online_pay_amount", money(amount));
					d.addProperty("paid_platform_tran_id", str(q, "key"));
					return ok(cmd, waitFor(s, cmd, d));
				}
				JsonObject m = member(scope, str(q, "key"), str(q, "user_id"));
				if (num(m, "balance") + 1e-9 < amount) throw new StubServer.Fail("余额不足");
				m.addProperty("balance", money(num(m, "balance") - amount));
				JsonObject d = deal(s, m, 1, 0, amount);
				d.addProperty("offline_pay_amount", money(amount));
				addPoints(scope, m, d, amount);
				return ok(cmd, zxsy(store.addDeal(scope, d), m));
			}
			case 1005: { // return the card: the balance is paid back
				JsonObject m = member(scope, str(q, "key"), str(q, "user_id"));
				double bal = num(m, "balance");
				m.addProperty("balance", money(0));
				JsonObject d = deal(s, m, 7, 5, bal);
				d.addProperty("content", money(bal));
				store.addDeal(scope, d);
				return ok(cmd, new com.google.gson.JsonPrimitive("退卡成功"));
			}
			case 1006: { // redeem points for the point-shop item id; without one, the exchange vouchers (coupon type 2) the member was given
				JsonObject m = member(scope, str(q, "key"), str(q, "user_id"));
				if (num(q, "id") == 0) {
					JsonArray goods = new JsonArray();
					JsonObject info = null;
					for (JsonObject c : store.list(scope, "membercoupon")) {
						if (!str(c, "user_id").equals(str(m, "id")) || num(c, "coupon_type") != 2 || num(c, "used") != 0) continue;
						c.addProperty("used", 1);
						goods.add(obj("name", str(c, "title"), "number", (int) num(c, "number")));
						JsonObject d = deal(s, m, 14, 0, num(c, "money"));
						for (String k : new String[] {"coupon_id", "number"}) d.add(k, c.get(k));
						d.addProperty("is_present", 1);
						d.addProperty("content", str(c, "title"));
						d.addProperty("product_name", str(c, "title"));
						info = zxsy(store.addDeal(scope, d), m);
					}
					if (info == null) throw new StubServer.Fail("没有可兑换的兑换券");
					info.add("goods_list", goods);
					return ok(cmd, info);
				}
				JsonObject g = store.find(scope, "pointgoods", "id", str(q, "id"));
				if (g == null) throw new StubServer.Fail("请选择兑换商品");
				int need = (int) num(g, "point");
				if (num(m, "point") < need) throw new StubServer.Fail("积分不足");
				if (g.has("remain") && num(g, "remain") <= 0) throw new StubServer.Fail("商品已兑完");
				m.addProperty("point", (long) num(m, "point") - need);
				if (g.has("remain")) g.addProperty("remain", (long) num(g, "remain") - 1);
				JsonObject d = deal(s, m, 10, 0, 0);
				d.addProperty("point", need);
				d.addProperty("content", String.valueOf(need));
				d.addProperty("product_name", str(g, "goods_name"));
				JsonObject info = zxsy(store.addDeal(scope, d), m);
				info.addProperty("goods_name", str(g, "goods_name"));
				info.add("goods_list", Store.array(List.of(obj("name", str(g, "goods_name"), "number", need))));
				return ok(cmd, info);
			}
			case 1007: {
				List<JsonObject> l = new ArrayList<>();
				for (JsonObject c : store.list(scope, "vipcard"))
					if (num(q, "type") == 0 || num(c, "card_type") == num(q, "type")) l.add(c);
				return msg(cmd, true, "", null, page(q, l));
			}
			case 1008: { // open a count card for a member: an order, paid from the balance at 1009 or by payment code
				JsonObject card = store.find(scope, "vipcard", "id", str(q, "id"));
				if (card == null) throw new StubServer.Fail("卡不存在");
				int online = onlineCode(str(q, "key"));
				JsonObject m = online != 0 ? store.find(scope, "member", "id", str(q, "user_id")) : member(scope, str(q, "key"), str(q, "user_id"));
				double price = num(card, "discount_price") > 0 ? num(card, "discount_price") : num(card, "price");
				JsonObject order = store.add(scope, "cardorder", obj("card_id", card.get("id"), "user_id", m == null ? "" : str(m, "id"),
						"price", price, "paid", false, "pay_type", online, "emp_id", str(s.account, "id")));
				order.addProperty("order_id", "K" + order.get("id").getAsInt());
				if (online == 0) return ok(cmd, cardOrderInfo(scope, order));
				JsonObject d = deal(s, m, 17, online, price);
				d.addProperty("order_id", str(order, "order_id"));
				JsonObject info = waitFor(s, cmd, d);
				info.addProperty("order_id", str(order, "order_id"));
				return ok(cmd, info);
			}
			case 1009: case 1010: {
				JsonObject order = store.find(scope, "cardorder", "order_id", str(q, "order_id"));
				if (order == null || order.has("done")) throw new StubServer.Fail("订单不存在");
				JsonObject m = store.find(scope, "member", "id", str(order, "user_id"));
				double price = num(order, "price");
				order.addProperty("done", cmd == 1009 ? "confirmed" : "cancelled");
				if (cmd == 1010) return ok(cmd, cardOrderInfo(scope, order));
				boolean paid = order.get("paid").getAsBoolean();
				if (!paid) {
					if (m == null) throw new StubServer.Fail("会员不存在");
					if (num(m, "balance") + 1e-9 < price) {
						order.remove("done");
						throw new StubServer.Fail("余额不足");
					}
					m.addProperty("balance", money(num(m, "balance") - price));
				}
				JsonObject card = store.find(scope, "vipcard", "id", str(order, "card_id"));
				JsonObject mc = card == null ? new JsonObject() : card.deepCopy();
				mc.addProperty("vipcard_id", str(order, "card_id"));
				mc.addProperty("user_id", m == null ? "" : str(m, "id"));
				mc.addProperty("mobile", m == null ? "" : str(m, "mobile"));
				mc.addProperty("use_times", 0);
				mc.remove("create_time");
				store.add(scope, "membercard", mc);
				JsonObject d = deal(s, m, 17, paid ? (int) num(order, "pay_type") : 0, price);
				d.addProperty("content", str(mc, "card_name"));
				d.addProperty("card_name", str(mc, "card_name"));
				JsonObject info = zxsy(store.addDeal(scope, d), m);
				info.addProperty("card_name", str(mc, "card_name"));
				info.addProperty("remain_times", (int) num(mc, "times"));
				return ok(cmd, info);
			}
			case 1011: case 1012: { // use a count card (1011: the member's cards when no card is named)
				JsonObject m = cmd == 1012 ? store.find(scope, "member", "id", str(q, "user_id")) : member(scope, str(q, "key"), str(q, "user_id"));
				if (m == null) throw new StubServer.Fail("会员不存在");
				List<JsonObject> cards = new ArrayList<>();
				for (JsonObject c : store.list(scope, "membercard")) if (str(c, "user_id").equals(str(m, "id"))) cards.add(c);
				if (cards.isEmpty()) throw new StubServer.Fail("该会员没有年/次卡");
				JsonObject c = null;
				for (JsonObject x : cards) if (str(x, "id").equals(str(q, "id"))) c = x;
				if (c == null) {
					JsonObject info = zxsy(null, m);
					info.add("rows", Store.array(cards));
					return ok(cmd, info);
				}
				int times = (int) num(c, "times"), used = (int) num(c, "use_times");
				if (num(c, "card_type") != 1 && times > 0 && used >= times) throw new StubServer.Fail("次数已用完");
				c.addProperty("use_times", used + 1);
				JsonObject d = deal(s, m, 13, 0, 0);
				d.addProperty("content", str(c, "card_name"));
				d.addProperty("card_name", str(c, "card_name"));
				JsonObject info = zxsy(store.addDeal(scope, d), m);
				info.addProperty("card_name", str(c, "card_name"));
				info.addProperty("use_times", used + 1);
				info.addProperty("remain_times", Math.max(0, times - used - 1));
				info.addProperty("card_type", (int) num(c, "card_type"));
				return ok(cmd, info);
			}
			case 1016:
				return msg(cmd, true, "", null, Store.array(store.list(scope, "device")));
			case 1017: { // recharge face values from the recharge promotion (cz/zs: comma-separated amounts and rewards)
				JsonObject czhd = store.single(scope, "czhd");
				JsonArray rows = new JsonArray();
				String[] cz = str(czhd, "cz").split(","), zs = str(czhd, "zs").split(",");
				for (int i = 0; i < cz.length; i++)
					if (!cz[i].trim().isEmpty())
						rows.add(obj("name", "充" + cz[i].trim(), "number", i + 1, "amount", cz[i].trim(), "reward", i < zs.length ? zs[i].trim() : "0"));
				return msg(cmd, true, "", null, rows);
			}
			case 1018: { // cancel a deal
				JsonObject d = store.deal(scope, str(q, "id"));
				if (d == null || Reports.type(d) == 19) throw new StubServer.Fail("交易不存在");
				if (num(d, "is_cancelled") > 0) throw new StubServer.Fail("交易已取消");
				JsonObject m = store.find(scope, "member", "id", str(d, "user_id"));
				double a = num(d, "amount");
				if (m != null && Reports.pay(d) == 0) {
					if (Reports.type(d) == 1 || Reports.type(d) == 17) m.addProperty("balance", money(num(m, "balance") + a));
					if (Reports.type(d) == 2) m.addProperty("balance", money(num(m, "balance") - a));
				}
				if (m != null && num(d, "point") > 0 && Reports.type(d) == 1) m.addProperty("point", (long) Math.max(0, num(m, "point") - num(d, "point")));
				d.addProperty("is_cancelled", 1);
				JsonObject c = deal(s, m, 19, Reports.pay(d), a);
				c.addProperty("content", money(a));
				c.addProperty("ref_sn", str(d, "sn"));
				JsonObject rec = store.addDeal(scope, c).deepCopy();
				return ok(cmd, rec);
			}
			case 1020: // sign in at the cashier
				if (str(q, "key").isEmpty()) throw new StubServer.Fail("签到码无效");
				s.account.addProperty("is_sign_in", 1);
				s.account.addProperty("sign_in_time", Store.now());
				return ok(cmd, null);
			case 1023: { // add points
				JsonObject m = byPhone(scope, str(q, "phone_num"));
				m.addProperty("point", (long) (num(m, "point") + num(q, "amount")));
				return ok(cmd, obj("point", (long) num(m, "point")));
			}
			case 1024:
				if (!str(s.account, "passwd").equals(str(q, "old_passwd"))) throw new StubServer.Fail("原密码错误");
				if (str(q, "passwd").length() < 6) throw new StubServer.Fail("密码至少6位");
				s.account.addProperty("passwd", str(q, "passwd"));
				return ok(cmd, new com.google.gson.JsonPrimitive("密码修改成功"));
			case 1026: {
				JsonObject m = byPhone(scope, str(q, "phone_num"));
				JsonObject level = store.find(scope, "memberlevel", "id", str(m, "level_id")); // its discount in 折, e.g. 9.0 takes 10% off
				double off = level == null || num(level, "discount") <= 0 ? 0 : Math.round(num(q, "amount") * (10 - num(level, "discount")) * 10) / 100.0;
				return ok(cmd, obj("user_id", m.get("id"), "mobile", str(m, "mobile"), "real_name", str(m, "real_name"), "level_name", str(m, "level_name"),
						"point", (long) num(m, "point"), "coupon_id", 0, "coupon_type", 0, "mem_discount_amount", off, "coupon_discount_amount", 0));
			}
			case 1027: { // add a member
				String phone = str(q, "phone_num");
				if (phone.length() < 6) throw new StubServer.Fail("请输入正确的手机号");
				if (store.find(scope, "member", "mobile", phone) != null) throw new StubServer.Fail("该会员已存在");
				JsonObject m = store.add(scope, "member", obj("mobile", phone, "real_name", str(q, "real_name"), "birthday", str(q, "birthday"),
						"balance", money(0), "point", 0, "is_freeze", 0, "member_type", 1, "level_name", "普通会员", "remark", ""));
				m.addProperty("user_id", str(m, "id"));
				m.addProperty("card_no", String.format("8%09d", m.get("id").getAsInt() + Integer.parseInt(scope) * 100000));
				return ok(cmd, m);
			}
			case 1028: case 1029: { // cash / bank-card payment recorded by the cashier
				double amount = amount(q);
				JsonObject m = str(q, "user_id").isEmpty() || num(q, "user_id") == 0 ? null : store.find(scope, "member", "id", str(q, "user_id"));
				JsonObject d = deal(s, m, 1, cmd == 1028 ? 5 : 4, amount);
				d.addProperty(cmd == 1028 ? "offline_pay_amount" : "online_pay_amount", money(amount));
				for (String k : new String[] {"coupon_id", "coupon_type", "coupon_discount_amount", "mem_discount_amount", "out_trade_no", "paid_platform_tran_id"})
					if (q.has(k)) d.add(k, q.get(k));
				if (q.has("out_trade_no")) d.addProperty("bank_deal_no", str(q, "out_trade_no"));
				if (m != null) addPoints(scope, m, d, amount);
				return ok(cmd, zxsy(store.addDeal(scope, d), m));
			}
			case 1030:
				s.account.addProperty("bank_pay_mch_id", str(q, "bank_pay_mch_id"));
				s.account.addProperty("bank_pay_device_code", str(q, "device_code"));
				return ok(cmd, null);
			case 1031: case 1032: { // bank-card orders: order_data is JSON with {{ }} written as (( ))
				JsonObject order = JsonParser.parseString(str(q, "order_data").replace("((", "{").replace("))", "}")).getAsJsonObject();
				if (cmd == 1031) {
					store.add(scope, "bankorder", order);
					order.addProperty("order_id", String.format("KMB%tY%<tm%<td%06d", new java.util.Date(), order.get("id").getAsInt())); // UMS wants 11+ letters/digits
					return ok(cmd, obj("order_id", str(order, "order_id"), "sign", sign(order)));
				}
				return ok(cmd, obj("sign", sign(order)));
			}
			case 1034: case 1036: case 1037: case 1038: { // pre-authorisation and its completion/cancel
				JsonObject p = q.deepCopy();
				p.addProperty("op", cmd);
				store.add(scope, "preauth", p);
				return ok(cmd, null);
			}
			case 1035: { // op_type 1: pre-authorisations not completed or cancelled; 2: completions not cancelled
				JsonArray rows = new JsonArray();
				for (JsonObject p : store.list(scope, "preauth")) {
					if (num(p, "op") != (num(q, "op_type") == 2 ? 1036 : 1034) || closed(scope, p)) continue;
					if (q.has("auth_no") && !str(q, "auth_no").isEmpty() && !str(p, "auth_no").equals(str(q, "auth_no"))) continue;
					if (q.has("deal_time") && !str(p, "deal_time").startsWith(str(q, "deal_time"))) continue;
					rows.add(p);
				}
				return ok(cmd, obj("rows", rows));
			}
			default:
				throw new StubServer.Fail("不支持的指令 " + cmd);
		}
	}

	private JsonObject login(Session s, JsonObject q) {
		JsonObject a = store.accountByToken(str(q, "access_token"));
		if (a == null) {
			a = store.accountByPhone(str(q, "phone_num"));
			if (a == null || !str(a, "passwd").equals(str(q, "passwd"))) throw new StubServer.Fail("账号或密码错误");
		}
		if ("0".equals(str(a, "shop_id"))) throw new StubServer.Fail("门店未注册");
		s.account = a;
		s.scope = str(a, "scope");
		s.device = str(q, "device_code");
		JsonObject u = server.api().userInfo(a);
		for (String k : new String[] {"bank_pay_mch_id", "bank_pay_device_code"}) if (!u.has(k)) u.addProperty(k, "");
		u.addProperty("merchant_id", Long.parseLong(str(a, "merchant_id")));
		u.addProperty("shop_id", Long.parseLong(str(a, "shop_id")));
		u.addProperty("is_display_bank_pay", a.has("bank_pay_mch_id") ? 1 : 0);
		u.addProperty("software_type", "餐饮美食".equals(str(Seed.find("trade", str(store.single(s.scope, "shop"), "trade_id")), "name")) ? 2 : 1); // 2: a restaurant, by the trade chosen at registration
		u.addProperty("auth", cashierAuth(a));
		u.addProperty("limit_amount", Api.rechargeLimit(a));
		return ok(1001, u);
	}

	/**
	 * the cashier's flags by position (0 consume, 1 redeem, 2 recharge, 3 card verify, 4 card open, 5 card return):
	 * an admin/owner gets all; an employee's stored permission ids (comma-separated, seed list "auth"):
	 * 4 在线收银 gives positions 0..4, 5 撤销交易 gives the card return
	 */
	static String cashierAuth(JsonObject a) {
		if (num(a, "is_admin") > 0) return "111111";
		List<String> ids = List.of(str(a, "auth").split(","));
		return (ids.contains("4") ? "11111" : "00000") + (ids.contains("5") ? "1" : "0");
	}

	// ---- helpers

	/** 18-digit payment codes: 10..15 WeChat (pay_type 2), 25..30 Alipay (1); 0 otherwise */
	static int onlineCode(String key) {
		if (key.length() != 18 || !key.chars().allMatch(Character::isDigit)) return 0;
		int p = Integer.parseInt(key.substring(0, 2));
		return p >= 10 && p <= 15 ? 2 : p >= 25 && p <= 30 ? 1 : 0;
	}

	private JsonObject member(String scope, String key, String userId) {
		JsonObject m = null;
		if (!key.isEmpty())
			for (JsonObject x : store.list(scope, "member"))
				if (key.equals(str(x, "card_no")) || key.equals(str(x, "mobile")) || key.equals(str(x, "code"))) m = x;
		if (m == null && !userId.isEmpty()) m = store.find(scope, "member", "id", userId);
		if (m == null) throw new StubServer.Fail("会员不存在");
		if (num(m, "is_freeze") == 1) throw new StubServer.Fail("会员已冻结");
		return m;
	}

	private JsonObject byPhone(String scope, String phone) {
		JsonObject m = store.find(scope, "member", "mobile", phone);
		if (m == null) throw new StubServer.Fail("会员不存在");
		return m;
	}

	private static double amount(JsonObject q) {
		double a = num(q, "amount");
		if (a <= 0) throw new StubServer.Fail("请输入正确的金额");
		return a;
	}

	private JsonObject deal(Session s, JsonObject m, int type, int pay, double amount) {
		return obj("deal_type", type, "pay_type", pay, "amount", money(amount), "online_pay_amount", money(0), "offline_pay_amount", money(0),
				"user_id", m == null ? "" : str(m, "id"), "mobile", m == null ? "" : str(m, "mobile"), "account", m == null ? "" : str(m, "mobile"),
				"card_no", m == null ? "" : str(m, "card_no"), "emp_id", str(s.account, "id"),
				"emp", str(s.account, "real_name").isEmpty() ? str(s.account, "mobile") : str(s.account, "real_name"), "device_id", s.device,
				"point", 0, "is_present", 0, "balance", m == null ? "" : str(m, "balance"),
				"remain_point", m == null ? "" : String.valueOf((long) num(m, "point")));
	}

	private void addPoints(String scope, JsonObject m, JsonObject d, double amount) {
		JsonObject rule = store.single(scope, "pointrule");
		if (num(rule, "is_point") != 1 || num(rule, "consume_money") <= 0) return;
		long p = (long) Math.floor(amount / num(rule, "consume_money")) * (long) num(rule, "point");
		m.addProperty("point", (long) num(m, "point") + p);
		d.addProperty("point", p);
		d.addProperty("remain_point", String.valueOf((long) num(m, "point")));
	}

	/** the deal as ZXSYInfo, with the member's balance and points after it */
	private static JsonObject zxsy(JsonObject d, JsonObject m) {
		JsonObject o = d == null ? new JsonObject() : obj("sn", str(d, "sn"), "amount", str(d, "amount"), "deal_type", Reports.type(d),
				"pay_type", Reports.pay(d), "deal_time", str(d, "deal_time"), "point", str(d, "point"), "online_pay_amount", str(d, "online_pay_amount"),
				"offline_pay_amount", str(d, "offline_pay_amount"), "cash_pay_amount", str(d, "offline_pay_amount"), "pay_price", num(d, "amount"),
				"price", num(d, "amount"), "id", d.get("id"));
		o.addProperty("is_waiting", 0);
		if (m != null) {
			o.addProperty("user_id", m.get("id").getAsInt());
			o.addProperty("mobile", str(m, "mobile"));
			o.addProperty("balance", str(m, "balance"));
			o.addProperty("remain_point", String.valueOf((long) num(m, "point")));
			o.addProperty("card_no", str(m, "card_no"));
			o.addProperty("photo", str(m, "photo"));
		}
		return o;
	}

	private JsonObject waitFor(Session s, int cmd, JsonObject d) {
		String sn = "W" + store.nextId("waiting");
		d.addProperty("wait_sn", sn);
		waiting.put(sn, new Object[] {d, s.scope, s, cmd});
		return obj("sn", sn, "amount", str(d, "amount"), "pay_type", Reports.pay(d), "deal_type", Reports.type(d), "is_waiting", 1);
	}

	private JsonObject cardOrderInfo(String scope, JsonObject order) {
		JsonObject card = store.find(scope, "vipcard", "id", str(order, "card_id"));
		JsonObject o = obj("order_id", str(order, "order_id"), "price", num(order, "price"), "pay_price", num(order, "price"), "is_waiting", 0,
				"user_id", (int) num(order, "user_id"), "amount", money(num(order, "price")));
		if (card != null) {
			o.addProperty("card_name", str(card, "card_name"));
			o.addProperty("card_type", (int) num(card, "card_type"));
			o.addProperty("end_date", str(card, "end_date"));
			o.addProperty("remain_times", (int) num(card, "times"));
		}
		return o;
	}

	private static JsonArray page(JsonObject q, List<JsonObject> l) {
		int size = (int) num(q, "pagesize"), pg = Math.max(1, (int) num(q, "page"));
		if (size > 0) {
			int from = Math.min(l.size(), (pg - 1) * size);
			l = l.subList(from, Math.min(l.size(), from + size));
		}
		return Store.array(l);
	}

	/** a later report names the row's order as its origin: 1036/1037 close a pre-authorisation, 1038 a completion */
	private boolean closed(String scope, JsonObject p) {
		for (JsonObject x : store.list(scope, "preauth"))
			if (num(x, "op") > num(p, "op") && (num(p, "op") == 1034 ? num(x, "op") != 1038 : num(x, "op") == 1038)
					&& str(x, "origin_order_id").equals(str(p, "order_id"))) return true;
		return false;
	}

	private static String sign(JsonObject order) {
		return Integer.toHexString(order.toString().hashCode());
	}
}
