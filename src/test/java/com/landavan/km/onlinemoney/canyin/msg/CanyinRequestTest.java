/*
 * Drives the restaurant request classes end to end against StubServer. A class-level setup
 * registers one merchant under a random phone number, and each test logs in to store the access
 * token in Prefs before sending requests. Requests go through the shared send helper, which
 * attaches an Outcome handler and pumps the Robolectric main looper until the parsed reply
 * arrives. The tests follow a table's state on the board: 1 before opening, 2 once opened, 3 once
 * paid, and 1 again after clearing. They also check that the server refuses a second open, an
 * early clear and an empty token.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.landavan.km.bean.Prefs;
import com.landavan.km.bean.ZXSYInfo;
import com.landavan.km.onlinemoney.canyin.app.ApiHeaderConfig;
import com.landavan.km.onlinemoney.canyin.base.handler.ParserResult;
import com.landavan.km.onlinemoney.canyin.base.request.AbsHttpResponseHandler;
import com.landavan.km.onlinemoney.canyin.base.request.HttpResponse;
import com.landavan.km.onlinemoney.canyin.bean.AddOrderFood;
import com.landavan.km.onlinemoney.canyin.bean.AppLoginResult;
import com.landavan.km.onlinemoney.canyin.bean.DiningData;
import com.landavan.km.onlinemoney.canyin.bean.DownOrderView;
import com.landavan.km.onlinemoney.canyin.bean.Key;
import com.landavan.km.onlinemoney.canyin.bean.OpenTableResponse;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.util.PaymentUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Restaurant requests go as the screens send them (a CommonMsg subclass, loopj through ClientFactory, Bearer token)
 * to the backend stand-in, and their parsed replies come back to the response handler.
 */
@RunWith(RobolectricTestRunner.class)
public class CanyinRequestTest {

    /**
     * Shared by every test in the class: the merchant is registered once in startServer, and every
     * login uses this phone.
     */
    private static String phone;

    @BeforeClass
    public static void startServer() {
        StubServer server = StubServer.start();
        // The suffix lies in 10000000..99999998, because (int) truncates random()*89999999 to at
        // most 89999998; the phone therefore always has 11 digits.
        phone = "139" + (10000000 + (int) (Math.random() * 89999999));
        // Registers the merchant the tests log in as; login() must send this same password.
        server.api().merchant(phone, "123456", "测试餐厅");
    }

    @Before
    public void hosts() {
        // Resets the API header configuration to the NORMAL app type before each test.
        ApiHeaderConfig.initApiHeader(ApiHeaderConfig.App_Type.NORMAL);
    }

    /** what reached the response handler */
    static class Outcome<R> extends AbsHttpResponseHandler<R> {
        /**
         * Written by onHandle and polled by send; done is written last, so once the loop reads it
         * as true, error and body are already visible.
         */
        volatile boolean done;
        volatile boolean error;
        volatile R body;

