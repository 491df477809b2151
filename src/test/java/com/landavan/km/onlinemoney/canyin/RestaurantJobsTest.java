package com.landavan.km.onlinemoney.canyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.landavan.km.R;
import com.landavan.km.Ui;
import com.landavan.km.activity.LoginSYYFragment;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;
import stubserver.StubServer;

/** The restaurant jobs (issue 11), each from StartActivity through the cashier login of a restaurant shop (software_type 2). */
@RunWith(RobolectricTestRunner.class)
public class RestaurantJobsTest {

	private static int phones;
	private JsonObject merchant;

	/** a restaurant shop's owner logged in at the cashier page: ZXSYActivity with the restaurant tiles */
	private Ui login() {
		String phone = "1586611" + String.format("%04d", ++phones);
		merchant = StubServer.start().api().merchant(phone, "123456", "餐厅" + phones);
		synchronized (StubServer.store()) {
			merchant.addProperty("level", 2); // the cashier login answers the level as software_type: 2 is a restaurant
			merchant.addProperty("audit_status", 1);
			merchant.addProperty("is_sign_in", 1);
		}
		Prefs.getInstance().saveString(Key.ACCESS_TOKEN, null);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
		Ui ui = Ui.start();
		((ViewPager) ui.find("mViewPager")).setCurrentItem(1);
		ui.waitIdle();
		for (Fragment f : ((FragmentActivity) ui.top()).getSupportFragmentManager().getFragments()) {
			if (f instanceof LoginSYYFragment) {
				((EditText) f.getView().findViewById(R.id.et_phone)).setText(phone);
				((EditText) f.getView().findViewById(R.id.et_pwd)).setText("123456");
				f.getView().findViewById(R.id.bt_ok).performClick();
			}
		}
		return until(ui, "ZXSYActivity");
	}

	private static Ui until(Ui ui, String screen) {
		for (int i = 0; i < 20 && !screen.equals(ui.top().getClass().getSimpleName()); i++) {
			ui.waitIdle();
		}
		assertEquals(ui.screen(), screen, ui.top().getClass().getSimpleName());
		return ui;
	}

	/** a touch (down and up) in the middle of the view: RecyclerView rows answer touches only */
	private static Ui tap(Ui ui, String what) {
		View v = ui.find(what);
		int[] loc = new int[2];
		v.getLocationInWindow(loc);
		float x = loc[0] + v.getWidth() / 2f, y = loc[1] + v.getHeight() / 2f;
		System.out.println("TAP " + x + "," + y + " " + v.getWidth() + "x" + v.getHeight() + " root " + v.getRootView().getWidth() + "x" + v.getRootView().getHeight() + " shown " + v.isShown());
		long t = SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		ui.waitIdle();
		return ui;
	}

	static void hit(View v, float x, float y, String ind) {
		int[] l = new int[2];
		v.getLocationInWindow(l);
		if (x < l[0] || y < l[1] || x >= l[0] + v.getWidth() || y >= l[1] + v.getHeight() || !v.isShown()) return;
		System.out.println("HIT" + ind + v.getClass().getSimpleName() + " " + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "") + " clickable=" + v.isClickable());
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) hit(((android.view.ViewGroup) v).getChildAt(i), x, y, ind + "  ");
	}

	private String scope() {
		return Store.str(merchant, "scope");
	}

	private JsonObject stored(String kind, String key, Object value) {
		synchronized (StubServer.store()) {
			for (JsonObject o : StubServer.store().list(scope(), kind)) if (String.valueOf(value).equals(Store.str(o, key))) return o;
		}
		return null;
	}

	/** the table board of the restaurant tile, then the booked hall table A2 opened for three diners */
	private Ui openBookedTable() {
		Ui ui = login();
		ui.click("ll_point_of_single");
		synchronized (StubServer.store()) {
			stored("cy_table", "tableNo", "A2").addProperty("bookTime", "2026-12-16 18:00:00");
		}
		ui.click("包间").click("大厅").item("gv_table_list", 1);
		assertTrue(ui.screen(), ui.screen().contains("A2号桌已经被预定，确定开始点餐？"));
		ui.click("bt_ok").type("et_eat_number", "3").click("tv_ok");
		return until(ui, "OrderFoodActivity");
	}

	@Test
	public void tableBoardOpensABookedTable() {
		Ui ui = openBookedTable();
		JsonObject order = stored("cy_order", "tableId", Store.str(stored("cy_table", "tableNo", "A2"), "tableId"));
		assertEquals(3, (int) Store.num(order, "customerNum"));
		ui.back();
		until(ui, "AllTableListActivity");
		assertTrue(ui.screen(), ui.screen().contains("大厅2号 就餐 ¥0.00"));
	}

	@Test
	public void probe2() {
		Ui ui = openBookedTable();
		tap(ui, "鱼香肉丝").click("icon_add").click("bt_confirm");
		System.out.println(ui.screen());
		ui.click("car_limit").click("tv_order");
		System.out.println(ui.screen());
		synchronized (StubServer.store()) {
			System.out.println("FOODS " + StubServer.store().list(scope(), "cy_orderfood"));
			System.out.println("PRINTS " + StubServer.store().list(scope(), "cy_print"));
		}
	}
}
