package com.landavan.km.main.shopmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import com.landavan.km.Ui;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
		ui.type("et_phone", phone).type("et_pwd", "123456").click("bt_ok");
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

	private String scope() {
		return Store.str(merchant, "scope");
	}

	@Test
	public void joinChain() {
		JsonObject head = StubServer.start().api().merchant("15977559999", "123456", "总店");
		Ui ui = login().click("加入连锁");
		ui.type("et_num", "999999").click("bt_ok");
		assertTrue(ui.screen(), ui.screen().contains("连锁编号不存在"));
		ui.type("et_num", Store.str(head, "shop_id")).click("bt_ok");
		assertEquals("MainActivity", ui.top().getClass().getSimpleName());
		assertEquals(1, (int) Store.num(merchant, "is_chain"));
	}

	@Test
	public void shopProfile() {
		Ui ui = login(0).click("商铺信息");
		System.out.println(ui.screen());
		ui.click("re_name").type("et_name", "新店名").click("iv_save");
		ui.click("re_phone").type("et_zjhm", "0871-1234567").type("et_phone", "13912345678").click("iv_save");
		ui.click("re_time");
		System.out.println(ui.screen());
		ui.click("iv_save");
		ui.click("re_js").type("et_mdjs", "本店简介").click("iv_save");
		pick(ui.click("re_city"), "pullToRefreshListView1", 0);
		System.out.println(ui.screen());
		pick(pick(ui, "pullToRefreshListView1", 0), "pullToRefreshListView1", 1);
		pick(ui.click("re_sq"), "pullToRefreshListView1", 0);
		pick(ui.click("re_hy"), "pullToRefreshListView1", 1);
		System.out.println(ui.screen());
		ui.click("re_address");
		System.out.println(ui.screen());
		ui.back();
		ui.click("re_tpzs");
		System.out.println(ui.screen());
		ui.back();
		ui.click("bt_ok");
		System.out.println(ui.screen());
		ui.click("商铺信息");
		System.out.println(ui.screen());
	}

	@Test
	public void employees() {
		Ui ui = login().click("员工管理");
		for (String[] e : new String[][] {{"张三", "15877550001", "A01"}, {"王五", "15877550002", "A02"}}) {
			ui.click("iv_jia").type("et_name", e[0]).type("et_phone", e[1]).type("et_emp_no", e[2]);
			pick(ui.click("rl_role"), "pullToRefreshListView1", 3).click("iv_save");
			pick(pick(ui.click("rl_auth"), "pullToRefreshListView1", 0), "pullToRefreshListView1", 2).click("iv_save");
			ui.click("bt_save");
		}
		pick(ui, "pullToRefreshListView1", 1).type("et_name", "李四");
		pick(ui.click("rl_role"), "pullToRefreshListView1", 1).click("iv_save").click("bt_save");
		String list = ui.screen();
		assertTrue(list, list.contains("李四 A01 15877550001 店长") && list.contains("王五 A02 15877550002 收银员"));
		JsonObject li = StubServer.store().accountByPhone("15877550001");
		assertEquals("会员管理,交易记录", Store.str(li, "auth_name"));
		ui.click("tv_tcsz");
		slide(ui.find("slipButton1"));
		ui.click("checkBox1").type("et_dbczm", "100").type("et_tcje", "5").click("bt_ok");
		JsonObject tc = StubServer.store().single(scope(), "commission");
		assertEquals("1 1 100 5", Store.str(tc, "enable") + " " + Store.str(tc, "recharge_commission_type") + " " + Store.str(tc, "money") + " " + Store.str(tc, "recharge_commission"));
		ui.click("tv_tcsz");
		assertEquals("100", ((TextView) ui.find("et_dbczm")).getText().toString());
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
			ui.waitIdle();
			ui.click("bt_ok").item("rv_shops", 0);
			choosePicture(ui, "iv_image");
			ui.click("bt_ok");
		}
		assertEquals(2, ((RecyclerView) ui.find("rl_right")).getAdapter().getItemCount());
		tap(ui, "rl_right", 0, "bt_edit");
		ui.type("edt_goodsname", "可乐大瓶").click("bt_ok");
		assertTrue(ui.screen(), ui.screen().contains("可乐大瓶 ¥3.00 库存：10.00 6901000000011 停售中"));
		JsonObject cola = StubServer.store().list(scope(), "commodity").get(0);
		assertEquals("1030201 " + Store.str(cola, "imgurl"), Store.str(cola, "commoditycoding") + " " + Store.str(cola, "imgurl"));
		assertTrue(Store.str(cola, "imgurl").startsWith("http://127.0.0.1:18080/files/"));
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
		int[] root = new int[2];
		View decor = ui.top().getWindow().getDecorView();
		decor.getLocationOnScreen(root);
		float x = at[0] - root[0] + child.getWidth() / 2f, y = at[1] - root[1] + child.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		ui.waitIdle();
	}

	@Test
	public void explore2() {
		Ui ui = login().click("收银台").click("iv_jia");
		System.out.println(ui.screen());
		ui.type("et_name", "一号台").click("re_choose_print");
		System.out.println(ui.screen());
		ui.back();
		ui.click("bt_ok");
		System.out.println(ui.screen());
		ui.back().click("打印设置").click("iv_jia");
		System.out.println(ui.screen());
	}

	@Test
	public void explore3() {
		Ui ui = login().click("结算账户");
		ui.click("re_type");
		System.out.println(ui.screen());
	}

	/** the user picks a picture in the gallery the screen opened, then confirms the crop */
	private static void choosePicture(Ui ui, String open) throws Exception {
		ui.click(open);
		Thread.sleep(700);
		ui.click("bt_photo");
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic" + System.nanoTime() + ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");
		shadowOf(ui.top()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		ui.waitIdle();
		ui.click("确定");
	}

	@Test
	public void explore() {
		Ui ui = login();
		for (String t : new String[] {"商品管理", "收银台", "打印设置", "设备管理", "结算账户"}) {
			ui.click(t);
			System.out.println(ui.screen());
			ui.back();
		}
	}
}
