/*
 * Runs each card job end to end as a cashier app would. trade sends a ums_request through umspay
 * and builds the plugin page from the intent it started. finish then swipes the card and keys the
 * PIN on the installed device, and answers the e-voucher page. Each test checks the outcome twice:
 * in the ums_response stored in result, and in the order StubServer keeps. Fields phone and pin
 * steer finish and the PIN step, so tests set them before paying. Error-path tests route traffic
 * through a local proxy built by network, and the after-hook points the plugin back at the server.
 */
package com.chinaums.mpos;

import static com.chinaums.mpos.SmartPos.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.chinaums.mpos.aar.UmsPayManager;
import com.chinaums.mpos.activity.UmsMposActivity;
import com.chinaums.mpos.app.MyApplication;
import com.chinaums.mpos.model.UploadEleSignInfo;
import com.chinaums.mpos.service.MposService;
import com.chinaums.mpos.service.UploadEleSignatureService;
import com.google.gson.JsonObject;
import com.ums.upos.uapi.UposDeviceService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

import stubserver.StubServer;

/**
 * Card payment and its void through the mPOS module as the cashier calls it (UmsPayManager.umspay with a
 * ums_request), on a smart POS whose built-in reader is the U-API service stand-in, against the UMS payment
 * server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UmsPayCardPaymentTest {

    /**
     * Every request carries these ids, and both order lookups search this merchant's orders, so
     * the two must agree.
     */
    private static final String MID = "898320154110001";
    private static final String TID = "10000001";

    private Application app;
    private UposDeviceService device;
    /**
     * Answer last delivered to whichever callback or listener a test set; it is cleared before
     * each call so waits see only the new one.
     */
    private Bundle result;
    /**
     * When null, finish declines the slip; when set, the slip is sent to this number.
     */
    private String phone;
    /**
     * Keyed into the device on each PIN round; the test that sets it to null expects no payment
     * message on the order.
     */
    private String pin = "123456";
    /**
     * Only network sets it, and the after-hook stops it when present.
     */
    private HttpServer proxy;

    @Before
    public void setUp() throws Exception {
        // Cleared before install so the reader driver is rebuilt for this test's device, not an
        // earlier test's.
        SmartPos.resetDriver();
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        device = SmartPos.install(app);
        // install ends with the module's init, so a failed init shows up here rather than as a
        // later umspay failure.
        assertTrue(UmsPayManager.getInstance().isInited());
    }

    @Test
    public void cardPaymentIsApprovedAndTheOrderStoredAsPaid() throws Exception {
        JSONObject response = pay("KM2026121600001", "1250");

        assertEquals("ums.trade.pay.wo8y2lsu", response.getString("business_id"));
        assertEquals("MC_110001", response.getString("main_code"));
        // The reply gives the order id, but the server's own copy is what proves the payment was
        // stored.
        JsonObject order = order(response.getJSONObject("data").getString("orderId"));
        assertEquals("1", order.get("orderState").getAsString());
        assertEquals("1250", order.get("amount").getAsString());
        assertEquals("KM2026121600001", order.get("merOrderId").getAsString());
    }

    @Test
    public void voidCancelsThePaidOrder() throws Exception {
        String orderId = pay("KM2026121600002", "800").getJSONObject("data").getString("orderId");

        JSONObject data = new JSONObject();
        data.put("orderId", orderId);
        data.put("payType", "BANKCARD");
        data.put("operator", "cashier1");
        // The void reads the card again (withCard true) and moves the stored order to orderState
        // 4.
        JSONObject response = trade("ums.trade.pay.cancel.3swpkouq", data, true);

        assertEquals("ums.trade.pay.cancel.3swpkouq", response.getString("business_id"));
        assertEquals("MC_110001", response.getString("main_code"));
        assertEquals("4", order(orderId).get("orderState").getAsString());
    }

    @Test
    public void refundGivesBackPartOfThePaidOrderWithTheSameCard() throws Exception {
        String orderId = pay("KM2026121600005", "2000").getJSONObject("data").getString("orderId");

        JSONObject data = new JSONObject();
        data.put("originOrderId", orderId);
        data.put("merOrderId", "KM2026121600006");
        data.put("amount", "500");
        data.put("operator", "cashier1");
        JSONObject response = trade("ums.trade.refund.9sgcd6zo", data, true);

        assertEquals("ums.trade.refund.9sgcd6zo", response.getString("business_id"));
        assertEquals("MC_110001", response.getString("main_code"));
        // A partial refund of 500 from 2000 is added to refunded, while orderState stays 1.
        assertEquals("500", order(orderId).get("refunded").getAsString());
        assertEquals("1", order(orderId).get("orderState").getAsString());

        // a bound caller's refund (MposService.returnGoods) runs the same refund page and is answered as a refund
        Bundle params = new Bundle();
        params.putString("billsMID", MID);
        params.putString("billsTID", TID);
        params.putString("originOrderId", orderId);
        params.putString("merOrderId", "KM2026121600016");
        params.putString("amount", "300");
        params.putString("sign", "any-sign");
        result = null;
        // returnGoods starts the refund page; the test gets its answer by building that page from
        // the captured intent and running it with the card.
        MposInterface.Stub.asInterface(Robolectric.buildService(MposService.class).create().get().onBind(new Intent()))
                .returnGoods(params, new ResultCallback.Stub() {
                    @Override
                    public void onResult(Bundle bundle) {
                        result = bundle;
                    }
                });
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("the refund page opens", started);
        response = finish(Robolectric.buildActivity(UmsMposActivity.class, started).setup().get(), true);
        assertEquals("ums.trade.refund.9sgcd6zo", response.getString("business_id"));
        assertEquals("MC_110001", response.getString("main_code"));
        // refunded accumulates across both refunds: 500 + 300 = 800.
        assertEquals("800", order(orderId).get("refunded").getAsString());
    }

    @Test
    public void signedVoucherIsSentToTheCustomersPhoneAfterThePayment() throws Exception {
        // Setting a phone number makes finish send the slip instead of declining it.
        phone = "13800000000";
        JSONObject response = pay("KM2026121600007", "1880");

        assertEquals("MC_110001", response.getString("main_code"));
        JsonObject order = order(response.getJSONObject("data").getString("orderId"));
        assertEquals("13800000000", order.get("phoneNumber").getAsString());
        assertEquals("1", order.get("signState").getAsString());
        assertTrue(order.get("signData").getAsString().length() > 0);

        // the print-state change sent in the background marks the voucher as printed
        Robolectric.buildService(UploadEleSignatureService.class).create();
        UploadEleSignInfo printed = new UploadEleSignInfo(1);
        printed.orderId = order.get("orderId").getAsString();
        app.sendBroadcast(new Intent(UploadEleSignatureService.ACTION).putExtra("UploadEleSignInfo", printed));
        waitFor(() -> "2".equals(order(printed.orderId).get("signState").getAsString()));
    }

    @Test
    public void posPayRefundIsMadeWithTheCustomersRefundCode() throws Exception {
        String orderId = pay("KM2026121600008", "3000").getJSONObject("data").getString("orderId");

        JSONObject data = new JSONObject().put("originOrderId", orderId).put("merOrderId", "KM2026121600009")
                .put("amount", "1000").put("operator", "cashier1").put("refundCode", "2026121600000001");
        // No card this time (withCard false): the refund rests on the refund code, which the new
        // refund order stores.
        JSONObject response = trade("ums.trade.bscancrefund.6fchm4vf", data, false);

        assertEquals("ums.trade.bscancrefund.6fchm4vf", response.getString("business_id"));
        assertEquals("MC_110001", response.getString("main_code"));
        assertEquals("1000", order(orderId).get("refunded").getAsString());
        assertEquals("2026121600000001", order(response.getJSONObject("data").getString("orderId")).get("refundCode").getAsString());
    }

    @Test
    public void existingOrderIsPaidByItsOrderId() throws Exception {
        // an order booked before (by the plugin's booking request), paid later by its order id: function 1001, which
        // UmsMposActivity runs when started with it (umspay and MposService map the pay business_id to 1012)
        String orderId = SmartPos.book(app, MID, TID, "KM2026121600010", "990");

        // Function 1001 and the order travel in the extra_args bundle of an intent built here, not
        // by umspay.
        Bundle args = new Bundle();
        args.putInt("functioncode", 1001);
        args.putString("orderId", orderId);
        args.putString("merOrderId", "KM2026121600010");
        args.putString("billsMID", MID);
        args.putString("billsTID", TID);
        // With no umspay callback, the page's answer comes through this listener, which fills
        // result for finish.
        MyApplication.setCallResultListener(bundle -> result = bundle);
        JSONObject response = finish(Robolectric.buildActivity(UmsMposActivity.class,
                new Intent(app, UmsMposActivity.class).putExtra("extra_args", args)).setup().get(), true);

        assertEquals("ums.trade.pay.wo8y2lsu", response.getString("business_id"));
        assertEquals("MC_110001", response.getString("main_code"));
        assertEquals("1", order(orderId).get("orderState").getAsString());
        assertEquals("990", order(orderId).get("amount").getAsString());
    }

    @Test
    public void preAuthorisationIsCompletedWithoutTheCard() throws Exception {
        JSONObject data = new JSONObject();
        data.put("merOrderId", "KM2026121600003");
        data.put("amount", "5000");
        data.put("operator", "cashier1");
        // The pre-authorisation reads the card and returns an order id with a six-character
        // authNo.
        JSONObject preAuth = trade("ums.trade.preauth.z1r1inf1", data, true);
        assertEquals("MC_110001", preAuth.getString("main_code"));
        String preAuthOrderId = preAuth.getJSONObject("data").getString("orderId");
        String authNo = preAuth.getJSONObject("data").getString("authNo");
        assertEquals(6, authNo.length());

        JSONObject complete = new JSONObject();
        complete.put("merOrderId", "KM2026121600004");
        complete.put("amount", "4500");
        complete.put("operator", "cashier1");
        complete.put("originOrderId", preAuthOrderId);
        complete.put("originAuthNo", authNo);
        // Completion uses no card; it names the pre-authorisation by originOrderId and
        // originAuthNo.
        complete.put("isUseBankcard", "false");
        JSONObject response = trade("ums.trade.preauth.complete.ogkg8cf2", complete, false);

        assertEquals("ums.trade.preauth.complete.ogkg8cf2", response.getString("business_id"));
        assertEquals("MC_110001", response.getString("main_code"));
        String completionOrderId = response.getJSONObject("data").getString("orderId");
        assertEquals("1", order(completionOrderId).get("orderState").getAsString());
        assertEquals("4500", order(completionOrderId).get("amount").getAsString());
        // Completing 4500 of the 5000 authorised makes a new order with orderState 1, and the
        // pre-authorisation points to it through completedBy.
        assertEquals(completionOrderId, order(preAuthOrderId).get("completedBy").getAsString());
    }

    @Test
    public void preAuthorisationIsCompletedWithTheCustomersMemoAndEmail() throws Exception {
        JSONObject preAuth = trade("ums.trade.preauth.z1r1inf1", new JSONObject().put("merOrderId", "KM2026121600017")
                .put("amount", "3000").put("operator", "cashier1"), true).getJSONObject("data");

        // The same completion with memo and consumerEmail added, for the full 3000; only the
        // completedBy link is checked.
        JSONObject complete = new JSONObject().put("merOrderId", "KM2026121600018").put("amount", "3000")
                .put("operator", "cashier1").put("originOrderId", preAuth.getString("orderId"))
                .put("originAuthNo", preAuth.getString("authNo")).put("isUseBankcard", "false")
                .put("memo", "押金转消费").put("consumerEmail", "guest@example.cn");
        JSONObject response = trade("ums.trade.preauth.complete.ogkg8cf2", complete, false);

        assertEquals("MC_110001", response.getString("main_code"));
        assertEquals(response.getJSONObject("data").getString("orderId"),
                order(preAuth.getString("orderId")).get("completedBy").getAsString());
    }

    // ---- the rules and error paths the jobs rest on ----

    @Test
    public void paymentWhoseReplyIsLostIsReversed() throws Exception {
        // every reply comes in two pieces (read apart); the payment's reply is lost after the server approved it
        network((fc, reply) -> "Pay".equals(fc) ? null : reply);
        // Only the Pay reply is dropped, so other exchanges still get through; the job answers
        // MC_110004 with the reversed message.
        JSONObject response = pay("KM2026121600011", "700");

        assertEquals("MC_110004", response.getString("main_code"));
        assertEquals("交易失败，已冲正", response.getString("sub_msg"));
        // Looked up by merchant order id, since the failed reply holds no order id; orderState
        // stays 0.
        assertEquals("0", orderOf("KM2026121600011").get("orderState").getAsString());
    }

    @Test
    public void replyWithABadLengthFailsTheRequest() throws Exception {
        // Every reply is altered, so the job is expected to fail on its first exchange with
        // MC_110003, and no card is swiped.
        network((fc, reply) -> {
            reply[7]++; // the length in the frame's head no longer matches the bytes that follow
            return reply;
        });
        JSONObject data = new JSONObject().put("merOrderId", "KM2026121600012").put("amount", "700").put("operator", "cashier1");
        JSONObject response = trade("ums.trade.pay.wo8y2lsu", data, false);

        assertEquals("MC_110003", response.getString("main_code"));
        assertEquals("报文长度错误", response.getString("sub_msg"));
    }

    @Test
    public void refundOverThePaidAmountIsRefusedWithTheServersCode() throws Exception {
        // 601 is one more than the 600 paid, so the server refuses, and its sub_code 3004 and
        // message are passed through to the caller.
        String orderId = pay("KM2026121600013", "600").getJSONObject("data").getString("orderId");

        JSONObject data = new JSONObject().put("originOrderId", orderId).put("merOrderId", "KM2026121600014")
                .put("amount", "601").put("operator", "cashier1");
        JSONObject response = trade("ums.trade.refund.9sgcd6zo", data, true);

        assertEquals("MC_110004", response.getString("main_code"));
        assertEquals("3004", response.getString("sub_code"));
        assertEquals("退货金额超过原交易金额", response.getString("sub_msg"));
        // A refused refund leaves no refunded field at all.
        assertTrue(order(orderId).get("refunded") == null);
    }

    @Test
    public void paymentIsNotSentWhenThePinEntryIsCancelled() throws Exception {
        // A null PIN ends PIN entry without a PIN, and the job must answer SC_200005 without
        // sending the payment.
        pin = null;
        JSONObject response = pay("KM2026121600015", "700");

        assertEquals("MC_110004", response.getString("main_code"));
        assertEquals("SC_200005", response.getString("sub_code"));
        assertEquals("0", orderOf("KM2026121600015").get("orderState").getAsString());
        // The order keeps no msgType, which the test takes as proof the payment was never sent.
        assertTrue(orderOf("KM2026121600015").get("msgType") == null);
    }

    /**
     * Receives the function code and the server's reply bytes; it may change the array in place
     * and return it, or return null.
     */
    interface Network {
        byte[] reply(String functionCode, byte[] reply);
    }

    /**
     * Puts a network between the plugin and the payment server: it passes each request on and each reply back cut
     * in two pieces sent apart, after {@code network} has had it (null: the reply is lost, the connection closed).
     */
    private void network(Network network) throws Exception {
        // Replies come from the first configured server URL, and requests are forwarded there
        // unchanged.
        String server = ServerConfig.PHONE_URLS[0];
        // Port 0 lets the system pick a free port, which is read back when the plugin is pointed
        // at the proxy.
        proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", ex -> {
            // The function code is the last path segment, so the /ums prefix the plugin is given
            // is dropped.
            String fc = ex.getRequestURI().getPath().substring(ex.getRequestURI().getPath().lastIndexOf('/') + 1);
            HttpURLConnection c = (HttpURLConnection) new URL(server + "/" + fc).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(readAll(ex.getRequestBody()));
            byte[] reply = network.reply(fc, readAll(c.getInputStream()));
            if (reply == null) {
                // Closing without response headers gives the plugin a dropped connection and no
                // reply.
                ex.close();
                return;
            }
            // The declared length is the whole reply, so the plugin must keep reading after the
            // first 20 bytes.
            ex.sendResponseHeaders(200, reply.length);
            OutputStream out = ex.getResponseBody();
            // The split needs replies of at least 20 bytes.
            out.write(reply, 0, 20);
            out.flush();
            try {
                // The 100 ms gap makes the two pieces arrive apart.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            out.write(reply, 20, reply.length - 20);
            out.close();
        });
        proxy.start();
        // From here on, every request in this test goes through the proxy.
        ConfigManager.getInstance().load(app, new String[]{"http://127.0.0.1:" + proxy.getAddress().getPort() + "/ums"});
    }

    @After
    public void directToTheServer() {
        // Runs after every test, with or without a proxy, so the next test talks to the server
        // directly.
        ConfigManager.getInstance().load(app, ServerConfig.PHONE_URLS);
        if (proxy != null) {
            proxy.stop(0);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads until end of stream; a read into a 4096-byte buffer blocks for at least one byte
        // or returns -1, so the loop ends only at the end.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static JsonObject orderOf(String merOrderId) {
        // Finds an order by merchant order id, for replies that carry no order id.
        return SmartPos.order(MID, "merOrderId", merOrderId);
    }

    private JSONObject pay(String merOrderId, String amount) throws Exception {
        JSONObject data = new JSONObject();
        data.put("merOrderId", merOrderId);
        data.put("amount", amount);
        data.put("operator", "cashier1");
        data.put("payType", "BANKCARD");
        data.put("saleSlipFavorite", "defaultType");
        return trade("ums.trade.pay.wo8y2lsu", data, true);
    }

    /**
     * Calls umspay, opens the plugin page it starts, swipes a magstripe card and enters the PIN on the reader
     * (when the job reads a card), then declines a slip on the e-voucher page; returns the ums_response the caller
     * receives.
     */
    private JSONObject trade(String businessId, JSONObject data, boolean withCard) throws Exception {
        // Cleared so the wait in finish sees only this job's answer.
        result = null;
        // umspay must accept the request, and its callback stores the answer in result.
        assertTrue(UmsPayManager.getInstance().umspay(app, SmartPos.request(businessId, MID, TID, data), bundle -> result = bundle));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UmsMposActivity.class.getName(), started.getComponent().getClassName());
        // Nothing runs until the started page is built; setup takes it through create, start and
        // resume.
        return finish(Robolectric.buildActivity(UmsMposActivity.class, started).setup().get(), withCard);
    }

    /** Reads the card (when the job reads one), then on the e-voucher page sends the slip to {@link #phone} or declines it. */
    private JSONObject finish(Activity activity, boolean withCard) throws Exception {
        if (withCard) {
            swipeCardAndEnterPin(activity);
        }
        // Waits for the e-voucher page's decline button or an early answer, since failed jobs
        // answer without reaching that page.
        waitFor(() -> activity.findViewById(R.id.btn_sign_unsend) != null || result != null);
        // With no answer yet, the slip is sent when phone is set and declined otherwise.
        if (result == null && phone != null) {
            activity.findViewById(R.id.btn_sign_send).performClick();
            Thread.sleep(1600); // the page takes no second click within 1.5 s
            ((EditText) activity.findViewById(R.id.dzqgd_msg)).setText(phone);
            activity.findViewById(R.id.dzqgd_btn_ok).performClick();
        } else if (result == null) {
            activity.findViewById(R.id.btn_sign_unsend).performClick();
        }
        waitFor(() -> result != null);
        return new JSONObject(result.getString("ums_response"));
    }

    private void swipeCardAndEnterPin(Activity activity) throws Exception {
        // after the merchant info and order lookup the reader waits for a card (it checks the battery first)
        UposDeviceService.Card card = new UposDeviceService.Card("6222021234567890123", "2512", "101");
        // A level of 80 on a scale of 100 gives 80 % for the battery check the reader runs first.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra("level", 80);
        battery.putExtra("scale", 100);
        // Broadcast and swipe repeat each round because the reader may not be waiting for a card
        // yet. A round ends when a confirm dialog is showing or an early answer arrives.
        waitFor(() -> {
            app.sendBroadcast(battery);
            device.swipe(card);
            // idle runs tasks already due, so a dialog the swipe triggers can show before the
            // check.
            idle();
            Dialog d = ShadowDialog.getLatestDialog();
            return (d instanceof AlertDialog && d.isShowing()) || result != null;
        });
        // An answer has already come, such as a failure before the PIN step, so there is nothing
        // to confirm.
        if (result != null) {
            return;
        }
        // the reader shows the card number to confirm, then asks for the PIN
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The PIN is keyed each round until the e-voucher page or an answer appears.
        waitFor(() -> {
            device.enterPin(pin);
            return activity.findViewById(R.id.btn_sign_unsend) != null || result != null;
        });
    }

    private static JsonObject order(String orderId) {
        // Finds an order by the order id the plugin's reply returned.
        return SmartPos.order(MID, "orderId", orderId);
    }


    /**
     * Runs tasks due now without moving the looper clock, unlike waitFor's idleFor.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

}
