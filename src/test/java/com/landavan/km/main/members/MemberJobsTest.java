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
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.landavan.km.KMApp;
import com.landavan.km.R;
import com.landavan.km.Ui;
import com.landavan.km.bean.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;
import stubserver.Store;

/** The jobs of the Members tab (issue 6), each from StartActivity through the tab, against the server stand-in. */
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
		// the app's static caches outlive a test's application: the settings of the last test's app, its level list
		Field prefs = Prefs.class.getDeclaredField("instance");
		prefs.setAccessible(true);
		prefs.set(null, null);
		KMApp.hydjList = null;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
		Ui ui = Ui.start();
		ui.type("et_phone", phone).type("et_pwd", "123456").click("bt_ok");
		for (int i = 0; i < 20 && !ui.top().getClass().getSimpleName().equals("MainActivity"); i++) ui.waitIdle();
		ui.click("rb_hygl");
		return ui;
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

	/** a user's tap: the screens ignore a second tap within 700 ms */
	private static Ui tap(Ui ui, String idOrText) throws InterruptedException {
		Thread.sleep(750);
		return ui.click(idOrText);
	}

	/** clicks row n of a pull-to-refresh list (its header row not counted) */
	private static void row(Ui ui, String listId, int n) {
		ListView lv = (ListView) ((PullToRefreshBase<?>) ui.find(listId)).getRefreshableView();
		int pos = n + lv.getHeaderViewsCount();
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getAdapter().getItemId(pos));
		ui.waitIdle();
	}

	/** 1. the tab's overview (members, average recharge); the member list, sorted by balance, filtered by join date (picked in the calendar) and balance */
	@Test
	public void browseSortFilter() throws Exception {
		Ui ui = login("13800000611");
		assertEquals("3", text(ui, "tv_hyzs"));
		assertEquals("150.00", text(ui, "tv_pjcz"));
		tap(ui, "tv_hymd");
		assertOrder(ui.screen(), "张三 13900000001 普通会员 70.00", "李四 13900000002 普通会员 250.00", "王五 13900000003 普通会员 0.00");
		tap(ui, "tv_dqye");
		assertOrder(ui.screen(), "王五", "张三", "李四");
		tap(ui, "tv_dqye");
		assertOrder(ui.screen(), "李四", "张三", "王五");
		tap(ui, "tv_sx");
		tap(tap(ui, "lin_sdate"), "bt_ok");
		assertEquals(Store.now().substring(0, 10), ((TextView) ui.find("tv_sdate")).getText().toString());
		tap(ui.type("et_yezdje", "50"), "bt_ok");
		String list = ui.screen();
		assertOrder(list, "李四", "张三");
		assertFalse(list, list.contains("王五"));
	}

	/** 2. a member's detail: totals from the payments, points, card number */
	@Test
	public void detail() throws Exception {
		Ui ui = tap(login("13800000612"), "tv_hymd");
		row(ui, "pullToRefreshListView1", 0);
		String s = ui.screen();
		for (String t : new String[] {"张三", "13900000001", "正常", "100.00元", "30.00元", "70.00元", "20分", "10分", "0张", "800"})
			assertTrue(t + " in " + s, s.contains(t));
	}

	/** 3. edits of a member: freeze and unfreeze, remark, a new card number, avatar, unbind the card */
	@Test
	public void edit() throws Exception {
		Ui ui = tap(login("13800000613"), "tv_hymd");
		row(ui, "pullToRefreshListView1", 1);
		JsonObject m = StubServer.store().find(scope, "member", "mobile", "13900000002");
		tap(tap(tap(ui, "re_state"), "re_dj"), "bt_confirm");
		assertEquals("冻结", text(ui, "tv_state"));
		assertEquals(1, m.get("is_freeze").getAsInt());
		tap(tap(tap(ui, "re_state"), "re_zc"), "bt_confirm");
		assertEquals("正常", text(ui, "tv_state"));
		assertEquals(0, m.get("is_freeze").getAsInt());
		tap(ui, "re_bzxx").type("et_mdjs", "老顾客");
		tap(ui, "iv_save");
		assertEquals("老顾客", text(ui, "tv_bzxx"));
		assertEquals("老顾客", Store.str(m, "remark"));
		tap(ui, "re_kh").type("et_card", "66660000111");
		tap(ui, "bt_ok");
		assertEquals("66660000111", text(ui, "tv_kh"));
		assertEquals("66660000111", Store.str(m, "card_no"));
		tap(tap(tap(ui, "re_nck"), "ib_photo"), "bt_photo");
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(ui.top()).receiveResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*"),
				Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		ui.waitIdle();
		tap(ui, "确定");
		assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
		assertTrue(StubServer.store().files.containsKey(Store.str(m, "photo").replaceFirst(".*/files/", "")));
		ui.back();
		tap(tap(ui, "re_kh"), "ib_del");
		tap(ui, "bt_confirm");
		assertEquals("", Store.str(m, "card_no"));
		assertFalse(ui.screen().contains("66660000111"));
	}

	/** 4. a member's cards and history: what the cashier's payments wrote (recharge, consumption, exchange, refund) and a red packet received */
	@Test
	public void cardsAndHistory() throws Exception {
		Ui ui = tap(login("13800000614"), "tv_hymd");
		row(ui, "pullToRefreshListView1", 1);
		tap(ui, "re_nck");
		assertTrue(ui.screen(), ui.screen().contains("剩余10次 洗车次卡"));
		ui.back();
		tap(ui, "rela_czjl");
		assertTrue(ui.screen(), ui.screen().contains("300.00元 0.00元 300.00元"));
		ui.back();
		tap(ui, "rela_xfjl");
		assertTrue(ui.screen(), ui.screen().contains("消费(年次卡开卡)"));
		ui.back();
		ui.back();
		row(ui, "pullToRefreshListView1", 0);
		tap(ui, "rela_dhjl");
		assertTrue(ui.screen(), ui.screen().contains("20分 10分"));
		ui.back();
		// a red packet (the 10 yuan coupon) the shop sends 张三: a gift received from the shop's account
		tap(tap(ui, "ib_hb"), "ib_add");
		row(ui, "pullToRefreshSwipeListView1", 0);
		tap(tap(ui, "bt_ok"), "rela_zzjl");
		assertTrue(ui.screen(), ui.screen().contains("10.00元 138****0614 70.00元"));
		ui.back();
		ui.back();
		row(ui, "pullToRefreshListView1", 2);
		tap(ui, "rela_tkjl");
		assertTrue(ui.screen(), ui.screen().contains("50.00元"));
	}

	/** 5. coupons as red packets: to one member (detail) and to the filtered list */
	@Test
	public void redPackets() throws Exception {
		Ui ui = tap(login("13800000615"), "tv_hymd");
		row(ui, "pullToRefreshListView1", 0);
		tap(tap(ui, "ib_hb"), "ib_add");
		row(ui, "pullToRefreshSwipeListView1", 0);
		tap(ui, "bt_ok");
		List<JsonObject> sent = StubServer.store().list(scope, "redpack");
		assertEquals("[\"1\"]", sent.get(0).get("user_ids").toString());
		ui.back();
		tap(ui, "tv_sx");
		tap(ui.type("et_yezdje", "60"), "bt_ok");
		tap(ui, "ib_hb");
		assertEquals("2人", text(ui, "tv_dqrs"));
		tap(ui, "ib_add");
		row(ui, "pullToRefreshSwipeListView1", 0);
		tap(ui, "bt_ok");
		assertEquals("[\"1\",\"2\"]", sent.get(1).get("user_ids").toString());
		assertEquals(17, StubServer.store().find(scope, "coupon", "id", "1").get("remain_num").getAsInt());
	}

	/** 6. this month's birthdays and the batch birthday red packet */
	@Test
	public void birthdays() throws Exception {
		Ui ui = tap(login("13800000616"), "tv_srtx");
		String list = ui.screen();
		assertTrue(list, list.contains("张三 13900000001"));
		assertFalse(list, list.contains("李四"));
		tap(tap(ui, "ib_pl"), "ib_add");
		row(ui, "pullToRefreshSwipeListView1", 0);
		tap(ui, "bt_ok");
		assertEquals("[\"1\"]", StubServer.store().list(scope, "redpack").get(0).get("user_ids").toString());
	}

	/** 7. member levels: the rule (by recharge), add a level the members' recharges reach, edit it, filter the list by it, delete it */
	@Test
	public void levels() throws Exception {
		Ui ui = tap(tap(login("13800000617"), "tv_hydj"), "iv_jia");
		tap(ui, "bt_cz");
		assertEquals("单笔充值满", text(ui, "tv_type"));
		tap(ui.type("et_name", "银卡").type("et_ljxfm", "200").type("et_zk", "9.5"), "bt_ok");
		assertTrue(ui.screen(), ui.screen().contains("银卡 9.5折"));
		assertEquals(2, Store.num(StubServer.store().single(scope, "levelrule"), "type"), 0);
		row(ui, "pullToRefreshListView1", 0);
		tap(ui.type("et_name", "金卡"), "bt_ok");
		assertTrue(ui.screen(), ui.screen().contains("金卡 9.5折"));
		while (!ui.top().getClass().getSimpleName().equals("MainActivity")) ui.back();
		tap(ui, "tv_hymd");
		assertTrue(ui.screen(), ui.screen().contains("李四 13900000002 金卡 250.00"));
		assertTrue(ui.screen(), ui.screen().contains("张三 13900000001 普通会员"));
		tap(ui, "tv_sx");
		GridView levels = (GridView) ui.find("gridView1");
		((CompoundButton) levels.getAdapter().getView(0, null, levels).findViewById(R.id.checkBox)).setChecked(true);
		tap(ui, "bt_ok");
		assertTrue(ui.screen(), ui.screen().contains("李四") && !ui.screen().contains("张三"));
		ui.back();
		tap(ui, "tv_hydj");
		row(ui, "pullToRefreshListView1", 0);
		tap(tap(ui, "ib_del_vip"), "bt_confirm");
		assertTrue(ui.screen(), ui.screen().contains("暂无数据"));
		assertTrue(StubServer.store().list(scope, "memberlevel").isEmpty());
	}

	/** 8. member cards: an annual card with a discount period, its edit, a count card, the annual card's delete */
	@Test
	public void memberCards() throws Exception {
		Ui ui = tap(tap(login("13800000618"), "tv_nck"), "ib_add");
		ui.type("et_name", "洗车年卡").type("et_spjs", "一年不限次").type("et_sl", "1").type("et_dj", "999");
		tap(tap(ui, "checkBox"), "ib_add");
		tap(tap(ui.type("et_zhjg", "800"), "lin_sdate"), "bt_ok");
		tap(tap(tap(ui, "lin_edate"), "nextMonth"), "bt_ok");
		tap(ui, "bt_save");
		tap(ui, "bt_ok");
		assertTrue(ui.screen(), ui.screen().contains("洗车年卡 ¥800.00 ¥999.00 年卡"));
		row(ui, "pullToRefreshListView1", 0);
		tap(ui.type("et_name", "洗车尊享年卡"), "bt_ok");
		assertTrue(ui.screen(), ui.screen().contains("洗车尊享年卡 ¥800.00 ¥999.00 年卡"));
		tap(tap(ui, "radio1"), "ib_add");
		ui.type("et_name", "理发次卡").type("et_spjs", "十次理发").type("et_sl", "1").type("et_dj", "100").type("et_xfcs", "10").type("et_yxq", "12");
		tap(ui, "bt_ok");
		assertTrue(ui.screen(), ui.screen().contains("理发次卡 ¥100.00 次卡"));
		JsonObject count = StubServer.store().find(scope, "vipcard", "card_name", "理发次卡");
		assertEquals(10, count.get("times").getAsInt());
		tap(ui, "radio0");
		row(ui, "pullToRefreshListView1", 0);
		tap(tap(ui, "ib_del_product"), "bt_confirm");
		assertFalse(ui.screen(), ui.screen().contains("洗车尊享年卡"));
		assertEquals(null, StubServer.store().find(scope, "vipcard", "card_name", "洗车尊享年卡"));
	}

	/** the forms' checks: nothing is sent while a range, a date filter, a card number or a level's discount is wrong */
	@Test
	public void formChecks() throws Exception {
		Ui ui = tap(tap(login("13800000619"), "tv_hymd"), "tv_sx");
		tap(ui.type("et_yezdje", "300").type("et_yezgje", "100"), "bt_ok");
		assertEquals("余额最低金额必须小于余额最高金额", ShadowToast.getTextOfLatestToast());
		tap(ui.type("et_yezdje", "").type("et_yezgje", ""), "lin_sdate1");
		tap(tap(ui, "bt_ok"), "bt_ok");
		assertEquals("请先选择有无交易", ShadowToast.getTextOfLatestToast());
		tap(ui, "cb5");
		tap(ui, "bt_ok");
		assertTrue(ui.screen(), ui.screen().contains("李四") && ui.screen().contains("王五"));
		row(ui, "pullToRefreshListView1", 0);
		tap(ui, "re_kh").type("et_card", "1234567890");
		assertFalse(ui.find("bt_ok").isEnabled());
		while (!ui.top().getClass().getSimpleName().equals("MainActivity")) ui.back();
		tap(tap(tap(ui, "tv_hydj"), "iv_jia"), "bt_xf");
		tap(ui.type("et_name", "银卡").type("et_ljxfm", "100").type("et_zk", "0"), "bt_ok");
		assertEquals("价格折扣必须大于0", ShadowToast.getTextOfLatestToast());
		assertTrue(StubServer.store().list(scope, "memberlevel").isEmpty());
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