        @Override
        protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<R>> result) {
            // On an error the body is left null rather than parsed, so send only returns a body
            // when error is false.
            error = isResponseError(result);
            body = error ? null : getResponseBody(result);
            done = true;
            return true;
        }
    }

    /**
     * Blocks until the handler fires or 20 seconds pass, idling the main looper each turn so
     * posted callbacks run, then sleeping 5 ms. A timeout or an HTTP error fails the test. A
     * server-side refusal still comes back as a body with its own state code, as
     * withoutTokenTheServerRefuses relies on.
     */
    private static <R> R send(CommonMsg<R> request) throws InterruptedException {
        Outcome<R> outcome = new Outcome<>();
        request.setResponseHandler(outcome);
        request.request();
        long end = System.currentTimeMillis() + 20000;
        while (!outcome.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("no reply reached the handler", outcome.done);
        assertTrue("HTTP failure", !outcome.error);
        return outcome.body;
    }

    /**
     * Stores the login's token under Key.ACCESS_TOKEN, which the following requests depend on; an
     * empty one is refused.
     */
    private static void login() throws InterruptedException {
        ResponseData<AppLoginResult> login = send(new RequestMYLogin(phone, "123456"));
        // State code 1 is the success value throughout these tests; 0 marks a refusal.
        assertEquals(1, login.getStateCode());
        Prefs.getInstance().saveString(Key.ACCESS_TOKEN, login.getData().getAccess_token());
    }

    @Test
    public void openedTableShowsDiningOnTheBoard() throws InterruptedException {
        login();
        ResponseData<List<DiningData>> areas = send(new RequestDiningDownload());
        assertEquals(1, areas.getStateCode());
        int areaId = areas.getData().get(0).getId();

        ResponseData<List<DownOrderView>> board = send(new RequestDownloadOrderMain(areaId));
        DownOrderView table = board.getData().get(0);
        // The first table on the board must start in state 1 for the open below to succeed.
        assertEquals(1, table.getTableState());

        // A fresh DownOrderView carries only the table id and the guest count, and the open
        // succeeds with just these.
        DownOrderView open = new DownOrderView();
        open.setTableId(table.getTableId());
        open.setCustomerNum(3);
        ResponseData<OpenTableResponse> opened = send(new RequestOpenTable(open));
        // The server's error message is the assertion message, so a failure shows why the open was
        // refused.
        assertEquals(opened.getErrorMessage(), 1, opened.getStateCode());
        int orderId = opened.getData().getOrderId();
        assertTrue(orderId > 0);

        // Reloads the board and finds the same table by id rather than by its position in the
        // list.
        board = send(new RequestDownloadOrderMain(areaId));
        DownOrderView after = null;
        for (DownOrderView t : board.getData()) if (t.getTableId() == table.getTableId()) after = t;
        assertNotNull(after);
        assertEquals(2, after.getTableState());
        assertEquals(orderId, after.getOrderId());
        assertEquals(3, after.getCustomerNum());

        // opening it again is refused by the server's own rule
        ResponseData<OpenTableResponse> again = send(new RequestOpenTable(open));
        assertEquals(0, again.getStateCode());
    }

    @Test
    public void checkoutPaysTheOrderThenTheTableCanBeCleared() throws InterruptedException {
        login();
        // Takes the second area (index 1), a different area from the first test, so the two tests
        // do not open the same table; the area list needs at least two entries.
        int areaId = send(new RequestDiningDownload()).getData().get(1).getId();
        DownOrderView table = send(new RequestDownloadOrderMain(areaId)).getData().get(0);
        table.setCustomerNum(4);
        // Reuses the board's own DownOrderView as the open request, with the guest count set to 4.
        int orderId = send(new RequestOpenTable(table)).getData().getOrderId();

        AddOrderFood dish = new AddOrderFood();
        dish.setOrderId(orderId);
        dish.setFoodId(1);
        dish.setFoodName("宫保鸡丁");
        dish.setNum(2);
        List<AddOrderFood> order = new ArrayList<>();
        order.add(dish);
        assertEquals(1, send(new RequestAddOrder(order)).getStateCode());

        // Copies the new order id onto the table, so the close request and the payment below refer
        // to this order.
        table.setOrderId(orderId);
        ResponseData<String> early = send(new RequestCloseTable(table));
        // Clearing before payment is refused with state 0 and a fixed message.
        assertEquals(0, early.getStateCode());
        assertEquals("订单未结账，不能清台", early.getErrorMessage());

        // the cashier's payment of a restaurant order, as XFActivity/CashPayActivity start it
        Activity cashier = Robolectric.buildActivity(Activity.class).setup().get();
        // A net amount of 76, paid 100 with pay type 5; the broadcast checked below must carry the
        // same pay type back.
        table.setNetAccount(76);
        table.setPayAccount(100);
        table.setPayType(5);
        // One-element arrays let the anonymous listener and receiver store results that the test
        // reads afterwards.
        final boolean[] paying = {false};
        final Intent[] sent = {null};
        LocalBroadcastManager.getInstance(cashier).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent[0] = intent;
            }
        }, new IntentFilter("cashier_result"));
        PaymentUtil pay = new PaymentUtil(table, cashier, false);
        pay.setResultListener(new PaymentUtil.onResultListener() {
            @Override
            public void onResult(boolean isPaying) {
                paying[0] = isPaying;
            }
        });
        // handPay reports isPaying true at once. The payment then completes on the main looper,
        // which the loop below idles until the cashier activity finishes or 20 seconds pass.
        pay.handPay();
        assertTrue(paying[0]);
        long end = System.currentTimeMillis() + 20000;
        while (!cashier.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("payment did not finish the cashier screen", cashier.isFinishing());
        // By the end, the listener has been called again with false.
        assertTrue(!paying[0]);
        // One more idle, so that a local broadcast posted during finishing is delivered before
        // sent[0] is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent result = sent[0];
        assertEquals("cashier_result", result.getAction());
        assertEquals(5, ((ZXSYInfo) result.getParcelableExtra("cashier_result")).getPay_type());

        DownOrderView paid = null;
        for (DownOrderView t : send(new RequestDownloadOrderMain(areaId)).getData()) if (t.getTableId() == table.getTableId()) paid = t;
        // A paid table shows state 3; clearing it then succeeds and puts it back to 1.
        assertEquals(3, paid.getTableState());
        assertEquals(1, send(new RequestCloseTable(table)).getStateCode());
        for (DownOrderView t : send(new RequestDownloadOrderMain(areaId)).getData())
            if (t.getTableId() == table.getTableId()) assertEquals(1, t.getTableState());
    }

    @Test
    public void withoutTokenTheServerRefuses() throws InterruptedException {
        // No login here: an empty token makes the server answer with state 0 and
        // StubServer.TOKEN_ERROR instead of an HTTP failure, so send still returns a body.
        Prefs.getInstance().saveString(Key.ACCESS_TOKEN, "");
        ResponseData<List<DiningData>> areas = send(new RequestDiningDownload());
        assertEquals(0, areas.getStateCode());
        assertEquals(StubServer.TOKEN_ERROR, areas.getErrorMessage());
    }
}
