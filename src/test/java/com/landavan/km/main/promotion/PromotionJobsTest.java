/*
 * Robolectric tests that drive each job of the promotion tab through the Ui helper against
 * StubServer, then check both the screen text and the records the stub store keeps for the
 * merchant. Every test starts with login(), which registers a fresh merchant, raises its level and
 * audit status, logs in through the login form and opens the tab. The merchant object it keeps in
 * a field feeds scope() and later lookups, so no helper that reads it may run before login(). The
 * other helpers seed store data or a contacts provider, answer the gallery request, pick dates,
 * scroll wheels, slide switches, find swipe-menu items and send cashier commands over the stub TCP
 * socket.
 */
package com.landavan.km.main.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.landavan.km.KMApp;
import com.landavan.km.R;
import com.landavan.km.Ui;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.Prefs;
import com.landavan.km.main.shopmanage.cashierdesk.QRCodeHelper;
import com.landavan.km.view.wheelview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import stubserver.Store;
import stubserver.StubServer;

/** The jobs of the Promotion tab, each from StartActivity: admin login, MainActivity, promotion tab. */
@RunWith(RobolectricTestRunner.class)
public class PromotionJobsTest {

	/**
	 * Static because JUnit builds a new instance for each test, so this counter keeps each test's
	 * phone number and shop name different from the last one.
	 */
	private static int phones;
	/**
	 * Set by login() and null before it; scope(), the share check and the QR-file check read
	 * fields of this object.
	 */
	private JsonObject merchant;

	/** a registered merchant with an audited shop at level 99, logged in through the login screen, on the promotion tab */
	private Ui login() {
		// Padded to four digits, so the first call gives 15977660001; from 10000 on, the number
		// grows past eleven digits.
		String phone = "1597766" + String.format("%04d", ++phones);
		merchant = StubServer.start().api().merchant(phone, "123456", "推广店" + phones);
		// Level 99 and audit status 1 are written into the stored merchant while holding the
		// store's monitor, the same lock any code synchronizing on the store uses.
		synchronized (StubServer.store()) {
			merchant.addProperty("level", 99);
			merchant.addProperty("audit_status", 1);
		}
		// The saved token is cleared before the app starts, so the phone and password typed below
		// are what log the merchant in.
		Prefs.getInstance().saveString(Key.ACCESS_TOKEN, null);
		// The permission is granted before Ui.start(), so the app's phone-state read is allowed.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
		Ui ui = Ui.start();
		ui.type("et_phone", phone).type("et_pwd", "123456").click("bt_ok");
		// Fails here, before the tab click, if the login did not reach MainActivity.
		assertEquals("MainActivity", ui.top().getClass().getSimpleName());
		return ui.click("rb_tghd");
	}

	/** picks a date a month after the one shown, on the calendar the row opens */
	private static Ui endDate(Ui ui, String row) {
		ui.click(row);
		// Moves the calendar one month ahead; bt_ok then confirms the date selected there.
		ui.click("nextMonth");
		return ui.click("bt_ok");
	}

	private String scope() {
		// Every store add, list and single call in these tests groups records by this scope value.
		return Store.str(merchant, "scope");
	}

	/** a coupon of the shop, as one added on the coupon screen */
	private void coupon(int type, String title) {
		// Seeded straight into the store, valid from today (the date part of Store.now()) to 2099
		// on all seven weekdays and all day, with 20 of 20 left, so it shows in the coupon pickers
		// the tests open.
		StubServer.store().add(scope(), "coupon", Store.obj("coupon_type", type, "title", title, "money", 8, "min_consume", 50, "total_num", 20,
				"remain_num", 20, "start_date", Store.now().substring(0, 10), "end_date", "2099-12-31", "week_day", "0,1,2,3,4,5,6", "time_range", "00:00-23:59"));
	}

	/** scrolls a wheel of the date-time picker on by n items, as a finger does */
	private static void scroll(Ui ui, String wheel, int n) {
		((WheelView) ui.find(wheel)).scroll(n, 100);
		// Waits for the UI to settle after the fling, so the next click reads the wheel's new
		// value.
		ui.waitIdle();
	}

