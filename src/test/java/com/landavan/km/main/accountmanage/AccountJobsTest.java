package com.landavan.km.main.accountmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.landavan.km.Ui;
import com.landavan.km.activity.LoginActivity;
import com.landavan.km.bean.Prefs;
import com.landavan.km.main.MainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;
import stubserver.StubServer;

/** The jobs of the account tab, each from StartActivity through the admin login and the account tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	private String phone;

	/** a merchant with an open shop and the pro level, logged in through the login screen, on the account tab */
	private Ui login() throws Exception {
		Ui ui = start(1);
		for (int i = 0; i < 20 && !(ui.top() instanceof MainActivity); i++) {
			ui.waitIdle();
		}
		return ui.click("rb_zhgl");
	}

	/** a new merchant (its qualification review in that state) logs in through the login screen */
	private Ui start(int audit) throws Exception {
		// Prefs keeps the previous test's application preferences in a static field
		java.lang.reflect.Field prefs = Prefs.class.getDeclaredField("instance");
		prefs.setAccessible(true);
		prefs.set(null, null);
		phone = "139" + String.format("%08d", System.nanoTime() / 1000 % 100000000);
		JsonObject a = StubServer.start().api().merchant(phone, "123456", "账户测试店");
		synchronized (StubServer.store()) {
			a.addProperty("level", 99);
			a.addProperty("audit_status", audit);
			a.addProperty("end_date", "2099-01-01");
		}
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
		Ui ui = Ui.start();
		return ui.type("et_phone", phone).type("et_pwd", "123456").click("bt_ok");
	}

	private Store store() {
		return StubServer.store();
	}

	/** job 1: qualification documents (three photos picked, the numbers typed) submitted, then their state */
	@Test
	public void qualification() throws Exception {
		Ui ui = login().click("tv_rzxx");
		for (String frame : new String[] {"frameLayout1", "frameLayout2", "frameLayout3"}) {
			ui.click(frame).click("bt_photo");
			File photo = File.createTempFile("photo", ".jpg");
			Files.write(photo.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
			((ZZRZActivity) ui.top()).onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
			ui.waitIdle();
		}
		ui.type("et_card_id", "11010519491231002X").type("et_license_number", "91110000123456789X").click("bt_ok");
		ui.see("认证资料提交成功");
		JsonObject license = store().single(scope(), "license");
		assertEquals("11010519491231002X", Store.str(license, "id_number"));
		assertTrue(license.toString(), Store.str(license, "img_tpye_1").contains("/files/"));
		ui.click("tv_rzxx").see("已通过");
	}

	/** job 1: documents rejected at login: resubmitted from the login prompt, the pending notice, then the main screen */
	@Test
	public void qualificationRejected() throws Exception {
		Ui ui = start(2);
		JsonObject license = store().single(scope(), "license");
		synchronized (store()) {
			for (int i = 1; i <= 3; i++) {
				license.addProperty("img_tpye_" + i, StubServer.fileUrl("old" + i + ".jpg"));
			}
			license.addProperty("id_number", "11010519491231002X");
			license.addProperty("lic_no", "91110000123456789X");
			license.addProperty("audit_status", 2);
		}
		ui.see("门店资质文件审核未通过，请重新上传。");
		ui.click("确定").see("终审未通过");
		ui.click("bt_ok").see("提示");
		assertTrue(ui.top() instanceof RZTSActivity);
		assertEquals(1, Store.num(license, "audit_status"), 0);
		ui.click("bt_ok");
		assertTrue(ui.top() instanceof MainActivity);
	}

	/** job 2: an equipment solution ordered with invoice and address, paid (WeChat is not installed: unpaid), then in my orders, paid by the test (then under 我的) and cancelled */
	@Test
	public void solutionOrder() throws Exception {
		Ui ui = login();
		store().add(scope(), "consignee", Store.obj("consignee", "张三", "consigneemobile", "13800000001", "consigneeaddress", "科技园1号",
				"province_id", "440000", "city_id", "440300", "district_id", "440305", "isdefult", true));
		ui.click("tv_jjfa");
		ui.row("gv_jjfa", 2, "bt_pay");
		ui.click("iv_jia").click("btn_buy").see("收货人: 张三");
		assertTrue(ui.screen(), !ui.screen().contains("et_invoice_name"));// the invoice section starts closed
		ui.click("rl_invoicing").type("et_invoice_name", "张三").type("et_invoice_phone", "13800000001").type("et_invoice_email", "a@b");
		ui.click("bt_pay").see("请输入正确格式的邮箱");
		ui.type("et_invoice_email", "a@b.cn").click("bt_pay").see("没有安装微信");
		JsonObject order = store().list(scope(), "order").get(0);
		assertEquals(596, Store.num(order, "amount"), 0.001);
		ui.back().back().click("iv_lsjl");
		ui.see("待付款");
		ui.back();
		StubServer.start().api().markPaid(Store.str(order, "out_trade_no"));
		ui.click("我的").see("数量: 2");// the bought devices
		ui.click("iv_lsjl");
		ui.row("pullToRefreshListView1", 0, "bt_action");
		ui.click("bt_confirm").see("交易关闭");
		assertEquals(3, Store.num(order, "order_status"), 0);
	}

	/** job 3: shipping addresses (from an equipment order): add one with its region, edit it, set it default, delete it */
	@Test
	public void addresses() throws Exception {
		Ui ui = login().click("tv_jjfa");
		ui.row("gv_jjfa", 2, "bt_pay");
		ui.click("btn_buy").click("rl_address").click("bt_add");
		ui.type("et_name", "李四").type("et_moble", "13800000002").type("et_address_info", "天河路1号").click("rl_select_city");
		for (int n : new int[] {2, 0, 1}) {
			ui.row("pullToRefreshListView1", n, null);// 广东省 广州市 天河区
		}
		ui.click("bt_ok").see("广东省广州市天河区天河路1号");
		JsonObject c = store().list(scope(), "consignee").get(0);
		assertEquals("440106", Store.str(c, "district_id"));
		ui.click("tv_manage");
		ui.row("lv_address", 0, "ll_edit");
		ui.type("et_name", "王五").click("bt_ok").see("王五");
		ui.row("lv_address", 0, "ll_default");
		assertEquals("true", Store.str(c, "isdefult"));
		ui.row("lv_address", 0, "ll_delete");
		ui.click("bt_confirm");
		assertTrue(store().list(scope(), "consignee").isEmpty());
	}

	/** job 4: the marketing-fee bill, by day with each kind of fee */
	@Test
	public void feeBill() throws Exception {
		Ui ui = login();
		store().add(scope(), "fee", Store.obj("date", "2026-12-01", "type", 0, "number", 10, "price", "0.10", "total_fee", "1.00"));
		store().add(scope(), "fee", Store.obj("date", "2026-12-01", "type", 2, "number", 5, "price", "0.06", "total_fee", "0.30"));
		ui.click("tv_yjzd");
		ui.see("2026-12-01");
		ui.see("1.30元");
	}

	/** job 5: the bound phone changed in two steps with SMS codes, the password changed, feedback sent */
	@Test
	public void accountSettings() throws Exception {
		Ui ui = login().click("tv_xtsz").click("rela_ggzh").click("bt_get_captcha");
		ui.type("et_yzm", store().smsCode(phone)).click("bt_ok");
		String newPhone = "1370000" + phone.substring(7);
		ui.type("et_phone", newPhone).click("bt_get_captcha");
		ui.type("et_yzm", store().smsCode(newPhone)).click("bt_ok").see("账号更改成功");
		JsonObject account = store().accountByPhone(newPhone);
		assertTrue(account != null);
		ui.click("rela_xgmm").type("et_phone", newPhone).click("bt_get_captcha");
		ui.type("et_yzm", store().smsCode(newPhone)).type("et_pwd", "654321").type("et_confirm_pwd", "654321");
		ui.click("bt_ok").see("密码修改成功");
		assertEquals("654321", Store.str(account, "passwd"));
		ui.click("rela_yjfk").type("et_content", "希望增加报表").click("bt_submit").see("意见提交成功");
		assertEquals("希望增加报表", Store.str(store().list(Store.str(account, "scope"), "feedback").get(0), "content"));
	}

	/** job 6: About (a newer version offered, the share panel), then log out back to the login screen */
	@Test
	public void aboutAndLogout() throws Exception {
		Ui ui = login().click("tv_about");
		synchronized (store()) {
			store().single("_sys", "version").addProperty("version", 9999);
		}
		try {
			ui.click("re_check").see("有新版本");
		} finally {
			synchronized (store()) {
				store().singles.get("_sys").remove("version");
			}
		}
		ui.back().click("re_code").see("新浪微博");
		String token = Store.str(store().accountByPhone(phone), "access_token");
		ui.back().back().click("tv_xtsz").click("rela_tcdl").click("bt_confirm");
		assertTrue(ui.top().getClass().getSimpleName(), ui.top() instanceof LoginActivity);
		assertTrue(store().accountByToken(token) == null);
	}

	/** job 7: merchant mall: goods list, goods page, order with address, pay (WeChat not installed), my orders, refund, confirm receipt */
	@Test
	public void mall() throws Exception {
		RuntimeEnvironment.setQualifiers("h1600dp");// both order rows on the screen (the list marks the row it shows)
		Ui ui = login().click("tv_shsc");
		ui.see("收银纸(50卷)");
		ui.row("pullToRefreshListView1", 0, null);
		ui.click("bt_submit").click("re_province");
		ui.row("pullToRefreshListView1", 2, null);// 广东省
		ui.click("re_city");
		ui.row("pullToRefreshListView1", 1, null);// 深圳市
		ui.click("re_district");
		ui.row("pullToRefreshListView1", 1, null);// 南山区
		ui.type("et_street", "科技园1号").type("et_phone", "13800000003").type("et_name", "赵六");
		ui.click("bt_submit").see("未支付");
		ui.click("re2").click("bt_pay").see("没有安装微信");
		JsonObject order = store().list(scope(), "mallorder").get(0);
		assertEquals(49, Store.num(order, "total"), 0.001);
		StubServer.start().api().markPaid(Store.str(order, "out_trade_no"));
		JsonObject shipped = store().add(scope(), "mallorder", Store.obj("ordersn", "M2", "name", "会员卡(100张)", "amount", 1, "total", 99, "type", 0, "status", 6, "paypath", 1));
		shipped.addProperty("orderid", shipped.get("id").getAsInt());
		ui.back().see("申请退款");// back from paying: my orders
		ui.row("pullToRefreshListView1", 0, "bt_action");
		ui.click("bt_confirm").see("退款中");
		ui.row("pullToRefreshListView1", 1, "bt_action");
		ui.click("bt_confirm");
		assertEquals(4, Store.num(order, "status"), 0);
		assertEquals(7, Store.num(shipped, "status"), 0);
	}

	/** job 8: top up from the balance (WeChat not installed: unpaid), the recharge log, system messages */
	@Test
	public void topUpAndMessages() throws Exception {
		Ui ui = login().click("tv_amount");
		ui.click("bt2").click("re2");
		ui.click("bt_pay").see("没有安装微信");
		JsonObject recharge = store().list(scope(), "recharge").get(0);
		assertEquals(200, Store.num(recharge, "amount"), 0.001);
		assertTrue(Store.str(recharge, "out_trade_no").startsWith("recharge-"));
		ui.click("ib_czjl").see("充值记录");
		WebView page = (WebView) ui.find("webView1");
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/api/MerchantMall/rechargeLog/shop" + Store.str(store().accountByPhone(phone), "shop_id")));
		ui.back().back();
		store().add(scope(), "kamomsg", Store.obj("title", "系统升级通知", "body", "今晚系统升级", "msg_type", 1, "is_read", 0));
		ui.click("tv_xtxx").see("系统升级通知");
	}

	/** the rules the jobs rest on: a top-up above 5000 is refused, the bound phone can't be changed to itself, an equipment order needs an address */
	@Test
	public void rules() throws Exception {
		Ui ui = login().click("tv_amount").type("et_amount", "6000");
		ui.see("充值金额不能大于5000");
		assertTrue(!ui.find("bt_pay").isEnabled());
		ui.back().click("tv_xtsz").click("rela_ggzh").click("bt_get_captcha");
		ui.type("et_yzm", store().smsCode(phone)).click("bt_ok");
		ui.type("et_phone", phone).click("bt_get_captcha");
		ui.type("et_yzm", store().smsCode(phone)).click("bt_ok").see("新账号不能与旧账号一样");
		assertEquals(phone, Store.str(store().accountByPhone(phone), "mobile"));
		ui.back().back().back().click("tv_jjfa");
		ui.row("gv_jjfa", 2, "bt_pay");
		ui.click("btn_buy").click("bt_pay").see("请选择收货地址");
		assertTrue(store().list(scope(), "order").isEmpty());
	}

	private String scope() {
		return Store.str(store().accountByPhone(phone), "scope");
	}
}
