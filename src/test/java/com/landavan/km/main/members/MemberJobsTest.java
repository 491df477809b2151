package com.landavan.km.main.members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landavan.km.KMApp;
import com.landavan.km.R;
import com.landavan.km.Ui;
import com.landavan.km.onlinemoney.CashierJobsTest;
import com.landavan.km.view.wheelview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;
import stubserver.Store;

/** The jobs of the Members tab, each from StartActivity through the tab, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest {
	private String scope;

	/**
	 * A merchant whose shop is open (level 99, documents and account passed), logged in through the login screen, on
	 * the members tab. The cashier added three members over TCP and took payments: 张三 (born this month) recharged
	 * 100, spent 30 (30 points) and exchanged 20 points; 李四 recharged 300 and bought a count card for 50; 王五
	 * recharged 50 and returned the card.
	 */
	private Ui login(String phone) throws Exception {
		JsonObject a = StubServer.start().api().merchant(phone, "123456", "会员小店");
		scope = a.get("scope").getAsString();
		Store s = StubServer.store();
		a.addProperty("level", 99);
		a.addProperty("audit_status", 1);
		s.single(scope, "license").addProperty("audit_status", 1);
		s.single(scope, "bank").addProperty("account", "6222000000000000");
		s.single(scope, "pointrule").add("is_point", Store.value("1"));
		s.single(scope, "pointrule").add("consume_money", Store.value("1"));
		s.single(scope, "pointrule").add("point", Store.value("1"));
		s.add(scope, "pointgoods", Store.obj("goods_name", "毛巾", "point", 20));
		s.add(scope, "vipcard", Store.obj("card_name", "洗车次卡", "card_type", 2, "times", 10, "price", 50));
		s.add(scope, "coupon", Store.obj("title", "满50减10", "money", "10", "min_consume", "50", "coupon_type", 1, "total_num", 20, "remain_num", 20,
				"start_date", Store.now().substring(0, 10), "end_date", "2099-12-31"));
		tcp(phone, "{cmd:1027,phone_num:'13900000001',real_name:'张三',birthday:'1990-" + Store.now().substring(5, 8) + "15'}",
				"{cmd:1027,phone_num:'13900000002',real_name:'李四',birthday:'1991-" + (Store.now().startsWith("01", 5) ? "02" : "01") + "-01'}",
				"{cmd:1027,phone_num:'13900000003',real_name:'王五',birthday:''}",
				"{cmd:1003,key:'13900000001',amount:100}", "{cmd:1003,key:'13900000002',amount:300}", "{cmd:1003,key:'13900000003',amount:50}",
				"{cmd:1004,key:'13900000001',amount:30}", "{cmd:1006,key:'13900000001',id:1}", "{cmd:1005,key:'13900000003'}",
				"{cmd:1008,key:'13900000002',id:1}", "{cmd:1009,order_id:'K1'}");
		KMApp.hydjList = null;// the app's static level list outlives a test's application
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
		return admin(phone);
	}

	/** the owner logged in through the login screen, on the members tab */
	private static Ui admin(String phone) {
		return Ui.start().type("et_phone", phone).type("et_pwd", "123456").click("bt_ok").see("== MainActivity").click("rb_hygl");
	}

	/** the cashier's commands, one line each way; each must succeed */
	private static void tcp(String phone, String... cmds) throws Exception {
		try (Socket s = new Socket("127.0.0.1", StubServer.TCP_PORT)) {
			OutputStream out = s.getOutputStream();
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			List<String> all = new ArrayList<>(Arrays.asList(cmds));
			all.add(0, "{cmd:1001,phone_num:'" + phone + "',passwd:'123456'}");
			for (String c : all) {
				out.write((JsonParser.parseString(c) + "\n").getBytes(StandardCharsets.UTF_8));
				JsonObject reply = JsonParser.parseString(in.readLine()).getAsJsonObject();
				assertTrue(reply.toString(), reply.get("state").getAsBoolean());
			}
		}
	}

	/** 1. the tab's overview (members, average recharge); the member list, sorted by balance, filtered by join date (picked in the calendar) and balance */
	@Test
	public void browseSortFilter() throws Exception {
		Ui ui = login("13800000611");
		assertEquals("3", text(ui, "tv_hyzs"));
		assertEquals("150.00", text(ui, "tv_pjcz"));
		ui.click("tv_hymd");
		assertOrder(ui.screen(), "张三 13900000001 普通会员 70.00", "李四 13900000002 普通会员 250.00", "王五 13900000003 普通会员 0.00");
		ui.click("tv_dqye");
		assertOrder(ui.screen(), "王五", "张三", "李四");
		ui.click("tv_dqye");
		assertOrder(ui.screen(), "李四", "张三", "王五");
		ui.click("tv_sx").click("lin_sdate").click("bt_ok");
		assertEquals(Store.now().substring(0, 10), ((TextView) ui.find("tv_sdate")).getText().toString());
		ui.type("et_yezdje", "50").click("bt_ok");
		String list = ui.screen();
		assertOrder(list, "李四", "张三");
		assertFalse(list, list.contains("王五"));
	}

	/** 2. a member's detail: totals from the payments, points, card number */
	@Test
	public void detail() throws Exception {
		Ui ui = login("13800000612").click("tv_hymd");
		ui.item("pullToRefreshListView1", 0).see("张三", "13900000001", "正常", "100.00元", "30.00元", "70.00元", "20分", "10分", "0张", "800");
	}

	/** 3. edits of a member: freeze and unfreeze, remark, a new card number, avatar, unbind the card */
	@Test
	public void edit() throws Exception {
		Ui ui = login("13800000613").click("tv_hymd").item("pullToRefreshListView1", 1);
		JsonObject m = StubServer.store().find(scope, "member", "mobile", "13900000002");
		ui.click("re_state").click("re_dj").click("bt_confirm");
		assertEquals("冻结", text(ui, "tv_state"));
		assertEquals(1, m.get("is_freeze").getAsInt());
		ui.click("re_state").click("re_zc").click("bt_confirm");
		assertEquals("正常", text(ui, "tv_state"));
		assertEquals(0, m.get("is_freeze").getAsInt());
		ui.click("re_bzxx").type("et_mdjs", "老顾客").click("iv_save");
		assertEquals("老顾客", text(ui, "tv_bzxx"));
		assertEquals("老顾客", Store.str(m, "remark"));
		ui.click("re_kh").type("et_card", "66660000111").click("bt_ok");
		assertEquals("66660000111", text(ui, "tv_kh"));
		assertEquals("66660000111", Store.str(m, "card_no"));
		ui.click("re_nck").click("ib_photo").click("bt_photo");
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(ui.top()).receiveResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*"),
				Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		ui.waitIdle();
		ui.click("确定").see("toast: 更新成功");
		assertTrue(StubServer.store().files.containsKey(Store.str(m, "photo").replaceFirst(".*/files/", "")));
		ui.back().click("re_kh").click("ib_del").click("bt_confirm");
		assertEquals("", Store.str(m, "card_no"));
		assertFalse(ui.screen().contains("66660000111"));
	}

	/** 4. a member's cards and history: what the cashier's payments wrote (recharge, consumption, exchange, refund) and a red packet received */
	@Test
	public void cardsAndHistory() throws Exception {
		Ui ui = login("13800000614").click("tv_hymd").item("pullToRefreshListView1", 1).click("re_nck").see("剩余10次 洗车次卡").back().click("rela_czjl");
		ui.see("300.00元 0.00元 300.00元").back().click("rela_xfjl").see("消费(年次卡开卡)").back().back().item("pullToRefreshListView1", 0).click("rela_dhjl");
		ui.see("20分 10分").back();
		// a red packet (the 10 yuan coupon) the shop sends 张三: a gift received from the shop's account
		ui.click("ib_hb").click("ib_add").item("pullToRefreshSwipeListView1", 0).click("bt_ok").click("rela_zzjl").see("10.00元 138****0614 70.00元").back();
		ui.back().item("pullToRefreshListView1", 2).click("rela_tkjl").see("50.00元");
	}

	/** 5. coupons as red packets: to one member (detail) and to the filtered list */
	@Test
	public void redPackets() throws Exception {
		Ui ui = login("13800000615").click("tv_hymd").item("pullToRefreshListView1", 0).click("ib_hb").click("ib_add");
		ui.item("pullToRefreshSwipeListView1", 0).click("bt_ok");
		List<JsonObject> sent = StubServer.store().list(scope, "redpack");
		assertEquals("[\"1\"]", sent.get(0).get("user_ids").toString());
		ui.back().click("tv_sx").type("et_yezdje", "60").click("bt_ok").click("ib_hb");
		assertEquals("2人", text(ui, "tv_dqrs"));
		ui.click("ib_add").item("pullToRefreshSwipeListView1", 0).click("bt_ok");
		assertEquals("[\"1\",\"2\"]", sent.get(1).get("user_ids").toString());
		assertEquals(17, StubServer.store().find(scope, "coupon", "id", "1").get("remain_num").getAsInt());
	}

	/** 6. this month's birthdays (张三's yyyy-MM-dd, and 赵六's MM-dd from the cashier's add-member screen) and the batch birthday red packet */
	@Test
	public void birthdays() throws Exception {
		Ui ui = login("13800000616").click("rb_zhgl").click("tv_xtsz").click("rela_tcdl").click("确定"); // the owner logs out, to the cashier page
		ui = CashierJobsTest.scan(CashierJobsTest.login(ui, "13800000616", "123456", "ScanSignActivity"), "SIGN1").click("lin_xf").click("bt3").click("iv_addMember");
		((EditText) ui.type("et_search", "13900000004").find("et_search")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ui.waitIdle();
		ui.click("bt_add_member").click("bt_ok").type("et_member_name", "赵六").click("rl_Birthday").click("确定").click("bt_info").see("== MemberQueryActivity"); // born today
		ui = admin("13800000616").click("tv_srtx");
		String list = ui.screen();
		assertTrue(list, list.contains("张三 13900000001") && list.contains("赵六 13900000004"));
		assertFalse(list, list.contains("李四"));
		ui.click("ib_pl").click("ib_add").item("pullToRefreshSwipeListView1", 0).click("bt_ok");
		assertEquals("[\"1\",\"4\"]", StubServer.store().list(scope, "redpack").get(0).get("user_ids").toString());
	}

	/** 7. member levels: the rule (by recharge), add a level the members' recharges reach, edit it, filter the list by it, delete it */
	@Test
	public void levels() throws Exception {
		Ui ui = login("13800000617").click("tv_hydj").click("iv_jia").click("bt_cz");
		assertEquals("单笔充值满", text(ui, "tv_type"));
		ui.type("et_name", "银卡").type("et_ljxfm", "200").type("et_zk", "9.5").click("bt_ok").see("银卡 9.5折");
		assertEquals(2, Store.num(StubServer.store().single(scope, "levelrule"), "type"), 0);
		ui.item("pullToRefreshListView1", 0).type("et_name", "金卡").click("bt_ok").see("金卡 9.5折");
		ui.back().see("== MainActivity");// one level list, no stale copy under it
		ui.click("tv_hymd").see("李四 13900000002 金卡 250.00", "张三 13900000001 普通会员").click("tv_sx");
		GridView levels = (GridView) ui.find("gridView1");
		((CompoundButton) levels.getAdapter().getView(0, null, levels).findViewById(R.id.checkBox)).setChecked(true);
		ui.click("bt_ok");
		assertTrue(ui.screen(), ui.screen().contains("李四") && !ui.screen().contains("张三"));
		ui.back().click("tv_hydj").item("pullToRefreshListView1", 0).click("ib_del_vip").click("bt_confirm").see("暂无数据");
		assertTrue(StubServer.store().list(scope, "memberlevel").isEmpty());
	}

	/** 8. member cards: an annual card with a discount period, its edit, a count card, the annual card's delete */
	@Test
	public void memberCards() throws Exception {
		Ui ui = login("13800000618").click("tv_nck").click("ib_add");
		ui.type("et_name", "洗车年卡").type("et_spjs", "一年不限次").type("et_sl", "1").type("et_dj", "999").click("checkBox").click("ib_add");
		ui.type("et_zhjg", "800").click("lin_sdate").click("bt_ok").click("lin_edate").click("nextMonth").click("bt_ok").click("bt_save").click("tv_sj");
		((WheelView) ui.find("wheelView1")).scroll(1, 0);// valid until a day next year
		ui.waitIdle();
		String until = text(ui.click("bt_ok"), "tv_sj");
		ui.click("bt_ok");
		assertEquals(until, Store.str(StubServer.store().find(scope, "vipcard", "card_name", "洗车年卡"), "end_date"));
		ui.see("洗车年卡 ¥800.00 ¥999.00 年卡").item("pullToRefreshListView1", 0).type("et_name", "洗车尊享年卡").click("bt_ok").see("洗车尊享年卡 ¥800.00 ¥999.00 年卡");
		ui.click("radio1").click("ib_add");
		ui.type("et_name", "理发次卡").type("et_spjs", "十次理发").type("et_sl", "1").type("et_dj", "100").type("et_xfcs", "10").type("et_yxq", "12");
		ui.click("bt_ok").see("理发次卡 ¥100.00 次卡");
		JsonObject count = StubServer.store().find(scope, "vipcard", "card_name", "理发次卡");
		assertEquals(10, count.get("times").getAsInt());
		ui.click("radio0").item("pullToRefreshListView1", 0).click("ib_del_product").click("bt_confirm");
		assertFalse(ui.screen(), ui.screen().contains("洗车尊享年卡"));
		assertEquals(null, StubServer.store().find(scope, "vipcard", "card_name", "洗车尊享年卡"));
	}

	/** the forms' checks: nothing is sent while a range, a date filter, a card number or a level's discount is wrong; a card number another member has is refused */
	@Test
	public void formChecks() throws Exception {
		Ui ui = login("13800000619").click("tv_hymd").click("tv_sx").type("et_yezdje", "300").type("et_yezgje", "100").click("bt_ok");
		ui.see("toast: 余额最低金额必须小于余额最高金额").type("et_yezdje", "").type("et_yezgje", "").click("lin_sdate1").click("bt_ok").click("bt_ok");
		ui.see("toast: 请先选择有无交易").click("cb5").click("bt_ok");
		assertTrue(ui.screen(), ui.screen().contains("李四") && ui.screen().contains("王五"));
		ui.item("pullToRefreshListView1", 0).click("re_kh").type("et_card", "1234567890");
		assertFalse(ui.find("bt_ok").isEnabled());
		StubServer.store().find(scope, "member", "mobile", "13900000002").addProperty("card_no", "66660000111");
		ui.type("et_card", "66660000111").click("bt_ok").see("toast: 该卡号已被其他会员绑定", "== HYKHActivity");
		while (!ui.top().getClass().getSimpleName().equals("MainActivity")) ui.back();
		ui.click("tv_hydj").click("iv_jia").click("bt_xf").type("et_name", "银卡").type("et_ljxfm", "100").type("et_zk", "0").click("bt_ok");
		ui.see("toast: 价格折扣必须大于0");
		ui.type("et_zk", "8.5").type("et_zk", ".5"); // the discount's leading digit deleted
		assertEquals("", text(ui, "et_zk"));
		assertFalse(ui.find("bt_ok").isEnabled());
		assertTrue(StubServer.store().list(scope, "memberlevel").isEmpty());
	}

	/** the level and card editors' ranges: a spending amount over 1000000, a unit price over 10000, a discount period before a price, a count card valid over 36 months */
	@Test
	public void levelAndCardChecks() throws Exception {
		Ui ui = login("13800000620").click("tv_hydj").click("iv_jia").click("bt_xf").type("et_name", "银卡").type("et_zk", "9").type("et_ljxfm", "1000001");
		assertFalse(ui.see("toast: 金额不能大于1000000").find("bt_ok").isEnabled());
		while (!ui.top().getClass().getSimpleName().equals("MainActivity")) ui.back();
		ui.click("tv_nck").click("ib_add").type("et_name", "洗车年卡").type("et_spjs", "一年不限次").type("et_sl", "1").click("checkBox").click("ib_add").see("toast: 请填写销售单价");
		assertFalse(ui.type("et_dj", "10001").see("toast: 商品单价不能大于10000").find("bt_ok").isEnabled());
		ui.type("et_dj", "999").click("ib_add").type("et_zhjg", ".").click("bt_save").see("toast: 折后价必须大于0", "== NCKEditSetActivity").back();
		ui.back().click("radio1").click("ib_add").type("et_name", "理发次卡").type("et_spjs", "十次理发").type("et_sl", "1").type("et_dj", "100").type("et_xfcs", "10");
		ui.type("et_yxq", "37").click("bt_ok").see("toast: 有效期不能大于36个月", "== NCKEditActivity");
		assertEquals(1, StubServer.store().list(scope, "vipcard").size());// the shop's 洗车次卡 only
	}

	private static String text(Ui ui, String id) {
		return ((TextView) ui.find(id)).getText().toString();
	}

	private static void assertOrder(String screen, String... texts) {
		int at = -1;
		for (String t : texts) {
			int i = screen.indexOf(t);
			assertTrue(t + " after " + at + " in " + screen, i > at);
			at = i;
		}
	}
}
