package com.landavan.km.main.shopmanage;

import static org.junit.Assert.assertEquals;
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
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.Prefs;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.landavan.km.R;
import com.landavan.km.Ui;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import stubserver.Store;
import stubserver.StubServer;

/** The jobs of the Shop tab (issue 5), each from StartActivity: admin login, MainActivity, shop tab. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

	private static int phones;
	private JsonObject merchant;

	/** a registered merchant with an audited shop at level 99, logged in through the login screen */
	private Ui login() {
		return login(1);
	}

	private Ui login(int audit) {
		String phone = "1597755" + String.format("%04d", ++phones);
		merchant = StubServer.start().api().merchant(phone, "123456", "门店" + phones);
		synchronized (StubServer.store()) {
			merchant.addProperty("level", 99);
			merchant.addProperty("audit_status", audit);
		}
		Prefs.getInstance().saveString(Key.ACCESS_TOKEN, null);
		Prefs.getInstance().saveInt(Key.AUDIT, 0);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
		Ui ui = Ui.start();
		await(ui.type("et_phone", phone).type("et_pwd", "123456").click("bt_ok"), "rg_main");
		assertEquals("MainActivity", ui.top().getClass().getSimpleName());
		return ui;
	}

	/** picks row n of a list, also of a pull-to-refresh list (whose inner list has no id of the app) */
	private static Ui pick(Ui ui, String listId, int n) {
		View v = ui.find(listId);
		if (!(v instanceof PullToRefreshBase)) {
			return ui.item(listId, n);
		}
		AbsListView lv = (AbsListView) ((PullToRefreshBase<?>) v).getRefreshableView();
		int pos = n + (lv instanceof ListView ? ((ListView) lv).getHeaderViewsCount() : 0);
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getAdapter().getItemId(pos));
		ui.waitIdle();
		return ui;
	}

	/** runs the app until the screen shows the text (network replies may come late on a busy machine) */
	private static Ui await(Ui ui, String text) {
		for (int i = 0; i < 30 && !ui.screen().contains(text); i++) {
			ui.waitIdle();
		}
		return ui;
	}

	private String scope() {
		return Store.str(merchant, "scope");
	}

	@Test
	public void joinChain() throws Exception {
		JsonObject head = StubServer.start().api().merchant("15977559999", "123456", "总店");
		Ui ui = login().click("加入连锁");
		ui.type("et_num", "999999").click("bt_ok");
		assertTrue(ui.screen(), await(ui, "连锁编号不存在").screen().contains("toast: 连锁编号不存在"));
		Thread.sleep(700);
		await(ui.type("et_num", Store.str(head, "shop_id")).click("bt_ok"), "rg_main");
		assertEquals("MainActivity", ui.top().getClass().getSimpleName());
		assertEquals(1, (int) Store.num(merchant, "is_chain"));
	}

	@Test
	public void shopProfile() throws Exception {
		Ui ui = login(0).click("商铺信息");
		ui.click("re_name").type("et_name", "新店名").click("iv_save");
		ui.click("re_phone").type("et_zjhm", "0871-1234567").type("et_phone", "13912345678").click("iv_save");
		ui.click("re_time").click("iv_save");
		ui.click("re_js").type("et_mdjs", "本店简介").click("iv_save");
		pick(pick(pick(ui.click("re_city"), "pullToRefreshListView1", 0), "pullToRefreshListView1", 0), "pullToRefreshListView1", 1);
		pick(ui.click("re_sq"), "pullToRefreshListView1", 0);
		pick(ui.click("re_hy"), "pullToRefreshListView1", 1);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.93);
		here.setLongitude(116.45);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		ui.click("re_address").type("et_address", "工体北路88号");
		Thread.sleep(700);
		ui.click("iv_save");
		choosePicture(ui, "rela_img");
		await(ui, "图片上传成功").click("re_tpzs");
		choosePicture(ui, "imageView1");
		Thread.sleep(700);
		choosePicture(ui, "imageView2");
		Thread.sleep(700);
		ui.click("iv_back");
		await(ui.click("bt_ok"), "MainActivity");
		assertTrue(ui.screen(), ui.screen().contains("tv_shop_name TextView \"新店名\""));
		String info = await(ui.click("商铺信息"), "新店名").screen();
		for (String t : new String[] {"08:00-22:00", "0871-1234567/13912345678", "北京市北京市朝阳区", "三里屯", "休闲娱乐", "本店简介", "2张", "工体北路88号"}) {
			assertTrue(t + " in " + info, info.contains("\"" + t + "\""));
		}
		JsonObject shop = StubServer.store().single(scope(), "shop");
		assertTrue(Store.str(shop, "logo").startsWith("http://127.0.0.1:18080/files/"));
		assertEquals("116.45 39.93", Store.str(shop, "longitude") + " " + Store.str(shop, "latitude"));
	}

	@Test
	public void employees() throws Exception {
		Ui ui = login().click("员工管理");
		for (String[] e : new String[][] {{"张三", "15877550001", "A01"}, {"王五", "15877550002", "A02"}}) {
			ui.click("iv_jia").type("et_name", e[0]).type("et_phone", e[1]).type("et_emp_no", e[2]);
			pick(ui.click("rl_role"), "pullToRefreshListView1", 3).click("iv_save");
			pick(pick(ui.click("rl_auth"), "pullToRefreshListView1", 0), "pullToRefreshListView1", 2).click("iv_save");
			await(ui.click("bt_save"), e[0]);
		}
		pick(ui, "pullToRefreshListView1", 1).type("et_name", "李四");
		String list = await(pick(ui.click("rl_role"), "pullToRefreshListView1", 1).click("iv_save").click("bt_save"), "李四").screen();
		assertTrue(list, list.contains("李四 A01 15877550001 店长") && list.contains("王五 A02 15877550002 收银员"));
		JsonObject li = StubServer.store().accountByPhone("15877550001");
		assertEquals("会员管理,交易记录", Store.str(li, "auth_name"));
		ui.click("tv_tcsz");
		slide(ui.find("slipButton1"));
		await(ui.click("checkBox1").type("et_dbczm", "100").type("et_tcje", "5").click("bt_ok"), "EmpManageActivity");
		JsonObject tc = StubServer.store().single(scope(), "commission");
		assertEquals("1 1 100 5", Store.str(tc, "enable") + " " + Store.str(tc, "recharge_commission_type") + " " + Store.str(tc, "money") + " " + Store.str(tc, "recharge_commission"));
		Thread.sleep(700);
		await(ui.click("tv_tcsz"), "\"100\"");
		assertEquals("100", ((TextView) ui.find("et_dbczm")).getText().toString());
	}

	@Test
	public void employeePowers() throws Exception {
		Ui ui = login().click("员工管理").click("iv_jia").type("et_name", "赵六").type("et_phone", "15877550003");
		pick(ui.click("rl_role"), "pullToRefreshListView1", 3).click("iv_save");
		String powers = await(ui.click("rl_power"), "资金管理").screen();
		assertTrue(powers, powers.contains("\"会员\"") && powers.contains("\"商品\"") && powers.contains("会员管理"));
		ui.click("ll_checkAll");// the first: 资金管理's
		((ViewGroup) ui.find("ll_auth")).getChildAt(2).findViewById(R.id.ll_checkAll).performClick();// 商品's
		assertEquals("资金管理,商品,", text(ui.click("btn_ok"), "tv_power"));
		await(ui.click("bt_save"), "赵六");
		JsonObject emp = StubServer.store().accountByPhone("15877550003");
		assertEquals("[\"Cash.Refund\",\"Cash.Withdraw\",\"Cash.Recharge\"]", Store.str(emp, "cash_power_list"));
		assertTrue(Store.str(emp, "normal_power_list"), Store.str(emp, "normal_power_list").contains("{\"code\":\"Goods.Info\",\"action_type_list\":[\"1\",\"2\",\"3\",\"4\"]}"));
		pick(ui, "pullToRefreshListView1", 1);
		await(ui, "赵六").click("rl_power");
		assertEquals("资金管理,商品,", text(await(ui, "资金管理").click("btn_ok"), "tv_power"));// as the server keeps them
	}

	/** slides a switch (SlipButton) from off to on, as a finger does */
	private static void slide(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10000, 1, 0));
	}

	@Test
	public void goodsAddAndEdit() throws Exception {
		Ui ui = login().click("商品管理");
		for (String[] g : new String[][] {{"可乐", "6901000000011"}, {"雪碧", "6901000000028"}}) {
			ui.click("btn_add_goods").click("ll_goods_type");
			option(ui, 1);
			ui.type("edt_goodsname", g[0]).type("edt_goodscode", g[1]).type("edt_stock", "10").type("edt_price", "3").type("edt_scprice", "5");
			ui.click("ll_goods_swcode").type("et_search", "饮料");
			((TextView) ui.find("et_search")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			await(ui, "1030201").click("ll_yhzc");
			option(ui, 0);
			ui.click("bt_ok").item("rv_shops", 0);
			choosePicture(ui, "iv_image");
			await(ui.click("bt_ok"), "GoodsManageActivity");
		}
		assertEquals(2, ((RecyclerView) ui.find("rl_right")).getAdapter().getItemCount());
		tap(ui, "rl_right", 0, "bt_edit");
		await(ui.type("edt_goodsname", "可乐大瓶").click("bt_ok"), "可乐大瓶 ");
		assertTrue(ui.screen(), ui.screen().contains("可乐大瓶 ¥3.00 库存：10.00 6901000000011 销售中"));
		JsonObject cola = StubServer.store().list(scope(), "commodity").get(0);
		assertEquals("1030201 " + Store.str(cola, "imgurl"), Store.str(cola, "commoditycoding") + " " + Store.str(cola, "imgurl"));
		assertTrue(Store.str(cola, "imgurl").startsWith("http://127.0.0.1:18080/files/"));
	}

	@Test
	public void goodsOnSaleDeletePrint() {
		Ui ui = login();
		for (String[] g : new String[][] {{"面包", "6902000000017"}, {"饼干", "6902000000024"}}) {
			StubServer.store().add(scope(), "commodity", Store.obj("name", g[0], "barcodenumber", g[1], "categoryid", 1, "status", 1,
					"sellingprice", 4.5, "stock", 20));
		}
		await(ui.click("商品管理"), "[0] 面包");
		assertEquals(2, ((RecyclerView) ui.find("rl_right")).getAdapter().getItemCount());
		tap(ui, "rl_right", 0, "bt_clear");
		assertTrue(ui.screen(), ui.screen().contains("销售中的商品不能删除"));
		tap(ui, "rl_right", 0, "bt_stop");
		await(ui.click("bt_confirm"), "停售中");
		assertTrue(ui.screen(), ui.screen().contains("面包 ¥4.50 库存：20.00 6902000000017 停售中"));
		tap(ui, "rl_right", 0, "bt_clear");
		await(ui.click("bt_confirm"), "[0] 饼干");
		assertEquals(1, ((RecyclerView) ui.find("rl_right")).getAdapter().getItemCount());
		assertEquals("饼干", Store.str(StubServer.store().list(scope(), "commodity").get(0), "name"));
		tap(ui, "rl_right", 0, "bt_print");
		await(ui.type("edt_num", "2").click("bt_confirm"), "打印成功");
		assertTrue(ui.screen(), ui.screen().contains("toast: 商品条码打印成功！"));
		assertEquals("饼干 2", Store.str(StubServer.store().list(scope(), "printjob").get(0), "name") + " "
				+ (int) Store.num(StubServer.store().list(scope(), "printjob").get(0), "productnum"));
	}

	/** picks option n in the shown picker and confirms */
	private static void option(Ui ui, int n) {
		ListView lv = null;
		for (View v : ShadowDialog.getLatestDialog().getWindow().getDecorView().getTouchables()) {
			lv = v instanceof ListView ? (ListView) v : lv;
		}
		lv = lv != null ? lv : (ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		lv.performItemClick(null, n, n);
		ui.click("确定");
	}

	private static View find(View v, Class<?> cls) {
		if (cls.isInstance(v)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), cls);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** taps the child view (by id) of row n of a RecyclerView, as a finger does */
	private static void tap(Ui ui, String listId, int n, String childId) {
		RecyclerView rv = (RecyclerView) ui.find(listId);
		View row = rv.findViewHolderForAdapterPosition(n).itemView;
		View child = row.findViewById(rv.getResources().getIdentifier(childId, "id", "com.landavan.km"));
		int[] at = new int[2];
		child.getLocationOnScreen(at);
		int[] list = new int[2];
		rv.getLocationOnScreen(list);
		float x = at[0] + child.getWidth() / 2f, y = at[1] + child.getHeight() / 2f;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));// not a double tap
		long t = android.os.SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			MotionEvent e = MotionEvent.obtain(t, t + action * 50, action, x, y, 0);
			e.offsetLocation(-list[0], -list[1]);
			rv.dispatchTouchEvent(e);
		}
		ui.waitIdle();
	}

	@Test
	public void cashierDesks() throws Exception {
		Ui ui = login().click("收银台");
		for (String[] d : new String[][] {{"一号台", "1"}, {"二号台", "2"}}) {
			ui.click("iv_jia").type("et_name", d[0]).type("et_number", d[1]);
			await(pick(ui.click("re_choose_print"), "pullToRefreshListView1", 0).click("bt_ok"), d[0]);
		}
		assertTrue(ui.screen(), ui.screen().contains("门店" + phones + "-一号台") && ui.screen().contains("门店" + phones + "-二号台"));
		assertEquals(2, StubServer.store().list(scope(), "cashierdesk").size());
		row(ui, "一号台").findViewById(R.id.lin_code).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.re_save).performClick();
		assertTrue(ui.screen(), await(ui, "保存成功").screen().contains("toast: 保存成功"));
		row(ui, "一号台").findViewById(R.id.re_edit).performClick();
		ui.waitIdle();
		await(ui.type("et_name", "前台").click("bt_ok"), "-前台");
		row(ui, "二号台").findViewById(R.id.re_edit).performClick();
		ui.waitIdle();
		ui.click("ib_del");
		Thread.sleep(700);
		String list = await(ui.click("bt_confirm"), "CashierDeskListActivity").screen();
		assertTrue(list, list.contains("-前台") && !list.contains("二号台"));
		assertEquals("前台", Store.str(StubServer.store().list(scope(), "cashierdesk").get(0), "desk_name"));
	}

	/** the shown row of the pull-to-refresh list that shows a text containing that text */
	private static View row(Ui ui, String text) {
		ui.waitIdle();
		ListView lv = (ListView) ((PullToRefreshBase<?>) ui.find("pullToRefreshListView1")).getRefreshableView();
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (shows(lv.getChildAt(i), text)) {
				return lv.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text + " on " + ui.screen());
	}

	private static boolean shows(View v, String text) {
		boolean found = v instanceof TextView && ((TextView) v).getText().toString().contains(text);
		for (int i = 0; !found && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			found = shows(((ViewGroup) v).getChildAt(i), text);
		}
		return found;
	}

	@Test
	public void printers() throws Exception {
		Ui ui = login().click("打印设置").click("iv_jia");
		Thread.sleep(700);
		ui.click("lin_wyd").type("et_name", "前台打印机").type("et_code", "123456789012345").type("et_check_code", "abcd");
		await(ui.click("bt_ok"), "前台打印机");
		ShadowBluetoothAdapter bt = shadowOf(BluetoothAdapter.getDefaultAdapter());
		bt.setEnabled(true);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_COARSE_LOCATION");
		ui.click("iv_jia");
		Thread.sleep(700);
		ui.click("lin_ly").type("et_name", "后厨打印机").type("et_number", "2").click("re_choose_blue");
		BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(device).setName("BT-58");
		for (BluetoothAdapter.LeScanCallback found : bt.getLeScanCallbacks()) {
			found.onLeScan(device, -40, new byte[0]);
		}
		ui.waitIdle();
		ui.item("listView1", 0).click("ib_down");
		Thread.sleep(700);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_qr).performClick();
		Thread.sleep(700);
		await(ui.click("bt_ok"), "后厨打印机");
		String list = ui.screen();
		assertTrue(list, list.contains("[1] 前台打印机 启用") && list.contains("[2] 后厨打印机 启用"));
		assertEquals("00:11:22:33:44:55", Store.str(StubServer.store().list(scope(), "bloothprinter").get(0), "mac"));
		for (int i = 0; i < 2; i++) {
			pick(ui, "pullToRefreshListView1", 0).click("ib_del");
			Thread.sleep(700);
			await(ui.click("bt_confirm"), "DYSZListActivity");
		}
		assertTrue(StubServer.store().list(scope(), "micprinter").isEmpty() && StubServer.store().list(scope(), "bloothprinter").isEmpty());
		assertTrue(ui.screen(), !await(ui, "暂无数据").screen().contains("前台打印机") && !ui.screen().contains("后厨打印机"));
	}

	@Test
	public void devices() throws Exception {
		Ui ui = login().click("设备管理");
		for (String name : new String[] {"门口设备", "收银设备"}) {
			ui.click("iv_sz");
			Thread.sleep(700);
			ui.click("tv_activate_device").type("et_name", name).click("bt_activite_device");
			ui.click("sKView1");// the device hears its number as sound; a second tap stops and asks the server
			Thread.sleep(700);
			await(ui.click("sKView1"), "DeviceManageActivity");
		}
		pick(ui, "pullToRefreshSwipeListView1", 0).type("et_name", "门口设备二").click("bt_activite_device");
		String list = await(ui, "门口设备二").screen();
		assertTrue(list, list.contains("[1] 门口设备二") && list.contains("[2] 收银设备 正常"));
		// swipe the second row open and tap its delete item, then confirm
		ListView lv = (ListView) ((PullToRefreshBase<?>) ui.find("pullToRefreshSwipeListView1")).getRefreshableView();
		View row = lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, null, lv);
		find(row, "删除").performClick();
		Thread.sleep(700);
		await(ui.click("bt_confirm"), "暂无数据");
		assertEquals("门口设备二", Store.str(StubServer.store().list(scope(), "device").get(0), "device_name"));
		assertEquals(1, StubServer.store().list(scope(), "device").size());
	}

	@Test
	public void deviceWifi() throws Exception {
		Ui ui = login().click("设备管理").click("iv_sz");
		wifi(ui.click("tv_config_wifi"), "KM-Shop", 2437);
		wifi(ui.type("et_wifi_pwd", "12345678").click("bt_config"), "KM-Shop", 2437);
		try (DatagramSocket device = new DatagramSocket(18082)) {// the device: it answers the app's probe once it joined the Wi-Fi
			device.setSoTimeout(10000);
			ui.click("sKView1");
			DatagramPacket probe = new DatagramPacket(new byte[64], 64);
			device.receive(probe);
			assertEquals("KAMO_DISCOVER", new String(probe.getData(), 0, probe.getLength(), "UTF-8"));
			device.send(new DatagramPacket("SN12345678".getBytes("UTF-8"), 10, probe.getSocketAddress()));
		}
		await(ui, "配置成功");
		assertTrue(ui.screen(), ui.screen().contains("toast: 配置成功") && ui.screen().startsWith("== DeviceManageActivity"));
	}

	/** a 5 GHz network is offered the system settings; the phone moving to another network stops the setup */
	@Test
	public void deviceWifiOtherNetworks() throws Exception {
		Ui ui = login().click("设备管理").click("iv_sz");
		assertTrue(ui.screen(), wifi(ui.click("tv_config_wifi"), "KM-5G", 5180).screen().contains("设备不支持该类型WIFI,是否进行设置?"));
		wifi(ui.back().click("bt_config"), "KM-Home", 2412);
		assertTrue(ui.screen(), ui.screen().contains("toast: 请将WIFI连接至：KM-5G"));
		assertTrue(ui.screen(), ui.click("sKView1").screen().contains("toast: WIFI连接不正确"));
	}

	/** the phone is on that Wi-Fi (DHCP gave it 127.0.0.1/8: the probe goes to 127.255.255.255) and tells the screen */
	private static Ui wifi(Ui ui, String ssid, int frequency) {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setFrequency(frequency);
		shadowOf(wifi).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x0100007f;
		dhcp.netmask = 0x000000ff;
		shadowOf(wifi).setDhcpInfo(dhcp);
		NetworkInfo up = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, up));
		ui.waitIdle();
		return ui;
	}

	@Test
	public void deviceBle() throws Exception {
		Ui ui = login().click("设备管理").click("iv_sz").click("tv_config_ble");
		assertEquals("A1B2C3D4E5F6", text(scan(ui, "A1B2C3D4E5F6"), "tv_ble_id"));
		String list = await(ui.type("et_ble_name", "吧台蓝牙").click("bt_ok"), "吧台蓝牙").screen();
		assertTrue(list, list.contains("toast: 激活成功") && list.contains("[1] 吧台蓝牙 C3D4E5F6 正常"));
		JsonObject d = StubServer.store().list(scope(), "device").get(0);
		assertEquals("A1B2C3D4E5F6 吧台蓝牙 2", Store.str(d, "device_code") + " " + Store.str(d, "device_name") + " " + (int) Store.num(d, "net_type"));
		ui.click("iv_sz").click("tv_config_ble");
		scan(scan(ui, "A1B2-C3D4E5F"), "A1B2C3D4E5F6");// the first is no device code: the scanner goes on
		assertTrue(ui.screen(), await(ui.type("et_ble_name", "又一个").click("bt_ok"), "设备已绑定").screen().contains("toast: 设备已绑定"));
		assertEquals(1, StubServer.store().list(scope(), "device").size());
	}

	/** the view showing that text under v */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void settlementAccount() throws Exception {
		Ui ui = login().click("结算账户");
		pick(ui.click("re_type"), "pullToRefreshListView1", 0);
		pick(ui.click("re_open_bank"), "pullToRefreshListView1", 0);
		pick(ui.click("re_province"), "pullToRefreshListView1", 0);
		pick(ui.click("re_city"), "pullToRefreshListView1", 0);
		ui.type("et_account", "6222020000000001").type("et_sub_bank", "王府井支行").type("et_open_name", "张三");
		choosePicture(ui, "rela_bank_card", true);
		Thread.sleep(700);
		ui.click("bt_next").type("et_name", "张三").type("et_phone", "13912345678").type("et_email", "a@b.cn").type("et_email_confirm", "a@b.cn");
		await(ui.click("bt_ok"), "bt_done").click("bt_done");
		JsonObject bank = StubServer.store().single(scope(), "bank");
		assertEquals("中国工商银行 北京市 6222020000000001 张三", Store.str(bank, "bank_name") + " " + Store.str(bank, "city") + " " + Store.str(bank, "account") + " " + Store.str(bank, "user_name"));
		assertTrue(Store.str(bank, "bank_card_img").startsWith("http://127.0.0.1:18080/files/"));
		String detail = await(ui.click("结算账户"), "tv_bank_name").screen();
		assertTrue(detail, detail.contains("\"中国工商银行\"") && detail.contains("**** **** **** 0001") && detail.contains("\"**三\""));
		ui.click("re_bank").type("et_sub_bank", "三里屯支行");
		await(ui.click("bt_save"), "MainActivity");
		assertEquals("三里屯支行", Store.str(StubServer.store().single(scope(), "bank"), "sub_bank"));
	}

	@Test
	public void corporateAccount() throws Exception {
		Ui ui = login().click("结算账户");
		pick(ui.click("re_type"), "pullToRefreshListView1", 1);
		pick(ui.click("re_open_bank"), "pullToRefreshListView1", 2);
		pick(ui.click("re_province"), "pullToRefreshListView1", 0);
		pick(ui.click("re_city"), "pullToRefreshListView1", 0);
		ui.type("et_account", "110912345678").type("et_sub_bank", "国贸支行").type("et_open_name", "某某商贸有限公司");
		choosePicture(ui, "rela_img", true);
		choosePicture(ui, "rela_org_img", true);
		ui.click("bt_next").type("et_name", "张三").type("et_phone", "13912345678").type("et_email", "a@b.cn").type("et_email_confirm", "a@b.cn");
		await(ui.click("bt_ok"), "bt_done").click("bt_done");
		JsonObject bank = StubServer.store().single(scope(), "bank");
		assertEquals("1 中国银行 110912345678 某某商贸有限公司", (int) Store.num(bank, "account_type") + " " + Store.str(bank, "bank_name") + " " + Store.str(bank, "account") + " " + Store.str(bank, "user_name"));
		assertTrue(Store.str(bank, "lic_img").startsWith("http://127.0.0.1:18080/files/") && Store.str(bank, "org_img").startsWith("http://127.0.0.1:18080/files/"));
		String edit = await(await(ui.click("结算账户"), "tv_bank_name").click("re_bank"), "对公账户").screen();
		assertTrue(edit, edit.contains("\"对公账户\""));
	}

	@Test
	public void shopShare() throws Exception {
		Ui ui = login();
		String share = await(ui.click("商铺信息"), "门店" + phones).click("iv_share").screen();
		assertTrue(share, share.contains("门店" + phones + "(") && share.contains("新浪微博"));
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		assertTrue(ui.screen(), await(ui, "分享服务暂不可用").screen().contains("toast: 分享服务暂不可用"));
	}

	@Test
	public void barcode() throws Exception {
		JsonObject other = StubServer.start().api().merchant("15977559998", "123456", "别家");
		StubServer.store().add(Store.str(other, "scope"), "commodity", Store.obj("name", "牛奶", "barcodenumber", "6903000000016", "sellingprice", 6.5));
		Ui ui = login().click("商品管理").click("tv_jia");
		await(scan(ui, "6903000000016"), "NewProductsActivity");
		assertEquals("牛奶 6903000000016 6.5", text(ui, "edt_goodsname") + " " + text(ui, "edt_goodscode") + " " + text(ui, "edt_price"));
		assertTrue(ui.screen(), await(scan(ui.back().click("tv_jia"), "6903999999999"), "未找到该条码的商品").screen().contains("GoodsManageActivity"));
	}

	/** the camera stand-in: the scan screen on top reads this code */
	private static Ui scan(Ui ui, String code) {
		((BaseScanActivity) ui.top()).onBarcodeScanned(new Result(code, null, null, BarcodeFormat.QR_CODE), null, 1f);
		ui.waitIdle();
		return ui;
	}

	private static String text(Ui ui, String id) {
		return ((TextView) ui.find(id)).getText().toString();
	}

	/** the user picks a picture in the gallery the screen opened, then confirms the crop */
	private static void choosePicture(Ui ui, String open) throws Exception {
		choosePicture(ui, open, false);
	}

	/** the same, for a screen that names the gallery's content in its request (withData) */
	private static void choosePicture(Ui ui, String open, boolean withData) throws Exception {
		ui.click(open);
		Thread.sleep(700);
		try {
			ui.click("bt_photo");
		} catch (AssertionError inPopup) {
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.bt_photo).performClick();
		}
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic" + System.nanoTime() + ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent pick = withData ? new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
				: new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");
		shadowOf(ui.top()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		ui.waitIdle();
		if (!withData) {
			ui.click("确定");
		}
	}

}
