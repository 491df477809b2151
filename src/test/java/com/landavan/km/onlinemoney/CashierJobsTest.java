package com.landavan.km.onlinemoney;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.iflytek.cloud.SpeechSynthesizer;
import com.landavan.km.R;
import com.landavan.km.Ui;
import com.landavan.km.activity.LoginSYYFragment;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.Prefs;
import com.landavan.km.onlinemoney.print.PrintService;
import com.landavan.km.zxing.BaseScanActivity;
import com.printer.sdk.PrinterPort;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;
import java.util.UUID;

import stubserver.Store;
import stubserver.StubServer;

/** The online cashier's jobs, each from StartActivity through the cashier login (LoginActivity page 1). */
@RunWith(RobolectricTestRunner.class)
public class CashierJobsTest {

	private static int phones;
	private JsonObject merchant;

	/** a merchant owner with a shop, signed in (or not) at the cashier, logged in on the cashier page */
	private Ui login(boolean signedIn) {
		String phone = "1587766" + String.format("%04d", ++phones);
		merchant = merchant(phone, "收银店" + phones, 4, signedIn);
		return login(Ui.start(), phone, "123456", signedIn ? "ZXSYActivity" : "ScanSignActivity");
	}

	/** a merchant owner (password 123456) with an audited shop (level 99) of the trade chosen at registration (1 餐饮美食: a restaurant), signed in or not at the cashier; no one logged in */
	public static JsonObject merchant(String phone, String shop, int tradeId, boolean signedIn) {
		JsonObject merchant = StubServer.start().api().merchant(phone, "123456", shop);
		synchronized (StubServer.store()) {
			StubServer.store().single(Store.str(merchant, "scope"), "shop").addProperty("trade_id", tradeId); // as RegisterShopActivity sends it
			merchant.addProperty("level", 99);
			merchant.addProperty("audit_status", 1);
			merchant.addProperty("is_sign_in", signedIn ? 1 : 0);
		}
		Prefs.getInstance().saveString(Key.ACCESS_TOKEN, null);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
		return merchant;
	}

	/** the cashier page of the login screen (swiped to page 1), then the screen it leads to */
	public static Ui login(Ui ui, String phone, String pwd, String then) {
		((ViewPager) ui.find("mViewPager")).setCurrentItem(1);
		ui.waitIdle();
		for (Fragment f : ((FragmentActivity) ui.top()).getSupportFragmentManager().getFragments()) {
			if (f instanceof LoginSYYFragment) {
				((EditText) f.getView().findViewById(R.id.et_phone)).setText(phone);
				((EditText) f.getView().findViewById(R.id.et_pwd)).setText(pwd);
				f.getView().findViewById(R.id.bt_ok).performClick();
			}
		}
		return ui.see("== " + then);
	}

	private String scope() {
		return Store.str(merchant, "scope");
	}

	/** the camera stand-in: the scan screen on top reads this code */
	public static Ui scan(Ui ui, String code) {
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
		ui.click("iv_dh").see("== ScanModeActivity"); // the owner may redeem
		String phone = "1587799" + String.format("%04d", phones);
		JsonObject emp = StubServer.start().api().newAccount(phone, "654321", 4, scope());
		synchronized (StubServer.store()) {
			emp.addProperty("auth", "1,5");
		}
		ui = login(Ui.start(), phone, "654321", "ScanSignActivity");
		scan(ui, "SIGN123").see("== ZXSYActivity");
		assertEquals(1, (int) Store.num(emp, "is_sign_in"));
		ui.click("iv_dh").see("无权限操作"); // 1,5: no cashier permission but the card return
		ui.click("其他").type("et_pwd", "654321").type("et_new_pwd", "abc12345").type("et_affirm_pwd", "abc12345").click("iv_ok").see("== LoginActivity");
		assertEquals("abc12345", Store.str(emp, "passwd"));
		ui = login(Ui.start(), phone, "abc12345", "ZXSYActivity");
		StubServer.start().tcp().push(scope(), 1002, true, "您的账号已在其他设备登录", null, null);
		ui.see("== LoginActivity");
	}

