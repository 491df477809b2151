package com.landavan.km.main.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;
import com.landavan.km.Ui;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;
import stubserver.StubServer;

/** The jobs of the Promotion tab (issue 7), each from StartActivity: admin login, MainActivity, promotion tab. */
@RunWith(RobolectricTestRunner.class)
public class PromotionJobsTest {

	private static int phones;
	private JsonObject merchant;

	/** a registered merchant with an audited shop at level 99, logged in through the login screen, on the promotion tab */
	private Ui login() {
		String phone = "1597766" + String.format("%04d", ++phones);
		merchant = StubServer.start().api().merchant(phone, "123456", "推广店" + phones);
		synchronized (StubServer.store()) {
			merchant.addProperty("level", 99);
			merchant.addProperty("audit_status", 1);
		}
		Prefs.getInstance().saveString(Key.ACCESS_TOKEN, null);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
		Ui ui = Ui.start();
		ui.type("et_phone", phone).type("et_pwd", "123456").click("bt_ok");
		assertEquals("MainActivity", ui.top().getClass().getSimpleName());
		System.out.println(ui.screen());
		return ui;
	}

	private static Ui tap(Ui ui, String idOrText) {
		try {
			Thread.sleep(750);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		return ui.click(idOrText);
	}

	/** picks a date a month after the one shown, on the calendar the row opens */
	private static Ui endDate(Ui ui, String row) {
		tap(ui, row);
		tap(ui, "nextMonth");
		return tap(ui, "bt_ok");
	}

	private String scope() {
		return Store.str(merchant, "scope");
	}

	/** a coupon of the shop, as one added on the coupon screen */
	private void coupon(int type, String title) {
		StubServer.store().add(scope(), "coupon", Store.obj("coupon_type", type, "title", title, "money", 8, "min_consume", 50, "total_num", 20,
				"remain_num", 20, "start_date", Store.now().substring(0, 10), "end_date", "2099-12-31", "week_day", "0,1,2,3,4,5,6", "time_range", "00:00-23:59"));
	}

	/** picks row n of a pull-to-refresh list (whose inner list has no id of the app) */
	private static Ui pick(Ui ui, String listId, int n) {
		android.view.View v = ui.find(listId);
		android.widget.AbsListView lv = (android.widget.AbsListView) ((com.handmark.pulltorefresh.library.PullToRefreshBase<?>) v).getRefreshableView();
		int pos = n + (lv instanceof android.widget.ListView ? ((android.widget.ListView) lv).getHeaderViewsCount() : 0);
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getAdapter().getItemId(pos));
		ui.waitIdle();
		return ui;
	}

	/** waits (network and looper) until the screen shows the text */
	private static Ui await(Ui ui, String text) {
		for (int i = 0; i < 20 && !ui.screen().contains(text); i++) ui.waitIdle();
		assertTrue(ui.screen(), ui.screen().contains(text));
		return ui;
	}

	/** scrolls a wheel of the date-time picker on by n items, as a finger does */
	private static void scroll(Ui ui, String wheel, int n) {
		((com.landavan.km.view.wheelview.WheelView) ui.find(wheel)).scroll(n, 100);
		ui.waitIdle();
	}

	@Test
	public void openCardAndReferralReward() {
		Ui ui = login();
		coupon(1, "九折券");
		tap(ui, "tv_kkhd");
		ui.type("et_name", "开卡送券").type("et_ffsl", "10");
		tap(ui, "radioButton1");
		tap(ui, "ib_add");
		pick(ui, "pullToRefreshSwipeListView1", 0);
		await(ui, "九折券");
		endDate(ui, "lin_edate");
		tap(ui, "bt_ok");
		tap(ui, "bt_confirm");
		await(ui, "设置成功");
		JsonObject rule = StubServer.store().single(scope(), "setaddcardreward");
		assertEquals("开卡送券", Store.str(rule, "title"));
		assertEquals(1, (int) Store.num(rule.getAsJsonArray("coupon_list").get(0).getAsJsonObject(), "number"));
		tap(ui, "tv_kkhd");
		ui.type("et_name", "推荐有礼").type("et_ffsl", "10");
		tap(ui, "radioButton2");
		ui.type("et_xhyjl", "201");
		await(ui, "新会员奖励金额不能大于200");
		ui.type("et_xhyjl", "10").type("et_tjjl", "5");
		endDate(ui, "lin_edate");
		tap(ui, "bt_ok");
		tap(ui, "bt_confirm");
		await(ui, "设置成功");
		rule = StubServer.store().single(scope(), "setrecommentrewardrule");
		assertEquals(10, (int) Store.num(rule, "new_user_give_money"));
		assertEquals(5, (int) Store.num(rule, "referrer_give_money"));
	}

