package com.landavan.km.main.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import android.widget.GridView;
import android.widget.Spinner;

import com.landavan.km.R;
import com.landavan.km.Ui;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;

import stubserver.Store;
import stubserver.StubServer;

/** The records tab's jobs, from StartActivity, on deals the cashier's TCP commands made first. */
@RunWith(RobolectricTestRunner.class)
public class RecordsJobsTest {
	private static int merchants;
	private String scope, member;

	/**
	 * a merchant at level 99 with audited papers, a printer, a count card and mall orders; deals by its cashier 王收银 through the cashier socket:
	 * recharge 200 in cash, 30 from the balance, 20 cash, 50 bank card, WeChat 12 and 8 (the 8 cancelled), the count card
	 * sold for 100 from the balance and used once; then logged in on the records tab
	 */
	private Ui login() throws Exception {
		String phone = "1370000" + String.format("%04d", ++merchants), m = member = "1390000" + phone.substring(7), cashier = "1370001" + phone.substring(7);
		JsonObject a = StubServer.start().api().merchant(phone, "123456", "记录门店");
		scope = Store.str(a, "scope");
		a.addProperty("level", 99);
		a.addProperty("audit_status", 1);
		StubServer.start().api().newAccount(cashier, "123456", 4, scope).addProperty("real_name", "王收银"); // an employee (role 收银员)
		Store store = StubServer.store();
		store.single(scope, "shop").addProperty("logo", "");
		store.single(scope, "license").addProperty("audit_status", 1);
		store.single(scope, "bank").addProperty("account", "6222000000000000");
		store.add(scope, "device", Store.obj("device_code", "SN8001", "device_name", "前台收银机"));
		store.add(scope, "micprinter", Store.obj("device_name", "前台小票机"));
		store.add(scope, "vipcard", Store.obj("card_name", "十次洗车卡", "price", 100, "card_type", 2, "times", 10));
		for (Object[] o : new Object[][] {{0, 60.0, 0}, {7, 80.0, 1}, {1, 40.0, 1}}) // unpaid, to ship, done (refundable)
			store.add(scope, "productorder", Store.obj("status_code", o[0], "order_amount", o[1], "pay_amount", o[1], "product_number", 1, "sn", "P" + o[0],
					"product_list", JsonParser.parseString("[{details_id:1,product_name:'洗车液',number:1,price:" + o[1] + ",discount_price:" + o[1]
					+ ",pay_amount:" + o[1] + ",status_code:" + o[0] + ",is_refund:" + o[2] + "}]"))).addProperty("order_id", store.list(scope, "productorder").size());
		try (Socket s = new Socket("127.0.0.1", StubServer.TCP_PORT)) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			OutputStream out = s.getOutputStream();
			String[] cmds = {"{cmd:1001,phone_num:'" + cashier + "',passwd:'123456',device_code:'SN8001'}", "{cmd:1027,phone_num:'" + m + "'}",
					"{cmd:1003,key:'" + m + "',amount:200}", "{cmd:1004,key:'" + m + "',amount:30}", "{cmd:1028,amount:20}", "{cmd:1029,amount:50}",
					"{cmd:1004,key:'134567890123456789',amount:12}", "{cmd:1004,key:'134567890123456789',amount:8}", "{cmd:1018,id:'#'}",
					"{cmd:1008,key:'" + m + "',id:1}", "{cmd:1009,order_id:'#'}", "{cmd:1011,key:'" + m + "',id:1}"};
			JsonObject data = null;
			for (String c : cmds) {
				out.write((c.replace("'#'", data == null ? "''" : "'" + Store.str(data, c.contains("order_id") ? "order_id" : "id") + "'") + "\n").getBytes(StandardCharsets.UTF_8));
				JsonObject r = JsonParser.parseString(in.readLine()).getAsJsonObject();
				assertTrue(r.toString(), r.get("state").getAsBoolean());
				data = r.has("data") && r.get("data").isJsonObject() ? r.getAsJsonObject("data") : null;
				if (data != null && data.has("is_waiting") && data.get("is_waiting").getAsInt() == 1) { // the payer confirms: 1004 pushed
					StubServer.start().tcp().completeWaiting(Store.str(data, "sn"));
					data = JsonParser.parseString(in.readLine()).getAsJsonObject().getAsJsonObject("data");
				}
			}
		}
		Prefs.getInstance().saveString(Key.ACCESS_TOKEN, null);
		Prefs.getInstance().saveInt(Key.AUDIT, 0);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
		Ui ui = Ui.start();
		ui.type("et_phone", phone).type("et_pwd", "123456").click("bt_ok");
		ui.click("rb_jyjl");
		return ui;
	}

	/** job 1: the transaction list, filtered to recharges, and a transaction's detail */
	@Test
	public void transactions() throws Exception {
		Ui ui = login();
		ui.click("tv_jymx");
		ui.see("200.00 " + member + " 现金充值", "50.00 消费", "十次洗车卡 " + member + " 销售(年次卡)");
		ui.click("ib_sx");
		GridView types = (GridView) ui.find("gridView1");
		types.getAdapter().getView(0, null, types).findViewById(R.id.checkBox).performClick(); // 充值
		ui.click("bt_ok");
		assertFalse(ui.screen(), ui.screen().contains("消费"));
		ui.item("pullToRefreshListView1", 1);
		ui.see("JYMXDetailActivity", member, "现金充值", "王收银");
	}

	/** job 2: today's figures on the tab, the turnover totals, WeChat income and the count-card uses */
	@Test
	public void totals() throws Exception {
		Ui ui = login();
		ui.see("tv_jrcz TextView \"¥12.00\"", "tv_jrxf TextView \"¥30.00\"", "tv_ktx TextView \"¥200.00\"", "服务费退还 | ¥0.05");
		ui.click("tv_jyze");
		ui.see("tv_yysr TextView \"112.00元\"", "tv_xjcz TextView \"200.00元\"", "tv_ylsr TextView \"50.00元\"", "tv_kxfjy TextView \"70.00元\"");
		ui.click("re_wxsr");
		ui.see("微信收入", "tv_amount TextView \"12.00元\"");
		ui.back();
		ui.click("tv_skcs");
		ui.see("JYZESKTJActivity", "十次洗车卡 1次");
	}

	/** job 3: one employee's report, the cancelled deals, the commission report */
	@Test
	public void employees() throws Exception {
		Ui ui = login();
		ui.click("tv_ygbb");
		ui.click("tv_syy");
		ui.click("tv_qr");
		ui.click("bt_query");
		ui.see("tv_xjcz TextView \"200.00元\"", "tv_czxf TextView \"30.00元\"", "tv_yhkzf TextView \"50.00元\"", "tv_qxjy TextView \"8.00元\"", "tv_nckskcs TextView \"1次\"");
		ui.click("re_qxjy");
		ui.see("QXJYTJListActivity", "8.00元");
		ui.back();
		ui.click("ib_tcbb");
		ui.see("TCBBActivity", "王收银 200.00");
	}

	/** job 4: the daily report printed on the chosen printer, and the monthly report */
	@Test
	public void dailyMonthly() throws Exception {
		Ui ui = login();
		ui.click("tv_rjbb");
		ui.see("tv_yysr TextView \"112.00元\"", "tv_nckskcs TextView \"1次\"");
		ui.click("ib_print");
		ui.see("前台小票机");
		ui.click("bt_qr");
		ui.see("toast: 打印发送成功");
		JsonObject job = StubServer.store().list(scope, "printjob").get(0);
		assertEquals(Store.str(StubServer.store().list(scope, "micprinter").get(0), "id"), Store.str(job, "print_id"));
		assertEquals(Store.now().substring(0, 10), Store.str(job, "start_date"));
		ui.back();
		ui.click("tv_yjbb");
		ui.see("YJBBActivity", "tv_yysr TextView \"112.00元\"", "tv_xjcz TextView \"200.00元\"");
	}

	/** job 5: card sales and mall orders: change the price and close, ship with a logistics company, refund */
	@Test
	public void sales() throws Exception {
		Ui ui = login();
		ui.click("tv_spxs");
		ui.see("十次洗车卡 销售数量：1张", "tv_order1 TextView \"2\"", "tv_order2 TextView \"120.0\"");
		ui.click("ll_daizhif");
		ui.top().recreate(); // the screen turned: its order pages come back from the saved state
		ui.waitIdle();
		ui.item("pullToRefreshListView1", 0);
		ui.click("改价");
		ui.type("et_alter_price", ".555"); // a price typed from its decimal point keeps two decimals
		ui.click("tv_submit");
		ui.see("\"实付: ¥0.55\"");
		ui.click("改价");
		ui.type("et_alter_price", "55");
		ui.click("tv_submit");
		ui.see("实付: ¥55.0");
		ui.click("关闭订单");
		ui.click("v_overtime");
		ui.click("bt_ok");
		ui.see("已关闭");
		ui.back();
		ui.back();
		ui.click("ll_daifahuo");
		ui.item("pullToRefreshListView1", 0);
		ui.click("发货");
		ui.click("rl_kd");
		ui.click("tv_ok");
		ui.type("et_dh", "SF1001");
		ui.click("bt_ok");
		ui.see("MerchandiseOrderInfoActivity", "已发货");
		ui.back();
		ui.back();
		ui.click("ll_yiwancheng");
		ui.item("pullToRefreshListView1", 0);
		ui.click("bt_refund");
		ui.top().recreate(); // the screen turns: the refund dialog comes back with its limit
		ui.waitIdle();
		ui.see("tv_max_refund_money TextView \"¥40.0\"");
		ui.click("iv_close").click("bt_refund");
		((Spinner) ui.find("spinner_reason")).setSelection(4); // 缺货
		ui.waitIdle();
		ui.type("et_refund_money", "40");
		ui.click("btn_refund_ok");
		ui.see("退款完成");
		List<JsonObject> orders = StubServer.store().list(scope, "productorder");
		assertEquals("2 55.0 | 8 顺丰速运 SF1001 | 4 40.00", Store.str(orders.get(0), "status_code") + " " + Store.str(orders.get(0), "pay_amount") + " | "
				+ Store.str(orders.get(1), "status_code") + " " + Store.str(orders.get(1), "express_name") + " " + Store.str(orders.get(1), "express_sn")
				+ " | " + Store.str(orders.get(2), "status_code") + " " + Store.str(orders.get(2), "refund_money"));
	}

	/** job 6: the settlement report, its online payments, per-channel detail and refunded fees; the reward balance withdrawn */
	@Test
	public void settlement() throws Exception {
		Ui ui = login();
		ui.click("tv_txjl");
		ui.see("¥ 12.00", "11.93元", "0.05元");
		ui.item("pullToRefreshListView1", 0);
		ui.see("SCJSMXActivity", "在线支付明细", "12.00元");
		ui.back();
		ui.row("pullToRefreshListView1", 0, "re_settlement");
		ui.see("tv_wx_amount TextView \"12.00元\"");
		ui.click("re_wx_amount");
		ui.see("JLJJSXQActivity", "12.00");
		ui.back();
		ui.back();
		ui.row("pullToRefreshListView1", 0, "rl_fz");
		ui.see("RoutingActivity", "11.93");
		ui.back();
		ui.row("pullToRefreshListView1", 0, "rl_th");
		ui.see("RoutingActivity", "8.00");
		ui.back();
		ui.back();
		ui.click("奖励提现");
		ui.see("tv_bounty TextView \"11.93元\"");
		ui.click("bt_submit_jlj");
		ui.click("bt_confirm");
		ui.see("MainActivity", "toast: 提现申请成功");
		assertEquals("11.93", Store.str(StubServer.store().list(scope, "withdraw").get(0), "amount"));
		ui.click("tv_txjl");
		ui.row("pullToRefreshListView1", 0, "re_withdrawals");
		ui.see("WithdrawalsRecordActivity", "11.93");
		ui.back();
		ui.back();
		ui.click("bt_cash");
		ui.see("RoutingActivity", "8.00");
	}

	/** what the reports refuse: an employee report with no employee chosen, a withdrawal with nothing left to withdraw */
	@Test
	public void refusals() throws Exception {
		Ui ui = login();
		ui.click("tv_ygbb");
		ui.click("bt_query");
		ui.see("toast: 请选择员工");
		assertFalse(ui.screen().contains("200.00元"));
		ui.back();
		ui.click("奖励提现");
		ui.click("bt_submit_jlj");
		ui.click("bt_confirm");
		ui.click("奖励提现");
		ui.see("tv_bounty TextView \"0.00元\"");
		ui.click("bt_submit_jlj");
		ui.see("WithdrawalsActivity", "toast: 提现金额不足,不能提现");
		assertEquals(1, StubServer.store().list(scope, "withdraw").size());
	}

	/** job 7: the device report by day and by month; the product-sales report of the mall and the delivery orders */
	@Test
	public void devices() throws Exception {
		Ui ui = login();
		ui.click("tv_sbbb");
		ui.see("SN8001 前台收银机 200.00 112.00 0.00");
		ui.click("radio1");
		ui.see(Store.now().substring(0, 8) + "01至" + Store.now().substring(0, 10));
		assertEquals(2, ui.screen().split("SN8001 前台收银机 200.00 112.00").length - 1);
		ui.back();
		ui.click("tv_spxsbb");
		ui.click("bt_query");
		ui.see("洗车液 单品 单价：¥80.0 销售：2 兑换：1份");
		ui.row("pullToRefreshListView1", 0, "re_title");
		ui.see("SPXSXQMXListActivity", "P7", "P1", "待发货", "已兑换");
		ui.back();
		ui.click("tv_psdd");
		ui.see("SalesInfoActivity", "80.0元 洗车液×1");
		assertFalse(ui.screen().contains("60.0元"));
	}
}