	@Test
	public void loginAsksForPhoneState() {
		String phone = "1587766" + String.format("%04d", ++phones);
		merchant = merchant(phone, "收银店" + phones, 4, true);
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.READ_PHONE_STATE");
		Ui ui = login(Ui.start(), phone, "123456", "LoginActivity");
		ui.see("去设置").click("下次吧"); // asked for it, and told it is missing
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE"); // the user allows, then presses again
		login(ui, phone, "123456", "ZXSYActivity");
	}

	@Test
	public void payByWeChatCodeWaitsForThePayer() {
		Ui ui = login(true);
		ui.click("lin_xf").click("bt2").click("bt5").click("bt_ok").click("rl_pay1");
		scan(ui, "134567890123456789").see("== ZXSYWaitActivity");
		assertTrue(StubServer.start().tcp().completeWaiting(StubServer.start().tcp().waitingDeals().get(0)));
		ui.see("== ZXSYResultActivity", "完成收款");
		assertEquals("25.00", Store.str(deals().get(0), "amount"));
	}

	@Test
	public void payByMemberCardPasswordWithTheMemberLookedUp() {
		Ui ui = login(true);
		JsonObject m = member("13900000001", 50);
		m.addProperty("code", "246810");
		ui.click("lin_xf").click("bt3").click("bt0").click("iv_addMember").type("et_search", "13900000001");
		((EditText) ui.find("et_search")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ui.see("== MemberQueryActivity", "手机号码 13900000001").click("rl_memberInfo").see("会员13900000001 13900000001");
		ui.click("bt_ok").click("rl_pay2").type("inputView", "246810").see("== ZXSYResultActivity", "完成收款");
		assertEquals("20.00", Store.str(m, "balance"));
	}

	@Test
	public void payInCash() {
		Ui ui = login(true); // not a restaurant: no order tiles, and the exit dialog's 确认 only in the dialog
		assertFalse(ui.screen(), ui.screen().contains("ll_point_of_single") || ui.screen().contains("ll_Kiyomidai") || ui.screen().contains("bt_confirm"));
		ui.click("lin_xf").click("bt1").click("bt8").click("bt_ok").click("rl_pay3").click("bt_ok").see("== ZXSYResultActivity", "完成收款");
		assertEquals(5, (int) Store.num(deals().get(0), "pay_type"));
		assertEquals("18.00", Store.str(deals().get(0), "amount"));
	}

	@Test
	public void amountsOutOfRangeAndARefusedPayment() {
		Ui ui = login(true);
		JsonObject m = member("13900000010", 5);
		m.addProperty("code", "135790");
		ui.click("lin_xf").click("bt6").click("bt0").click("bt0").click("bt0").click("bt0").click("bt_ok").see("toast: 消费金额不能大于50000");
		ui.back().click("lin_xf").click("bt2").click("bt0").click("bt_add").click("bt5").see("tv_amount TextView \"25.00\"");
		ui.click("bt_ok").click("rl_pay2").type("inputView", "135790").see("toast: 余额不足");
		assertEquals("5.00", Store.str(m, "balance"));
		ui.back().click("iv_cz").click("bt6").click("bt0").click("bt0").click("bt0").click("bt_ok").see("toast: 充值金额不能大于5000"); // the refused payment left for the keypad
	}

	@Test
	public void topUpWithinTheOfflineLimit() {
		Ui ui = login(true);
		JsonObject m = member("13900000002", 0);
		synchronized (StubServer.store()) {
			StubServer.store().single(scope(), "czhd").addProperty("cz", "100,200");
			StubServer.store().single(scope(), "czhd").addProperty("zs", "10,30");
		}
		ui.click("iv_cz").click("200元").see("tv_amount TextView \"200.00\"").click("bt_ok");
		scan(ui.see("== ScanModeActivity"), Store.str(m, "card_no")).see("== ZXSYResultActivity");
		assertEquals("200.00", Store.str(m, "balance"));
		ui.back().back().click("iv_cz").click("bt5").click("bt0").click("bt0").click("bt0").click("bt_ok").see("超出本月剩余现金充值限额4800.00元");
	}

	@Test
	public void addPoints() {
		Ui ui = login(true);
		JsonObject m = member("13900000003", 0);
		ui.click("添加积分").type("et_phone", "13900000003").type("et_amount", "30").click("bt_ok").see("30积分");
		assertEquals(30, (int) Store.num(m, "point"));
	}

	@Test
	public void verifyACountCard() {
		Ui ui = login(true);
		JsonObject m = member("13900000004", 0);
		synchronized (StubServer.store()) {
			StubServer.store().add(scope(), "membercard", Store.obj("card_name", "洗车次卡", "card_type", 2, "times", 10, "use_times", 3,
					"user_id", Store.str(m, "id"), "mobile", "13900000004", "real_name", "会员13900000004"));
		}
		scan(ui.click("iv_nckyz"), Store.str(m, "card_no")).see("== SFYZActivity", "洗车次卡").click("bt_ok").see("验证通过");
		assertEquals(4, (int) Store.num(StubServer.store().list(scope(), "membercard").get(0), "use_times"));
	}

	/** a cash payment taken on the keypad, then back on the cashier's main screen */
	private Ui cash(Ui ui, String... keys) {
		ui.click("lin_xf");
		for (String k : keys) {
			ui.click(k);
		}
		ui.click("bt_ok").click("rl_pay3").click("bt_ok").see("== ZXSYResultActivity").click("bt_done").back();
		return ui.see("== ZXSYActivity");
	}

	@Test
	public void recordsDetailReprintCancelAndFilterByKind() {
		Ui ui = cash(login(true), "bt1", "bt8");
		ui.click("交易记录").see("18.00 消费").item("pullToRefreshListView1", 1).see("== ZXSYRecordDetailActivity").click("打印");
		assertEquals(1, StubServer.store().list(scope(), "printjob").size());
		ui.click("bt_qx").click("bt_confirm"); // the cancel dialog's 确认 (Ui refuses it if it stands on the screen too)
		assertEquals(1, (int) Store.num(deals().get(0), "is_cancelled"));
		JsonObject m = member("13900000011", 0); // then a 66.00 payment and a 300.00 cash top-up, and the records filtered by kind
		cash(ui.back().back(), "bt6", "bt6").click("iv_cz").click("bt3").click("bt0").click("bt0").click("bt_ok");
		scan(ui.see("== ScanModeActivity"), Store.str(m, "card_no")).see("== ZXSYResultActivity").back().back();
		ui.click("交易记录").click("ib_sx").row("gridView1", 2, "checkBox").click("bt_ok").see("300.00 13900000011 现金充值");
		assertFalse(ui.screen(), ui.screen().contains("66.00"));
		ui.click("现金充值").click("ib_sx").row("gridView1", 1, "checkBox").click("bt_ok").see("-18.00 取消交易"); // the chip's tap drops 现金充值
		assertFalse(ui.screen(), ui.screen().contains("66.00") || ui.screen().contains("300.00"));
	}

	/** an employee the owner added in 员工管理 (工号 E01, granted 在线收银 and 撤销交易): their own payments in their shift report and records, one voided */
	@Test
	public void employeesShiftReportAndRecords() {
		String owner = "1587766" + String.format("%04d", ++phones), phone = "1587799" + String.format("%04d", phones);
		merchant = merchant(owner, "收银店" + phones, 4, true);
		Ui ui = Ui.start().type("et_phone", owner).type("et_pwd", "123456").click("bt_ok").see("== MainActivity").click("员工管理").click("iv_jia");
		ui.type("et_name", "钱八").type("et_phone", phone).type("et_emp_no", "E01").click("rl_role").item("pullToRefreshListView1", 3).click("iv_save");
		ui.click("rl_auth").item("pullToRefreshListView1", 3).item("pullToRefreshListView1", 4).click("iv_save").click("bt_save").see("钱八 E01");
		ui.back().click("rb_zhgl").click("tv_xtsz").click("rela_tcdl").click("确定").see("== LoginActivity"); // the owner logs out; the SMS gave the employee's password
		ui = cash(scan(login(ui, phone, Store.str(StubServer.store().accountByPhone(phone), "passwd"), "ScanSignActivity"), "SIGN1"), "bt1", "bt8");
		scan(ui.click("lin_xf").click("bt2").click("bt5").click("bt_ok").click("rl_pay1"), "134567890123456789");
		StubServer.start().tcp().completeWaiting(StubServer.start().tcp().waitingDeals().get(0));
		ui.see("== ZXSYResultActivity").click("bt_done").back().click("交班报表").see("tv_xjxf TextView \"18.00元\"", "消费支付:2笔", "E01");
		ui.back().click("交易记录").see("25.00 消费", "18.00 消费").item("pullToRefreshListView1", 1).see("== ZXSYRecordDetailActivity").click("bt_qx");
		scan(ui.see("== ScanModeActivity", "取消交易"), "134567890123456789").see("== ZXSYRecordDetailActivity"); // a WeChat deal is cancelled with the payer's code
		assertEquals(1, (int) Store.num(deals().get(1), "is_cancelled"));
	}

	@Test
	public void pushedPaymentIsAnnouncedAndPrinted() {
		Ui ui = login(true);
		merchant.addProperty("mac", "00:11:22:33:44:55");
		PrinterPort.clearReceived();
		ui = login(Ui.start(), Store.str(merchant, "mobile"), "123456", "ZXSYActivity");
		bluetoothOn();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); // the print service, run as Android would
		Robolectric.buildService(PrintService.class, started).create().startCommand(0, 1);
		ui.click("iv_isbobao").click("lin_xf").click("bt2").click("bt5").click("bt_ok").click("rl_pay1");
		scan(ui, "134567890123456789");
		StubServer.start().tcp().completeWaiting(StubServer.start().tcp().waitingDeals().get(0));
		ui.see("== ZXSYResultActivity");
		assertTrue(SpeechSynthesizer.getSpokenTexts().toString(), SpeechSynthesizer.getSpokenTexts().contains("收款到账25.00元"));
		assertTrue(new String(PrinterPort.received(), Charset.forName("GB18030")), new String(PrinterPort.received(), Charset.forName("GB18030")).contains("25.00"));
	}