	/** answers the gallery the screen opened (request 2, no activity of the app) with a picture file the user picked */
	private static Ui gallery(Ui ui) {
		try {
			// The nanoTime suffix gives each call a fresh file in the app's cache directory.
			File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick" + System.nanoTime() + ".png");
			try (FileOutputStream out = new FileOutputStream(f)) {
				// A 400 by 160 bitmap compressed as PNG at quality 100 makes a real image file for
				// the screen to load.
				Bitmap.createBitmap(400, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");
			// Robolectric matches this intent against the ones the activity started to find the
			// request code, so action, URI and type must equal the screen's own pick intent; the
			// result carries the file's Uri.
			shadowOf(ui.top()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		} catch (IOException e) {
			// Wrapped as unchecked so callers need no throws clause.
			throw new IllegalStateException(e);
		}
		ui.waitIdle();
		return ui;
	}

	/** the swipe-menu item of the coupon list row that shows the text */
	private static View menuItem(Ui ui, String rowText, String item) {
		// Each child of the pager is one page of the coupon screen, holding its own
		// pull-to-refresh list.
		ViewGroup pager = (ViewGroup) ui.find("mViewPager");
		for (int p = 0; p < pager.getChildCount(); p++) {
			ListView lv = (ListView) ((PullToRefreshBase<?>) pager.getChildAt(p)
					.findViewById(R.id.pullToRefreshSwipeListView1)).getRefreshableView();
			// Positions start after the header views so they match adapter rows; each row is built
			// fresh by the adapter, not taken from the list on screen.
			for (int r = lv.getHeaderViewsCount(); r < lv.getAdapter().getCount(); r++) {
				View row = lv.getAdapter().getView(r, null, lv);
				// Returns from the first row holding the row text; the result is null if that row
				// lacks the item text.
				if (textIn(row, rowText) != null) return textIn(row, item);
			}
		}
		// Reached only when no page has a matching row; the screen dump goes into the message.
		throw new AssertionError("no row " + rowText + " on " + ui.screen());
	}

	private static View textIn(View v, String text) {
		// contentEquals needs the whole text to match exactly, not just contain it; the search is
		// depth-first and returns the first match.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = textIn(((ViewGroup) v).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}

	/** the cashier's commands over TCP, one line each way; each must succeed */
	private static void tcp(String... cmds) {
		// All commands share one connection, in order, so in pointsRulesMallAndRecords the 1001
		// command is sent before the others on the same socket.
		try (Socket sock = new Socket("127.0.0.1", StubServer.TCP_PORT)) {
			BufferedReader in = new BufferedReader(new InputStreamReader(sock.getInputStream(), StandardCharsets.UTF_8));
			for (String c : cmds) {
				// Gson parses the tests' single-quoted, unquoted-key form leniently, and toString
				// writes it back as strict JSON; the newline ends each command.
				sock.getOutputStream().write((JsonParser.parseString(c) + "\n").getBytes(StandardCharsets.UTF_8));
				String reply = in.readLine();
				// Each reply must carry state true; the reply itself is the failure message.
				assertTrue(reply, JsonParser.parseString(reply).getAsJsonObject().get("state").getAsBoolean());
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** slides a switch (SlipButton) on with a finger */
	private static void slide(Ui ui, String id) {
		View v = ui.find(id);
		// The down event at x 0 and the up event at x 1000 fifty milliseconds later make one long
		// rightward drag across the switch.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1000, 0, 0));
		ui.waitIdle();
	}

	/** the phone's address book (the contacts provider), with the given name/number rows */
	private static void contacts(String... nameNumber) {
		MatrixCursor rows = new MatrixCursor(new String[] {Phone.DISPLAY_NAME, Phone.NUMBER, Phone.CONTACT_ID});
		// Arguments are read as name-number pairs; an odd last one is skipped by the i + 1 bound,
		// and each contact id is its pair's start index (0, 2, 4…).
		for (int i = 0; i + 1 < nameNumber.length; i += 2) rows.addRow(new Object[] {nameNumber[i], nameNumber[i + 1], i});
		ProviderInfo info = new ProviderInfo();
		info.authority = ContactsContract.AUTHORITY;
		// The provider is registered under the contacts authority, so the app's queries there
		// reach Book; its rows are set after creation.
		Robolectric.buildContentProvider(Book.class).create(info).get().rows = rows;
	}

	/** the phone's contacts provider (a device's, which Robolectric lacks): answers every query with the rows given */
	public static class Book extends ContentProvider {
		/**
		 * Set by contacts() and handed back by every query.
		 */
		MatrixCursor rows;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The same cursor is returned on each query, so it is rewound before the first row; a
			// second query would otherwise start at the end.
			rows.moveToPosition(-1);
			return rows;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void newCustomerCampaign() {
		Ui ui = login();
		coupon(1, "新客券");
		// The numbers carry spaces, a +86 prefix and dashes; the order checked below holds them as
		// bare eleven-digit numbers.
		contacts("李雷", "139 0000 0011", "韩梅梅", "+86 139-0000-0012");
		ui.click("tv_lxhd");
		ui.click("lin_zd");
		ui.type("et_name", "新客有礼");
		ui.click("iv_txl");
		ui.see("李雷");
		ui.item("listView1", 0).item("listView1", 1);
		ui.click("iv_save");
		ui.see("2个人");
		ui.click("ib_add");
		ui.item("pullToRefreshSwipeListView1", 0);
		ui.click("bt_ok");
		// Two messages cost 0.12 here and 100 cost 6.00 later, 0.06 each in both cases.
		ui.see("包含2条手机短信,将收取0.12元短信费");
		JsonObject order = StubServer.store().list(scope(), "redpack").get(0);
		// The second contact picked comes first in the stored mobile list.
		assertEquals("13900000012,13900000011", Store.str(order, "mobile"));
		ui.click("bt_confirm");
		ui.see("tv_dxts TextView \"2条\"");
		ui.click("rb1");
		ui.click("bt_pay");
		ui.see("支付失败");
		assertTrue(ui.screen(), ui.screen().contains("推广短信：2条"));
		// The stub refuses the payment, so the order must not be marked paid.
		assertTrue(!order.has("paid") || !order.get("paid").getAsBoolean());
		ui.click("完成");
		// Two backs return to the campaign choice, where the nearby-customer campaign starts.
		ui.back().back();
		ui.click("lin_zb");
		ui.type("et_name", "周边拉新").type("et_ffsl", "100");
		ui.click("ib_add");
		ui.item("pullToRefreshSwipeListView1", 0);
		ui.click("bt_ok");
		ui.see("包含100条手机短信,将收取6.00元短信费");
		assertEquals(100, (int) Store.num(StubServer.store().list(scope(), "redpack").get(1), "number"));
	}

	@Test
	public void openCardAndReferralReward() {
		Ui ui = login();
		coupon(1, "九折券");
		ui.click("tv_kkhd");
		ui.type("et_name", "开卡送券").type("et_ffsl", "10");
		ui.click("radioButton1");
		ui.click("ib_add");
		ui.item("pullToRefreshSwipeListView1", 0);
		ui.see("九折券");
		ListView chosen = (ListView) ui.find("listView1");
		EditText number = (EditText) chosen.getAdapter().getView(0, null, chosen).findViewById(R.id.et_num);
		number.setText("99999999999"); // more digits than an int holds: the most there is
		// The field caps the typed value at 20, the seeded coupon's total and remaining count.
		assertEquals("20", number.getText().toString());
		number.setText("1");
		endDate(ui, "lin_edate");
		ui.click("bt_ok");
		ui.click("bt_confirm");
		ui.see("设置成功");
		JsonObject rule = StubServer.store().single(scope(), "setaddcardreward");
		assertEquals("开卡送券", Store.str(rule, "title"));
		// The stored coupon count is the 1 typed after the capped value.
		assertEquals(1, (int) Store.num(rule.getAsJsonArray("coupon_list").get(0).getAsJsonObject(), "number"));
		ui.click("tv_kkhd");
		ui.type("et_name", "推荐有礼").type("et_ffsl", "10");
		ui.click("radioButton2");
		ui.type("et_xhyjl", "201");
		// 201 is refused because the new-member reward may be at most 200.
		ui.see("新会员奖励金额不能大于200");
		ui.type("et_xhyjl", "10").type("et_tjjl", "5");
		endDate(ui, "lin_edate");
		ui.click("bt_ok");
		ui.click("bt_confirm");
		ui.see("设置成功");
		rule = StubServer.store().single(scope(), "setrecommentrewardrule");
		assertEquals(10, (int) Store.num(rule, "new_user_give_money"));
		assertEquals(5, (int) Store.num(rule, "referrer_give_money"));
	}

	@Test
	public void redPacketAndRechargePromotion() {
		Ui ui = login();
		coupon(1, "九折券");
		ui.click("tv_xfhd");
		ui.type("et_name", "消费红包").type("et_ffsl", "10").type("et_dbxfje", "100");
		ui.click("ib_add");
		ui.item("pullToRefreshSwipeListView1", 0);
		endDate(ui, "lin_edate");
		ui.click("bt_ok");
		ui.click("bt_confirm");
		ui.see("设置成功");
		assertEquals(100, (int) Store.num(StubServer.store().single(scope(), "setconsumeredpackrule"), "pay_amount"));
		ui.click("tv_czhd");
		ui.type("et_name", "充100送10").type("et_ffsl", "10").type("et_dbczje", "100");
		// cb2 shows the reward-amount field; 200 is refused because it exceeds the 100 recharge.
		ui.click("cb2");
		ui.type("et_jlje", "200");
		ui.see("奖励金额不能大于单笔充值金额");
		ui.type("et_jlje", "10");
		endDate(ui, "lin_edate");
		ui.click("bt_ok");
		ui.click("bt_confirm");
		ui.see("设置成功");
		JsonObject czhd = StubServer.store().single(scope(), "czhd");
		assertEquals(100, (int) Store.num(czhd, "cz"));
		assertEquals(10, (int) Store.num(czhd, "zs"));
	}

	@Test
	public void activityListHistoryAndShare() {
		Ui ui = login();
		// Running until 2099, so it appears in the current list, while the 2020 one below appears
		// only in history.
		StubServer.store().add(scope(), "promotion", Store.obj("act_type_desc", "开卡有礼", "title", "开卡送券", "act_desc", "开卡送九折券",
				"start_date", "2026-01-01", "end_date", "2099-01-01", "act_date", "2026-01-01至2099-01-01", "number", 0));
		StubServer.store().add(scope(), "promotion", Store.obj("act_type_desc", "充值活动", "title", "旧活动", "act_desc", "充100送20",
				"start_date", "2020-01-01", "end_date", "2020-02-01", "act_date", "2020-01-01至2020-02-01", "number", 3));
		ui.click("tv_hdlb");
		ui.see("开卡有礼 开卡送九折券 2026-01-01至2099-01-01");
		assertTrue(ui.screen(), !ui.screen().contains("旧活动"));
		ui.click("iv_share");
		// Fetched right after the share click, while it is the newest dialog.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ui.screen(), ui.screen().contains(Store.str(merchant, "shop_name")) && ui.screen().contains("新浪微博"));
		// Choosing the first share option shows the stub's unavailable message.
		d.getListView().performItemClick(null, 0, 0);
		ui.see("分享服务暂不可用");
		ui.click("iv_lshd");
		ui.see("旧活动");
		assertTrue(ui.screen(), !ui.screen().contains("开卡送券"));
	}

	@Test
	public void promotionMessage() {
		Ui ui = login();
		// One member means one SMS, hence the 0.10 fee below.
		StubServer.store().add(scope(), "member", Store.obj("mobile", "13900000001", "real_name", "张三"));
		ui.click("tv_tgxx");
		ui.type("et_info", "新品上市，全场八折");
		ui.click("ck_zhy");
		ui.click("bt_ok");
		// Publishing without a picture is refused first.
		ui.see("请选择推广图片");
		ui.click("rela_img");
		ui.click("bt_photo");
		gallery(ui);
		ui.click("确定");
		ui.click("bt_ok");
		ui.see("包含1条手机短信,将收取0.10元短信费");
		ui.click("发布");
		ui.see("推广成功");
		JsonObject msg = StubServer.store().list(scope(), "sysmsg").get(0);
		assertEquals("新品上市，全场八折", Store.str(msg, "body"));
		// The picked picture is uploaded, so the stored path points into the server's files.
		assertTrue(msg.toString(), Store.str(msg, "img").contains("/files/"));
		ui.click("tv_tgxx");
		ui.click("ib_msg");
		ui.see("新品上市，全场八折");
	}

	@Test
	public void pointsRulesMallAndRecords() {
		Ui ui = login();
		ui.click("tv_jfsz");
		ui.click("re_jfgz");
		// Sliding the switch on is what makes is_point 1 after saving.
		slide(ui, "slipButton1");
		ui.type("et_dbxfje", "10").type("et_jljf", "1");
		ui.click("bt_ok");
		ui.see("设置成功");
		assertEquals(1, (int) Store.num(StubServer.store().single(scope(), "pointrule"), "is_point"));
		ui.click("re_jfsc");
		ui.click("iv_jia");
		ui.type("et_spmc", "保温杯").type("et_dhjf", "500").type("et_dhfs", "5");
		ui.click("rela_img");
		ui.click("bt_photo");
		gallery(ui);
		ui.click("确定");
		ui.click("lin_sdate");
		scroll(ui, "wheelView1", 1);
		ui.click("bt_ok");
		ui.click("lin_edate");
		// The end wheel moves two items against the start's one, keeping the end after the start.
		scroll(ui, "wheelView1", 2);
		ui.click("bt_ok");
		ui.click("bt_ok");
		ui.see("添加成功");
		ui.see("保温杯");
		ui.item("pullToRefreshListView1", 0);
		ui.type("et_dhjf", "600");
		ui.click("bt_ok");
		ui.see("修改成功");
		assertEquals(600, (int) Store.num(StubServer.store().list(scope(), "pointgoods").get(0), "point"));
		// a member exchanges it at the cashier
		tcp("{cmd:1001,phone_num:'" + Store.str(merchant, "mobile") + "',passwd:'123456'}", "{cmd:1027,phone_num:'13900000031',real_name:'王五'}",
				"{cmd:1023,phone_num:'13900000031',amount:1000}", "{cmd:1006,key:'13900000031',id:" + Store.str(StubServer.store().list(scope(), "pointgoods").get(0), "id") + "}");
		// The cashier's commands above ran before the goods is deleted, so the exchange record
		// queried later outlives the goods.
		ui.item("pullToRefreshListView1", 0);
		ui.click("ib_del_goodes");
		ui.click("bt_confirm");
		ui.see("删除成功");
		assertTrue(StubServer.store().list(scope(), "pointgoods").isEmpty());
		ui.back();
		ui.click("re_dhjl");
		ui.type("et_hyzh", "13900000031");
		ui.click("bt_query");
		// The record shows the member's number and the 600 points set by the edit.
		ui.see("13900000031 600分");
		ui.back();
		ui.click("iv_qr_code");
		ui.click("lin_code");
		ui.click("re_save");
		ui.see("保存成功");
		// The saved QR image is named after the shop id and must not be empty.
		assertTrue(new File(new QRCodeHelper(KMApp.cacheDir).getCachePath(),
				"兑换码_" + Store.str(merchant, "shop_id") + ".png").length() > 0);
	}

	@Test
	public void coupons() {
		Ui ui = login();
		ui.click("tv_kqgl");
		ui.click("ib_add");
		ui.click("lin_djq");
		ui.type("et_name", "满100减20").type("et_mz", "20").type("et_ffsl", "50").type("et_dbxf", "100");
		endDate(ui, "lin_edate");
		ui.click("ib_gou");
		ui.see("¥20 满100减20 单笔消费满100可用可发放数量50张");
		ui.click("ib_add");
		ui.click("lin_zkq");
		ui.type("et_name", "会员折扣").type("et_zkq", "8.5").type("et_ffsl", "30").type("et_dbxf", "50");
		endDate(ui, "lin_edate");
		// Clicking ck6 drops weekday 6, which the week_day check on the second coupon confirms.
		ui.click("ck6");
		ui.click("ib_gou");
		ui.see("8.5折 会员折扣 单笔消费满50可用可发放数量30张");
		ui.click("ib_add");
		ui.click("lin_dhq");
		ui.type("et_name", "免费咖啡").type("et_ffsl", "10");
		endDate(ui, "lin_edate");
		ui.click("ib_gou");
		ui.see("免费咖啡 可发放数量10张");
		assertEquals("0,1,2,3,4,5", Store.str(StubServer.store().list(scope(), "coupon").get(1), "week_day"));
		// swipe the discount coupon's row open and delete it
		menuItem(ui, "会员折扣", "删除").performClick();
		ui.waitIdle();
		ui.see("确定删除该 折扣券 吗?");
		ui.click("bt_confirm");
		// Polls up to 20 idle waits, since the deleted row can still show right after the confirm.
		for (int i = 0; i < 20 && ui.screen().contains("会员折扣"); i++) ui.waitIdle();
		assertTrue(ui.screen(), !ui.screen().contains("会员折扣") && ui.screen().contains("满100减20") && ui.screen().contains("免费咖啡"));
		// Only the deleted coupon leaves the store; the other two remain.
		assertEquals(2, StubServer.store().list(scope(), "coupon").size());
	}
}
