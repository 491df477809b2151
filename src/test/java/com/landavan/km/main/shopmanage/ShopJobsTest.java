/*
 * Runs the merchant app's shop-management jobs end to end under Robolectric, with a stub server
 * behind the app. Each test starts with login, which creates a new merchant through the stub
 * server's api, sets that record's level and audit_status, and signs in on the first screen. The
 * record it leaves in the field merchant is what scope() reads, and the test's store lookups for
 * that merchant go through that scope. The tests then chain Ui steps and end by reading the stub
 * store's records to check what the app sent. Private helpers stand in for the user's finger
 * (slide, tap, drag), the camera (scan), the gallery (choosePicture) and the phone's Wi-Fi state
 * (wifi).
 */
package com.landavan.km.main.shopmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.landavan.km.R;
import com.landavan.km.Ui;
import com.landavan.km.onlinemoney.CashierJobsTest;
import com.landavan.km.zxing.BaseScanActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.time.Duration;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import stubserver.Store;
import stubserver.StubServer;

/** The jobs of the Shop tab, each from StartActivity: admin login, MainActivity, shop tab. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

	/**
	 * Resource id name of the pull-to-refresh list that item and row are given on the picker and
	 * list screens used here.
	 */
	private static final String LIST = "pullToRefreshListView1";
	/**
	 * Static counter shared by every test in the class; login raises it before use, so successive
	 * logins get different phones and shop names within one run.
	 */
	private static int phones;
	/**
	 * Merchant record of the latest login in the current test; scope() and several assertions read
	 * it, so it is usable only after login has run.
	 */
	private JsonObject merchant;

	/** a registered merchant with an audited shop at level 99, logged in through the login screen */
	private Ui login() {
		// Audit status 1 is used by most tests; the shop-profile tests call login(0) instead.
		return login(1);
	}

	private Ui login(int audit) {
		// "%04d" pads the counter to four digits: the first call gives 15977550001, the seventh
		// 15977550007, keeping the phone at 11 digits until the counter passes 9999.
		String phone = "1597755" + String.format("%04d", ++phones);
		merchant = StubServer.start().api().merchant(phone, "123456", "门店" + phones);
		// The two fields are written while holding the store object's monitor, the same object
		// other code can lock on.
		synchronized (StubServer.store()) {
			merchant.addProperty("level", 99);
			merchant.addProperty("audit_status", audit);
		}
		// The permission is granted before Ui.start, so the first screen already has it.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
		// The chain ends with see matching MainActivity and its rg_main, so a failed login fails
		// here rather than in the test body.
		return Ui.start().type("et_phone", phone).type("et_pwd", "123456").click("bt_ok").see("== MainActivity", "rg_main");
	}

	/**
	 * Key of this merchant's data in the stub store; single, list and add take it to reach the
	 * shop, goods, desks, printers, devices and bank records.
	 */
	private String scope() {
		return Store.str(merchant, "scope");
	}

	/**
	 * A second merchant is created only to act as the chain head; an unknown chain number is
	 * refused with a toast, then the head's shop_id is accepted and the app returns to
	 * MainActivity.
	 */
	@Test
	public void joinChain() throws Exception {
		JsonObject head = StubServer.start().api().merchant("15977559999", "123456", "总店");
		Ui ui = login().click("加入连锁");
		ui.type("et_num", "999999").click("bt_ok").see("toast: 连锁编号不存在");
		ui.type("et_num", Store.str(head, "shop_id")).click("bt_ok").see("== MainActivity", "rg_main");
		// The check is on the joined merchant's own record: is_chain must read 1 after the join.
		assertEquals(1, (int) Store.num(merchant, "is_chain"));
	}

	/**
	 * Edits every field of the shop profile, leaves, reopens it, then checks both the shown values
	 * and the stored shop.
	 */
	@Test
	public void shopProfile() throws Exception {
		Ui ui = login(0).click("商铺信息");
		ui.click("re_name").type("et_name", "新店名").click("iv_save");
		ui.click("re_phone").type("et_zjhm", "0871-1234567").type("et_phone", "13912345678").click("iv_save");
		// Hours are saved unchanged; the later see expects them as 08:00-22:00.
		ui.click("re_time").click("iv_save");
		ui.click("re_js").type("et_mdjs", "本店简介").click("iv_save");
		// Each item(LIST, n) picks row n of the picker the previous click opened: three levels for
		// re_city (the later see shows 北京市北京市朝阳区), row 0 for re_sq and row 1 for re_hy.
		ui.click("re_city").item(LIST, 0).item(LIST, 0).item(LIST, 1).click("re_sq").item(LIST, 0).click("re_hy").item(LIST, 1);
		// The location permission and a simulated GPS fix at 39.93, 116.45 are set before
		// re_address opens, so that screen can read a position.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.93);
		here.setLongitude(116.45);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		ui.click("re_address");
		if (ui.screen().contains("搜索中...")) {// the nearby search needs AMap's servers: the user cancels its spinner
			ui.back();
		}
		ui.type("et_address", "工体北路88号").click("iv_save");
		// withData false: after the pick, choosePicture also confirms the crop with 确定.
		choosePicture(ui, "rela_img", false);
		ui.see("图片上传成功").click("re_tpzs");
		choosePicture(ui, "imageView1", false);
		choosePicture(ui, "imageView2", false);
		// Leaving the picture screen and pressing bt_ok must bring back MainActivity with the new
		// shop name.
		ui.click("iv_back").click("bt_ok").see("== MainActivity", "tv_shop_name TextView \"新店名\"");
		ui.click("商铺信息").see("\"08:00-22:00\"", "\"0871-1234567/13912345678\"", "\"北京市北京市朝阳区\"", "\"三里屯\"", "\"休闲娱乐\"", "\"本店简介\"", "\"2张\"", "\"工体北路88号\"");
		JsonObject shop = StubServer.store().single(scope(), "shop");
		assertTrue(Store.str(shop, "logo").startsWith("http://127.0.0.1:18080/files/"));
		// The stored coordinates are the simulated fix, longitude first: "116.45" + " " + "39.93".
		assertEquals("116.45 39.93", Store.str(shop, "longitude") + " " + Store.str(shop, "latitude"));
	}

	/**
	 * Adds two employees, renames the first, checks list, stored rights and commission settings,
	 * then logs out and signs in as that first employee at the cashier.
	 */
	@Test
	public void employees() throws Exception {
		Ui ui = login().click("员工管理");
		// Each row holds name, phone, employee number and the row index of the role on the rl_role
		// picker.
		for (String[] e : new String[][] {{"张三", "15877550001", "A01", "1"}, {"王五", "15877550002", "A02", "3"}}) {// 店长, then 收银员
			ui.click("iv_jia").type("et_name", e[0]).type("et_phone", e[1]).type("et_emp_no", e[2]);
			// Rows 0 and 2 of the rl_auth picker are the two rights later stored as 会员管理,交易记录.
			ui.click("rl_role").item(LIST, Integer.parseInt(e[3])).click("iv_save").click("rl_auth").item(LIST, 0).item(LIST, 2).click("iv_save").click("bt_save").see(e[0]);
		}
		// Editing row 0 renames the first employee; the list then shows both, in insertion order.
		ui.item(LIST, 0).type("et_name", "李四").click("bt_save").see("员工管理(2)", "李四 A01 15877550001 店长", "王五 A02 15877550002 收银员");
		JsonObject li = StubServer.store().accountByPhone("15877550001");
		assertEquals("会员管理,交易记录", Store.str(li, "auth_name"));
		ui.click("tv_tcsz");
		// slipButton1 is switched on first; checkBox1 and the two amounts follow it.
		slide(ui.find("slipButton1"));
		ui.click("checkBox1").type("et_dbczm", "100").type("et_tcje", "5").click("bt_ok").see("== EmpManageActivity");
		JsonObject tc = StubServer.store().single(scope(), "commission");
		// The four commission fields are joined with spaces so one assertEquals checks all: enable
		// 1, type 1, threshold 100, commission 5.
		assertEquals("1 1 100 5", Store.str(tc, "enable") + " " + Store.str(tc, "recharge_commission_type") + " " + Store.str(tc, "money") + " " + Store.str(tc, "recharge_commission"));
		// Reopening tv_tcsz must show the stored threshold in et_dbczm.
		assertEquals("100", text(ui.click("tv_tcsz").see("\"100\""), "et_dbczm"));
		ui.back().back().click("rb_zhgl").click("tv_xtsz").click("rela_tcdl").click("确定").see("== LoginActivity");// 李四 at the cashier: what was granted (no 在线收银), and his own 其他
		// CashierJobsTest.login returns on ScanSignActivity, scan feeds it SIGN1, and the cashier
		// screen's lin_xf must then be refused.
		scan(CashierJobsTest.login(ui, "15877550001", Store.str(li, "passwd"), "ScanSignActivity"), "SIGN1").see("== ZXSYActivity", "iv_other").click("lin_xf").see("toast: 无权限操作");
	}

	@Test
	public void employeePowers() throws Exception {
		// Role row 3 is picked before rl_power opens, so the powers screen reflects that role.
		Ui ui = login().click("员工管理").click("iv_jia").type("et_name", "赵六").type("et_phone", "15877550003");
		ui.click("rl_role").item(LIST, 3).click("iv_save").click("rl_power").see("资金管理", "\"会员\"", "\"商品\"", "会员管理");
		// ll_auth's child 0 is the 资金管理 group; child 2, below, is 商品.
		ui.click("ll_checkAll");// the first: 资金管理's
		((ViewGroup) ui.find("ll_auth")).getChildAt(2).findViewById(R.id.ll_checkAll).performClick();// 商品's
		// Both groups checked give tv_power "资金管理,商品,", with a trailing comma.
		assertEquals("资金管理,商品,", text(ui.click("btn_ok"), "tv_power"));
		ui.click("bt_save").see("赵六");
		JsonObject emp = StubServer.store().accountByPhone("15877550003");
		// 资金管理's check-all stores these three cash powers in this order.
		assertEquals("[\"Cash.Refund\",\"Cash.Withdraw\",\"Cash.Recharge\"]", Store.str(emp, "cash_power_list"));
		// 商品's check-all stores Goods.Info with all four action types; the list text is also the
		// failure message.
		assertTrue(Store.str(emp, "normal_power_list"), Store.str(emp, "normal_power_list").contains("{\"code\":\"Goods.Info\",\"action_type_list\":[\"1\",\"2\",\"3\",\"4\"]}"));
		ui.item(LIST, 0).see("赵六").click("rl_power");
		// Child 1 of ll_auth holds the 会员 group's expandable list.
		ExpandableListView member = ((ViewGroup) ui.see("资金管理").find("ll_auth")).getChildAt(1).findViewById(R.id.elv_auth);
		assertTrue(!ui.find("充值").isClickable() && ui.find("提现").isClickable());// 收银员's role grants 充值 and 会员资料's 查询: greyed
		// getChildView builds the view of group 0, child 0 straight from the adapter, so its icon
		// can be read without expanding the group on screen.
		ImageView query = member.getExpandableListAdapter().getChildView(0, 0, false, null, member).findViewById(R.id.iv_auth1);
		// The icon must have been created from R.drawable.g2.
		assertEquals(R.drawable.g2, shadowOf(query.getDrawable()).getCreatedFromResId());
		assertEquals("资金管理,商品,", text(ui.click("btn_ok"), "tv_power"));// as the server keeps them
	}

	/** the employee editor's checks, the server's refusal of a mobile that has an account, and the commission's ranges */
	@Test
	public void employeeChecks() throws Exception {
		// The checks fire in order, one per save: name, then a 10-digit mobile, then a missing
		// role.
		Ui ui = login().click("员工管理").click("iv_jia").click("bt_save").see("toast: 请输入员工姓名");
		ui.type("et_name", "孙七").type("et_phone", "1587755000").click("bt_save").see("toast: 请输入正确的手机号");
		// The merchant's own mobile already has an account, so the server refuses it and the
		// editor stays open.
		ui.type("et_phone", Store.str(merchant, "mobile")).click("bt_save").see("toast: 请选择员工角色");
		ui.click("rl_role").item(LIST, 3).click("iv_save").click("bt_save").see("toast: 该手机号已被使用", "== EmpEditActivity");
		ui.back().click("tv_tcsz");
		slide(ui.find("slipButton1"));
		// A threshold of 5001 is over the 5000 limit: toast, and bt_ok is disabled.
		assertFalse(ui.click("checkBox1").type("et_dbczm", "5001").type("et_tcje", "5").see("toast: 单笔充值满不能大于5000").find("bt_ok").isEnabled());
		// A commission of 101 is over the 100 threshold: toast, and bt_ok stays disabled.
		assertFalse(ui.type("et_dbczm", "100").type("et_tcje", "101").see("toast: 提成金额不能大于充值金额").find("bt_ok").isEnabled());
	}

	/** slides a switch (SlipButton) from off to on, as a finger does */
	private static void slide(View v) {
		// A down at x 1 and an up at x 10000 ten milliseconds later, with no moves between, reads
		// as a fast slide far to the right.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10000, 1, 0));
	}

	@Test
	public void goodsAddAndEdit() throws Exception {
		// Adds two goods with category 饮料, tax code, shop and picture, then renames the first and
		// checks the stored record.
		Ui ui = login().click("商品管理");
		for (String[] g : new String[][] {{"可乐", "6901000000011"}, {"雪碧", "6901000000028"}}) {
			ui.click("btn_add_goods").click("ll_goods_type").click("饮料").click("确定");
			ui.type("edt_goodsname", g[0]).type("edt_goodscode", g[1]).type("edt_stock", "10").type("edt_price", "3").type("edt_scprice", "5");
			// taxCode returns on the goods form; row 0 of rv_shops selects the shop to sell in.
			taxCode(ui).item("rv_shops", 0);
			choosePicture(ui, "iv_image", false);
			ui.click("bt_ok").see("== GoodsManageActivity");
		}
		// Both goods must be in the right-hand list.
		assertEquals(2, ((RecyclerView) ui.find("rl_right")).getAdapter().getItemCount());
		// tap is used because the list reacts to touches, not performClick.
		tap(ui, "rl_right", 0, "bt_edit");
		// The edited row shows the new name with price 3.00 and stock 10.00 formatted to two
		// decimals.
		ui.type("edt_goodsname", "可乐大瓶").click("bt_ok").see("可乐大瓶 ¥3.00 库存：10.00 6901000000011 销售中");
		JsonObject cola = StubServer.store().list(scope(), "commodity").get(0);
		// imgurl appears on both sides, so this checks the tax code 1030201 and shows the URL on
		// failure.
		assertEquals("1030201 " + Store.str(cola, "imgurl"), Store.str(cola, "commoditycoding") + " " + Store.str(cola, "imgurl"));
		assertTrue(Store.str(cola, "imgurl").startsWith("http://127.0.0.1:18080/files/"));
	}

	/** goods stored without a tax code, edited: the category picked on the form is the one saved */
	@Test
	public void goodsEditNewCategory() throws Exception {
		// The bread record is put straight into the store with categoryid 1 and a tax code, so the
		// app opens it as stored goods.
		Ui ui = login();
		com.google.gson.JsonArray shops = new com.google.gson.JsonArray();
		// shopids is a JsonArray holding the shop_id of this merchant's only shop record.
		shops.add(StubServer.store().single(scope(), "shop").get("shop_id"));
		JsonObject bread = StubServer.store().add(scope(), "commodity", Store.obj("name", "面包", "barcodenumber", "6902000000017", "categoryid", 1,
				"status", 1, "sellingprice", 4.5, "marketprice", 5, "stock", 20, "commoditycoding", "1030101", "imgurl", "http://127.0.0.1:18080/files/x.png", "shopids", shops));
		ui.click("商品管理").see("[0] 面包");
		tap(ui, "rl_right", 0, "bt_edit");
		ui.click("ll_goods_type").click("饮料").click("确定").click("bt_ok").see("== GoodsManageActivity");
		// Picking 饮料 on the form must leave categoryid 2 on the record.
		assertEquals(2, (int) Store.num(bread, "categoryid"));
	}

	/** the tax code screen: a later search that finds nothing leaves the code found before, and that code is returned */
	@Test
	public void taxCodeAfterFailedSearch() throws Exception {
		Ui ui = login().click("商品管理").click("btn_add_goods").click("ll_goods_swcode");
		for (String name : new String[] {"饮料", "无此名称"}) {
			((TextView) ui.type("et_search", name).find("et_search")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			// Waiting after each search lets its result show before the next search starts.
			ui.waitIdle();
		}
		ui.see("1030201", "toast: 名称有误查询不到税务编码请重新输入！").click("bt_ok").see("== NewProductsActivity");
		// After bt_ok the goods form's edt_taxecoding holds the code from the first, successful
		// search.
		assertEquals("1030201", text(ui, "edt_taxecoding"));
	}

	/** the goods form's checks in order, a taken name (the server's answer clears it), and the server's refusal of a barcode in use */
	@Test
	public void goodsChecks() throws Exception {
		Ui ui = login();
		// A 面包 record with this barcode exists before the form opens; its name and barcode are
		// reused below.
		StubServer.store().add(scope(), "commodity", Store.obj("name", "面包", "barcodenumber", "6902000000017", "categoryid", 1, "status", 1));
		ui.click("商品管理").click("btn_add_goods").click("bt_ok").see("toast: 请选择商品品类");
		ui.click("ll_goods_type").click("饮料").click("确定").click("bt_ok").see("toast: 请输入商品名称");
		// Typing the taken name shows the toast and empties the field, so text reads "".
		assertEquals("", text(ui.type("edt_goodsname", "面包").see("toast: 商品名称已存在!"), "edt_goodsname"));
		ui.type("edt_goodsname", "蛋糕").type("edt_goodscode", "6902000000017").click("bt_ok").see("toast: 请选择商品税务编码");
		// Price 5 against market price 4 is refused.
		taxCode(ui).type("edt_stock", "10").type("edt_price", "5").type("edt_scprice", "4").click("bt_ok").see("toast: 市场价格不能小于销售价格");
		ui.type("edt_scprice", "6").click("bt_ok").see("toast: 请选择销售门店");
		ui.item("rv_shops", 0).click("bt_ok").see("toast: 请上传商品图片");
		choosePicture(ui, "iv_image", false);
		ui.click("bt_ok").see("toast: 该条码的商品已存在", "== NewProductsActivity");
		// The barcode refusal adds nothing: the store still holds only the first record.
		assertEquals(1, StubServer.store().list(scope(), "commodity").size());
	}

	@Test
	public void goodsOnSaleDeletePrint() {
		Ui ui = login();
		for (String[] g : new String[][] {{"面包", "6902000000017"}, {"饼干", "6902000000024"}}) {
			// status 1 puts both goods on sale.
			StubServer.store().add(scope(), "commodity", Store.obj("name", g[0], "barcodenumber", g[1], "categoryid", 1, "status", 1,
					"sellingprice", 4.5, "stock", 20));
		}
		ui.click("商品管理").see("[0] 面包");
		assertEquals(2, ((RecyclerView) ui.find("rl_right")).getAdapter().getItemCount());
		// Row 0 is on sale, so its delete is refused.
		tap(ui, "rl_right", 0, "bt_clear").see("销售中的商品不能删除");
		// Stopping the sale first, after confirmation, turns the row to 停售中.
		tap(ui, "rl_right", 0, "bt_stop").click("bt_confirm").see("面包 ¥4.50 库存：20.00 6902000000017 停售中");
		// Delete now succeeds and 饼干 moves up to row 0.
		tap(ui, "rl_right", 0, "bt_clear").click("bt_confirm").see("[0] 饼干");
		assertEquals(1, ((RecyclerView) ui.find("rl_right")).getAdapter().getItemCount());
		assertEquals("饼干", Store.str(StubServer.store().list(scope(), "commodity").get(0), "name"));
		// Printing two labels for row 0 must write a printjob with that name and productnum 2.
		tap(ui, "rl_right", 0, "bt_print").type("edt_num", "2").click("bt_confirm").see("toast: 商品条码打印成功！");
		assertEquals("饼干 2", Store.str(StubServer.store().list(scope(), "printjob").get(0), "name") + " "
				+ (int) Store.num(StubServer.store().list(scope(), "printjob").get(0), "productnum"));
	}

	/** the goods' tax code: searched for 饮料 on the tax code screen, with the preference 免税 */
	private static Ui taxCode(Ui ui) {
		// The search is fired through the editor action, as the keyboard's search key does.
		ui.click("ll_goods_swcode").type("et_search", "饮料");
		((TextView) ui.find("et_search")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The found code 1030201 must be listed before the 免税 preference is picked; bt_ok returns
		// to the goods form.
		return ui.see("1030201").click("ll_yhzc").click("免税").click("确定").click("bt_ok");
	}

	/** taps the child view (by id) of row n of a RecyclerView, as a finger does (the list reads touches, not clicks) */
	private static Ui tap(Ui ui, String listId, int n, String childId) {
		RecyclerView rv = (RecyclerView) ui.find(listId);
		// findViewHolderForAdapterPosition gives null for a row that is not laid out, so row n
		// must be on screen.
		View row = rv.findViewHolderForAdapterPosition(n).itemView;
		// The child id is looked up by name in the app package com.landavan.km.
		View child = row.findViewById(rv.getResources().getIdentifier(childId, "id", "com.landavan.km"));
		int[] at = new int[2];
		child.getLocationOnScreen(at);
		int[] list = new int[2];
		rv.getLocationOnScreen(list);
		// Centre of the child in screen coordinates: a child at (100, 400) sized 40 by 20 gives
		// (120, 410).
		float x = at[0] + child.getWidth() / 2f, y = at[1] + child.getHeight() / 2f;
		// Advancing the main looper's clock 500 ms keeps this tap apart from the previous one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));// not a double tap
		long t = android.os.SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			// ACTION_DOWN is 0 and ACTION_UP is 1, so the events carry times t and t+50.
			MotionEvent e = MotionEvent.obtain(t, t + action * 50, action, x, y, 0);
			// dispatchTouchEvent on the list expects coordinates relative to it: with the list at
			// (0, 200), (120, 410) becomes (120, 210).
			e.offsetLocation(-list[0], -list[1]);
			rv.dispatchTouchEvent(e);
		}
		ui.waitIdle();
		return ui;
	}

	@Test
	public void cashierDesks() throws Exception {
		// Adds two desks, checks their names and stored records, saves one desk's QR code, renames
		// the first and deletes the second.
		Ui ui = login().click("收银台");
		for (String[] d : new String[][] {{"一号台", "1"}, {"二号台", "2"}}) {
			// et_number takes the print copies count; row 0 of re_choose_print picks the printer.
			ui.click("iv_jia").type("et_name", d[0]).type("et_number", d[1]).click("re_choose_print").item(LIST, 0).click("bt_ok").see(d[0]);
		}
		// Desks are listed as shop name, a hyphen, then desk name.
		ui.see("门店" + phones + "-一号台", "门店" + phones + "-二号台");
		assertEquals(2, StubServer.store().list(scope(), "cashierdesk").size());
		ListView lv = (ListView) ((PullToRefreshBase<?>) ui.find(LIST)).getRefreshableView();
		// The first child after the list's header views is the first desk row.
		lv.getChildAt(lv.getHeaderViewsCount()).findViewById(R.id.lin_code).performClick();// the shown row: its QR code is drawn from it
		ui.click("re_save").see("toast: 保存成功");
		ui.row(LIST, 0, "re_edit").type("et_name", "前台").click("bt_ok").see("-前台");
		// The screen text is kept and passed as the failure message below.
		String list = ui.row(LIST, 1, "re_edit").click("ib_del").click("bt_confirm").see("== CashierDeskListActivity").screen();
		assertTrue(list, list.contains("-前台") && !list.contains("二号台"));
		assertEquals("前台", Store.str(StubServer.store().list(scope(), "cashierdesk").get(0), "desk_name"));
	}

	@Test
	public void printers() throws Exception {
		// A cashier-role employee is added before the printers.
		Ui ui = login().click("员工管理").click("iv_jia").type("et_name", "周九").type("et_phone", "15877550004").click("rl_role").item(LIST, 3).click("iv_save");
		ui.click("bt_save").see("周九").back().click("打印设置").click("iv_jia").click("lin_wyd"); // a Bluetooth printer goes with a cashier
		ui.type("et_name", "前台打印机").type("et_code", "1234567890").type("et_check_code", "abcd").click("bt_ok").see("前台打印机");
		// Adapter enabled, BLE feature present and coarse location granted must all be in place
		// before re_choose_blue starts the scan.
		ShadowBluetoothAdapter bt = shadowOf(BluetoothAdapter.getDefaultAdapter());
		bt.setEnabled(true);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_COARSE_LOCATION");
		ui.click("iv_jia").click("lin_ly").type("et_name", "后厨打印机").type("et_number", "2").click("re_choose_blue");
		BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(device).setName("BT-58");
		// The device is handed to each scan callback the screen registered, with signal -40 and an
		// empty scan record.
		for (BluetoothAdapter.LeScanCallback found : bt.getLeScanCallbacks()) {
			found.onLeScan(device, -40, new byte[0]);
		}
		// Waiting lets the screen add the found device to listView1.
		ui.waitIdle();
		ui.item("listView1", 0).click("ib_down").click("tv_qr").click("bt_ok").see("[1] 前台打印机 启用", "[2] 后厨打印机 启用");
		// The stored Bluetooth printer carries the found device's MAC.
		assertEquals("00:11:22:33:44:55", Store.str(StubServer.store().list(scope(), "bloothprinter").get(0), "mac"));
		// Row 0 is deleted twice, so both printers go, each delete returning to DYSZListActivity.
		for (int i = 0; i < 2; i++) {
			ui.item(LIST, 0).click("ib_del").click("bt_confirm").see("== DYSZListActivity");
		}
		assertTrue(StubServer.store().list(scope(), "micprinter").isEmpty() && StubServer.store().list(scope(), "bloothprinter").isEmpty());
		assertTrue(ui.screen(), !ui.see("暂无数据").screen().contains("前台打印机") && !ui.screen().contains("后厨打印机"));
	}

	@Test
	public void devices() throws Exception {
		// Activates two devices, renames the first, deletes the second through its swipe menu, and
		// leaves the list.
		Ui ui = login().click("设备管理");
		for (String name : new String[] {"门口设备", "收银设备"}) {
			ui.click("iv_sz").click("tv_activate_device").type("et_name", name).click("bt_activite_device");
			ui.click("sKView1").click("sKView1").see("== DeviceManageActivity");// the device hears its number as sound; a second tap stops and asks the server
		}
		// Row 0 opens the device's form for renaming.
		ui.item("pullToRefreshSwipeListView1", 0).type("et_name", "门口设备二").click("bt_activite_device").see("[1] 门口设备二 正常", "[2] 收银设备 正常");
		// swipe the second row open and tap its delete item, then confirm
		ListView lv = (ListView) ((PullToRefreshBase<?>) ui.find("pullToRefreshSwipeListView1")).getRefreshableView();
		// getView with a null convertView builds a new view for the second device row; its hidden
		// 删除 item is found and clicked directly.
		find(lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, null, lv), "删除").performClick();
		assertFalse(ui.click("bt_confirm").screen(), ui.screen().contains("收银设备"));
		// Only the renamed first device stays in the store.
		assertEquals("门口设备二", Store.str(StubServer.store().list(scope(), "device").get(0), "device_name"));
		assertEquals(1, StubServer.store().list(scope(), "device").size());
		ui.back().see("== MainActivity");// one device list, no stale copy or form under it
	}

	/** the view showing that text under v (also hidden: a swipe menu's item) */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		// The ViewGroup test in the loop condition ends the search at leaf views.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		// Null when nothing under v matches.
		return null;
	}

	/** 在线收银 from the shop tab: the cashier opens with the owner's cashier rights */
	@Test
	public void onlineCashier() {
		Ui ui = login();
		// is_sign_in is set on the merchant record after login, before 在线收银 is opened.
		merchant.addProperty("is_sign_in", 1);
		ui.click("在线收银").see("== ZXSYActivity").click("lin_xf").see("== XFActivity");
	}

	@Test
	public void deviceWifi() throws Exception {
		Ui ui = login().click("设备管理").click("iv_sz");
		// 2437 MHz lies in the 2.4 GHz band; the broadcast reaches the screen tv_config_wifi
		// opened.
		wifi(ui.click("tv_config_wifi"), "KM-Shop", 2437);
		// The same network is broadcast again for the screen bt_config opened.
		wifi(ui.type("et_wifi_pwd", "12345678").click("bt_config"), "KM-Shop", 2437);
		try (DatagramSocket device = new DatagramSocket(18082)) {// the device: it answers the app's probe once it joined the Wi-Fi
			// With a 10 s timeout, receive throws SocketTimeoutException instead of blocking if no
			// probe arrives.
			device.setSoTimeout(10000);
			ui.click("sKView1");
			DatagramPacket probe = new DatagramPacket(new byte[64], 64);
			device.receive(probe);
			assertEquals("KAMO_DISCOVER", new String(probe.getData(), 0, probe.getLength(), "UTF-8"));
			// The 10-byte reply goes back to the probe's sender address, so the app hears it on
			// its own socket.
			device.send(new DatagramPacket("SN12345678".getBytes("UTF-8"), 10, probe.getSocketAddress()));
		}
		// The app must report success and return to DeviceManageActivity.
		ui.see("toast: 配置成功", "== DeviceManageActivity");
		for (ShadowApplication.Wrapper r : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())// both Wi-Fi screens have left
			assertFalse(r.intentFilter.hasAction(WifiManager.NETWORK_STATE_CHANGED_ACTION));
	}

	/** a 5 GHz network is offered the system settings; the phone moving to another network stops the setup */
	@Test
	public void deviceWifiOtherNetworks() throws Exception {
		Ui ui = login().click("设备管理").click("iv_sz");
		// 5180 MHz is a 5 GHz channel, so the app offers the system settings.
		wifi(ui.click("tv_config_wifi"), "KM-5G", 5180).see("设备不支持该类型WIFI,是否进行设置?");
		// A broadcast of a different 2.4 GHz network, KM-Home, draws the reconnect toast; sKView1
		// then reports the wrong network.
		wifi(ui.back().click("bt_config"), "KM-Home", 2412).see("toast: 请将WIFI连接至：KM-5G").click("sKView1").see("toast: WIFI连接不正确");
	}

	/** the phone is on that Wi-Fi (DHCP gave it 127.0.0.1/8: the probe goes to 127.255.255.255) and tells the screen */
	private static Ui wifi(Ui ui, String ssid, int frequency) {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setFrequency(frequency);
		shadowOf(wifi).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		// DhcpInfo stores addresses in little-endian byte order, so 0x7f, the low byte, is the
		// first octet.
		dhcp.ipAddress = 0x0100007f;
		dhcp.netmask = 0x000000ff;
		shadowOf(wifi).setDhcpInfo(dhcp);
		// A connected Wi-Fi NetworkInfo, subtype 0, available.
		NetworkInfo up = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// The extra carries the connected state to receivers registered for
		// NETWORK_STATE_CHANGED_ACTION; waitIdle lets them run.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, up));
		ui.waitIdle();
		return ui;
	}

	@Test
	public void deviceBle() throws Exception {
		Ui ui = login().click("设备管理").click("iv_sz").click("tv_config_ble");
		// The scanned code is shown as the device id.
		assertEquals("A1B2C3D4E5F6", text(scan(ui, "A1B2C3D4E5F6"), "tv_ble_id"));
		// The new row shows the device's name and C3D4E5F6.
		ui.type("et_ble_name", "吧台蓝牙").click("bt_ok").see("toast: 激活成功", "[1] 吧台蓝牙 C3D4E5F6 正常");
		JsonObject d = StubServer.store().list(scope(), "device").get(0);
		// device_code, device_name and net_type are joined into one string; net_type must be 2.
		assertEquals("A1B2C3D4E5F6 吧台蓝牙 2", Store.str(d, "device_code") + " " + Store.str(d, "device_name") + " " + (int) Store.num(d, "net_type"));
		ui.click("iv_sz").click("tv_config_ble");
		scan(scan(ui, "A1B2-C3D4E5F"), "A1B2C3D4E5F6");// the first is no device code: the scanner goes on
		// The code already bound is refused by the server.
		ui.type("et_ble_name", "又一个").click("bt_ok").see("toast: 设备已绑定");
		// The refused binding adds no record.
		assertEquals(1, StubServer.store().list(scope(), "device").size());
	}

	@Test
	public void settlementAccount() throws Exception {
		Ui ui = login().click("结算账户");
		// Every picker takes row 0: type, bank, province and city.
		ui.click("re_type").item(LIST, 0).click("re_open_bank").item(LIST, 0).click("re_province").item(LIST, 0).click("re_city").item(LIST, 0);
		ui.type("et_account", "6222020000000001").type("et_sub_bank", "王府井支行").type("et_open_name", "张三");
		choosePicture(ui, "rela_bank_card", true);
		// The contact page must reach bt_done, which ends the setup.
		contact(ui.click("bt_next"), "13912345678", "a@b.cn", "a@b.cn").click("bt_ok").see("bt_done").click("bt_done");
		JsonObject bank = StubServer.store().single(scope(), "bank");
		assertEquals("中国工商银行 北京市 6222020000000001 张三", Store.str(bank, "bank_name") + " " + Store.str(bank, "city") + " " + Store.str(bank, "account") + " " + Store.str(bank, "user_name"));
		assertTrue(Store.str(bank, "bank_card_img").startsWith("http://127.0.0.1:18080/files/"));
		// The card is shown masked with its last four digits, and the holder's name masked but for
		// the last character.
		ui.click("结算账户").see("tv_bank_name", "\"中国工商银行\"", "**** **** **** 0001", "\"**三\"");
		// Editing only the branch is saved as sub_bank.
		ui.click("re_bank").type("et_sub_bank", "三里屯支行").click("bt_save").see("toast: 修改成功");
		assertEquals("三里屯支行", Store.str(StubServer.store().single(scope(), "bank"), "sub_bank"));
		ui.click("re_bank").type("et_account", "6222 0200 0000 0002").click("bt_save").see("toast: 修改成功");// the last digit replaced, same length
		assertEquals("6222020000000002", Store.str(StubServer.store().single(scope(), "bank"), "account"));
		// An empty account disables bt_save.
		assertFalse(ui.click("re_bank").type("et_account", "").find("bt_save").isEnabled());
	}

	/** the contact page of the settlement account */
	private static Ui contact(Ui ui, String mobile, String email, String again) {
		// again fills the e-mail confirmation, so it can differ from email.
		return ui.type("et_name", "张三").type("et_phone", mobile).type("et_email", email).type("et_email_confirm", again);
	}

	/** the account form's checks: nothing chosen, an account number over 30 digits, a wrong mobile or e-mail; nothing is stored */
	@Test
	public void settlementChecks() throws Exception {
		// The account fields are filled first, so the checks that follow are the ones for the
		// pickers and the picture.
		Ui ui = login().click("结算账户").type("et_account", "6222020000000001").type("et_sub_bank", "王府井支行").type("et_open_name", "张三");
		ui.click("bt_next").see("toast: 请选择账户类型");
		ui.click("re_type").item(LIST, 0).click("bt_next").see("toast: 请选择开户银行");
		ui.click("re_open_bank").item(LIST, 0).click("re_province").item(LIST, 0).click("re_city").item(LIST, 0).click("bt_next").see("toast: 请上传银行卡相片");
		// Eight groups of four make 32 digits, over the 30 allowed, so bt_next is disabled.
		assertFalse(ui.type("et_account", "6222 0200 0000 0000 0100 0000 0000 0001").find("bt_next").isEnabled());
		choosePicture(ui.type("et_account", "6222020000000001"), "rela_bank_card", true);
		// A 10-digit mobile is refused before the e-mail checks.
		contact(ui.click("bt_next"), "1391234567", "a@b.cn", "a@b.cn").click("bt_ok").see("toast: 请输入正确的手机号码");
		contact(ui, "13912345678", "a@b", "a@b").click("bt_ok").see("toast: 邮箱不正确");
		contact(ui, "13912345678", "a@b.cn", "b@b.cn").click("bt_ok").see("toast: 两次邮箱输入不一致");
		// The bank record exists but has no account field.
		assertFalse(StubServer.store().single(scope(), "bank").has("account"));
	}

	@Test
	public void corporateAccount() throws Exception {
		Ui ui = login().click("结算账户");
		// Row 1 of re_type is the corporate account; row 2 of re_open_bank is the bank checked
		// below.
		ui.click("re_type").item(LIST, 1).click("re_open_bank").item(LIST, 2).click("re_province").item(LIST, 0).click("re_city").item(LIST, 0);
		ui.type("et_account", "110912345678").type("et_sub_bank", "国贸支行").type("et_open_name", "某某商贸有限公司");
		// A corporate account needs two pictures, rela_img and rela_org_img, stored as lic_img and
		// org_img.
		choosePicture(ui, "rela_img", true);
		choosePicture(ui, "rela_org_img", true);
		contact(ui.click("bt_next"), "13912345678", "a@b.cn", "a@b.cn").click("bt_ok").see("bt_done").click("bt_done");
		JsonObject bank = StubServer.store().single(scope(), "bank");
		// account_type must be 1 for the corporate type.
		assertEquals("1 中国银行 110912345678 某某商贸有限公司", (int) Store.num(bank, "account_type") + " " + Store.str(bank, "bank_name") + " " + Store.str(bank, "account") + " " + Store.str(bank, "user_name"));
		assertTrue(Store.str(bank, "lic_img").startsWith("http://127.0.0.1:18080/files/") && Store.str(bank, "org_img").startsWith("http://127.0.0.1:18080/files/"));
		ui.click("结算账户").see("tv_bank_name").click("re_bank").see("\"对公账户\"");
	}

	/** the shop editors' checks (an empty name, a malformed landline or mobile) and the cashier desk's copies (1 to 5) */
	@Test
	public void shopAndDeskChecks() throws Exception {
		// A name of only a space counts as empty, and the editor stays open.
		Ui ui = login(0).click("商铺信息").click("re_name").type("et_name", " ").click("iv_save").see("toast: 请输入门店名称", "== ShopEditNameActivity");
		// A landline with letters is refused even with a valid mobile.
		ui.back().click("re_phone").type("et_zjhm", "12-ab").type("et_phone", "13912345678").click("iv_save").see("toast: 请输入正确的电话号码");
		ui.type("et_zjhm", "").type("et_phone", "1391234567").click("iv_save").see("toast: 请输入正确的手机号码", "== ShopEditPhoneActivity");
		// Six copies is over the limit, so bt_ok is disabled.
		ui.back().back().click("收银台").click("iv_jia").type("et_name", "一号台").type("et_number", "6").see("toast: 打印份数不能大于5份");
		assertFalse(ui.find("bt_ok").isEnabled());
		// Zero copies is raised to 1, the lowest allowed, and bt_ok is enabled again.
		assertEquals("1", text(ui.type("et_number", "0"), "et_number"));
		assertTrue(ui.find("bt_ok").isEnabled());
	}

	@Test
	public void shopShare() throws Exception {
		Ui ui = login();
		// The share sheet's title starts with the shop name; choosing 新浪微博 must end in the
		// unavailable toast.
		ui.click("商铺信息").see("门店" + phones).click("iv_share").see("门店" + phones + "(", "新浪微博").click("新浪微博").see("toast: 分享服务暂不可用");
	}

	@Test
	public void barcode() throws Exception {
		// A commodity stored under another merchant's scope is still found by its barcode.
		JsonObject other = StubServer.start().api().merchant("15977559998", "123456", "别家");
		StubServer.store().add(Store.str(other, "scope"), "commodity", Store.obj("name", "牛奶", "barcodenumber", "6903000000016", "sellingprice", 6.5));
		Ui ui = login().click("商品管理").click("tv_jia");
		scan(ui, "6903000000016").see("== NewProductsActivity");
		// The form is prefilled with that commodity's name, barcode and price 6.5.
		assertEquals("牛奶 6903000000016 6.5", text(ui, "edt_goodsname") + " " + text(ui, "edt_goodscode") + " " + text(ui, "edt_price"));
		// An unknown barcode shows a message and stays on GoodsManageActivity.
		scan(ui.back().click("tv_jia"), "6903999999999").see("未找到该条码的商品", "GoodsManageActivity");
	}

	/** the camera stand-in: the scan screen on top reads this code */
	private static Ui scan(Ui ui, String code) {
		((BaseScanActivity) ui.top()).onBarcodeScanned(new Result(code, null, null, BarcodeFormat.QR_CODE), null, 1f);
		// Waiting lets the screen act on the code before the next step.
		ui.waitIdle();
		return ui;
	}

	private static String text(Ui ui, String id) {
		// The view must be a TextView, or the cast throws ClassCastException.
		return ((TextView) ui.find(id)).getText().toString();
	}

	/** the user picks a picture in the gallery the screen opened, then confirms the crop (none where the screen names the gallery's content in its request: withData) */
	private static void choosePicture(Ui ui, String open, boolean withData) throws Exception {
		ui.click(open).click("bt_photo");
		// A nanoTime name makes each call's 40 by 30 PNG a new file in the cache dir.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic" + System.nanoTime() + ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Intent.setType clears the data given to the constructor, so the second form carries only
		// the type; receiveResult answers the request started with an equal intent, so the form
		// must match the one the screen uses.
		Intent pick = withData ? new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
				: new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");
		shadowOf(ui.top()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		ui.waitIdle();
		// Only the flow without data shows a crop to confirm.
		if (!withData) {
			ui.click("确定");
		}
	}

	/** the goods form's number fields as typed: a point first, a second point, a digit before the point of a 4-digit value */
	@Test
	public void goodsNumberTyping() throws Exception {
		EditText price = (EditText) login().click("商品管理").click("btn_add_goods").find("edt_price");
		price.append(".");
		price.append("5");
		// The second point is dropped, leaving .5.
		price.append(".");
		assertEquals(".5", price.getText().toString());
		price.setText("1234.5");
		// Inserting 6 at index 4, before the point, would make 12346.5; the field refuses it.
		price.getText().insert(4, "6");
		assertEquals("1234.5", price.getText().toString());
	}

	/** a shop description typed key by key in Greek keeps every letter (polytonic letters are no emoji) */
	@Test
	public void shopDescriptionInGreek() {
		Ui ui = login(0).click("商铺信息").click("re_js");
		// Each of these letters is one UTF-16 char, so each append adds one letter, as a key press
		// does.
		for (char c : "Ὀλυμπία".toCharArray()) {
			((TextView) ui.find("et_mdjs")).append(String.valueOf(c));
		}
		ui.click("iv_save").see("\"Ὀλυμπία\"");
	}

	/** a device row's delete menu left open while the user drags the list up from that row: no row shows it open after the drag */
	@Test
	public void deviceMenuClosesWhenItsRowScrollsAway() {
		Ui ui = login();
		// Thirty devices make the list longer than the screen, so it can scroll.
		for (int i = 1; i <= 30; i++) {
			StubServer.store().add(scope(), "device", Store.obj("device_name", "设备" + i, "status_code", 1, "device_id", "D" + i));
		}
		ListView lv = (ListView) ((PullToRefreshBase<?>) ui.click("设备管理").find("pullToRefreshSwipeListView1")).getRefreshableView();
		View row = lv.getChildAt(lv.getHeaderViewsCount());
		// The drag starts 10 px inside the right edge, halfway down the first data row.
		int x = lv.getWidth() - 10, y = row.getTop() + row.getHeight() / 2;
		// A 300 px drag left opens that row's delete menu.
		drag(lv, x, y, -300, 0);
		assertTrue(find(row, "删除").isShown());
		// Dragging up three row heights scrolls that row's position away.
		drag(lv, x, y, 0, -3 * row.getHeight());
		for (int i = 0; i < lv.getChildCount(); i++) {
			View menu = find(lv.getChildAt(i), "删除");
			// The message names the adapter position of the row whose menu is still shown.
			assertFalse("row " + (lv.getFirstVisiblePosition() + i), menu != null && menu.isShown());
		}
	}

	/** a finger's drag on v from (x, y) by (dx, dy), slowly, in ten steps */
	private static void drag(View v, int x, int y, int dx, int dy) {
		// The down event is at time 0; ten moves follow, 100 ms apart.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int k = 1; k <= 10; k++) {
			// Integer steps: with dx -300, step 1 is at x-30 and step 10 at x-300.
			v.dispatchTouchEvent(MotionEvent.obtain(0, 100 * k, MotionEvent.ACTION_MOVE, x + dx * k / 10, y + dy * k / 10, 0));
		}
		// The up comes at 1100 ms, at the exact end point.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		// Idling the main looper runs the work the drag posted, such as scrolling and closing a
		// menu.
		shadowOf(Looper.getMainLooper()).idle();
	}

}