	@Test
	public void sellACountCardPaidFromTheBalance() {
		Ui ui = login(true);
		JsonObject m = member("13900000005", 100);
		synchronized (StubServer.store()) {
			StubServer.store().add(scope(), "vipcard", Store.obj("card_name", "游泳次卡", "card_type", 2, "times", 12, "price", 60, "discount_price", 0));
		}
		ui.click("iv_nckkk").see("游泳次卡").item("pullToRefreshListView1", 0);
		scan(ui.see("== ScanModeActivity"), Store.str(m, "card_no")).see("== NCKKKActivity").click("bt_ok").see("== ZXSYResultActivity", "开卡成功");
		assertEquals("40.00", Store.str(m, "balance"));
		assertEquals("游泳次卡", Store.str(StubServer.store().list(scope(), "membercard").get(0), "card_name"));
	}

	/** an exchange voucher the shop sent the member in a red packet, held until it is redeemed */
	private JsonObject voucher(JsonObject m) {
		synchronized (StubServer.store()) {
			return StubServer.store().add(scope(), "membercoupon", Store.obj("user_id", Store.str(m, "id"), "coupon_id", 9, "title", "洗车兑换券",
					"money", "30", "coupon_type", 2, "number", 1, "used", 0));
		}
	}

	@Test
	public void redeemAVoucher() {
		Ui ui = login(true);
		JsonObject m = member("13900000007", 0);
		JsonObject v = voucher(m);
		scan(ui.click("iv_dh"), Store.str(m, "card_no")).see("== ZXSYResultActivity", "兑换成功", "洗车兑换券 1份");
		assertEquals(1, (int) Store.num(v, "used"));
		assertEquals(14, (int) Store.num(deals().get(0), "deal_type"));
	}

