package com.landavan.km.onlinemoney;

import com.chinaums.mpos.SmartPos;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.landavan.km.R;
import com.landavan.km.Ui;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.Prefs;
import com.newland.port.NewlandReader;
import com.ums.upos.uapi.UposDeviceService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

import stubserver.Store;
import stubserver.StubServer;

/** The cashier's bank-card jobs: from the cashier login through the mPOS module on a smart POS's reader. */
@RunWith(RobolectricTestRunner.class)
public class BankCardJobsTest {

	/**
	 * Static, so it keeps counting across the class's tests and each login gets a phone and
	 * merchant number that no earlier test used.
	 */
	private static int phones;
	/**
	 * Set by login(String) and used to look up the ums_orders kept under the merchant number, so a
	 * test must log in before its checks.
	 */
	private String mid;
	private JsonObject merchant;
	/**
	 * Set only by smartPos(); card() swipes and enters PINs through it, so card() needs the
	 * login() path, not pairedReader().
	 */
	private UposDeviceService device;

	/** the built-in reader's driver is a process-wide singleton; each test binds it to its own device */
	@Before
	public void setUp() throws Exception {
		SmartPos.resetDriver();
	}

	@After
	public void close() {
		// Drops the Bluetooth readers that pairedReader() registered, so later tests do not see
		// them.
		NewlandReader.removeAll();
	}

	/** the smart POS: the mPOS module reads cards through the U-API service stand-in */
	private void smartPos() {
		device = SmartPos.install(RuntimeEnvironment.getApplication());
	}

	/** a smart POS and a merchant owner whose bank-card terminal the server knows, logged in at the cashier */
	private Ui login() {
		smartPos();
		// The terminal number given here is already known to the server, so bank-card pay goes
		// straight to the mPOS page.
		return login("10000001");
	}

	/** a merchant owner with a bank merchant number (and the terminal, when not null), logged in at the cashier */
	private Ui login(String terminal) {
		// The counter is zero-padded to four digits, so the third login uses 15877880003.
		String phone = "1587788" + String.format("%04d", ++phones);
		merchant = CashierJobsTest.merchant(phone, "银行卡店" + phones, 4, true);
		// The merchant object lives in the stub server's store, so it is changed under the store's
		// lock, as this file's other store changes are.
		synchronized (StubServer.store()) {
			// Ten fixed digits and five from the counter make a fifteen-digit merchant number,
			// 898320154100003 for the third login.
			mid = "8983201541" + String.format("%05d", phones);
			merchant.addProperty("bank_pay_mch_id", mid);
			// With null the merchant has no terminal, which makes the app ask for one (the
			// Bluetooth reader tests).
			if (terminal != null) {
				merchant.addProperty("bank_pay_device_code", terminal);
			}
		}
		return CashierJobsTest.login(Ui.start(), phone, "123456", "ZXSYActivity");
	}