	@Test
	public void redPacketAndRechargePromotion() {
		Ui ui = login();
		coupon(1, "九折券");
		tap(ui, "tv_xfhd");
		ui.type("et_name", "消费红包").type("et_ffsl", "10").type("et_dbxfje", "100");
		tap(ui, "ib_add");
		pick(ui, "pullToRefreshSwipeListView1", 0);
		endDate(ui, "lin_edate");
		tap(ui, "bt_ok");
		tap(ui, "bt_confirm");
		await(ui, "设置成功");
		assertEquals(100, (int) Store.num(StubServer.store().single(scope(), "setconsumeredpackrule"), "pay_amount"));
		tap(ui, "tv_czhd");
		ui.type("et_name", "充100送10").type("et_ffsl", "10").type("et_dbczje", "100");
		tap(ui, "cb2");
		ui.type("et_jlje", "200");
		await(ui, "奖励金额不能大于单笔充值金额");
		ui.type("et_jlje", "10");
		endDate(ui, "lin_edate");
		tap(ui, "bt_ok");
		tap(ui, "bt_confirm");
		await(ui, "设置成功");
		JsonObject czhd = StubServer.store().single(scope(), "czhd");
		assertEquals(100, (int) Store.num(czhd, "cz"));
		assertEquals(10, (int) Store.num(czhd, "zs"));
		// the tab shows the latest activity
		await(ui, "充100送10");
	}