	@Test
	public void shiftReportForADateRangeWithTheVoucherDrillDown() {
		Ui ui = login(true);
		JsonObject m = member("13900000008", 0);
		voucher(m);
		scan(ui.click("iv_dh"), Store.str(m, "card_no")).see("== ZXSYResultActivity").click("bt_done");
		ui.see("== ZXSYActivity").click("交班报表").click("ib_tj").click("lin_sdate").click("prevMonth").click("bt_ok"); // from last month's 1st
		ui.click("bt_query").see(LocalDate.now().minusMonths(1).withDayOfMonth(1) + "至" + LocalDate.now(), "tv_dhqdhz TextView \"1张\"");
		ui.click("re_dhqdh").see("洗车兑换券 单品");
		ui.row("pullToRefreshListView1", 0, "re_title").see("兑换明细", "兑换券兑换", Store.str(m, "card_no"));
	}

	@Test
	public void printerIsFoundAndReconnected() {
		Ui ui = login(true);
		merchant.addProperty("mac", "00:11:22:33:44:66");
		ui = login(Ui.start(), Store.str(merchant, "mobile"), "123456", "ZXSYActivity");
		BluetoothAdapter adapter = bluetoothOn();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(PrintService.class, started).create().startCommand(0, 1);
		ui.waitIdle();
		assertTrue(PrintService.isPrinterConnected());
		BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:66");
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
		ui.waitIdle();
		assertFalse(PrintService.isPrinterConnected());
		ui.click("floatView").see("正在搜索蓝牙打印机...");
		shadowOf(adapter).getSingleLeScanCallback().onLeScan(printer, -40, new byte[0]); // the printer answers the scan
		ui.see("== ZXSYActivity");
		assertTrue(PrintService.isPrinterConnected());
	}

