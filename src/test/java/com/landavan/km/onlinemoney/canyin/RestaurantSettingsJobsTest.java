/*
 * Robolectric tests of a restaurant shop's back-office screens: each test logs a fresh owner in at
 * the cashier page, seeds or edits the stub server's store directly, drives the screens by view
 * ids and texts, then checks both what is shown and what the store kept. login() sets merchant,
 * and scope() reads the store scope from it, so login() must run before any store lookup. Every
 * direct read or write of the store holds the store's own lock. Settings tests save, leave the
 * screen, reopen it and check that the saved values come back.
 */
package com.landavan.km.onlinemoney.canyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.landavan.km.Ui;
import com.landavan.km.onlinemoney.CashierJobsTest;
import com.landavan.km.bean.Prefs;
import com.landavan.km.onlinemoney.canyin.bean.Key;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;
import stubserver.StubServer;

/** The restaurant's back-office jobs (history export, queue-ticket rule, e-invoice settings), from StartActivity. */
@RunWith(RobolectricTestRunner.class)
public class RestaurantSettingsJobsTest {

	/**
	 * Static, so it keeps counting across the tests of one JVM and each login gets a new owner:
	 * the third login uses phone 15866220003.
	 */
	private static int phones;
	private JsonObject merchant;

	/** a restaurant shop's owner logged in at the cashier page (software_type 2): ZXSYActivity with the restaurant tiles */
	private Ui login() {
		String phone = "1586622" + String.format("%04d", ++phones);
		merchant = CashierJobsTest.merchant(phone, "餐厅设置" + phones, 1, true);
		return CashierJobsTest.login(Ui.start(), phone, "123456", "ZXSYActivity");
	}

	private String scope() {
		return Store.str(merchant, "scope");
	}

