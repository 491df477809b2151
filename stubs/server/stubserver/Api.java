// Stand-in of the backend (not the real server): the HTTP API of stubserver.StubServer. One table maps
// each path to a generic operation on a scoped collection (list/create/update/upsert/delete/get,
// singleton get/set, seed lookup list); named handlers serve accounts, SMS codes, shop onboarding,
// uploads, orders and pay requests; Reports serves the totals computed from the deal log. The platform's
// reviews (qualification documents, settlement account) pass at once here; a payment stays unpaid unless
// nothing is left to pay (a free service, a fee the balance covers).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.Store.num;
import static stubserver.Store.obj;
import static stubserver.Store.str;

/**
 * Answers the merchant app's HTTP calls from an in-memory Store whose collections are kept apart
 * per merchant scope. handle() first works out the caller: a token's account, or for a tokenless
 * /api/ mall call the account whose shop_id and md5 of SIGN_KEY, mobile and appid match, or for a
 * cashier screen the account that TcpServer reports signed in for shop_id and emp_id. Paths
 * outside PUBLIC fail with TOKEN_ERROR when no caller is found. A JSON object in the "data"
 * parameter is spread into the plain parameters. The named handler for the path then runs, or else
 * the ROUTES line through generic(), and either one runs while holding the store's lock.
 */
public final class Api {
	/** path  op  collection  options (id=param: param naming the id; as=field: id copied to field; f=param:field filter; set=field:value,... a value or @other: copied from another field) */
	static final String ROUTES = """
		/merchant/addconsignee      create  consignee
		/merchant/updateconsignee   update  consignee
		/merchant/deleteconsignee   delete  consignee
		/merchant/setcashierdesk    upsert  cashierdesk
		/merchant/delcashierdesk    delete  cashierdesk
		/merchant/setbloothprinter  upsert  bloothprinter
		/merchant/delbloothprinter  delete  bloothprinter
		/merchant/setmicprinter     upsert  micprinter
		/merchant/delmicprinter     delete  micprinter
		/merchant/devicelist        list    device
		/merchant/setdevice         create  device  as=device_id  set=status_code:1
		/merchant/deletedevice      delete  device
		/merchant/emprolelist       seed    role
		/merchant/authlist          seed    auth
		/merchant/getcommission     sget    commission
		/merchant/setcommission     sset    commission
		/merchant/getlicense        sget    license
		/merchant/getequipmentsoftwarelist       seed  software
		/merchant/getupgradesoftwareservicelist  seed  software  f=:canupgrade
		/merchant/getorderlist      list    order  as=order_id
		/merchant/createorderinvoice  create  invoice
		/marketing/addcoupon        create  coupon  as=coupon_id  set=remain_num:@total_num
		/marketing/delcoupon        delete  coupon
		/marketing/addgoods         create  pointgoods  set=img_url:@img,remain:@total_num
		/marketing/editgoods        update  pointgoods  set=img_url:@img
		/marketing/delgoods         delete  pointgoods
		/marketing/goodslist        list    pointgoods
		/marketing/setpointrule     sset    pointrule
		/marketing/getsysmsg        list    sysmsg
		/marketing/getkamosysmsg    list    kamomsg
		/member/addmemberlevel      create  memberlevel
		/member/editmemberlevel     update  memberlevel
		/member/delmemberlevel      delete  memberlevel
		/member/memberlevellist     list    memberlevel
		/member/getmemberlevellist  list    memberlevel
		/member/setmemberlevelrule  sset    levelrule
		/member/addvipcard          create  vipcard
		/member/editvipcard         update  vipcard
		/member/delvipcard          delete  vipcard
		/member/vipcardinfo         get     vipcard
		/member/remarkmember        update  member  id=user_id
		/settlement/setsettlebank   sset    bank  set=status_code:1
		/settlement/updatebankinfo  sset    bank
		/settlement/withdrawlist    list    withdraw
		/sys/getprovince            seed    province
		/sys/getcity                seed    city      id=province_id
		/sys/getdistrict            seed    district  id=city_id
		/sys/getscope               seed    scope     id=district_id
		/sys/gettrade               seed    trade
		/sys/banklist               seed    bank
		/sys/logisticscompanylist   seed    logistics
		/sys/feedback               create  feedback
		/sys/printdealdetail        create  printjob
		/sys/printempreport         create  printjob
		/deal/printreport           create  printjob
		/deal/setorderexpress       update  productorder  id=order_id  set=status_code:8
		/product/closeorder         update  productorder  id=order_id  set=status_code:2
		/product/updateordermoney   update  productorder  id=order_id
		/api/merchantmall/historyorders  list    mallorder
		/api/merchantmall/confirmreceipt update  mallorder  id=orderid  set=status:7
		/api/merchantmall/refund         update  mallorder  id=orderid  set=status:4
		""";

	/** the key the app signs its mall requests with (RequestBaseYY) */
	static final String SIGN_KEY = "YOUR_SIGN_KEY";

	/** paths answered without a token */
	static final Set<String> PUBLIC = new HashSet<>(Arrays.asList("/merchant/login", "/merchant/register", "/merchant/resetpasswd",
			"/sys/getsms", "/sys/checkversion", "/sys/getprovince", "/sys/getcity", "/sys/getdistrict", "/sys/getscope", "/sys/gettrade",
			"/sys/banklist", "/sys/gettcpip", "/sys/ismatching", "/sys/basedata", "/sys/logisticscompanylist"));

	private final StubServer server;
	private final Store store;
	private final Map<String, String[]> routes = new HashMap<>();
	private final Map<String, StubServer.Handler> handlers = new HashMap<>();
	final Reports reports;

