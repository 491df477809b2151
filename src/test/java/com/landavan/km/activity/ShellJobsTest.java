package com.landavan.km.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.google.gson.JsonObject;
import com.landavan.km.Ui;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.Prefs;
import com.landavan.km.view.wheelview.WheelView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;
import stubserver.StubServer;

/** Issue 4: the app's front door, from StartActivity through the real screens against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

	@Before
	public void loggedOut() {
		Prefs.getInstance().saveString(Key.ACCESS_TOKEN, null);
		Prefs.getInstance().saveString(Key.PHONE_NUM, null);
		// the user allows the phone-state permission the login asks for
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	@After
	public void noRelease() {
		StubServer.start();
		StubServer.store().singles.remove("_sys");
	}

	/** a merchant whose shop passed the reviews, on the professional level, with a balance */
	private static JsonObject merchant(String phone) {
		JsonObject a = StubServer.start().api().merchant(phone, "123456", "一号店");
		String scope = a.get("scope").getAsString();
		a.addProperty("level", 99);
		a.addProperty("audit_status", 1);
		a.addProperty("end_date", "2099-12-31");
		StubServer.store().single(scope, "license").addProperty("audit_status", 1);
		StubServer.store().single(scope, "bank").addProperty("account", "6222020200000000");
		StubServer.store().single(scope, "wallet").addProperty("balance", 12.5);
		return a;
	}

	private static Ui login(String phone, String pwd) {
		Ui ui = Ui.start().type("et_phone", phone).type("et_pwd", pwd).click("bt_ok");
		// the first request of a run may outlast Ui's quiet spell
		for (int i = 0; i < 10 && top(ui).equals("LoginActivity") && ui.screen().indexOf("toast:") < 0; i++) ui.waitIdle();
		return ui;
	}

	private static String top(Ui ui) {
		return ui.top().getClass().getSimpleName();
	}

	@Test
	public void splashRoutesByToken() {
		assertEquals("LoginActivity", top(Ui.start()));
		merchant("13800000010");
		Ui ui = login("13800000010", "123456");
		assertEquals("MainActivity", top(ui));
		assertEquals("MainActivity", top(Ui.start()));
	}

	@Test
	public void adminLogin() {
		merchant("13800000011");
		Ui ui = login("13800000011", "654321");
		assertEquals("LoginActivity", top(ui));
		assertTrue(ui.screen(), ui.screen().contains("toast: 账号或密码错误"));
		ui.type("et_pwd", "");
		assertFalse(ui.find("bt_ok").isEnabled());
		ui.waitIdle();
		ui.type("et_phone", "abc@").type("et_pwd", "123456").click("bt_ok");
		System.out.println(ui.screen());
		ui.waitIdle();
		ui.type("et_phone", "13800000011").click("bt_ok");
		System.out.println(ui.screen());
		assertEquals("MainActivity", top(ui));
	}

	@Test
	public void forgottenPasswordReset() {
		merchant("13800000012");
		Ui ui = Ui.start().click("tv_forget");
		assertEquals("UpdatePwdActivity", top(ui));
		ui.type("et_phone", "13800000012").click("bt_get_captcha");
		System.out.println(ui.screen());
		ui.type("et_yzm", StubServer.store().smsCode("13800000012")).type("et_pwd", "abc123").type("et_confirm_pwd", "abc123").click("bt_ok");
		System.out.println(ui.screen());
		assertEquals("abc123", StubServer.store().accountByPhone("13800000012").get("passwd").getAsString());
	}

	@Test
	public void updateDialogWhenNewer() {
		assertFalse(Ui.start().screen().contains("发现新版本"));
		StubServer.start();
		StubServer.store().single("_sys", "version").addProperty("version", 999);
		StubServer.store().single("_sys", "version").addProperty("url", StubServer.fileUrl("km.apk"));
		assertTrue(Ui.start().screen().contains("发现新版本，是否更新？"));
	}

	@Test
	public void logoutAndExpiredToken() {
		merchant("13800000013");
		Ui ui = login("13800000013", "123456").click("rb_zhgl").click("tv_xtsz").click("rela_tcdl");
		ui.waitIdle();
		assertEquals("LoginActivity", top(ui.click("确定")));
		assertEquals(null, Prefs.getInstance().getString(Key.ACCESS_TOKEN));
		Prefs.getInstance().saveString(Key.ACCESS_TOKEN, "expired");
		ui = Ui.start();
		assertEquals("LoginActivity", top(ui));
		assertTrue(ui.screen().contains("toast: " + StubServer.TOKEN_ERROR));
	}

	@Test
	public void tabsShowDashboards() {
		String scope = merchant("13800000014").get("scope").getAsString();
		Store store = StubServer.store();
		store.add(scope, "member", Store.obj("user_id", "m1", "create_time", Store.now()));
		store.addDeal(scope, Store.obj("user_id", "m1", "deal_type", 2, "pay_type", 0, "amount", 100));
		store.addDeal(scope, Store.obj("user_id", "m1", "deal_type", 1, "pay_type", 0, "amount", 30));
		store.add(scope, "promotion", Store.obj("act_desc", "充值100送20"));
		Ui ui = login("13800000014", "123456");
		assertTrue(ui.screen().contains("tv_shop_name TextView \"一号店\""));
		String s = ui.click("rb_hygl").screen();
		assertTrue(s, s.contains("tv_hyzs TextView \"1\"") && s.contains("tv_pjcz TextView \"100.00\""));
		assertTrue(ui.click("rb_tghd").screen().contains("tv_hdxx TextView \"充值100送20\""));
		s = ui.click("rb_jyjl").screen();
		assertTrue(s, s.contains("tv_jrxf TextView \"¥30.00\"") && s.contains("tv_ktx TextView \"¥100.00\""));
		s = ui.click("rb_zhgl").screen();
		assertTrue(s, s.contains("tv_vip TextView \"专业版\"") && s.contains("tv_amount TextView \"¥12.50\""));
	}

	@Test
	public void helpAndAgreementPages() throws Exception {
		merchant("13800000015");
		Ui ui = login("13800000015", "123456").click("rb_zhgl").click("tv_help");
		assertTrue(ui.screen().contains("tv_title TextView \"帮助\""));
		assertTrue(page(ui).contains("<h1>帮助中心</h1>"));
		ui.back().click("tv_mdxy");
		assertTrue(ui.screen().contains("tv_title TextView \"用户协议\""));
		assertTrue(page(ui).contains("<h1>商户服务协议</h1>"));
	}

	@Test
	public void registerAccountAndShop() {
		Ui ui = Ui.start().click("tv_register");
		ui.type("et_phone", "13800000016").click("bt_get_captcha");
		ui.type("et_yzm", StubServer.store().smsCode("13800000016")).type("et_pwd", "abc123").type("et_confirm_pwd", "abc123").click("checkBox1");
		ui.click("bt_ok");
		System.out.println(ui.screen());
		ui.click("re_name").type("et_name", "二号店").click("iv_save");
		ui.click("re_phone").type("et_phone", "13800000016").click("iv_save");
		System.out.println(ui.screen());
		ui.click("re_city");
		System.out.println(ui.screen());
		pick(ui, 0);
		System.out.println(ui.screen());
		pick(ui, 0);
		System.out.println(ui.screen());
		pick(ui, 0);
		System.out.println(ui.screen());
		pick(ui.click("re_sq"), 0);
		pick(ui.click("re_hy"), 0);
		System.out.println(ui.screen());
		ui.click("re_location");
		System.out.println(ui.screen());
	}

	@Test
	public void pickersReturnThePick() {
		merchant("13800000017");
		Ui ui = login("13800000017", "123456").click("rb_tghd").click("tv_xfhd").click("lin_sdate");
		View screen = ui.top().getWindow().getDecorView();
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		GridView days = (GridView) ((ViewGroup) ui.find("flipper")).getChildAt(0);
		CalendarAdapter month = (CalendarAdapter) days.getAdapter();
		int pos = month.getCurrentMonthStart();
		while (!month.getCellText(pos).startsWith("28.")) pos++;
		System.out.println("flip " + ui.find("flipper").getHeight() + " decor " + screen.getHeight() + " " + ui.top().getClass() + " gridparent " + days.getParent() + " vis " + days.getVisibility() + " n=" + ((ViewGroup) ui.find("flipper")).getChildCount() + " shown=" + ((android.widget.ViewFlipper) ui.find("flipper")).getDisplayedChild());
		System.out.println("grid " + days.getChildCount() + " h=" + days.getHeight() + " fv=" + days.getFirstVisiblePosition() + " pos=" + pos + " sel=" + month.getSelectedDate() + " count=" + month.getCount());
		days.performItemClick(days.getChildAt(pos), pos, pos);
		String picked = new SimpleDateFormat("yyyy-MM-", Locale.CHINA).format(new Date()) + "28";
		System.out.println(ui.click("bt_ok").screen());
		assertTrue(ui.screen().contains("tv_sdate TextView \"" + picked + "\""));
		ui.back().back();
		ui.click("rb_jyjl").click("tv_yjbb").click("iv_rl");
		System.out.println(ui.screen());
		((WheelView) ui.find("wheelView2")).scroll(-1, 0);
		ui.waitIdle();
		System.out.println(ui.click("bt_ok").screen());
	}

	/** picks row n of a pull-to-refresh list (Ui.item takes plain lists) */
	private static void pick(Ui ui, int n) {
		ListView lv = ((PullToRefreshListView) ui.find("pullToRefreshListView1")).getRefreshableView();
		int pos = n + lv.getHeaderViewsCount();
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getAdapter().getItemId(pos));
		ui.waitIdle();
	}

	/** the page the web view loaded, as the server serves it */
	private static String page(Ui ui) throws Exception {
		String url = shadowOf((WebView) ui.find("webView1")).getLastLoadedUrl();
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
