package com.landavan.km.onlinemoney.canyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.landavan.km.R;
import com.landavan.km.Ui;
import com.landavan.km.onlinemoney.CashierJobsTest;
import com.landavan.km.onlinemoney.canyin.push.MqttPushService;
import com.landavan.km.onlinemoney.canyin.push.PushProxyService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;
import stubserver.StubServer;

/** The restaurant jobs, each from StartActivity through the cashier login of a restaurant shop (software_type 2). */
@RunWith(RobolectricTestRunner.class)
public class RestaurantJobsTest {

	private static int phones;
	private JsonObject merchant;

	/** a restaurant shop's owner logged in at the cashier page: ZXSYActivity with the restaurant tiles */
	private Ui login() {
		String phone = "1586611" + String.format("%04d", ++phones);
		merchant = CashierJobsTest.merchant(phone, "餐厅" + phones, 1, true); // trade 1 餐饮美食: a restaurant (software_type 2)
		return CashierJobsTest.login(Ui.start(), phone, "123456", "ZXSYActivity");
	}

	/** a touch (down and up) in the middle of the view: RecyclerView rows answer touches only */
	private static Ui tap(Ui ui, String what) {
		View v = ui.find(what);
		int[] loc = new int[2];
		v.getLocationInWindow(loc);
		float x = loc[0] + v.getWidth() / 2f, y = loc[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		ui.waitIdle();
		return ui;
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
		ui.click("包间").click("大厅").item("gv_table_list", 1).see("A2号桌已经被预定，确定开始点餐？");
		ui.click("bt_ok").type("et_eat_number", "0").click("tv_ok").see("就餐人数必须大于0"); // no table opened for nobody
		return ui.type("et_eat_number", "3").click("tv_ok").see("== OrderFoodActivity");
	}

	@Test
	public void tableBoardOpensABookedTable() {
		Ui ui = openBookedTable();
		JsonObject order = stored("cy_order", "tableId", Store.str(stored("cy_table", "tableNo", "A2"), "tableId"));
		assertEquals(3, (int) Store.num(order, "customerNum"));
		ui.back().see("== AllTableListActivity", "大厅2号 就餐 ¥0.00");
	}

	/** a dish of over a thousand at a discount (1280 at 9折): the menu shows it at 1152 */
	@Test
	public void menuShowsADiscountedDishOfAThousandAndMore() {
		Ui ui = login();
		ui.click("ll_point_of_single");
		synchronized (StubServer.store()) {
			JsonObject dish = stored("cy_food", "foodName", "鱼香肉丝");
			dish.addProperty("foodPrice", 1280);
			dish.addProperty("discount", 9);
		}
		ui.click("包间").click("大厅").item("gv_table_list", 0).type("et_eat_number", "2").click("tv_ok").see("== OrderFoodActivity");
		tap(ui, "鱼香肉丝").click("bt_confirm").see("合计 ¥1152.00");
	}

	/** two portions of 鱼香肉丝 from the menu into the cart, confirmed and sent to the kitchen */
	private Ui orderDishes() {
		Ui ui = openBookedTable();
		tap(ui, "鱼香肉丝").click("icon_add").click("bt_confirm").see("1种 共2份", "合计 ¥64.00");
		return ui.click("car_limit").click("tv_order").see("下单成功", "[0] 鱼香肉丝 无 64.00 2份 未支付");
	}

	/** a large 宫保鸡丁 extra hot, the single set meal and the combo of a hot dish and a drink, sent to the kitchen */
	@Test
	public void cartWithSpecsTastesSetMealAndComboToTheKitchen() {
		Ui ui = openBookedTable();
		tap(ui, "宫保鸡丁").click("大份  ¥ 48.00");
		ui.item("taste_grid", 2).click("bt_confirm"); // 特辣
		tap(ui, "套餐");
		tap(ui, "单人套餐");
		ui.click("确认");
		tap(ui, "活动");
		tap(ui, "热菜配饮品");
		ui.click("鱼香肉丝").click("确认").see("菜品组二未选择菜品"); // each group of the combo needs its dish
		ui.click("鲜榨橙汁").click("确认");
		ui.see("3种 共3份", "合计 ¥126.00").click("car_limit").click("tv_order");
		ui.see("下单成功", "宫保鸡丁  大份,特辣 48.00 1份 未支付", "单人套餐 宫保鸡丁(小份)", "热菜配饮品 鱼香肉丝", "42.00 1份 未支付");
		assertEquals(126.0, Store.num(stored("cy_order", "tableNo", "A2"), "totalAccount"), 0.001);
		JsonObject dish = stored("cy_orderfood", "foodName", "宫保鸡丁");
		assertEquals("大份", Store.str(dish.getAsJsonObject("standard"), "standardName"));
		assertEquals("特辣", Store.str(dish.getAsJsonArray("taste").get(0).getAsJsonObject(), "tasteContent"));
		assertEquals(2, stored("cy_orderfood", "foodName", "热菜配饮品").getAsJsonArray("orderFoodInfos").size());
		assertTrue(printed().toString(), printed().contains("2")); // the kitchen ticket
		ui.item("lv_order_detail", 1).item("food_detail", 0).click("tv_give_food").see("套餐/活动单个菜品不支持赠送"); // not one dish of a set meal
		ui.click("tv_return_food").click("bt_ok").click("bt_confirm").see("退菜成功"); // withdrawn, one of its dishes chosen
		assertEquals(0, (int) Store.num(stored("cy_orderfood", "foodName", "单人套餐"), "num"));
	}

	private List<String> printed() {
		List<String> templates = new ArrayList<>();
		synchronized (StubServer.store()) {
			for (JsonObject job : StubServer.store().list(scope(), "cy_print")) templates.add(Store.str(job, "templateName"));
		}
		return templates;
	}

	@Test
	public void menuCartAndKitchenOrder() {
		Ui ui = orderDishes();
		JsonObject line = stored("cy_orderfood", "foodName", "鱼香肉丝");
		assertEquals(2, (int) Store.num(line, "num"));
		assertEquals(64.0, Store.num(line, "totalAccount"), 0.001);
		assertTrue(printed().toString(), printed().contains("2")); // the kitchen ticket (template 2)
		ui.item("lv_order_detail", 0).click("tv_return_food").see("foot_number EditText \"2\"").click("客人不要了").click("bt_confirm").see("退菜成功"); // the return (退菜)
		assertEquals(0, (int) Store.num(line, "num"));
		assertEquals("客人不要了", Store.str(stored("cy_dishlog", "what", "return"), "reason")); // with the reason picked
		assertEquals(0.0, Store.num(stored("cy_order", "tableNo", "A2"), "totalAccount"), 0.001);
		assertEquals("19:" + Store.str(line, "orderDetailId"), lastPrint()); // its return ticket
	}

	/** the ordered table paid in cash at the cashier (XFActivity) */
	private Ui payInCash() {
		return pay(orderDishes());
	}

	private static Ui pay(Ui ui) {
		return ui.click("tv_check_out").click("bt_ok").click("rl_pay3").click("bt_ok");
	}

	private static Ui home(Ui ui) {
		for (int i = 0; i < 6 && !"ZXSYActivity".equals(ui.top().getClass().getSimpleName()); i++) ui.back();
		return ui;
	}

	@Test
	public void checkoutInCashThenCloseTheTable() {
		Ui ui = payInCash();
		JsonObject order = stored("cy_order", "tableNo", "A2");
		assertEquals("paid", Store.str(order, "state"));
		assertEquals(64.0, Store.num(stored("cy_payment", "orderId", Store.str(order, "orderId")), "amount"), 0.001);
		assertTrue(printed().toString(), printed().contains("1")); // the cashier ticket (template 1)
		home(ui).click("iv_clean").see("[0] 大厅2号 已付 64.00").item("gv_table_list", 0).see("[0] 鱼香肉丝 无 64.00 2份 已支付");
		ui.click("tv_clean_table").see("清台成功", "[1] 大厅2号 预定18:00 可供4人");
		assertEquals("cleared", Store.str(order, "state"));
	}

	/** hall table A3 opened on another device */
	private JsonObject openedElsewhere() {
		synchronized (StubServer.store()) {
			JsonObject other = StubServer.store().add(scope(), "cy_order", Store.obj("tableId", stored("cy_table", "tableNo", "A3").get("tableId"), "tableNo", "A3",
					"tableName", "大厅3号", "areaName", "大厅", "customerNum", 2, "orderType", 1, "startTime", Store.now(), "totalAccount", 0,
					"paidAccount", 0, "state", "open"));
			other.add("orderId", other.get("id"));
			return other;
		}
	}

	@Test
	public void giveADishThenMoveTheWholeOrderToAnotherDiningTable() {
		Ui ui = orderDishes();
		JsonObject other = openedElsewhere();
		ui.item("lv_order_detail", 0).click("tv_give_food").click("bt_confirm").see("赠菜成功");
		JsonObject line = stored("cy_orderfood", "foodName", "鱼香肉丝");
		assertEquals(1, (int) Store.num(line, "giveNum"));
		ui.item("type_list", 0).click("tv_transfer_all_food").see("[0] 大厅3号 就餐"); // only the other dining tables
		ui.item("gv_table_list", 0).see("now_table TextView \"大厅2号\"", "new_table TextView \"大厅3号\"").click("bt_confirm").see("== AllTableListActivity");
		assertEquals(Store.str(other, "orderId"), Store.str(line, "orderId"));
		assertEquals(32.0, Store.num(other, "totalAccount"), 0.001); // the given portion is free on the new table too
		ui.see("[1] 大厅2号 预定18:00", "[2] 大厅3号 就餐");
	}

	/** a part portion (1.5) of a dish to move to another table is refused */
	@Test
	public void moveADishAsksForAWholeNumberOfPortions() {
		Ui ui = orderDishes();
		openedElsewhere();
		ui.item("lv_order_detail", 0).click("tv_transfer_food").item("gv_table_list", 0).type("foot_number", "1.5").click("bt_confirm").see("请输入数量");
	}

	/** the newest print job: its template and what it prints (the dishes' ids) */
	private String lastPrint() {
		synchronized (StubServer.store()) {
			List<JsonObject> jobs = StubServer.store().list(scope(), "cy_print");
			return Store.str(jobs.get(jobs.size() - 1), "templateName") + ":" + Store.str(jobs.get(jobs.size() - 1), "businessId");
		}
	}

	@Test
	public void hurryReprintGiveThenMoveOneDishToAnotherTable() {
		Ui ui = orderDishes();
		JsonObject other = openedElsewhere();
		String detail = Store.str(stored("cy_orderfood", "foodName", "鱼香肉丝"), "orderDetailId");
		ui.item("lv_order_detail", 0).click("tv_reminder_food").see("已催单");
		assertEquals("3:" + detail, lastPrint()); // the hurry ticket of that dish
		ui.item("type_list", 0).click("tv_print_leave_ticket");
		assertEquals("2:" + detail, lastPrint()); // its kitchen ticket again
		ui.click("tv_give_food").type("foot_number", "0").click("bt_confirm").see("数量不能为0").type("foot_number", "1").click("bt_confirm");
		ui.see("赠菜成功", "[0] 鱼香肉丝 无 32.00 2份(赠1) 未支付", "amount TextView \" ¥ 32.00\"");
		ui.item("type_list", 0).click("tv_return_food").see("已赠送菜品,不可退菜").click("tv_transfer_food").item("gv_table_list", 0).type("foot_number", "3").click("bt_confirm");
		ui.see("数量不能超过当前份数").item("gv_table_list", 0).type("foot_number", "1").click("bt_confirm");
		ui.see("[0] 鱼香肉丝 无 0.00 1份(赠1) 未支付", "amount TextView \" ¥ 0.00\"");
		assertEquals(32.0, Store.num(other, "totalAccount"), 0.001); // the charged portion went over, the given one stayed
	}

	@Test
	public void kitchenTicketRuleAndAKitchenPrinterForHotDishes() {
		Ui ui = login();
		ui.click("iv_ticket").click("rl_kitchen_ticket").click("rd_single_print").click("bt_kitchen_edit").see("修改成功");
		synchronized (StubServer.store()) {
			assertEquals(1, (int) Store.num(StubServer.store().single(scope(), "cy_split"), "isSplit"));
		}
		ui.back().back().click("iv_equitment").click("iv_add_equipment").click("bt_equipment_add");
		assertEquals("设备名称不能为空", String.valueOf(((EditText) ui.find("et_equipment_name")).getError()));
		ui.type("et_equipment_number", "916500001").type("et_equipment_code", "A1B2C3").type("et_equipment_name", "后厨一号").click("cb_kitchen").click("rd_normal")
				.click("bt_equipment_add").see("请选择打印分类"); // a kitchen printer needs its categories
		ui.item("type_data", 0).click("bt_equipment_add").see("添加成功", "后厨一号 2,3 启用");
		JsonObject printer = stored("cy_equipment", "equipmentNo", "916500001");
		assertEquals("A1B2C3", Store.str(printer, "checkCode"));
		assertEquals("热菜", Store.str(printer.getAsJsonArray("printCategories").get(0).getAsJsonObject(), "categoryName"));
		ui.click("iv_add_equipment").type("et_equipment_number", "916500001").type("et_equipment_code", "A1B2C3").type("et_equipment_name", "后厨二号")
				.click("cb_kitchen").item("type_data", 0).click("rd_normal").click("bt_equipment_add").see("设备已添加"); // the server refuses a printer twice
	}

	@Test
	public void orderHistoryDetailAndFullRefundWithThePassword() {
		Ui ui = home(payInCash()).click("iv_order");
		JsonObject order = stored("cy_order", "tableNo", "A2");
		ui.see("[0] " + Store.str(order, "orderNo") + " A2 ¥64.00 ¥64.00 ¥0.00 订单类型：堂吃 已完成").item("lv_order_content", 0);
		ui.see("tv_transaction_state TextView \"已完成\"", "鱼香肉丝").click("btn_dishes_return").see("请选中要退的菜品");
		ui.click("btn_return").click("positive_view").see("密码不能为空").type("password", "654321").click("positive_view").see("密码错误，请重新操作");
		ui.click("btn_return").type("password", "123456").click("positive_view");
		ui.see("tv_total_refund TextView \"¥64.00\"").click("bt_confirm");
		assertEquals("refunded", Store.str(order, "state"));
		assertEquals(64.0, Store.num(stored("cy_refund", "orderId", Store.str(order, "orderId")), "refundAccount"), 0.001);
		assertTrue(printed().toString(), printed().contains("14")); // the refund ticket
	}

	/** a paid order of two dishes: 宫保鸡丁 alone refunded with the password, then the tickets printed again from the order detail */
	@Test
	public void refundOfAChosenDishAndReprintsFromTheOrderDetail() {
		Ui ui = openBookedTable();
		tap(ui, "鱼香肉丝").click("bt_confirm");
		tap(ui, "宫保鸡丁").click("bt_confirm"); // the small one
		home(pay(ui.click("car_limit").click("tv_order"))).click("iv_order").item("lv_order_content", 0);
		String dish = Store.str(stored("cy_orderfood", "foodName", "宫保鸡丁"), "orderDetailId");
		ui.row("type_list", 1, "cb_return").click("btn_dishes_return").type("password", "123456").click("positive_view");
		ui.see("tv_total_refund TextView \"¥38.00\"");
		ui.click("确认").see("退款成功");
		assertEquals(38.0, Store.num(stored("cy_refund", "orderId", Store.str(stored("cy_order", "tableNo", "A2"), "orderId")), "refundAccount"), 0.001);
		assertEquals("19:" + dish, lastPrint()); // its refund ticket
		ui.item("lv_order_content", 0).see("鱼香肉丝 退菜\n", "宫保鸡丁 补打退菜小票\n", "tv_refund_detail TextView \"现金退款:38.00\"");
		ui.click("cashier_ticket");
		assertEquals("1:", lastPrint()); // the cashier ticket again, of the whole order
		ui.row("type_list", 1, "item_refund_ticket");
		assertEquals("19:" + dish, lastPrint());
	}

	@Test
	public void todaysInvoicedOrderAndItsInvoiceDetail() {
		Ui ui = home(payInCash());
		String orderNo = Store.str(stored("cy_order", "tableNo", "A2"), "orderNo");
		stubserver.CanyinHandler.started().invoiceIssued(scope(), (int) Store.num(stored("cy_order", "tableNo", "A2"), "orderId")); // the diner's e-invoice
		ui.click("iv_msg").see("[0] 订单" + orderNo + " 申请开票成功,请查看!").item("lv_invoice_msg", 0);
		ui.see("tv_id_amount TextView \"¥64.00\"", "tv_opened_amount TextView \"¥64.00\"", "tv_residue_amount TextView \"¥0.00\"", "[0] 成功 ¥64.00");
	}

	/** the windows (push pop-ups are overlay windows outside the activities), their texts or the view showing the text */
	private static Object window(String text) {
		StringBuilder sb = new StringBuilder();
		Object wm = RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WINDOW_SERVICE);
		List<View> views = new ArrayList<>(((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews());
		java.util.Collections.reverse(views); // the newest window first
		for (View v : views) {
			View hit = texts(v, sb, text);
			if (hit != null) return hit;
		}
		return sb.toString();
	}

	private static View texts(View v, StringBuilder sb, String text) {
		if (!v.isShown()) return null;
		if (v instanceof android.widget.TextView) {
			sb.append(((android.widget.TextView) v).getText()).append(' ');
			if (((android.widget.TextView) v).getText().toString().equals(text)) return v;
		}
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View hit = texts(((android.view.ViewGroup) v).getChildAt(i), sb, text);
				if (hit != null) return hit;
			}
		return null;
	}

	/** runs in the root network namespace: the AMQP broker (rabbitmq-server) is there */
	@Test
	public void mobilePayResultPopsUpAndTheBoardFollows() throws Exception {
		// a cashier login in an earlier test of this JVM left the process-wide push proxy bound to that test's application
		PushProxyService.getPushProxyService().stop();
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		Ui ui = orderDishes();
		Intent start = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) start = i;
		org.robolectric.android.controller.ServiceController<MqttPushService> service = Robolectric.buildService(MqttPushService.class, start)
				.create().startCommand(0, 1); // the service the cashier login started
		Thread.sleep(2000); // its queue is bound on its own thread
		stubserver.CanyinHandler.started().mobilePay(scope(), (int) Store.num(stored("cy_order", "tableNo", "A2"), "orderId")); // the diner pays by phone
		for (int i = 0; i < 200 && !(window(null).toString().contains("成功收款￥64.00") && window(null).toString().contains("大厅2号  已付")); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(window(null).toString(), window(null).toString().contains("大厅2号  已付 ¥64.0 ") && window(null).toString().contains("成功收款￥64.00 打印小票 清台 确定"));
		((View) window("确定")).performClick(); // with 清台 checked
		for (int i = 0; i < 100 && !"cleared".equals(Store.str(stored("cy_order", "tableNo", "A2"), "state")); i++) ui.waitIdle();
		service.destroy(); // its connection would outlive the test
		assertEquals("cleared", Store.str(stored("cy_order", "tableNo", "A2"), "state"));
	}

	/** the set meal's 宫保鸡丁 with two taste groups (ids 11 and 1) that share an option: each group keeps its own pick */
	@Test
	public void setMealDishKeepsATastePickInEachGroup() {
		Ui ui = openBookedTable();
		synchronized (StubServer.store()) {
			JsonObject gb = stored("cy_setmeal", "setmealName", "单人套餐").getAsJsonArray("foodInfo").get(0).getAsJsonObject();
			gb.add("tasteDetail", Store.array(List.of(Store.obj("foodId", gb.get("foodId"), "tasteId", 11, "tasteName", "香菜", "tasteContent", "正常/不要"),
					Store.obj("foodId", gb.get("foodId"), "tasteId", 1, "tasteName", "葱花", "tasteContent", "正常/不要/多放"))));
		}
		tap(ui, "套餐");
		tap(ui, "单人套餐");
		ViewGroup groups = ((ListView) ui.find("food_list")).getChildAt(0).findViewById(R.id.food_taste);
		((AdapterView<?>) groups.getChildAt(0).findViewById(R.id.taste_grid)).performItemClick(null, 1, 1); // 香菜 不要
		((AdapterView<?>) groups.getChildAt(1).findViewById(R.id.taste_grid)).performItemClick(null, 2, 2); // 葱花 多放
		ui.click("确认").click("car_limit").click("tv_order").see("下单成功");
		JsonObject dish = stored("cy_orderfood", "foodName", "单人套餐").getAsJsonArray("orderFoodInfos").get(0).getAsJsonObject();
		assertEquals("[{\"tasteId\":11,\"tasteName\":\"香菜\",\"tasteContent\":\"不要\"},{\"tasteId\":1,\"tasteName\":\"葱花\",\"tasteContent\":\"多放\"}]",
				dish.get("taste").toString());
	}

	/** the shop's only printer deleted: the printer list comes back empty, without the deleted row */
	@Test
	public void deletingTheLastPrinterEmptiesThePrinterList() {
		Ui ui = login().click("iv_equitment").click("iv_add_equipment");
		ui.type("et_equipment_number", "916500002").type("et_equipment_code", "A1B2C3").type("et_equipment_name", "前台一号").click("cb_cashier").click("rd_normal")
				.click("bt_equipment_add").see("添加成功", "前台一号");
		ui.item("list_equipment", 0).click("bt_equipment_delete").see("暂无数据请重新加载");
		assertEquals(0, ((ListView) ui.find("list_equipment")).getCount()); // the list's own row count, not only its adapter's
	}
}