	Api(StubServer server) {
		this.server = server;
		this.store = server.getStore();
		for (String line : ROUTES.split("\n")) {
			String[] f = line.trim().split("\\s+");
			if (f.length >= 3) routes.put(f[0], f);
		}
		reports = new Reports(store);
		reports.register(handlers);
		// accounts and SMS codes
		handlers.put("/merchant/login", this::login);
		handlers.put("/merchant/register", this::register);
		handlers.put("/merchant/resetpasswd", this::resetPasswd);
		handlers.put("/merchant/loginout", r -> {
			synchronized (store) {
				store.tokens.values().remove(str(r.account, "id"));
			}
			return "";
		});
		handlers.put("/settlement/settlebankinfo", r -> {
			JsonObject bank = store.single(r.scope, "bank");
			return bank.has("account") ? bank : obj("status_code", -1);
		});
		handlers.put("/sys/getsms", this::sms);
		handlers.put("/sys/ismatching", r -> {
			checkSms(r.p("phone_num"), r.p("verifyCode"));
			return "";
		});
		handlers.put("/sys/updatebindmobie", this::rebind);
		// system
		handlers.put("/sys/gettcpip", r -> "127.0.0.1:" + StubServer.TCP_PORT);
		handlers.put("/sys/basedata", r -> Seed.DATA.get("basedata").deepCopy());
		handlers.put("/sys/checkversion", this::checkVersion);
		handlers.put("/sys/printerlist", this::printers);
		handlers.put("/merchant/printerlist", this::printers);
		// shop, licence, onboarding
		handlers.put("/merchant/regshop", this::regShop);
		handlers.put("/merchant/updateshopinfo", this::updateShop);
		handlers.put("/merchant/shopinfo", this::shopInfo);
		handlers.put("/merchant/shopbaseinfo", this::shopInfo);
		handlers.put("/merchant/uploadlogo", r -> {
			String url = upload(r);
			store.single(r.scope, "shop").addProperty("logo", url);
			return url;
		});
		handlers.put("/merchant/uploadshopimg", r -> {
			String url = upload(r);
			store.list(r.scope, "shopimg").removeIf(i -> num(i, "no") == r.i("no"));
			return store.add(r.scope, "shopimg", obj("url", url, "no", r.i("no")));
		});
		handlers.put("/merchant/delshopimg", r -> remove(r, "shopimg", "id"));
		handlers.put("/merchant/uploadlicense", r -> {
			// img_type 1 licence, 2 and 3 the ID card's sides, 4 the holder's photo (LicenseInfo.img_tpye_N)
			JsonObject lic = store.single(r.scope, "license");
			lic.addProperty("img_tpye_" + r.i("img_type"), upload(r));
			return lic;
		});
		handlers.put("/merchant/confirmuploadlicense", r -> {
			JsonObject lic = store.single(r.scope, "license");
			merge(lic, r, null);
			lic.addProperty("audit_status", 1);
			for (JsonObject a : accounts(r.scope)) a.addProperty("audit_status", 1);
			return lic;
		});
		handlers.put("/merchant/emppower", this::empPower);
		handlers.put("/merchant/updatedevice", r -> {
			// a rename (DeviceAddGpsActivity) changes the name only: the status_code 0 it sends is no status
			JsonObject d = require(r.scope, "device", r.p("id"));
			d.addProperty("device_name", r.p("device_name"));
			return d;
		});
		handlers.put("/merchant/checkdevice", r -> {
			// the device configured over Wi-Fi has come online (it exists after /merchant/setdevice)
			JsonObject d = require(r.scope, "device", r.p("device_id"));
			d.addProperty("net_type", 1);
			return d;
		});
		handlers.put("/merchant/binddevice", r -> {
			// a Bluetooth device bound by its code (net_type 2), once
			if (findIn(r.scope, "device", "device_code", r.p("device_code")) != null) throw new StubServer.Fail("设备已绑定");
			JsonObject d = create(r, "device");
			setConst(d, "status_code:1,net_type:2");
			d.addProperty("device_id", d.get("id").getAsInt());
			return d;
		});
		handlers.put("/merchant/cashierdesklist", r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject c : store.list(r.scope, "cashierdesk")) {
				JsonObject v = c.deepCopy(), p = findIn(r.scope, "micprinter", "id", str(c, "mic_printer_id"));
				v.addProperty("device_name", p == null ? "" : str(p, "device_name"));
				// what the desk's QR code carries: the pay page of this shop's desk
				v.addProperty("qr_code_url", "http://127.0.0.1:" + StubServer.HTTP_PORT + "/pay?shop_id=" + str(r.account, "shop_id") + "&desk_id=" + str(c, "id"));
				l.add(v);
			}
			return page(r, l);
		});
		// the cash recharges left this month: the level's limit (seed basedata, 5000 without one) less this month's cash recharges
		handlers.put("/merchant/offlinerechargelimit", r -> {
			double used = 0;
			for (JsonObject d : store.deals(r.scope))
				if (Reports.type(d) == 2 && Reports.pay(d) == 0 && num(d, "is_cancelled") == 0 && str(d, "deal_time").startsWith(Store.now().substring(0, 7))) used += num(d, "amount");
			return obj("limit", Store.money(Math.max(0, rechargeLimit(r.account) - used)));
		});
		handlers.put("/merchant/joinchain", r -> {
			if (r.p("joinkey").isEmpty()) throw new StubServer.Fail("请输入连锁编号");
			// a chain's number is the shop id of its head shop (another registered shop)
			boolean known = false;
			for (JsonObject a : store.accounts.values()) known |= !str(a, "scope").equals(r.scope) && str(a, "shop_id").equals(r.p("joinkey"));
			if (!known) throw new StubServer.Fail("连锁编号不存在");
			for (JsonObject a : accounts(r.scope)) a.addProperty("is_chain", 1);
			store.single(r.scope, "shop").addProperty("joinkey", r.p("joinkey"));
			return "";
		});
		handlers.put("/merchant/emplist", r -> {
			JsonArray rows = new JsonArray();
			for (JsonObject a : accounts(r.scope)) if (num(a, "is_admin") == 0) rows.add(emp(a));
			return obj("rows", rows, "total", rows.size());
		});
		handlers.put("/merchant/empinfo", r -> {
			JsonObject a = store.accounts.get(r.p("id"));
			if (a == null || !r.scope.equals(str(a, "scope"))) throw new StubServer.Fail("员工不存在");
			return emp(a);
		});
		handlers.put("/merchant/addemp", this::saveEmp);
		handlers.put("/merchant/editemp", this::saveEmp);
		handlers.put("/merchant/getconsigneelist", r -> {
			for (JsonObject c : store.list(r.scope, "consignee")) region(c);
			return page(r, new ArrayList<>(store.list(r.scope, "consignee")));
		});
		handlers.put("/merchant/getconsigneedefult", r -> {
			for (JsonObject c : store.list(r.scope, "consignee")) if (c.has("isdefult") && c.get("isdefult").getAsBoolean()) return region(c);
			throw new StubServer.Fail("没有默认收货地址");
		});
		handlers.put("/merchant/setconsigneedefult", r -> {
			JsonObject found = null;
			for (JsonObject c : store.list(r.scope, "consignee")) {
				boolean me = str(c, "id").equals(r.p("id"));
				c.addProperty("isdefult", me);
				if (me) found = c;
			}
			if (found == null) throw new StubServer.Fail("收货地址不存在");
			return found;
		});
		// orders of software and equipment, their payment (answers unpaid), the shop level
		handlers.put("/merchant/createsoftwareorder", this::createOrder);
		handlers.put("/merchant/createequipmentorder", this::createOrder);
		handlers.put("/merchant/cancelorder", r -> {
			JsonObject o = require(r.scope, "order", r.p("order_id"));
			// a paid equipment order not yet shipped may be cancelled (MyOrderAdapter offers it on status 2 with cancancel)
			if (!o.get("cancancel").getAsBoolean()) throw new StubServer.Fail("订单不能取消");
			o.addProperty("order_status", 3);
			o.addProperty("cancancel", false);
			return o;
		});
		handlers.put("/merchant/getcompleorder", r -> {
			// what the shop has bought: the paid orders, each by the id of its service or device (renewal asks for that id's detail)
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject o : store.list(r.scope, "order"))
				if (o.get("paid").getAsBoolean()) {
					JsonObject v = o.deepCopy();
					v.addProperty("id", (int) num(o.getAsJsonObject("item"), "id"));
					l.add(v);
				}
			return page(r, l);
		});
		handlers.put("/merchant/getorderdetail", r -> {
			JsonObject o = require(r.scope, "order", r.p("order_id")), sw = o.getAsJsonObject("item"), c = findIn(r.scope, "consignee", "id", str(o, "consignee_id"));
			JsonObject item = obj("buybehavior", (int) num(o, "buybehavior"), "buycycle", (int) num(o, "buycycle"), "canupgrade", sw.has("canupgrade") && sw.get("canupgrade").getAsBoolean(),
					"name", str(o, "name"), "photo_url", str(sw, "photo_url"), "price", num(sw, "price"), "total", o.get("total_num"), "type", o.get("order_type"));
			JsonArray items = new JsonArray();
			items.add(item);
			return obj("id", o.get("id"), "amount", num(o, "amount"), "order_status", o.get("order_status"), "order_type", o.get("order_type"), "order_item", items,
					"reward_balance", reports.rewardBalance(r.scope), "consignee", c == null ? null : obj("id", c.get("id"), "consignee", str(c, "consignee"),
					"consigneemobile", str(c, "consigneemobile"), "consigneeaddress", str(c, "consigneeaddress")));
		});
		handlers.put("/merchant/payequipmentorder", this::payOrder);
		handlers.put("/merchant/paysoftwareorder", this::payOrder);
		handlers.put("/marketing/sendredpack", r -> {
			// a new-customer campaign: SMS with coupons to the given phones (type 0) or to number nearby non-members (type 1)
			List<String> bad = new ArrayList<>();
			int n = 0;
			for (String m : r.i("type") == 0 ? r.p("mobile").split(",") : new String[0])
				if (!m.trim().matches("1\\d{10}") || store.find(r.scope, "member", "mobile", m.trim()) != null) bad.add(m);
				else n++;
			if (r.i("type") == 1) n = r.i("number");
			if (n <= 0) throw new StubServer.Fail("没有可发送的号码");
			JsonObject o = create(r, "redpack");
			o.addProperty("sms_number", n);
			o.addProperty("total_fee", Store.money(n * smsRate(2)));
			return obj("id", o.get("id"), "order_sn", "R" + System.currentTimeMillis() + str(o, "id"), "sms_number", n, "total_fee", str(o, "total_fee"),
					"balance", Store.money(num(store.single(r.scope, "wallet"), "balance")), "number", n, "errornumber", bad.size(), "erroraccount", String.join(",", bad));
		});
		handlers.put("/marketing/payredpackorder", r -> {
			// paid from the balance when it covers the fee (empty data), else the rest by Alipay/WeChat (answers unpaid)
			JsonObject o = require(r.scope, "redpack", r.p("id")), wallet = store.single(r.scope, "wallet");
			if (o.has("paid") && o.get("paid").getAsBoolean()) throw new StubServer.Fail("订单已支付");
			if (num(wallet, "balance") < num(o, "total_fee")) return payRequest(r, "redpack", o, num(o, "total_fee") - num(wallet, "balance"));
			wallet.addProperty("balance", num(wallet, "balance") - num(o, "total_fee"));
			paid(r.scope, "redpack", o);
			return "";
		});
		handlers.put("/merchant/feereport", r -> {
			Map<String, JsonObject> by = new java.util.TreeMap<>(java.util.Comparator.reverseOrder());
			for (JsonObject f : store.list(r.scope, "fee")) {
				JsonObject day = by.computeIfAbsent(str(f, "date"), k -> obj("date", k, "total_fee", "0.00", "list", new JsonArray()));
				day.addProperty("total_fee", Store.money(num(day, "total_fee") + num(f, "total_fee")));
				day.getAsJsonArray("list").add(f);
			}
			return page(r, new ArrayList<>(by.values()));
		});
		handlers.put("/member/sendmemberredpack", r -> sendRedpack(r, selectMembers(r)));
		handlers.put("/member/sendbirthdayredpack", r -> sendRedpack(r, birthdays(r)));
		handlers.put("/merchant/getsoftwareservicedetail", r -> {
			JsonObject sw = Seed.find("software", r.p("id"));
			if (sw == null) throw new StubServer.Fail("服务不存在");
			return sw;
		});
		handlers.put("/merchant/getrewardbalance", r -> obj("reward_balance", Store.money(reports.rewardBalance(r.scope))));
		// Always zero, whatever the order or the shop's current service, so an upgrade here is
		// never reduced by what is left of the old service.
		handlers.put("/merchant/getupgradededuction", r -> obj("upgradededuction", Store.money(0)));
		handlers.put("/merchant/getshoplevel", this::shopLevel);
		// marketing
		for (String p : new String[] {"setpromotion:充值活动", "setaddcardreward:开卡有礼", "setrecommentrewardrule:推荐有奖", "setconsumeredpackrule:消费红包"}) {
			String[] pn = p.split(":");
			handlers.put("/marketing/" + pn[0], r -> setAct(r, pn[0], pn[1]));
		}
		handlers.put("/marketing/actlist", r -> acts(r, false));
		handlers.put("/marketing/historyactlist", r -> acts(r, true));
		handlers.put("/marketing/hotact", r -> {
			List<JsonObject> l = store.list(r.scope, "promotion");
			if (l.isEmpty()) return obj("act_desc", "");
			return l.get(l.size() - 1);
		});
		handlers.put("/marketing/getpointrule", r -> {
			JsonObject rule = store.single(r.scope, "pointrule").deepCopy();
			rule.addProperty("goods_total", store.list(r.scope, "pointgoods").size());
			return rule;
		});
		handlers.put("/marketing/sendsysmsg", r -> {
			int sms = countSms(r).get("total").getAsInt();
			JsonObject m = create(r, "sysmsg");
			m.addProperty("msg_id", m.get("id").getAsInt());
			m.addProperty("img", str(m, "Img"));
			m.addProperty("is_read", 0);
			fee(r.scope, 0, sms);
			server.tcp().push(r.scope, 1002, true, str(m, "title"), m, null);
			return m;
		});
		handlers.put("/marketing/countsms", this::countSms);
		// members
		handlers.put("/member/memberlist", this::members);
		handlers.put("/member/memberview", this::memberView);
		handlers.put("/member/memberinfo", r -> memberView(r.scope, store.relevel(r.scope, require(r.scope, "member", r.p("user_id")))));
		handlers.put("/member/updatememberphoto", r -> {
			JsonObject m = require(r.scope, "member", r.p("user_id"));
			m.addProperty("photo", upload(r));
			return m;
		});
		handlers.put("/member/setfreezestatus", r -> {
			JsonObject m = require(r.scope, "member", r.p("user_id"));
			m.addProperty("is_freeze", r.i("status"));
			return m;
		});
		handlers.put("/member/updatecardno", r -> {
			JsonObject m = require(r.scope, "member", r.p("user_id")), other = findIn(r.scope, "member", "card_no", r.p("card_no"));
			if (r.p("card_no").isEmpty()) throw new StubServer.Fail("请输入卡号");
			if (other != null && other != m) throw new StubServer.Fail("该卡号已被其他会员绑定");
			m.addProperty("card_no", r.p("card_no"));
			return m;
		});
		handlers.put("/member/unbindcardno", r -> {
			JsonObject m = require(r.scope, "member", r.p("user_id"));
			m.addProperty("card_no", "");
			return m;
		});
		handlers.put("/member/membervipcardlist", r -> {
			JsonObject m = require(r.scope, "member", r.p("user_id"));
			JsonArray rows = new JsonArray();
			for (JsonObject c : store.list(r.scope, "membercard")) if (str(c, "user_id").equals(r.p("user_id"))) rows.add(c);
			return obj("photo", str(m, "photo"), "rows", rows, "total", rows.size());
		});
		handlers.put("/member/vipcardlist", r -> {
			// type 0: year and month cards (card_type 0, 1), 2: count cards
			List<JsonObject> l = new ArrayList<>(store.list(r.scope, "vipcard"));
			l.removeIf(c -> (num(c, "card_type") == 2) != (r.i("type") == 2));
			// the price now: the discounted price (zhj) of a discount period that covers today, else the price
			String today = Store.now().substring(0, 10);
			for (JsonObject c : l) {
				c.addProperty("discount_price", num(c, "price"));
				if (c.get("discount_list") instanceof JsonArray periods)
					for (JsonElement e : periods)
						if (within(str(e.getAsJsonObject(), "start_date") + "|" + str(e.getAsJsonObject(), "end_date"), today))
							c.addProperty("discount_price", num(e.getAsJsonObject(), "zhj"));
			}
			return page(r, l);
		});
		handlers.put("/marketing/couponlist", r -> {
			// one kind of coupon (0 cash, 1 discount, 2 exchange); picking one (type 1) offers only those left and not expired
			List<JsonObject> l = new ArrayList<>(store.list(r.scope, "coupon"));
			l.removeIf(c -> num(c, "coupon_type") != r.i("coupon_type")
					|| r.i("type") == 1 && (num(c, "remain_num") <= 0 || str(c, "end_date").compareTo(Store.now().substring(0, 10)) < 0));
			return page(r, l);
		});
		handlers.put("/member/birthdaymemberlist", r -> page(r, birthdays(r)));
		// goods API (/shop/*) and uploads
		handlers.put("/shop/uploadshopimg", r -> obj("url", upload(r)));
		handlers.put("/shop/shopcommodity", this::commodities);
		handlers.put("/shop/savecommodity", r -> {
			JsonObject g = r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject() : new JsonObject();
			JsonObject old = findIn(r.scope, "commodity", "id", str(g, "id")), same = findIn(r.scope, "commodity", "barcodenumber", str(g, "barcodenumber"));
			if (same != null && same != old) throw new StubServer.Fail("该条码的商品已存在");
			if (old != null && !str(g, "id").equals("0")) {
				for (Map.Entry<String, JsonElement> e : g.entrySet()) old.add(e.getKey(), e.getValue());
				return "";
			}
			g.remove("id");
			if (!g.has("status")) g.addProperty("status", 1);
			store.add(r.scope, "commodity", g);
			return "";
		});
		handlers.put("/shop/getcommoditydeatil", r -> obj("shopinfo", require(r.scope, "commodity", r.p("id"))));
		handlers.put("/shop/delcommodity", r -> remove(r, "commodity", "id"));
		handlers.put("/shop/commodityprint", r -> {
			// a label print job for one commodity (id), price per unit (productnum) and copies (printnum); the app reads no data back
			JsonObject g = require(r.scope, "commodity", r.p("id")), job = create(r, "printjob");
			job.addProperty("commodity_id", g.get("id").getAsInt());
			job.addProperty("name", str(g, "name"));
			return "";
		});
		handlers.put("/shop/commoditydiscontinued", r -> {
			JsonObject g = require(r.scope, "commodity", r.p("id"));
			g.addProperty("status", num(g, "status") == 1 ? 0 : 1);
			return "";
		});
		handlers.put("/shop/commoditynameisexist", r -> {
			JsonObject g = findIn(r.scope, "commodity", "name", r.p("name"));
			return obj("flage", g != null && !str(g, "id").equals(r.p("id")));
		});
		handlers.put("/shop/commoditycategorys", r -> obj("res", Seed.list("category")));
		handlers.put("/shop/getmerchantshops", r -> {
			JsonObject shop = store.single(r.scope, "shop");
			JsonArray res = new JsonArray();
			if (shop.has("shop_id")) res.add(obj("id", shop.get("shop_id"), "name", str(shop, "shop_name")));
			return obj("res", res);
		});
		handlers.put("/shop/getgoodsbybarcode", r -> {
			JsonObject g = findIn(r.scope, "commodity", "barcodenumber", r.p("barcode"));
			// else the platform's catalogue: the goods other shops list under that barcode
			for (String s : store.lists.keySet()) if (g == null) g = findIn(s, "commodity", "barcodenumber", r.p("barcode"));
			if (g == null) throw new StubServer.Fail("未找到该条码的商品");
			return obj("id", g.get("id"), "barcode", str(g, "barcodenumber"), "name", str(g, "name"), "price", str(g, "sellingprice"));
		});
		handlers.put("/shop/getkamospbmbyname", r -> {
			for (JsonElement e : Seed.list("spbm")) {
				JsonObject t = e.getAsJsonObject();
				if (!r.p("name").isEmpty() && (str(t, "spbmname").contains(r.p("name")) || r.p("name").contains(str(t, "spbmname"))))
					return obj("res", t, "commoditycoding", str(t, "commoditycoding"), "spbmid", t.get("spbmid"), "spbmname", str(t, "spbmname"), "spbmsm", str(t, "spbmsm"));
			}
			return obj("res", null);
		});
		handlers.put("/shop/setmicprintertype", r -> {
			JsonObject p = require(r.scope, "micprinter", r.p("id"));
			p.addProperty("is_tag_printer", Boolean.parseBoolean(r.p("istag")));
			return "";
		});
		// merchant mall (mall/server/merchant hosts); pay requests answer an unpaid order
		handlers.put("/api/merchantmall/submitorder", r -> {
			JsonObject goods = Seed.find("mallgoods", r.p("id"));
			if (goods == null) throw new StubServer.Fail("商品不存在");
			int amount = Math.max(1, r.i("amount"));
			JsonObject o = create(r, "mallorder");
			o.addProperty("receiver", str(o, "name"));
			o.addProperty("orderid", o.get("id").getAsInt());
			o.addProperty("ordersn", "M" + System.currentTimeMillis() + o.get("id").getAsInt());
			o.addProperty("name", str(goods, "name"));
			// cur_price answers only a price that changed since the client computed its total (SHSCOrderActivity asks again)
			o.addProperty("cur_price", Math.abs(num(o, "total") - num(goods, "current_price") * amount) > 0.005 ? num(goods, "current_price") : 0);
			o.addProperty("total", num(goods, "current_price") * amount);
			o.addProperty("type", (int) num(goods, "type"));
			o.addProperty("status", 1);
			o.addProperty("ctime", str(o, "create_time"));
			return o;
		});
		handlers.put("/api/merchantmall/goodslist", r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonElement e : Seed.list("mallgoods")) if (str(e.getAsJsonObject(), "name").contains(r.p("search"))) l.add(e.getAsJsonObject());
			return page(r, l);
		});
		handlers.put("/api/alipay/alipayorder", r -> mallPay(r, "alipay"));
		handlers.put("/api/weixinpay/unifiedorder", r -> mallPay(r, "wxpay"));
		handlers.put("/api/merchantmall/recharge", r -> {
			if (r.p("amount").isEmpty() || num(obj("a", r.p("amount")), "a") <= 0) throw new StubServer.Fail("请输入充值金额");
			JsonObject o = create(r, "recharge");
			return payInfo(r, "recharge", o, num(o, "amount"), r.i("pay_method") == 2 ? "alipay" : "wxpay");// ZHCZActivity: 2 Alipay, 1 WeChat
		});
	}

	Object handle(StubServer.Req r) throws Exception {
		String path = r.path;
		if (r.account == null && path.startsWith("/api/")) {
			// the mall requests carry no token: shopid and md5(sign key + phone + appid) name the caller
			synchronized (store) {
				for (JsonObject a : store.accounts.values())
					if (!r.p("shopid").isEmpty() && str(a, "shop_id").equals(r.p("shopid")) && md5(SIGN_KEY + str(a, "mobile") + r.p("appid")).equals(r.p("md5"))) {
						r.account = a;
						r.scope = str(a, "scope");
					}
			}
		}
		if (r.account == null && !(r.p("shop_id") + r.p("emp_id")).isEmpty()) {
			// the cashier screens send no token (a cashier-page login keeps none for HTTP): shop_id and emp_id name a
			// cashier signed in over TCP
			r.account = server.tcp().signedIn(r.p("shop_id"), r.p("emp_id"));
			r.scope = r.account == null ? null : str(r.account, "scope");
		}
		if (!PUBLIC.contains(path) && r.account == null) throw new StubServer.Fail(StubServer.TOKEN_ERROR);
		// a request whose fields come as one JSON object in its "data" part (the member cards' add and edit)
		if (Store.value(r.params.get("data")) instanceof JsonObject d) {
			r.params.remove("data");
			for (Map.Entry<String, JsonElement> e : d.entrySet())
				if (!e.getValue().isJsonNull()) r.params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
		}
		StubServer.Handler h = handlers.get(path);
		if (h != null) {
			synchronized (store) {
				return h.handle(r);
			}
		}
		String[] route = routes.get(path);
		if (route == null) throw new StubServer.Fail("接口不存在: " + r.rawPath);
		synchronized (store) {
			return generic(r, route);
		}
	}

	// ---- the generic operations

	private Object generic(StubServer.Req r, String[] route) {
		String op = route[1], coll = route[2], idParam = "id", as = null, set = null;
		List<String[]> filters = new ArrayList<>();
		for (int i = 3; i < route.length; i++) {
			String o = route[i];
			if (o.startsWith("id=")) idParam = o.substring(3);
			else if (o.startsWith("as=")) as = o.substring(3);
			else if (o.startsWith("set=")) set = o.substring(4);
			else if (o.startsWith("f=")) filters.add(o.substring(2).split(":", -1));
		}
		switch (op) {
			case "seed": {
				JsonArray items = idParam.equals("id") ? Seed.list(coll) : Seed.children(coll, r.p(idParam));
				List<JsonObject> l = new ArrayList<>();
				for (JsonElement e : items) l.add(e.getAsJsonObject());
				return page(r, filter(r, l, filters));
			}
			case "list":
				return page(r, filter(r, new ArrayList<>(store.list(r.scope, coll)), filters));
			case "get":
				return require(r.scope, coll, r.p(idParam));
			case "sget":
				return store.single(r.scope, coll);
			case "sset": {
				JsonObject s = store.single(r.scope, coll);
				merge(s, r, set);
				return s;
			}
			case "create": {
				JsonObject o = create(r, coll);
				if (set != null) setConst(o, set);
				if (as != null) o.addProperty(as, o.get("id").getAsInt());
				return o;
			}
			case "upsert":
				if (r.i(idParam) == 0) {
					JsonObject o = create(r, coll);
					if (set != null) setConst(o, set);
					return o;
				}
				// fall through: update the existing one
			case "update": {
				JsonObject o = require(r.scope, coll, r.p(idParam));
				merge(o, r, set);
				return o;
			}
			case "delete":
				return remove(r, coll, idParam);
			default:
				throw new StubServer.Fail("unknown op " + op);
		}
	}

	private List<JsonObject> filter(StubServer.Req r, List<JsonObject> l, List<String[]> filters) {
		for (String[] f : filters) {
			// "param:field": keep items whose field equals the param (unless the param is empty or 0);
			// ":field": keep items whose field is true
			String v = f[0].isEmpty() ? "true" : r.p(f[0]);
			if (v.isEmpty() || (!f[0].isEmpty() && v.equals("0"))) continue;
			l.removeIf(o -> !str(o, f[1]).equals(v));
		}
		return l;
	}

	JsonObject page(StubServer.Req r, List<JsonObject> l) {
		return Reports.page(r, l);
	}

	JsonObject create(StubServer.Req r, String coll) {
		JsonObject o = new JsonObject();
		merge(o, r, null);
		o.remove("id");
		return store.add(r.scope, coll, o);
	}

	static void merge(JsonObject o, StubServer.Req r, String set) {
		for (Map.Entry<String, String> e : r.params.entrySet()) {
			if (e.getKey().equals("access_token") || e.getKey().equals("id")) continue;
			JsonElement v = r.json != null && r.json.isJsonObject() && r.json.getAsJsonObject().has(e.getKey())
					? r.json.getAsJsonObject().get(e.getKey()) : Store.value(e.getValue());
			o.add(e.getKey(), v);
		}
		if (set != null) setConst(o, set);
	}

	private static void setConst(JsonObject o, String set) {
		for (String one : set.split(",")) {
			String[] kv = one.split(":", 2);
			o.add(kv[0], kv[1].startsWith("@") ? o.get(kv[1].substring(1)) : Store.value(kv[1]));
		}
	}

	JsonObject findIn(String scope, String coll, String field, String value) {
		return value == null || value.isEmpty() ? null : store.find(scope, coll, field, value);
	}

	JsonObject require(String scope, String coll, String id) {
		JsonObject o = findIn(scope, coll, "id", id);
		if (o == null) throw new StubServer.Fail("记录不存在");
		return o;
	}

	private Object remove(StubServer.Req r, String coll, String idParam) {
		JsonObject o = require(r.scope, coll, r.p(idParam));
		store.list(r.scope, coll).remove(o);
		return "";
	}

	List<JsonObject> accounts(String scope) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject a : store.accounts.values()) if (scope.equals(str(a, "scope"))) l.add(a);
		return l;
	}

	/** an account of the scope as EmployeeInfo (role from the role list, auth: the permission ids, auth_name: their names) */
	private JsonObject emp(JsonObject a) {
		JsonObject role = Seed.find("role", str(a, "role_id"));
		return obj("id", str(a, "id"), "user_id", a.get("id"), "emp_no", str(a, "emp_no"), "real_name", str(a, "real_name"), "mobile", str(a, "mobile"),
				"role_id", str(a, "role_id"), "role_name", str(role, "role_name"), "role", str(role, "role_name"), "role_type", (int) num(role, "role_type"),
				"auth", str(a, "auth"), "auth_name", str(a, "auth_name"), "is_admin", num(a, "is_admin") > 0);
	}

	/** /merchant/AddEmp and EditEmp: an employee is an account of the scope; a new one gets its first password by SMS */
	private Object saveEmp(StubServer.Req r) {
		String mobile = r.p("mobile");
		JsonObject a = r.path.endsWith("addemp") ? null : store.accounts.get(r.p("id")), other = store.accountByPhone(mobile);
		if (!r.path.endsWith("addemp") && (a == null || !r.scope.equals(str(a, "scope")))) throw new StubServer.Fail("员工不存在");
		if (r.p("real_name").isEmpty() || mobile.isEmpty() || r.i("role_id") == 0) throw new StubServer.Fail("请填写姓名、手机号和角色");
		if (other != null && other != a) throw new StubServer.Fail("该手机号已被使用");
		if (a == null) {
			String pwd = store.newCode(6);
			a = newAccount(mobile, pwd, r.i("role_id"), r.scope);
			// The first password only goes to standard output; no SMS is sent, so the new employee
			// learns it only from this log line.
			System.out.println("[stub-sms] to " + mobile + ": 初始密码 " + pwd);
		}
		StringBuilder names = new StringBuilder();
		for (String id : r.p("auth").split(",")) if (Seed.find("auth", id) != null) names.append(names.length() > 0 ? "," : "").append(str(Seed.find("auth", id), "auth"));
		a.addProperty("mobile", mobile);
		a.addProperty("real_name", r.p("real_name"));
		a.addProperty("role_id", r.i("role_id"));
		if (!r.p("emp_no").isEmpty()) a.addProperty("emp_no", r.p("emp_no"));
		a.addProperty("auth", r.p("auth"));
		a.addProperty("auth_name", names.toString());
		// the role permissions, when the editor sends them: cash action codes and [{code, action_type_list}]
		for (String k : new String[] {"cash_power_list", "normal_power_list"}) if (r.params.containsKey(k)) a.addProperty(k, r.p(k));
		return emp(a);
	}

	/** /merchant/EmpPower: the permission tree (seed "power") marked with what the employee (id, none when new) was granted
	 *  and what its stored role grants (seed role "powers", the same keys: cash code, or permission code:action type) */
	private Object empPower(StubServer.Req r) {
		JsonObject a = r.p("id").isEmpty() ? null : store.accounts.get(r.p("id")), tree = Seed.DATA.getAsJsonObject("power").deepCopy();
		if (a != null && !r.scope.equals(str(a, "scope"))) throw new StubServer.Fail("员工不存在");
		Set<String> granted = new HashSet<>(), inherited = new HashSet<>();
		JsonObject role = a == null ? null : Seed.find("role", str(a, "role_id"));
		if (role != null && role.has("powers")) for (JsonElement p : role.getAsJsonArray("powers")) inherited.add(p.getAsString());
		if (a != null && Store.value(str(a, "cash_power_list")) instanceof JsonArray cash) for (JsonElement c : cash) granted.add(c.getAsString());
		if (a != null && Store.value(str(a, "normal_power_list")) instanceof JsonArray norm)
			for (JsonElement e : norm) for (JsonElement t : e.getAsJsonObject().getAsJsonArray("action_type_list")) granted.add(str(e.getAsJsonObject(), "code") + ":" + t.getAsString());
		for (JsonElement c : tree.getAsJsonObject("cashPowers").getAsJsonArray("cashActionTypes")) {
			c.getAsJsonObject().addProperty("isGranted", granted.contains(str(c.getAsJsonObject(), "code")));
			c.getAsJsonObject().addProperty("isInheritFromRole", inherited.contains(str(c.getAsJsonObject(), "code")));
		}
		for (JsonElement app : tree.getAsJsonArray("normPowers"))
			for (JsonElement p : app.getAsJsonObject().getAsJsonArray("appNormPowers")) {
				List<JsonElement> powers = new ArrayList<>(List.of(p));
				p.getAsJsonObject().getAsJsonArray("children").forEach(powers::add);
				for (JsonElement q : powers)
					for (JsonElement t : q.getAsJsonObject().getAsJsonArray("normActionTypes")) {
						String key = str(q.getAsJsonObject(), "permissionCode") + ":" + t.getAsJsonObject().get("actionType").getAsInt();
						t.getAsJsonObject().addProperty("isGranted", granted.contains(key));
						t.getAsJsonObject().addProperty("isInheritFromRole", inherited.contains(key));
					}
			}
		return tree;
	}

	// ---- accounts and SMS codes

	private Object sms(StubServer.Req r) {
		String phone = r.p("phone_num");
		if (phone.isEmpty()) throw new StubServer.Fail("请输入手机号");
		JsonObject acc = store.accountByPhone(phone);
		// type 0: register or change the password, 1: an existing account proves itself, 2: the new number of a rebind
		if (r.i("type") == 1 && acc == null) throw new StubServer.Fail("该账号未注册");
		String code = store.newCode(6);
		store.smsCodes.put(phone, code);
		// The code is printed to standard output and kept in smsCodes, not sent to the phone;
		// register, resetpasswd, ismatching and the rebind check it against that map, and a new
		// request for the same phone replaces it.
		System.out.println("[stub-sms] to " + phone + ": 验证码 " + code);
		return "";
	}

	private void checkSms(String phone, String code) {
		String sent = store.smsCodes.get(phone);
		if (sent == null || !sent.equals(code)) throw new StubServer.Fail("验证码错误");
	}

	private Object register(StubServer.Req r) {
		String phone = r.p("phone_num"), pwd = r.p("passwd");
		if (store.accountByPhone(phone) != null) throw new StubServer.Fail("该手机号已注册");
		if (pwd.length() < 6) throw new StubServer.Fail("密码至少6位");
		checkSms(phone, r.p("verifycode"));
		store.smsCodes.remove(phone);
		return userInfo(newAccount(phone, pwd, 2, null));
	}

	/** a merchant owner (role 2, own scope) or an employee of an existing scope */
	public JsonObject newAccount(String phone, String pwd, int role, String scope) {
		synchronized (store) {
			int id = store.nextId("account");
			JsonObject a = obj("id", String.valueOf(id), "user_id", String.valueOf(id), "mobile", phone, "passwd", pwd, "role_id", role,
					"merchant_id", scope == null ? String.valueOf(id) : scope, "scope", scope == null ? String.valueOf(id) : scope,
					"shop_id", "0", "level", 1, "audit_status", -1, "is_admin", scope == null ? 1 : 0, "emplee_id", String.valueOf(id),
					"im_id", "u" + id, "real_name", "", "shop_name", "", "merchant_name", "", "is_chain", 0, "is_sign_in", 0,
					"frist_login", 0, "print_copies", 1, "limit_amount", 0, "is_pre_auth", 0, "is_pre_auth_consume", 0, "is_cancel_deal", 0);
			if (scope != null) {
				JsonObject owner = accounts(scope).isEmpty() ? null : accounts(scope).get(0);
				for (String k : new String[] {"shop_id", "shop_name", "merchant_name", "audit_status", "level", "end_date", "shop_addr", "shop_tel", "is_chain"})
					if (owner != null && owner.has(k)) a.add(k, owner.get(k));
			}
			store.accounts.put(a.get("id").getAsString(), a);
			return a;
		}
	}

	private Object login(StubServer.Req r) {
		JsonObject a = store.accountByPhone(r.p("phone_num"));
		if (a == null || !str(a, "passwd").equals(r.p("passwd"))) throw new StubServer.Fail("账号或密码错误");
		if (!r.p("device_code").isEmpty()) a.addProperty("device_code", r.p("device_code"));
		return userInfo(a);
	}

	/** the single recharge limit of the account's level (seed basedata recharge_limit_amount), 5000 when the level has none */
	static int rechargeLimit(JsonObject a) {
		for (var e : Seed.DATA.getAsJsonObject("basedata").getAsJsonArray("recharge_limit_amount"))
			if (num(e.getAsJsonObject(), "level") == num(a, "level")) return (int) num(e.getAsJsonObject(), "limit");
		return 5000;
	}

	/** the account as UserInfo with a fresh access_token */
	JsonObject userInfo(JsonObject a) {
		String token = store.newToken();
		store.tokens.put(token, str(a, "id"));
		a.addProperty("access_token", token);
		JsonObject u = a.deepCopy();
		u.remove("passwd");
		u.remove("scope");
		// the admin and an employee granted 撤销交易 (seed auth 5) may cancel deals
		u.addProperty("is_cancel_deal", num(a, "is_admin") > 0 || List.of(str(a, "auth").split(",")).contains("5") ? 1 : 0);
		return u;
	}

	private Object resetPasswd(StubServer.Req r) {
		String phone = r.p("phone_num");
		JsonObject a = store.accountByPhone(phone);
		if (a == null) throw new StubServer.Fail("该账号未注册");
		checkSms(phone, r.p("verifycode"));
		if (r.p("passwd").length() < 6) throw new StubServer.Fail("密码至少6位");
		store.smsCodes.remove(phone);
		a.addProperty("passwd", r.p("passwd"));
		store.tokens.values().removeIf(id -> id.equals(str(a, "id")));
		return userInfo(a);
	}

	private Object rebind(StubServer.Req r) {
		String oldPhone = r.p("oldMobile"), newPhone = r.p("newMobile");
		JsonObject a = store.accountByPhone(oldPhone);
		if (a == null || a != r.account) throw new StubServer.Fail("原账号不正确");
		if (store.accountByPhone(newPhone) != null) throw new StubServer.Fail("新账号已被使用");
		checkSms(oldPhone, r.p("oldvalidCode"));
		checkSms(newPhone, r.p("newvalidCode"));
		store.smsCodes.remove(oldPhone);
		store.smsCodes.remove(newPhone);
		a.addProperty("mobile", newPhone);
		return "";
	}

	// ---- system

	private Object checkVersion(StubServer.Req r) {
		// the published release is what a test put into the "_sys" scope's "version" singleton
		JsonObject rel = store.single("_sys", "version");
		int mine = r.i("version");
		if (!rel.has("version")) return obj("version", mine, "is_must", 0, "url", "");
		return obj("version", rel.get("version"), "is_must", num(rel, "is_must") > 0 && num(rel, "version") > mine ? 1 : 0, "url", str(rel, "url"));
	}

	private Object printers(StubServer.Req r) {
		return obj("bloothprinter", Store.array(store.list(r.scope, "bloothprinter")), "micprinter", Store.array(store.list(r.scope, "micprinter")));
	}

	// ---- shop

	private Object regShop(StubServer.Req r) {
		JsonObject shop = store.single(r.scope, "shop");
		if (shop.has("shop_id")) throw new StubServer.Fail("门店已注册");
		if (r.p("shop_name").isEmpty()) throw new StubServer.Fail("请输入门店名称");
		merge(shop, r, null);
		openShop(r.scope, shop);
		return shopView(r);
	}

	/** gives the scope's shop an id and its accounts the shop (what /merchant/regshop does with the fields it was sent) */
	public void openShop(String scope, JsonObject shop) {
		synchronized (store) {
			// six digits: a shop's id is also its chain number (/merchant/joinchain takes at least six)
			String shopId = String.valueOf(100000 + store.nextId("shop"));
			shop.addProperty("shop_id", shopId);
			shop.addProperty("audit_status", -1);
			if (!shop.has("logo")) shop.addProperty("logo", "");
			for (JsonObject a : accounts(scope)) {
				a.addProperty("shop_id", shopId);
				for (String[] k : new String[][] {{"shop_name", "shop_name"}, {"merchant_name", "shop_name"}, {"shop_addr", "shop_road_addr"}, {"shop_tel", "telephone"}})
					a.addProperty(k[0], str(shop, k[1]));
			}
		}
	}

	/** a registered merchant with its shop, as register + regshop leave it (for tests and the driver) */
	public JsonObject merchant(String phone, String pwd, String shopName) {
		synchronized (store) {
			JsonObject a = newAccount(phone, pwd, 2, null);
			JsonObject shop = store.single(str(a, "scope"), "shop");
			shop.addProperty("shop_name", shopName);
			openShop(str(a, "scope"), shop);
			return a;
		}
	}

	/** the restaurant API's own login ({account,password} -> AppLoginResult); its other paths come from handlers added with StubServer.handle */
	Object canyin(StubServer.Req r) {
		// Only the login path of the restaurant API is answered here: with a token every other
		// path gets the not-found error, and without one it gets the token error.
		if (r.path.endsWith("/app_api/user/login")) {
			JsonObject a = store.accountByPhone(r.p("account"));
			if (a == null || !str(a, "passwd").equals(r.p("password"))) return StubServer.canyinError("账号或密码错误");
			JsonObject u = userInfo(a);
			return StubServer.canyin(obj("accessToken", str(u, "access_token"), "userId", (int) num(a, "id"), "userName", str(a, "mobile"),
					"phone", str(a, "mobile"), "chineseName", str(a, "real_name"), "shopId", (int) num(a, "shop_id"), "shopName", str(a, "shop_name"),
					"merchantId", (int) num(a, "merchant_id"), "address", str(a, "shop_addr"), "shopStatus", (int) num(a, "audit_status")));
		}
		if (r.account == null) return StubServer.canyinError(StubServer.TOKEN_ERROR);
		return StubServer.canyinError("接口不存在: " + r.rawPath);
	}

	private Object updateShop(StubServer.Req r) {
		JsonObject shop = store.single(r.scope, "shop");
		if (!shop.has("shop_id")) throw new StubServer.Fail("门店未注册");
		merge(shop, r, null);
		for (JsonObject a : accounts(r.scope)) {
			if (!r.p("shop_name").isEmpty()) a.addProperty("shop_name", r.p("shop_name"));
			if (!r.p("shop_road_addr").isEmpty()) a.addProperty("shop_addr", r.p("shop_road_addr"));
		}
		return shopView(r);
	}

	private Object shopInfo(StubServer.Req r) {
		if (!store.single(r.scope, "shop").has("shop_id")) throw new StubServer.Fail("门店未注册");
		return shopView(r);
	}

	private JsonObject shopView(StubServer.Req r) {
		JsonObject s = store.single(r.scope, "shop").deepCopy();
		if (!s.has("logo")) s.addProperty("logo", "");
		s.add("shop_img", Store.array(store.list(r.scope, "shopimg")));
		s.add("audit_status", r.account.get("audit_status"));
		for (String[] k : new String[][] {{"district", "district_id"}, {"scope", "scope_id"}, {"trade", "trade_id"}}) {
			JsonObject e = Seed.find(k[0], str(s, k[1]));
			if (e != null) s.addProperty(k[0], str(e, "name"));
		}
		// the city line as the picker shows it: province, city and district names joined
		JsonObject d = Seed.find("district", str(s, "district_id")), c = Seed.find("city", str(d, "parent"));
		s.addProperty("city", str(Seed.find("province", str(c, "parent")), "name") + str(c, "name") + str(d, "name"));
		return s;
	}

	private Object shopLevel(StubServer.Req r) {
		int audit = !store.single(r.scope, "license").has("audit_status") ? 11 : !store.single(r.scope, "bank").has("account") ? 21 : 0;
		return obj("balance", Store.money(num(store.single(r.scope, "wallet"), "balance")), "level", r.account.get("level"), "audit_status", audit,
				"end_date", str(r.account, "end_date"), "isexpired", !str(r.account, "end_date").isEmpty() && str(r.account, "end_date").compareTo(Store.now()) < 0);
	}

	String upload(StubServer.Req r) {
		if (r.files.isEmpty()) throw new StubServer.Fail("没有上传文件");
		return StubServer.fileUrl(r.files.values().iterator().next());
	}

	private Object commodities(StubServer.Req r) {
		JsonArray out = new JsonArray();
		for (JsonElement c : Seed.list("category")) {
			JsonArray goods = new JsonArray();
			for (JsonObject g : store.list(r.scope, "commodity"))
				if (str(g, "categoryid").equals(str(c.getAsJsonObject(), "id"))) goods.add(g);
			if (goods.size() > 0) out.add(obj("categoryname", str(c.getAsJsonObject(), "name"), "commoditys", goods));
		}
		return out;
	}

	// ---- orders and pay requests (unpaid until a test marks them paid with markPaid)

	private Object createOrder(StubServer.Req r) {
		boolean soft = r.path.contains("software");
		if (!soft && !(Store.value(r.p("equipmentlist")) instanceof JsonArray l && l.size() > 0)) throw new StubServer.Fail("请选择设备");
		JsonObject o = create(r, "order");
		o.addProperty("order_id", o.get("id").getAsInt());
		o.addProperty("order_type", soft ? 1 : 2);
		o.addProperty("ordertype", soft ? 1 : 2);
		o.addProperty("order_no", "O" + System.currentTimeMillis() + o.get("id").getAsInt());
		o.addProperty("creation_time", str(o, "create_time"));
		o.addProperty("order_status", 1);
		o.addProperty("paid", false);
		o.addProperty("cancancel", false);
		JsonObject item = soft ? obj("deviceid", r.p("softwareservice_id"), "total", 1) : o.getAsJsonArray("equipmentlist").get(0).getAsJsonObject();
		JsonObject sw = Seed.find("software", str(item, "deviceid"));
		if (sw == null) sw = new JsonObject();
		o.addProperty("name", soft ? r.p("softwareservice_name") : str(sw, "name"));
		o.addProperty("order_content", str(o, "name"));
		o.addProperty("photo_url", str(sw, "photo_url"));
		o.addProperty("total_num", (int) num(item, "total"));
		o.addProperty("price", num(o, "amount"));
		o.add("item", sw);
		return obj("order_id", o.get("id"), "order_no", str(o, "order_no"));
	}

	private Object payOrder(StubServer.Req r) {
		JsonObject o = require(r.scope, "order", r.p("order_id"));
		if (o.get("paid").getAsBoolean()) throw new StubServer.Fail("订单已支付");
		// the reward balance is taken off first (as OrderInfoActivity shows); nothing left to pay: paid at once, empty data
		double reward = Math.min(reports.rewardBalance(r.scope), num(o, "amount"));
		o.addProperty("reward_used", reward);
		if (num(o, "amount") - reward > 0) return payRequest(r, "order", o, num(o, "amount") - reward);
		paid(r.scope, "order", o);
		return "";
	}

	/**
	 * what a payment does: the reward balance used is written off (as a withdrawal of type 2), a software order opens the
	 * service (level 99) for its cycle in months, a red-packet campaign's SMS go on the fee bill, a top-up adds to the balance
	 */
	void paid(String scope, String coll, JsonObject o) {
		o.addProperty("paid", true);
		o.addProperty("status", coll.equals("mallorder") ? 2 : 1);
		o.addProperty("cancancel", coll.equals("order") && num(o, "order_type") == 2);
		o.addProperty("order_status", coll.equals("order") ? 2 : 1);
		o.addProperty("order_payno", Store.now());
		if (num(o, "reward_used") > 0)
			store.add(scope, "withdraw", obj("amount", Store.money(num(o, "reward_used")), "apply_amount", Store.money(num(o, "reward_used")), "date", Store.now(),
					"withdraw_date", Store.now(), "status_code", 1, "type", 2, "deduct_amount", Store.money(num(o, "reward_used")), "deduct_desc", "订单抵扣 " + str(o, "order_no")));
		if (coll.equals("redpack")) fee(scope, num(o, "type") == 0 ? 2 : 1, (int) num(o, "sms_number"));
		if (coll.equals("recharge")) store.single(scope, "wallet").addProperty("balance", num(store.single(scope, "wallet"), "balance") + num(o, "amount"));
		if (!coll.equals("order") || num(o, "order_type") != 1) return;
		java.time.LocalDate from = java.time.LocalDate.now();
		for (JsonObject a : accounts(scope))
			if (str(a, "end_date").compareTo(from.toString()) > 0) from = java.time.LocalDate.parse(str(a, "end_date"));
		String end = from.plusMonths(num(o, "buycycle") > 0 ? (long) num(o, "buycycle") : 12).toString();
		o.addProperty("expirationtime", end);
		for (JsonObject a : accounts(scope)) {
			a.addProperty("level", 99);
			a.addProperty("end_date", end);
		}
	}

	private Object payRequest(StubServer.Req r, String coll, JsonObject o, double amount) {
		return payInfo(r, coll, o, amount, r.i("pay_type") == 1 ? "alipay" : "wxpay");
	}

	private Object mallPay(StubServer.Req r, String channel) {
		JsonObject o = require(r.scope, "mallorder", r.p("orderid"));
		o.addProperty("paypath", channel.equals("wxpay") ? 1 : 2);
		return payInfo(r, "mallorder", o, num(o, "total"), channel);
	}

	/** the parameters the client hands to the payment SDK; the order stays unpaid */
	private JsonObject payInfo(StubServer.Req r, String coll, JsonObject o, double amount, String channel) {
		String tradeNo = coll + "-" + str(o, "id") + "-" + store.nextId("trade");
		o.addProperty("out_trade_no", tradeNo);
		// The sign field is the hex of the trade number's Java hashCode, not an RSA2 signature
		// over these parameters as sign_type states, so a real Alipay or WeChat Pay gateway would
		// not accept these parameters. noncestr and timestamp are filled only so that the fields
		// are present.
		JsonObject p = obj("out_trade_no", tradeNo, "total_amount", Store.money(amount), "subject", coll, "timestamp", Store.now(),
				"noncestr", store.newCode(16), "sign_type", "RSA2", "sign", Integer.toHexString(tradeNo.hashCode()), "charset", "utf-8",
				"version", "1.0", "timeout_express", "30m");
		if (channel.equals("wxpay")) {
			p.addProperty("prepayid", "wx" + tradeNo);
			// partnerid and appid are the fixed word "stub", not a merchant's registered WeChat
			// ids, and prepayid is built from the trade number, not issued by WeChat, so the
			// WeChat SDK cannot start a real payment with them.
			p.addProperty("partnerid", "stub");
			p.addProperty("pack", "Sign=WXPay");
			p.addProperty("appid", "stub");
		} else {
			// method and product_code are Alipay's values for an app payment, but biz_content and
			// para carry only the trade number and amount, and the signature is not a real one.
			p.addProperty("method", "alipay.trade.app.pay");
			p.addProperty("product_code", "QUICK_MSECURITY_PAY");
			p.addProperty("biz_content", obj("out_trade_no", tradeNo, "total_amount", Store.money(amount)).toString());
			p.addProperty("para", "out_trade_no=" + tradeNo + "&total_amount=" + Store.money(amount));
		}
		return p;
	}

	/** a test's call: marks the order (software/equipment, red packet, mall order, recharge) with that trade number paid */
	public JsonObject markPaid(String outTradeNo) {
		synchronized (store) {
			String[] t = outTradeNo.split("-");
			for (Map<String, List<JsonObject>> scoped : store.lists.values())
				for (JsonObject o : scoped.getOrDefault(t[0], new ArrayList<>())) {
					if (!outTradeNo.equals(str(o, "out_trade_no"))) continue;
					for (Map.Entry<String, Map<String, List<JsonObject>>> e : store.lists.entrySet()) if (e.getValue() == scoped) paid(e.getKey(), t[0], o);
					return o;
				}
			return null;
		}
	}

	// ---- marketing and members

	private Object setAct(StubServer.Req r, String name, String typeDesc) {
		JsonObject rule = store.single(r.scope, name.equals("setpromotion") ? "czhd" : name);
		merge(rule, r, null);
		JsonObject act = obj("act_type_desc", typeDesc, "title", r.p("title"), "act_desc", r.p("description"),
				"start_date", r.p("start_date"), "end_date", r.p("end_date"), "act_date", r.p("start_date") + "至" + r.p("end_date"), "number", 0);
		store.add(r.scope, "promotion", act);
		return act;
	}

	private Object acts(StubServer.Req r, boolean ended) {
		String today = Store.now().substring(0, 10);
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject a : store.list(r.scope, "promotion")) {
			String end = str(a, "end_date");
			boolean over = !end.isEmpty() && end.compareTo(today) < 0;
			if (over == ended) l.add(a);
		}
		return page(r, l);
	}

	private Object members(StubServer.Req r) {
		return page(r, selectMembers(r));
	}

	/**
	 * the members the filters of RequestHYMD / RequestHYMDHB select (ranges "min|max", either side may be empty;
	 * deal_time_type 1: no deal, 2: some deal within deal_time), sorted by sortfield (sorttype 1: descending)
	 */
	List<JsonObject> selectMembers(StubServer.Req r) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject m0 : store.list(r.scope, "member")) {
			JsonObject m = memberView(r.scope, store.relevel(r.scope, m0));
			if (!r.p("mobile").isEmpty() && !str(m, "mobile").contains(r.p("mobile"))) continue;
			if (!r.p("level_ids").isEmpty() && !Arrays.asList(r.p("level_ids").split("[,|]")).contains(str(m, "level_id"))) continue;
			if (!r.p("member_type").isEmpty() && !Arrays.asList(r.p("member_type").split("\\|")).contains(str(m, "member_type"))) continue;
			if (!within(r.p("create_time"), str(m, "create_time")) || !within(r.p("consume"), num(m, "xf")) || !within(r.p("balance"), num(m, "balance"))) continue;
			boolean dealt = false;
			for (JsonObject d : store.deals(r.scope)) dealt |= str(d, "user_id").equals(str(m, "id")) && within(r.p("deal_time"), str(d, "deal_time"));
			if (r.i("deal_time_type") != 0 && dealt != (r.i("deal_time_type") == 2)) continue;
			l.add(m);
		}
		String by = r.p("sortfield").equals("level_name") ? "level_order" : r.p("sortfield");
		if (!by.isEmpty()) l.sort((a, b) -> (r.i("sorttype") == 1 ? -1 : 1) * Double.compare(num(a, by), num(b, by)));
		return l;
	}

	/** the members whose birthday (yyyy-MM-dd, or MM-dd as the cashier's MonthDayDialog sends it) is in this month */
	private List<JsonObject> birthdays(StubServer.Req r) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject m : store.list(r.scope, "member"))
			if (str(m, "birthday").matches("(\\d{4}-)?" + Store.now().substring(5, 8) + "\\d\\d")) l.add(memberView(r.scope, store.relevel(r.scope, m)));
		return l;
	}

	/** sets a consignee's "address": the names of its province, city and district (ConsigneeInfo shows it before consigneeaddress) */
	private static JsonObject region(JsonObject c) {
		c.addProperty("address", str(Seed.find("province", str(c, "province_id")), "name") + str(Seed.find("city", str(c, "city_id")), "name")
				+ str(Seed.find("district", str(c, "district_id")), "name"));
		return c;
	}

	/** a value within a "min|max" range (numbers compared as numbers, dates by their prefix) */
	private static boolean within(String range, Object v) {
		if (range.isEmpty()) return true;
		String[] mm = range.split("\\|", 2);
		String lo = mm[0].trim(), hi = mm.length > 1 ? mm[1].trim() : "";
		if (v instanceof Double) return (lo.isEmpty() || (Double) v >= Double.parseDouble(lo)) && (hi.isEmpty() || (Double) v <= Double.parseDouble(hi));
		String t = (String) v;
		return (lo.isEmpty() || t.compareTo(lo) >= 0) && (hi.isEmpty() || t.substring(0, Math.min(t.length(), hi.length())).compareTo(hi) <= 0);
	}

	/** /member/SendMemberRedpack and SendBirthdayRedpack: each chosen member (user_ids) gets the coupons of coupon_list, taken from their remain_num, as a gift the member holds (membercoupon) */
	private Object sendRedpack(StubServer.Req r, List<JsonObject> to) {
		if (to.isEmpty()) throw new StubServer.Fail("没有符合条件的会员");
		JsonArray coupons = Store.value(r.p("coupon_list")) instanceof JsonArray a ? a : new JsonArray();
		for (JsonElement e : coupons) {
			JsonObject c = require(r.scope, "coupon", str(e.getAsJsonObject(), "coupon_id"));
			if (num(c, "remain_num") < num(e.getAsJsonObject(), "number") * to.size()) throw new StubServer.Fail(str(c, "title") + "剩余数量不足");
		}
		JsonArray users = new JsonArray();
		for (JsonObject m : to) {
			users.add(str(m, "id"));
			double value = 0;
			for (JsonElement e : coupons) {
				JsonObject c = require(r.scope, "coupon", str(e.getAsJsonObject(), "coupon_id"));
				c.addProperty("remain_num", (int) (num(c, "remain_num") - num(e.getAsJsonObject(), "number")));
				value += num(c, "money") * num(e.getAsJsonObject(), "number");
				store.add(r.scope, "membercoupon", obj("user_id", str(m, "id"), "coupon_id", str(c, "id"), "title", str(c, "title"), "money", str(c, "money"),
						"coupon_type", (int) num(c, "coupon_type"), "number", (int) num(e.getAsJsonObject(), "number"), "used", 0));
			}
			// the member's gift record (/deal/UserGivepresentList): a red packet received (deal type 5) from the shop's account
			store.addDeal(r.scope, obj("deal_type", 5, "is_present", 1, "pay_type", 0, "user_id", str(m, "id"), "mobile", str(r.account, "mobile"),
					"amount", Store.money(value), "balance", str(m, "balance"), "point", 0, "emp_id", str(r.account, "id")));
		}
		JsonObject p = create(r, "redpack");
		p.add("user_ids", users);
		p.addProperty("receiver_num", to.size());
		return p;
	}

	/** a marketing fee for the bill (/merchant/feereport): 0 promotion message SMS, 1 nearby and 2 new-customer red packets */
	void fee(String scope, int type, int number) {
		double rate = smsRate(type == 0 ? 0 : 2);
		if (number > 0) store.add(scope, "fee", obj("date", Store.now().substring(0, 10), "type", type, "number", number, "price", Store.money(rate), "total_fee", Store.money(rate * number)));
	}

	/** the price of one SMS of a kind (/sys/BaseData sms: 0 promotion message, 2 red-packet campaign) */
	static double smsRate(int type) {
		for (JsonElement e : Seed.DATA.getAsJsonObject("basedata").getAsJsonArray("sms")) if (num(e.getAsJsonObject(), "type") == type) return num(e.getAsJsonObject(), "rate");
		return 0.1;
	}

	JsonObject memberView(String scope, JsonObject m) {
		JsonObject v = m.deepCopy();
		double xf = 0, cz = 0;
		long spent = 0;
		for (JsonObject d : store.deals(scope)) {
			if (!str(d, "user_id").equals(str(m, "user_id")) || num(d, "is_cancelled") > 0) continue;
			if (num(d, "deal_type") == 1) xf += num(d, "amount");
			if (num(d, "deal_type") == 2) cz += num(d, "amount");
			if (num(d, "deal_type") == 10) spent += (long) num(d, "point");
		}
		v.addProperty("xf", Store.money(xf));
		v.addProperty("cz", Store.money(cz));
		// points spent on exchanges (消费积分) and the points left (积分结余)
		v.addProperty("exchange_point", String.valueOf(spent));
		v.addProperty("remain_point", String.valueOf((long) num(m, "point")));
		v.addProperty("vipcard_total", 0);
		for (JsonObject c : store.list(scope, "membercard")) if (str(c, "user_id").equals(str(m, "user_id"))) v.addProperty("vipcard_total", num(v, "vipcard_total") + 1);
		return v;
	}

	private Object memberView(StubServer.Req r) {
		String today = Store.now().substring(0, 10);
		int fresh = 0;
		List<JsonObject> all = store.list(r.scope, "member");
		for (JsonObject m : all) if (str(m, "create_time").startsWith(today)) fresh++;
		double cz = 0;
		Set<String> payers = new HashSet<>();
		for (JsonObject d : store.deals(r.scope))
			if (num(d, "deal_type") == 2 && num(d, "is_cancelled") == 0) {
				cz += num(d, "amount");
				payers.add(str(d, "user_id"));
			}
		return obj("new_member", String.valueOf(fresh), "total_member", String.valueOf(all.size()),
				"arg_cz", Store.money(payers.isEmpty() ? 0 : cz / payers.size()), "member_level_type", (int) num(store.single(r.scope, "levelrule"), "type"));
	}

	/** the SMS a promotion message sends: one per member when the audience (user_type "0,1,2") holds 0 (members by SMS; 1 app, 2 WeChat are free) */
	private JsonObject countSms(StubServer.Req r) {
		List<JsonObject> l = Arrays.asList(r.p("user_type").split(",")).contains("0") ? store.list(r.scope, "member") : new ArrayList<>();
		return obj("total", l.size(), "rows", page(r, l).get("rows"));
	}


	static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(java.nio.charset.StandardCharsets.UTF_8)))
				b.append(String.format("%02x", x & 0xff));
			return b.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
