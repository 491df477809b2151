/*
 * Prints without waiting for a result: every public method builds a PrintInput from a template
 * code, the order id, an optional id string and the shop id, and send issues a RequestOnlinePrint.
 * No result reaches the caller, and failures are only logged. Template 1 backs both cashier
 * overloads; template 19 backs both retreat and dish refund tickets, and the refund variant also
 * calls setFoodRefund.
 */
package com.landavan.km.onlinemoney.canyin.util;

import com.landavan.km.bean.Prefs;
import com.landavan.km.onlinemoney.canyin.base.handler.ParserResult;
import com.landavan.km.onlinemoney.canyin.base.request.AbsHttpResponseHandler;
import com.landavan.km.onlinemoney.canyin.base.request.HttpResponse;
import com.landavan.km.onlinemoney.canyin.bean.DownOrderView;
import com.landavan.km.onlinemoney.canyin.bean.Key;
import com.landavan.km.onlinemoney.canyin.bean.PrintInput;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.msg.RequestOnlinePrint;

/**
 * 餐饮小票打印：把打印任务交给云打印（/print/sendprint），由服务器按模板发到门店的打印设备。
 * 模板编号与打印设备设置里的一致：1 收银小票，2 制作单（后厨），3 催菜单，4 消费清单，14 退款小票，19 退菜小票。
 */
public class PrintManager {

	public static final String TEMPLATE_CASHIER = "1";
	public static final String TEMPLATE_MAKE = "2";
	public static final String TEMPLATE_REMINDER = "3";
	public static final String TEMPLATE_LIST = "4";
	public static final String TEMPLATE_REFUND = "14";
	public static final String TEMPLATE_REFUND_DISHES = "19";

	/**
	 * Created lazily under the class lock; the instance holds no state of its own.
	 */
	private static PrintManager mPrintManager;

	public static synchronized PrintManager getPrintManager() {
		if (mPrintManager == null) {
			mPrintManager = new PrintManager();
		}
		return mPrintManager;
	}

	/**
	 * 收银小票。type：0 结账出票，1 补打；payId 为本次支付的 id（0 为整单）；isApp 为移动端下单的订单。
	 */
	public void printCashierTicket(int orderId, int type, int payId, boolean isApp) {
		// isApp becomes 1 or 0, and payId is sent as text, e.g. 0 becomes "0".
		PrintInput input = new PrintInput(TEMPLATE_CASHIER, orderId, null, getShopId(), isApp ? 1 : 0, type,
				String.valueOf(payId), 0);
		send(input);
	}

	/**
	 * 收银小票，只打本次结账的菜品与支付：orderDetailIds、payIds 为逗号分隔的 id；isPrint 为 0 时不打。
	 */
	public void printCashierTicket(int orderId, String orderDetailIds, String payIds, int isPrint) {
		// isPrint 0 sends nothing; any other value, negatives included, prints.
		if (isPrint == 0) {
			return;
		}
		PrintInput input = new PrintInput(TEMPLATE_CASHIER, orderId, orderDetailIds, getShopId(), 0, 0, payIds, 0);
		input.setPayIdType(true);
		send(input);
	}

	/**
	 * 后厨制作单，orderNos 为本次下单的单号。
	 */
	public void printMakeTicket(int orderId, String orderNos, int orderType) {
		send(new PrintInput(TEMPLATE_MAKE, orderId, orderNos, getShopId(), 0, orderType));
	}

	/**
	 * 补打一道菜的后厨制作单，orderDetailId 为菜品明细 id。
	 */
	public void printMakeTicket(int orderId, int orderDetailId) {
		// The single detail id is sent as a string, e.g. 57 becomes "57", in the same form as the
		// comma-separated lists used elsewhere.
		send(new PrintInput(TEMPLATE_MAKE, orderId, String.valueOf(orderDetailId), getShopId(), 0, 0));
	}

	/**
	 * 催菜单，orderDetailId 为菜品明细 id。
	 */
	public void printReminderTicket(int orderId, int orderDetailId) {
		send(new PrintInput(TEMPLATE_REMINDER, orderId, String.valueOf(orderDetailId), getShopId(), 0, 0));
	}

	/**
	 * 撤菜（未结账时退掉一道菜）的退菜小票。
	 */
	public void printRetreatFoodTicket(int orderId, int orderDetailId) {
		// Shares template 19 with printResund(int, String) but leaves the food refund flag unset.
		send(new PrintInput(TEMPLATE_REFUND_DISHES, orderId, String.valueOf(orderDetailId), getShopId(), 0, 0));
	}

	/**
	 * 消费清单。
	 */
	public void printConsumeList(DownOrderView order, String orderNos) {
		// Takes the id and order type from the order, whereas the make ticket receives them as
		// separate arguments.
		send(new PrintInput(TEMPLATE_LIST, order.getOrderId(), orderNos, getShopId(), 0, order.getOrderType()));
	}

	/**
	 * 整单退款小票。
	 */
	public void printResund(int orderId) {
		send(new PrintInput(TEMPLATE_REFUND, orderId, null, getShopId(), 0, 0));
	}

	/**
	 * 退菜小票，orderDetailIds 为逗号分隔的退菜明细 id。
	 */
	public void printResund(int orderId, String orderDetailIds) {
		PrintInput input = new PrintInput(TEMPLATE_REFUND_DISHES, orderId, orderDetailIds, getShopId(), 0, 0);
		input.setFoodRefund(true);
		send(input);
	}

	private int getShopId() {
		// Falls back to shop 1 when Prefs has no stored shop id.
		return Prefs.getInstance().getInt(Key.SHOP_ID, 1);
	}

	private void send(PrintInput input) {
		RequestOnlinePrint request = new RequestOnlinePrint(input);
		request.setResponseHandler(new AbsHttpResponseHandler<ResponseData<String>>() {
			@Override
			protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<String>>> result) {
				ResponseData<String> body = isResponseError(result) ? null : getResponseBody(result);
				// A transport error, a missing body and a state code other than 1 all count as
				// failure; for the first two the log says "network".
				if (body == null || body.getStateCode() != 1) {
					Tool.loge("print failed: " + (body == null ? "network" : body.getErrorMessage()));
				}
				// Returns true in every case, so each reply counts as handled.
				return true;
			}
		});
		request.request();
	}
}
