/*
 * Drives the app's login, registration, password reset, update check, logout, dashboard tabs, help
 * pages and date pickers through Ui, against the records of the StubServer store. Each test seeds
 * the store (mostly through merchant), starts a fresh Ui, types and clicks as a user would, then
 * checks the top activity's name, the text dump from Ui.screen or the records the app wrote back
 * into the store. Prefs keep their values between tests, so the @Before method clears the login
 * and the @After method clears it again and drops the published release record. The helpers login
 * and submit wrap a form submit and keep waiting until its answer shows.
 */
package com.landavan.km.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.landavan.km.R;
import com.landavan.km.Ui;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.Prefs;
import com.landavan.km.onlinemoney.CashierJobsTest;
import com.landavan.km.view.wheelview.WheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Objects;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/** The app's front door, from StartActivity through the real screens against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

	/**
	 * Runs before every test, so each test starts logged out; with no token, StartActivity routes
	 * to LoginActivity, which splashRoutesByToken checks first.
	 */
	@Before
	public void loggedOut() {
		Prefs.getInstance().saveString(Key.ACCESS_TOKEN, null);
		// The phone number is cleared too, so no number saved by an earlier test carries over.
		Prefs.getInstance().saveString(Key.PHONE_NUM, null);
		// the user allows the phone-state permission the login asks for
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	/** the app's Prefs outlive a test in the sandbox: leave no login and no published release to other tests */
	@After
	public void cleanUp() {
		Prefs.getInstance().saveString(Key.ACCESS_TOKEN, null);
		// Removing the _sys record drops the version that updateDialogWhenNewer publishes, so a
		// later test's Ui.start gets no update dialog.
		StubServer.start();
		StubServer.store().singles.remove("_sys");
	}

	/** a merchant whose shop passed the reviews, on the professional level, with a balance */
	private static JsonObject merchant(String phone) {
		// The password here, 123456, is the one most tests log in with; the returned object
		// carries the scope that keys this account's records in the store.
		JsonObject a = StubServer.start().api().merchant(phone, "123456", "一号店");
		String scope = a.get("scope").getAsString();
		// Level 99 is the professional level that tabsShowDashboards expects to see as the tv_vip
		// text.
		a.addProperty("level", 99);
		a.addProperty("audit_status", 1);
		a.addProperty("end_date", "2099-12-31");
		StubServer.store().single(scope, "license").addProperty("audit_status", 1);
		StubServer.store().single(scope, "bank").addProperty("account", "6222020200000000");
		// A balance of 12.5 is what tabsShowDashboards reads back as "¥12.50".
		StubServer.store().single(scope, "wallet").addProperty("balance", 12.5);
		return a;
	}

	private static Ui login(String phone, String pwd) {
		// Ui.start lands on LoginActivity because @Before cleared the token; the returned Ui is
		// left on whatever screen the submit reached.
		return submit(Ui.start().type("et_phone", phone).type("et_pwd", pwd), "bt_ok");
	}

	/** clicks a screen's submit button and waits for the answer: another screen or a new toast (the first requests of a
	 * run may outlast Ui's quiet spell) */
	private static Ui submit(Ui ui, String button) {
		// The top activity and latest toast are noted before the click, so that a change in either
		// one counts as the answer.
		String from = top(ui), toast = ShadowToast.getTextOfLatestToast();
		ui.click(button);
		// Each round is one more waitIdle, up to 10 rounds; Objects.equals is used because there
		// may be no toast yet, which is null. For example, a successful login moves the top from
		// LoginActivity to MainActivity and the loop ends on its first check.
		for (int i = 0; i < 10 && top(ui).equals(from) && Objects.equals(toast, ShadowToast.getTextOfLatestToast()); i++) ui.waitIdle();
		return ui;
	}

	private static String top(Ui ui) {
		return ui.top().getClass().getSimpleName();
	}

	@Test
	public void splashRoutesByToken() {
		assertEquals("LoginActivity", top(Ui.start()));
		merchant("13800000010");
		assertEquals("MainActivity", top(login("13800000010", "123456")));
		// The login saved a token, so a fresh start now routes past the login screen.
		assertEquals("MainActivity", top(Ui.start()));
	}

	@Test
	public void adminLogin() {
		merchant("13800000011");
		// The merchant's password is 123456, so 654321 keeps the login screen and gives the error
		// toast.
		Ui ui = login("13800000011", "654321");
		assertEquals("LoginActivity", top(ui));
		assertTrue(ui.screen(), ui.screen().contains("toast: 账号或密码错误"));
		ui.type("et_pwd", "");
		assertFalse(ui.find("bt_ok").isEnabled());
		ui.waitIdle();
		// A phone field holding letters and "@" is turned down by the screen itself with a toast;
		// et_pwd is filled again so that bt_ok is enabled.
		ui.type("et_phone", "abc@def").type("et_pwd", "123456").click("bt_ok");
		assertTrue(ui.screen().contains("toast: 请输入正确的手机号或邮箱"));
		ui.waitIdle();
		// et_pwd still holds 123456 from the step before, so only the phone number needs
		// correcting.
		assertEquals("MainActivity", top(submit(ui.type("et_phone", "13800000011"), "bt_ok")));
	}

	@Test
	public void adminLoginAsksForPhoneState() {
		// This overrides the grant made in @Before, so the login first has to ask for the
		// permission.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
		merchant("13800000018");
		Ui ui = login("13800000018", "123456");
		ui.see("== LoginActivity", "去设置").click("下次吧"); // asked for it, and told it is missing
		// The dialog was dismissed without a grant; granting now and pressing bt_ok again lets the
		// login go through.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE); // the user allows, then presses again
		assertEquals("MainActivity", top(submit(ui, "bt_ok")));
	}

	@Test
	public void registerAccountAndShop() {
		// the device knows where it is (its own GPS fix; AMap's servers can't be had) and the user allows locating
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// This GPS fix is the one checked later as the shop's latitude, 39.91.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.91);
		here.setLongitude(116.41);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		Ui ui = Ui.start().click("tv_register");
		ui.type("et_phone", "13800000016").click("bt_get_captcha");
		// smsCode reads the captcha that the stub recorded for this phone when bt_get_captcha was
		// pressed.
		ui.type("et_yzm", StubServer.store().smsCode("13800000016")).type("et_pwd", "abc123").type("et_confirm_pwd", "abc123").click("checkBox1");
		ui.waitIdle();
		assertEquals("RegisterShopActivity", top(submit(ui, "bt_ok")));
		ui.click("re_name").type("et_name", "二号店").click("iv_save");
		// re_city leads to three lists in a row, and each pick takes the first row of the list
		// then shown.
		pick(ui.click("re_city"), 0);
		pick(ui, 0);
		pick(ui, 0);
		pick(ui.click("re_sq"), 0);
		pick(ui.click("re_hy"), 0);
		ui.see("tv_hy TextView \"餐饮美食\"");
		photo(ui, "rela_img", GALLERY);
		ui.click("确定");
		ui.waitIdle();
		ui.click("re_location");
		// Ui.back dismisses the topmost shown dialog before anything else, so it closes the
		// spinner and not the screen.
		if (ui.screen().contains("搜索中...")) {// the nearby search needs AMap's servers: the user cancels its spinner
			ui.back();
		}
		ui.type("et_address", "王府井大街1号").click("iv_save");
		ui.waitIdle();
		assertEquals("ZZRZActivity", top(ui.click("bt_ok")));
		photo(ui, "frameLayout1", GALLERY);
		photo(ui, "frameLayout2", GALLERY);
		photo(ui, "frameLayout3", GALLERY);
		ui.type("et_card_id", "11010519491231002X").type("et_license_number", "91110000000000000X").click("bt_ok");
		assertEquals("JSZHActivity", top(ui));
		// The four bank choices each open a pull-to-refresh list and take its first row; waitIdle
		// first lets the previous pick settle.
		for (String choice : new String[] {"re_type", "re_open_bank", "re_province", "re_city"}) {
			ui.waitIdle();
			pick(ui.click(choice), 0);
		}
		// The bank-card slot sets data and type together, so the intent handed to receiveResult is
		// built the same way to match what the screen started.
		photo(ui, "rela_bank_card", new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"));
		ui.type("et_account", "6222020200001234").type("et_sub_bank", "王府井支行").type("et_open_name", "张三");
		ui.waitIdle();
		ui.click("bt_next").type("et_name", "张三").type("et_email", "a@b.cn").type("et_email_confirm", "a@b.cn").click("bt_ok");
		assertEquals("MainActivity", top(ui.click("bt_ok")));
		// The records the app wrote during registration are read back from the store by the new
		// account's scope.
		String scope = StubServer.store().accountByPhone("13800000016").get("scope").getAsString();
		JsonObject shop = StubServer.store().single(scope, "shop");
		assertEquals("二号店", shop.get("shop_name").getAsString());
		assertEquals("王府井大街1号", shop.get("shop_road_addr").getAsString());
		assertEquals(39.91, shop.get("latitude").getAsDouble(), 1e-6);
		assertEquals(1, StubServer.store().single(scope, "license").get("audit_status").getAsInt());
		assertEquals("张三", StubServer.store().single(scope, "bank").get("user_name").getAsString());
		// a 餐饮美食 shop is a restaurant: its owner, logged out, reaches the restaurant cashier from the cashier page
		ui.click("rb_zhgl").click("tv_xtsz").click("rela_tcdl").click("确定");
		// Logs out, then logs in through the cashier login with the new account, and checks that
		// the restaurant cashier is reachable for a shop of this category.
		CashierJobsTest.scan(CashierJobsTest.login(ui, "13800000016", "abc123", "ScanSignActivity"), "SIGN1").click("ll_point_of_single").see("== AllTableListActivity");
	}

	@Test
	public void forgottenPasswordReset() {
		merchant("13800000012");
		Ui ui = Ui.start().click("tv_forget");
		assertTrue(ui.screen().contains("tv_title TextView \"找回密码\""));
		ui.type("et_phone", "13800000012").click("bt_get_captcha");
		ui.type("et_yzm", StubServer.store().smsCode("13800000012")).type("et_pwd", "abc123").type("et_confirm_pwd", "abc123").waitIdle();
		// The reset logs in, and Ui.reuse closes the screens above the singleTask login screen,
		// which then starts MainActivity.
		submit(ui, "bt_ok");
		// the reset logs in: the login screen (singleTask) hands over to MainActivity
		assertEquals("MainActivity", top(ui));
		assertTrue(ui.screen().contains("toast: 密码修改成功"));
		// The stub store keeps the password as submitted, so the reset's new value can be compared
		// directly.
		assertEquals("abc123", StubServer.store().accountByPhone("13800000012").get("passwd").getAsString());
	}

	@Test
	public void updateDialogWhenNewer() {
		assertFalse(Ui.start().screen().contains("发现新版本"));
		// A version of 999 is higher than the app's own, so the next start offers the update; the
		// url points at a file served by the stub.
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
		// A token the stub does not accept makes the start fall back to the login screen with the
		// stub's TOKEN_ERROR text as a toast.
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
		// The type-2 deal of 100 is expected as tv_pjcz "100.00" and tv_ktx "¥100.00"; the type-1
		// deal of 30 is expected as tv_jrxf "¥30.00".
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
		// page fetches the loaded URL again from the stub server, so the check is on the served
		// HTML.
		assertTrue(page(ui).contains("<h1>帮助中心</h1>"));
		ui.back().click("tv_mdxy");
		assertTrue(ui.screen().contains("tv_title TextView \"用户协议\""));
		assertTrue(page(ui).contains("<h1>商户服务协议</h1>"));
	}

	@Test
	public void pickersReturnThePick() {
		merchant("13800000017");
		Ui ui = login("13800000017", "123456").click("rb_tghd").click("tv_xfhd").click("lin_sdate");
		// Robolectric's ViewAnimator shadow shows child 1 of a one-child flipper: show the month as a device does
		ViewFlipper flipper = (ViewFlipper) ui.find("flipper");
		// After showing child 0, the whole window is measured and laid out at 480 by 800 so that
		// the grid has child views for getChildAt.
		flipper.setDisplayedChild(0);
		View screen = ui.top().getWindow().getDecorView();
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		GridView days = (GridView) flipper.getChildAt(0);
		CalendarAdapter month = (CalendarAdapter) days.getAdapter();
		// The scan starts at the current month's first cell and stops at the cell whose text
		// starts with "28."; its child is found by subtracting the first visible position.
		int pos = month.getCurrentMonthStart();
		while (!month.getCellText(pos).startsWith("28.")) pos++;
		days.performItemClick(days.getChildAt(pos - days.getFirstVisiblePosition()), pos, pos);
		String day = LocalDate.now().withDayOfMonth(28).toString();
		assertTrue(ui.click("bt_ok").screen().contains("tv_sdate TextView \"" + day + "\""));
		ui.back();
		ui.click("rb_jyjl").click("tv_yjbb").click("iv_rl");
		((WheelView) ui.find("wheelView2")).scroll(-1, 0);
		ui.waitIdle();
		String first = LocalDate.now().minusMonths(1).withDayOfMonth(1).toString();
		assertTrue(ui.click("bt_ok").screen().contains("tv_date2 TextView \"" + first + "至"));
		ui.back().click("rb_hygl").click("tv_nck").click("ib_add").click("tv_sj");
		((WheelView) ui.find("wheelView1")).scroll(1, 0);
		ui.waitIdle();
		assertTrue(ui.click("bt_ok").screen().contains("tv_sj TextView \"" + (LocalDate.now().getYear() + 1) + "-"));
		// in a later year a day, then a month, before today's are kept
		ui.click("tv_sj");
		((WheelView) ui.find("wheelView3")).scroll(-1, 0);
		ui.waitIdle();
		((WheelView) ui.find("wheelView2")).scroll(-1, 0);
		ui.waitIdle();
		LocalDate now = LocalDate.now();
		java.time.YearMonth earlier = java.time.YearMonth.of(now.getYear() + 1, now.getMonth().minus(1));
		// For example, on 15 March this gives February of next year with d = min(14, 28) = 14; on
		// 1 March d = min(31, 28) = 28.
		int d = Math.min(now.getDayOfMonth() == 1 ? now.lengthOfMonth() : now.getDayOfMonth() - 1, earlier.lengthOfMonth());
		assertTrue(ui.click("bt_ok").screen().contains("tv_sj TextView \"" + earlier.atDay(d)));
	}

	/** picks row n of a pull-to-refresh list (Ui.item takes plain lists) */
	private static void pick(Ui ui, int n) {
		// Header rows are skipped by adding their count, so n counts only the list's items.
		ListView lv = ((PullToRefreshListView) ui.find("pullToRefreshListView1")).getRefreshableView();
		int pos = n + lv.getHeaderViewsCount();
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getAdapter().getItemId(pos));
		ui.waitIdle();
	}

	/** what the app's openGallery asks for */
	private static final Intent GALLERY = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");

	/** takes a picture for a photo slot from the gallery (another app, which hands back a file) */
	private static void photo(Ui ui, String slot, Intent pick) {
		ui.click(slot).click("bt_photo");
		// Hands the started gallery intent back as answered, with a file Uri, as another app
		// would.
		shadowOf(ui.top()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
		ui.waitIdle();
	}

	/** a picture file, as a gallery holds one */
	private static File picture() {
		// Each call writes the same cache file again, a 250 by 160 PNG.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shop.png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(250, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return f;
	}

	/** the page the web view loaded, as the server serves it */
	private static String page(Ui ui) throws Exception {
		// The web view's last loaded URL is the one opened here.
		String url = shadowOf((WebView) ui.find("webView1")).getLastLoadedUrl();
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