	/** a device with BLE, Bluetooth switched on */
	private static BluetoothAdapter bluetoothOn() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("android.hardware.bluetooth_le", true);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.BLUETOOTH_CONNECT");
		BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService("bluetooth")).getAdapter();
		shadowOf(adapter).setEnabled(true);
		return adapter;
	}

	@Test
	public void payWithABoundBleBox() {
		Ui ui = login(true);
		JsonObject m = member("13900000009", 50);
		synchronized (StubServer.store()) {
			StubServer.store().add(scope(), "device", Store.obj("device_code", "AABBCCDDEE01", "device_name", "收银盒子", "status_code", 1, "net_type", 2));
		}
		BluetoothAdapter adapter = bluetoothOn();
		ui.click("lin_xf").click("bt2").click("bt5").click("bt_ok").click("rl_pay1").click("rb_ly").see("== SearchBlueActivity");
		BluetoothDevice box = adapter.getRemoteDevice("AA:BB:CC:DD:EE:01");
		shadowOf(adapter).getSingleLeScanCallback().onLeScan(box, -40, new byte[0]);
		ui.see("收银盒子").item("listView1", 0).see("== BlueToothJYActivity");
		// the box: a GATT service whose characteristic takes the app's frames and notifies the card it read
		BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000fee9-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(UUID.fromString("d44bc439-abfd-45a2-b575-925416129600"),
				BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
		ch.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(ch);
		BluetoothGatt gatt = shadowOf(box).getBluetoothGatts().get(shadowOf(box).getBluetoothGatts().size() - 1);
		shadowOf(gatt).addDiscoverableService(service);
		shadowOf(gatt).allowCharacteristicNotification(ch);
		shadowOf(box).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
		ui.waitIdle();
		assertArrayEquals(new byte[] {-89, 3, -126, '2', '5'}, shadowOf(gatt).getLatestWrittenBytes()); // the amount to the box
		ch.setValue(("\u00a7\u0000\u0082\u0000\u0000\u0000" + (char) Store.num(m, "id") + Store.str(m, "card_no")).getBytes(StandardCharsets.ISO_8859_1));
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, ch); // the member's card on the box
		ui.see("== ZXSYResultActivity", "完成收款");
		assertEquals("25.00", Store.str(m, "balance"));
		assertArrayEquals(new byte[] {-89, 4, -121, 1, '2', '5'}, shadowOf(gatt).getLatestWrittenBytes()); // paid, told to the box
	}

	@Test
	public void returnACard() {
		Ui ui = login(true);
		JsonObject m = member("13900000006", 35.5);
		scan(ui.click("iv_tk"), Store.str(m, "card_no")).see("== ZXSYResultActivity", "退卡");
		assertEquals("0.00", Store.str(m, "balance"));
		assertEquals(7, (int) Store.num(deals().get(0), "deal_type"));
	}
}