	@Test
	public void activityListHistoryAndShare() {
		Ui ui = login();
		StubServer.store().add(scope(), "promotion", Store.obj("act_type_desc", "开卡有礼", "title", "开卡送券", "act_desc", "开卡送九折券",
				"start_date", "2026-01-01", "end_date", "2099-01-01", "act_date", "2026-01-01至2099-01-01", "number", 0));
		StubServer.store().add(scope(), "promotion", Store.obj("act_type_desc", "充值活动", "title", "旧活动", "act_desc", "充100送20",
				"start_date", "2020-01-01", "end_date", "2020-02-01", "act_date", "2020-01-01至2020-02-01", "number", 3));
		tap(ui, "tv_hdlb");
		await(ui, "开卡有礼 2026-01-01至2099-01-01");
		assertTrue(ui.screen(), !ui.screen().contains("旧活动"));
		tap(ui, "iv_share");
		android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ui.screen(), ui.screen().contains(Store.str(merchant, "shop_name")) && ui.screen().contains("新浪微博"));
		d.getListView().performItemClick(null, 0, 0);
		await(ui, "分享服务暂不可用");
		tap(ui, "iv_lshd");
		await(ui, "旧活动");
		assertTrue(ui.screen(), !ui.screen().contains("开卡送券"));
	}

	@Test
	public void promotionMessage() {
		Ui ui = login();
		StubServer.store().add(scope(), "member", Store.obj("mobile", "13900000001", "real_name", "张三"));
		tap(ui, "tv_tgxx");
		ui.type("et_info", "新品上市，全场八折");
		tap(ui, "ck_zhy");
		tap(ui, "bt_ok");
		await(ui, "请选择推广图片");
		tap(ui, "rela_img");
		tap(ui, "bt_photo");
		gallery(ui);
		tap(ui, "确定");
		tap(ui, "bt_ok");
		await(ui, "包含1条手机短信,将收取0.10元短信费");
		tap(ui, "发布");
		await(ui, "推广成功");
		JsonObject msg = StubServer.store().list(scope(), "sysmsg").get(0);
		assertEquals("新品上市，全场八折", Store.str(msg, "body"));
		assertTrue(msg.toString(), Store.str(msg, "img").contains("/files/"));
		tap(ui, "tv_tgxx");
		tap(ui, "ib_msg");
		await(ui, "新品上市，全场八折");
	}

	@Test
	public void pointsRulesMallAndRecords() {
		Ui ui = login();
		tap(ui, "tv_jfsz");
		tap(ui, "re_jfgz");
		tap(ui, "slipButton1");
		ui.type("et_dbxfje", "10").type("et_jljf", "1");
		tap(ui, "bt_ok");
		await(ui, "设置成功");
		assertEquals(1, (int) Store.num(StubServer.store().single(scope(), "pointrule"), "is_point"));
		tap(ui, "re_jfsc");
		tap(ui, "iv_jia");
		ui.type("et_spmc", "保温杯").type("et_dhjf", "500").type("et_dhfs", "5");
		tap(ui, "rela_img");
		tap(ui, "bt_photo");
		gallery(ui);
		tap(ui, "确定");
		tap(ui, "lin_sdate");
		scroll(ui, "wheelView1", 1);
		tap(ui, "bt_ok");
		tap(ui, "lin_edate");
		scroll(ui, "wheelView1", 2);
		tap(ui, "bt_ok");
		tap(ui, "bt_ok");
		await(ui, "添加成功");
		await(ui, "保温杯");
		pick(ui, "pullToRefreshListView1", 0);
		ui.type("et_dhjf", "600");
		tap(ui, "bt_ok");
		await(ui, "修改成功");
		assertEquals(600, (int) Store.num(StubServer.store().list(scope(), "pointgoods").get(0), "point"));
		pick(ui, "pullToRefreshListView1", 0);
		tap(ui, "ib_del_goodes");
		tap(ui, "bt_confirm");
		await(ui, "删除成功");
		assertTrue(StubServer.store().list(scope(), "pointgoods").isEmpty());
		ui.back();
		tap(ui, "re_dhjl");
		System.out.println(ui.screen());
		ui.back();
		tap(ui, "iv_qr_code");
		System.out.println(ui.screen());
	}

	@Test
	public void coupons() {
		Ui ui = login();
		tap(ui, "tv_kqgl");
		tap(ui, "ib_add");
		tap(ui, "lin_djq");
		ui.type("et_name", "满100减20").type("et_mz", "20").type("et_ffsl", "50").type("et_dbxf", "100");
		endDate(ui, "lin_edate");
		tap(ui, "ib_gou");
		await(ui, "¥20 满100减20 单笔消费满100可用可发放数量50张");
		tap(ui, "ib_add");
		tap(ui, "lin_zkq");
		ui.type("et_name", "会员折扣").type("et_zkq", "8.5").type("et_ffsl", "30").type("et_dbxf", "50");
		endDate(ui, "lin_edate");
		tap(ui, "ck6");
		tap(ui, "ib_gou");
		await(ui, "8.5折 会员折扣 单笔消费满50可用可发放数量30张");
		tap(ui, "ib_add");
		tap(ui, "lin_dhq");
		ui.type("et_name", "免费咖啡").type("et_ffsl", "10");
		endDate(ui, "lin_edate");
		tap(ui, "ib_gou");
		await(ui, "免费咖啡 可发放数量10张");
		assertEquals("0,1,2,3,4,5", Store.str(StubServer.store().list(scope(), "coupon").get(1), "week_day"));
		System.out.println(ui.screen());
	}

	@Test
	public void exploreKkhd() {
		Ui ui = login();
		coupon(1, "九折券");
		tap(ui, "tv_kkhd");
		System.out.println(ui.screen());
		ui.type("et_name", "开卡送券").type("et_ffsl", "10");
		tap(ui, "radioButton1");
		tap(ui, "ib_add");
		System.out.println(ui.screen());
		pick(ui, "pullToRefreshSwipeListView1", 0);
		System.out.println(ui.screen());
		endDate(ui, "lin_edate");
		tap(ui, "bt_ok");
		System.out.println(ui.screen());
		tap(ui, "bt_confirm");
		System.out.println(ui.screen());
		System.out.println(StubServer.store().list(scope(), "promotion"));
		StubServer.store().add(scope(), "promotion", Store.obj("act_type_desc", "充值活动", "title", "旧活动", "act_desc", "充100送20",
				"start_date", "2020-01-01", "end_date", "2020-02-01", "act_date", "2020-01-01至2020-02-01", "number", 3));
		tap(ui, "tv_hdlb");
		System.out.println(ui.screen());
		android.widget.ListView lv0 = ((com.handmark.pulltorefresh.library.PullToRefreshListView) ui.find("pullToRefreshListView1")).getRefreshableView();
		System.out.println("DBG " + lv0.getAdapter().getCount() + " vis=" + lv0.getVisibility() + " parentvis=" + ((android.view.View) lv0.getParent()).getVisibility()+" "+lv0.getParent());
		tap(ui, "iv_share");
		System.out.println(ui.screen());
		android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		d.getListView().performItemClick(null, 0, 0);
		ui.waitIdle();
		System.out.println(ui.screen());
		tap(ui, "iv_lshd");
		System.out.println(ui.screen());
	}

	@Test
	public void exploreXfhdCzhd() {
		Ui ui = login();
		coupon(1, "九折券");
		tap(ui, "tv_xfhd");
		System.out.println(ui.screen());
		ui.type("et_name", "消费红包").type("et_ffsl", "10").type("et_dbxfje", "100");
		tap(ui, "ib_add");
		pick(ui, "pullToRefreshSwipeListView1", 0);
		endDate(ui, "lin_edate");
		tap(ui, "bt_ok");
		System.out.println(ui.screen());
		tap(ui, "bt_confirm");
		System.out.println(ui.screen());
		tap(ui, "tv_czhd");
		System.out.println(ui.screen());
		ui.type("et_name", "充100送10").type("et_ffsl", "10").type("et_dbczje", "100");
		tap(ui, "cb2");
		ui.type("et_jlje", "10");
		endDate(ui, "lin_edate");
		tap(ui, "bt_ok");
		System.out.println(ui.screen());
		tap(ui, "bt_confirm");
		System.out.println(ui.screen());
		System.out.println(StubServer.store().list(scope(), "promotion"));
	}

	/** answers the gallery the screen opened (request 2, no activity of the app) with a picture file the user picked */
	private static Ui gallery(Ui ui) {
		try {
			java.io.File f = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "pick" + System.nanoTime() + ".png");
			try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
				android.graphics.Bitmap.createBitmap(400, 160, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
			}
			android.content.Intent pick = new android.content.Intent(android.content.Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");
			shadowOf(ui.top()).receiveResult(pick, android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(f)));
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		ui.waitIdle();
		return ui;
	}

	@Test
	public void exploreTgxx() {
		Ui ui = login();
		tap(ui, "tv_tgxx");
		System.out.println(ui.screen());
		tap(ui, "rela_img");
		tap(ui, "bt_photo");
		System.out.println(ui.screen());
		gallery(ui);
		tap(ui, "确定");
		System.out.println(ui.screen());
		tap(ui, "bt_ok");
		System.out.println(ui.screen());
		ui.type("et_info", "新品上市，全场八折");
		tap(ui, "ck_app");
		tap(ui, "bt_ok");
		System.out.println(ui.screen());
		System.out.println(StubServer.store().list(scope(), "sysmsg"));
		tap(ui, "tv_tgxx");
		tap(ui, "ib_msg");
		System.out.println(ui.screen());
	}

	@Test
	public void exploreJf() {
		Ui ui = login();
		tap(ui, "tv_jfsz");
		System.out.println(ui.screen());
		tap(ui, "re_jfgz");
		System.out.println(ui.screen());
		tap(ui, "slipButton1");
		ui.type("et_dbxfje", "10").type("et_jljf", "1");
		tap(ui, "bt_ok");
		System.out.println(ui.screen());
		tap(ui, "re_jfsc");
		System.out.println(ui.screen());
		tap(ui, "iv_jia");
		System.out.println(ui.screen());
		ui.type("et_spmc", "保温杯").type("et_dhjf", "500").type("et_dhfs", "5");
		tap(ui, "rela_img");
		tap(ui, "bt_photo");
		gallery(ui);
		tap(ui, "确定");
		System.out.println(ui.screen());
		tap(ui, "lin_sdate");
		System.out.println(ui.screen());
		com.landavan.km.view.wheelview.WheelView y = (com.landavan.km.view.wheelview.WheelView) ui.find("wheelView1");
		y.setCurrentItem(y.getCurrentItem() + 1);
		tap(ui, "bt_ok");
		tap(ui, "lin_edate");
		y = (com.landavan.km.view.wheelview.WheelView) ui.find("wheelView1");
		y.setCurrentItem(y.getCurrentItem() + 2);
		tap(ui, "bt_ok");
		System.out.println(ui.screen());
		tap(ui, "bt_ok");
		System.out.println(ui.screen());
		System.out.println(StubServer.store().list(scope(), "pointgoods"));
		pick(ui, "pullToRefreshListView1", 0);
		System.out.println(ui.screen());
		ui.type("et_dhjf", "600");
		tap(ui, "bt_ok");
		System.out.println(ui.screen());
		pick(ui, "pullToRefreshListView1", 0);
		tap(ui, "ib_del_goodes");
		tap(ui, "bt_confirm");
		System.out.println(ui.screen());
		ui.back();
		tap(ui, "re_dhjl");
		System.out.println(ui.screen());
		ui.back();
		tap(ui, "iv_qr_code");
		System.out.println(ui.screen());
	}

	@Test
	public void explore() {
		Ui ui = login();
		tap(ui, "tv_kqgl");
		System.out.println(ui.screen());
		tap(ui, "ib_add");
		tap(ui, "lin_djq");
		System.out.println(ui.screen());
		ui.type("et_name", "满100减20").type("et_mz", "20").type("et_ffsl", "50").type("et_dbxf", "100");
		endDate(ui, "lin_edate");
		System.out.println(ui.screen());
		tap(ui, "ib_gou");
		System.out.println(ui.screen());
		System.out.println(StubServer.store().list(Store.str(merchant, "scope"), "coupon"));
	}
}
