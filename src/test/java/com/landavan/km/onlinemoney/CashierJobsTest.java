package com.landavan.km.onlinemoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.landavan.km.zxing.BaseScanActivity;
import com.landavan.km.R;
import com.landavan.km.Ui;
import com.landavan.km.activity.LoginSYYFragment;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.Prefs;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;
import stubserver.StubServer;

/** The online cashier's jobs (issue 10), each from StartActivity through the cashier login (LoginActivity page 1). */
@RunWith(RobolectricTestRunner.class)
public class CashierJobsTest {

	private static int phones;
	private JsonObject merchant;

	/** a merchant owner with a shop, signed in (or not) at the cashier, logged in on the cashier page */
	private Ui login(boolean signedIn) {
		String phone = "1587766" + String.format("%04d", ++phones);
		merchant = StubServer.start().api().merchant(phone, "123456", "收银店" + phones);
		synchronized (StubServer.store()) {
			merchant.addProperty("level", 99);
			merchant.addProperty("audit_status", 1);
			merchant.addProperty("is_sign_in", signedIn ? 1 : 0);
		}
		Prefs.getInstance().saveString(Key.ACCESS_TOKEN, null);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
		return login(Ui.start(), phone, "123456", signedIn ? "ZXSYActivity" : "ScanSignActivity");
	}

	/** the cashier page of the login screen (swiped to page 1), then the screen it leads to */
	private static Ui login(Ui ui, String phone, String pwd, String then) {
		((ViewPager) ui.find("mViewPager")).setCurrentItem(1);
		ui.waitIdle();
		for (Fragment f : ((FragmentActivity) ui.top()).getSupportFragmentManager().getFragments()) {
			if (f instanceof LoginSYYFragment) {
				((EditText) f.getView().findViewById(R.id.et_phone)).setText(phone);
				((EditText) f.getView().findViewById(R.id.et_pwd)).setText(pwd);
				f.getView().findViewById(R.id.bt_ok).performClick();
			}
		}
		return until(ui, then);
	}

	/** lets the TCP round trips finish until the named screen is on top (it fails otherwise) */
	private static Ui until(Ui ui, String screen) {
		for (int i = 0; i < 20 && !screen.equals(ui.top().getClass().getSimpleName()); i++) {
			ui.waitIdle();
		}
		assertEquals(ui.screen(), screen, ui.top().getClass().getSimpleName());
		return ui;
	}

	/** the screens ignore a second click within 700 ms: the test waits as a user would */
	private static Ui calm(Ui ui) {
		try {
			Thread.sleep(750);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		return ui;
	}

	private String scope() {
		return Store.str(merchant, "scope");
	}

	/** the camera stand-in: the scan screen on top reads this code */
	private static Ui scan(Ui ui, String code) {
		((BaseScanActivity) ui.top()).onBarcodeScanned(new Result(code, null, null, BarcodeFormat.QR_CODE), null, 1f);
		ui.waitIdle();
		return ui;
	}

	/** a member of the merchant's shop with a balance */
	private JsonObject member(String phone, double balance) {
		synchronized (StubServer.store()) {
			return StubServer.store().add(scope(), "member", Store.obj("mobile", phone, "real_name", "会员" + phone, "balance", Store.money(balance),
					"point", 0, "is_freeze", 0, "card_no", "8" + phone.substring(2), "level_name", "普通会员"));
		}
	}

	private List<JsonObject> deals() {
		synchronized (StubServer.store()) {
			return StubServer.store().deals(scope());
		}
	}

	@Test
	public void employeeSignsInChangesPasswordAndIsKickedOut() {
		Ui ui = login(true);
		ui.click("iv_dh");
		assertEquals("ScanModeActivity", ui.top().getClass().getSimpleName()); // the owner may redeem
		String phone = "1587799" + String.format("%04d", phones);
		JsonObject emp = StubServer.start().api().newAccount(phone, "654321", 4, scope());
		synchronized (StubServer.store()) {
			emp.addProperty("auth", "1,5");
		}
		ui = login(Ui.start(), phone, "654321", "ScanSignActivity");
		until(scan(ui, "SIGN123"), "ZXSYActivity");
		assertEquals(1, (int) Store.num(emp, "is_sign_in"));
		ui.click("iv_dh");
		assertTrue(ui.screen(), ui.screen().contains("无权限操作")); // 1,5: no cashier permission but the card return
		calm(ui).click("其他").type("et_pwd", "654321").type("et_new_pwd", "abc12345").type("et_affirm_pwd", "abc12345").click("iv_ok");
		until(ui, "LoginActivity");
		assertEquals("abc12345", Store.str(emp, "passwd"));
		ui = login(Ui.start(), phone, "abc12345", "ZXSYActivity");
		StubServer.start().tcp().push(scope(), 1002, true, "您的账号已在其他设备登录", null, null);
		until(ui, "LoginActivity");
	}

	@Test
	public void payByWeChatCodeWaitsForThePayer() {
		Ui ui = login(true);
		ui.click("lin_xf").click("bt2").click("bt5").click("bt_ok").click("rl_pay1");
		scan(ui, "134567890123456789");
		assertEquals("ZXSYWaitActivity", ui.top().getClass().getSimpleName());
		String sn = StubServer.start().tcp().waitingDeals().get(0);
		assertTrue(StubServer.start().tcp().completeWaiting(sn));
		ui.waitIdle();
		assertTrue(ui.screen(), ui.screen().contains("完成收款"));
		assertEquals("25.00", Store.str(deals().get(0), "amount"));
	}

	@Test
	public void payByMemberCardPassword() {
		Ui ui = login(true);
		member("13900000001", 50);
		ui.click("lin_xf").click("bt3").click("bt0").click("bt_ok").click("rl_pay2");
		System.out.println(ui.screen());
	}
}