	@Test
	public void orderHistoryExportedByEmail() {
		Ui ui = login();
		// Seeded as already paid and cleared with a start time of now, so it falls in today's
		// order history.
		synchronized (StubServer.store()) { // a dine-in order of today, paid and cleared
			JsonObject o = StubServer.store().add(scope(), "cy_order", Store.obj("tableId", 1, "tableNo", "A1", "tableName", "大厅1号",
					"areaName", "大厅", "customerNum", 2, "orderType", 1, "startTime", Store.now(), "totalAccount", 38, "paidAccount", 38,
					"state", "cleared", "orderNo", "CY00001"));
			// The order is looked up by orderId, which is copied from the id the store assigned.
			o.add("orderId", o.get("id"));
		}
		// The export dialog takes the e-mail address in its field with id "password"; an address
		// with no dot after the @ is tried first.
		ui.click("iv_order").see("CY00001").click("bt_stream_export").type("password", "boss@example").click("positive_view");
		assertEquals("邮箱格式不符合要求", String.valueOf(((EditText) ui.find("password")).getError())); // the address is refused, the dialog stays
		ui.type("password", "boss@example.com").click("positive_view");
		ui.see("导出报表请求成功,邮件稍后发送,请注意查收!", "接收邮箱 boss@example.com");
		synchronized (StubServer.store()) {
			JsonObject export = StubServer.store().list(scope(), "cy_export").get(0);
			assertEquals("boss@example.com", Store.str(export, "sendMail"));
			// The export starts at midnight of the day the test runs, in yyyy-MM-dd followed by
			// T00:00:00.
			assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "T00:00:00", Store.str(export, "StartTime"));
		}
	}

	@Test
	public void queueTicketRuleSavedAndShownAfterReload() {
		Ui ui = login().click("iv_ticket").click("rl_queen_ticket").see("温馨提示：过号无效！");
		ui.click("rb_queen_yes").type("numberEdit", "0").click("bt_cashier_edit").see("过号顺延桌数必须大于1");
		// Eleven digits exceed the int range, so the value is refused with the same message as 0
		// rather than failing on parsing.
		ui.type("numberEdit", "99999999999").click("bt_cashier_edit").see("过号顺延桌数必须大于1"); // too long for an int: refused, no crash
		ui.type("numberEdit", "5").click("bt_cashier_edit").see("修改成功");
		// Reopening the page reloads the saved rule: both the hint and the field show 5.
		ui.back().click("rl_queen_ticket").see("温馨提示：过号顺延5桌有效", "numberEdit EditText \"5\"");
		assertTrue(((CompoundButton) ui.find("rb_queen_yes")).isChecked());
	}

	@Test
	public void cashierReceiptTemplateSavedAndShownAfterReload() {
		Ui ui = login();
		// merchant is an object held in the store, so it is edited under the store's lock like any
		// other stored record.
		synchronized (StubServer.store()) { // the shop's address and phone, which the ticket takes from the shop
			merchant.addProperty("shop_addr", "昆明市五华区一号");
			merchant.addProperty("shop_tel", "0871-1234567");
		}
		// A name of a single space counts as empty.
		ui.click("iv_ticket").click("rl_cashier_ticket").type("et_shop_name", " ").click("bt_cashier_edit").see("名称不能为空");
		ui.type("et_shop_name", "昆明小馆").type("et_welcome_word", "吃好喝好").click("bt_cashier_edit").see("修改成功", "tv_shop_word_1 TextView \"吃好喝好\"");
		ui.back().click("rl_cashier_ticket").see("et_shop_name EditText \"昆明小馆\"", "et_welcome_word EditText \"吃好喝好\"");
	}

	@Test
	public void eInvoiceSettingsSavedAndShownAfterReload() {
		Ui ui = login().click("iv_invoice").click("rd_support").click("bt_toge_updata").see("请选择发票方式");
		ui.click("online_invoice").click("bt_toge_updata").see("请输入纳税人名称");
		// Platform row 2 is refused before any tax-disk number is saved in Prefs under Key.SKPH.
		ui.click("platform_choose").item("listview", 2).see("设备未检测到税盘，请及时插上税盘或者更换开票平台!").back(); // 税控盘 (0003) without a tax-disk number
		Prefs.getInstance().saveString(Key.SKPH, "661234567890");
		// With a number saved, the same row is still refused, here on the server's check.
		ui.click("platform_choose").item("listview", 2).see("设备未检测到税盘，请及时插上税盘或者更换开票平台!").back(); // one the server finds offline
		ui.click("platform_choose").item("listview", 0);
		// Choosing row 0 fills in the taxpayer number for the shop.
		ui.see("tax_no EditText \"339901999999516\""); // the platform's taxpayer number
		ui.type("tax_name", "昆明小馆餐饮有限公司").type("tax_address", "昆明市五华区一号").type("tax_phone", "0871-1234567")
				.type("tax_bank", "农业银行昆明分行").type("tax_bank_account", "6228480000000001").type("payee", "张三").type("ticket_people", "李四")
				.type("reviewer", "王五").click("bt_toge_updata").see("修改成功");
		ui.back().click("iv_invoice").see("ticket_platform TextView \"税务UKey\"", "tax_no EditText \"339901999999516\"", "昆明小馆餐饮有限公司",
				"昆明市五华区一号", "0871-1234567", "农业银行昆明分行", "6228480000000001", "张三", "李四", "王五");
		assertTrue(((CompoundButton) ui.find("rd_support")).isChecked() && ((CompoundButton) ui.find("online_invoice")).isChecked());
	}

	/** the tax-disk platform (税控盘) has no taxpayer number of its own: the field is left for the shop to fill in */
	@Test
	public void eInvoiceTaxDiskPlatformAsksForTheTaxpayerNumber() {
		Ui ui = login().click("iv_invoice").click("rd_support").click("online_invoice");
		ui.click("platform_choose").item("listview", 2).see("设备未检测到税盘，请及时插上税盘或者更换开票平台!").back();
		ui.type("tax_name", "昆明小馆餐饮有限公司").type("tax_address", "昆明市五华区一号").click("bt_toge_updata").see("请输入纳税人识别号");
	}

	/** an order whose details carry two placeholder rows (id -1) in a row: the detail screen shows neither */
	@Test
	public void orderDetailDropsTwoPlaceholderRowsInARow() {
		Ui ui = login();
		synchronized (StubServer.store()) {
			JsonObject o = StubServer.store().add(scope(), "cy_order", Store.obj("tableId", 1, "tableNo", "A1", "tableName", "大厅1号",
					"areaName", "大厅", "customerNum", 2, "orderType", 1, "startTime", Store.now(), "totalAccount", 32, "paidAccount", 32,
					"state", "cleared", "orderNo", "CY00002"));
			o.add("orderId", o.get("id"));
			// One real dish with detail id 7, then two rows with id -1; every row costs 32 for one
			// portion, so only the real dish matches the order's total of 32.
			for (Object[] f : new Object[][] {{7, "鱼香肉丝"}, {-1, "占位一"}, {-1, "占位二"}})
				StubServer.store().add(scope(), "cy_orderfood", Store.obj("orderId", o.get("id").getAsInt(), "orderDetailId", f[0],
						"foodName", f[1], "num", 1, "price", 32));
		}
		ui.click("iv_order").item("lv_order_content", 0).see("鱼香肉丝");
		// The whole screen text is the failure message, so a failing run shows what was displayed.
		assertTrue(ui.screen(), !ui.screen().contains("占位"));
	}
}