	/** on the mPOS page: a card swiped, its number confirmed, the PIN entered, no e-voucher; back on the given screen */
	private Ui card(Ui ui, String then) throws Exception {
		ui.see("== UmsMposActivity");
		// The battery broadcast is sent again on each round, along with the swipe.
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100);
		// Up to 100 rounds: each swipes the same card and lets the UI settle, stopping once an
		// AlertDialog is showing.
		for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()); i++) {
			RuntimeEnvironment.getApplication().sendBroadcast(battery);
			device.swipe(new UposDeviceService.Card("6222021234567890123", "2512", "101"));
			ui.waitIdle();
		}
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Enters the PIN up to 50 times, stopping once the signature page's no-voucher button
		// exists.
		for (int i = 0; i < 50 && ui.top().findViewById(com.chinaums.mpos.R.id.btn_sign_unsend) == null; i++) {
			device.enterPin("123456");
			ui.waitIdle();
		}
		ui.top().findViewById(com.chinaums.mpos.R.id.btn_sign_unsend).performClick();
		return ui.see("== " + then);
	}

	private String scope() {
		return Store.str(merchant, "scope");
	}

	/** 38.80 typed on the keypad (3879 fen if truncated), paid by bank card: the mPOS page opens */
	private static Ui keypad(Ui ui) {
		// The keys give 3, 8, the point, and 8: 38.8, shown as 38.80. rl_pay4 picks bank card.
		return ui.click("lin_xf").click("bt3").click("bt8").click("bt_point").click("bt8").click("bt_ok").click("rl_pay4").see("== UmsMposActivity");
	}

	private Ui pay(Ui ui) throws Exception {
		return card(keypad(ui), "ZXSYResultActivity");
	}

	@Test
	public void payByBankCard() throws Exception {
		pay(login()).see("完成收款");
		List<JsonObject> deals = StubServer.store().deals(scope());
		assertEquals(4, (int) Store.num(deals.get(0), "pay_type"));
		// The deal keeps yuan with two places, while the bank order below keeps fen: 38.80 becomes
		// 3880.
		assertEquals("38.80", Store.str(deals.get(0), "amount"));
		JsonObject order = StubServer.store().list(mid, "ums_orders").get(0);
		assertEquals("3880", Store.str(order, "amount"));
		assertEquals(Store.str(order, "orderId"), Store.str(deals.get(0), "paid_platform_tran_id"));
		// The first six and last four digits of the swiped 6222021234567890123, with the middle
		// masked.
		assertEquals("622202******0123", Store.str(order, "pAccount")); // the slip's 卡号, from the card's encrypted track 2
	}

	@Test
	public void payByBankCardWithTheMembersLevelDiscount() throws Exception {
		Ui ui = login();
		JsonObject m;
		synchronized (StubServer.store()) {
			// A 9.0 discount on the 12.00 keyed below gives 10.80 to pay, so 1.20 is discounted;
			// the store keeps it as "1.2".
			StubServer.store().add(scope(), "memberlevel", Store.obj("level_name", "金卡", "total_consume", 0, "discount", "9.0"));
			// relevel is run on the member just added, inside the same lock.
			m = StubServer.store().relevel(scope(), StubServer.store().add(scope(), "member", Store.obj("mobile", "13900000021", "real_name", "金卡会员", "point", 0)));
		}
		// The keys bt1 and bt2 make 12.00 before the member is attached.
		ui.click("lin_xf").click("bt1").click("bt2").click("iv_addMember").type("et_search", "13900000021");
		((EditText) ui.find("et_search")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ui.see("== MemberQueryActivity", "手机号码 13900000021").click("rl_memberInfo").see("tv_amount TextView \"10.80\"").click("bt_ok").click("rl_pay4");
		card(ui, "ZXSYResultActivity").see("完成收款");
		JsonObject deal = StubServer.store().deals(scope()).get(0);
		assertEquals(Store.str(m, "id"), Store.str(deal, "user_id"));
		assertEquals("1.2", Store.str(deal, "mem_discount_amount"));
		// The discounted 10.80, in fen.
		assertEquals("1080", Store.str(StubServer.store().list(mid, "ums_orders").get(0), "amount"));
	}

	private List<JsonObject> preAuths() {
		return StubServer.store().list(scope(), "preauth");
	}

	/** a pre-authorisation of the amount (yuan, two places) on the card; its authorisation number */
	private String preAuth(Ui ui, String amount) throws Exception {
		// Pre-auth records are appended in order, so index 0 is this authorisation and later
		// operations follow at 1 and 2.
		ui.click("bt_1").type("et_pre", amount).click("bt_ok");
		card(ui, "PreAuthorizationInfoActivity").see("¥ " + amount).click("bt_succeess");
		assertEquals(1034, (int) Store.num(preAuths().get(0), "op"));
		assertEquals(amount, Store.str(preAuths().get(0), "amount"));
		return Store.str(preAuths().get(0), "auth_no");
	}

	/** completes (bt_2) or cancels (bt_3, bt_4) what the authorisation number names, picked from the list */
	private Ui preAuthOp(Ui ui, String button, String authNo, String amount) throws Exception {
		// For the two cancellations the amount typed is empty; the first matching row in the list
		// is then chosen.
		ui.click(button).type("et_pzh", authNo).type("tv_complete", amount).click("bt_ok");
		ui.see("== PreAuthorizationDetailActivity").item("lv_pre_info", 0);
		return card(ui, "PreAuthorizationInfoActivity");
	}

	@Test
	public void preAuthoriseCompleteAndCancelTheCompletion() throws Exception {
		Ui ui = login().click("iv_ysq").see("== PreAuthorizationActivity");
		String authNo = preAuth(ui, "50.00");
		preAuthOp(ui, "bt_2", authNo, "38.80").see("预授权完成成功", "¥ 38.80").click("bt_succeess");
		assertEquals(1036, (int) Store.num(preAuths().get(1), "op"));
		assertEquals("38.80", Store.str(preAuths().get(1), "amount"));
		preAuthOp(ui, "bt_4", authNo, "").see("预授权完成撤销成功", "¥ 38.80");
		assertEquals(1038, (int) Store.num(preAuths().get(2), "op"));
		// The cancellation of the completion names the same bills order as the completion it
		// undoes.
		assertEquals(Store.str(preAuths().get(1), "bills_order_id"), Store.str(preAuths().get(2), "bills_order_id"));
	}

	@Test
	public void preAuthoriseAndCancel() throws Exception {
		Ui ui = login().click("iv_ysq").see("== PreAuthorizationActivity");
		String authNo = preAuth(ui, "38.80");
		preAuthOp(ui, "bt_3", authNo, "").see("预授权撤销成功", "¥ 38.80");
		assertEquals(1037, (int) Store.num(preAuths().get(1), "op"));
		// The cancellation points back at the authorisation's order_id through origin_order_id.
		assertEquals(Store.str(preAuths().get(0), "order_id"), Store.str(preAuths().get(1), "origin_order_id"));
		// After the cancel, looking up the authorisation for completion finds no rows.
		ui.click("bt_succeess").click("bt_2").type("et_pzh", authNo).type("tv_complete", "10").click("bt_ok"); // nothing left to complete
		assertEquals(0, ((ListView) ui.see("== PreAuthorizationDetailActivity").find("lv_pre_info")).getCount());
	}

	@Test
	public void aCardReadGivenUpIsPaidOnRetry() throws Exception {
		Ui ui = keypad(login());
		// Backing out of the card read is confirmed with 是, then the resume dialog offers 重新支付.
		ui.top().onBackPressed();
		ui.waitIdle();
		ui.click("是").see("是否继续支付").click("重新支付");
		card(ui, "ZXSYResultActivity").see("完成收款");
		// Two bank orders, one per attempt, but only one deal, from the retry that succeeded.
		assertEquals(1, StubServer.store().deals(scope()).size());
		assertEquals(2, StubServer.store().list(scope(), "bankorder").size());
	}

	@Test
	public void voidABankCardPaymentFromTheRecords() throws Exception {
		Ui ui = pay(login()).click("bt_done");
		// The payment is opened from row 1 of the records list, then voided, which again goes
		// through the card.
		ui.back().see("== ZXSYActivity").click("交易记录").see("38.80 消费").item("pullToRefreshListView1", 1);
		ui.see("== ZXSYRecordDetailActivity").click("bt_qx").click("bt_confirm");
		card(ui, "ZXSYRecordDetailActivity").see("取消成功");
		assertEquals(1, (int) Store.num(StubServer.store().deals(scope()).get(0), "is_cancelled"));
		assertEquals("4", Store.str(StubServer.store().list(mid, "ums_orders").get(0), "orderState"));
	}

	/** a Bluetooth card reader paired with the phone (no smart POS), and a merchant whose terminal the server doesn't know yet */
	private Ui pairedReader() {
		// The paired device's address must match the one given to NewlandReader.at below.
		BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		BluetoothDevice paired = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(paired).setName("ME30");
		// The only bonded device, so it is row 0 of the mPOS device list.
		shadowOf(adapter).setBondedDevices(Collections.singleton(paired));
		NewlandReader.at("00:11:22:33:44:55");
		// No terminal is set and no smart POS is installed, so the app asks for a terminal number
		// and device stays null.
		return login(null);
	}

	@Test
	public void bindTheBluetoothReaderWhenPayingByBankCard() throws Exception {
		Ui ui = pairedReader().click("lin_xf").click("bt1").click("bt2").click("bt_ok").click("rl_pay4");
		// A four-digit terminal number is refused with a toast: at least eight digits are needed.
		ui.type("et_zth", "1000").click("tv_ok").see("toast: 终端号不足8位");
		ui.click("iv_shhsz").type("et_zth", "10000003").click("tv_ok").see("== UmsMposActivity").item("umsmpospi_device_list", 0);
		ui.see("== BankCardPayActivity", "是否继续支付");
		// Choosing the reader saves the typed terminal number on the server's merchant record.
		assertEquals("10000003", Store.str(merchant, "bank_pay_device_code"));
	}

	@Test
	public void bindTheBluetoothReaderBeforeAPreAuthorisation() throws Exception {
		Ui ui = pairedReader().click("iv_ysq").see("== PreAuthorizationActivity");
		ui.type("et_zth", "10000002").click("tv_ok");
		ui.see("== UmsMposActivity").item("umsmpospi_device_list", 0);
		ui.see("== PreAuthorizationActivity").waitIdle();
		assertEquals("10000002", Store.str(merchant, "bank_pay_device_code"));
		// The same number is also kept in the app's preferences.
		assertEquals("10000002", Prefs.getInstance().getString(Key.BANK_PAY_DEVICE_CODE));
	}
}
