package com.chinaums.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.chinaums.mpos.aar.UmsPayManager;
import com.chinaums.mpos.activity.UmsMposActivity;
import com.chinaums.xgdswipe.apiimpl.UMSSwipeICCImpl;
import com.chinaums.xgdswipe.util.XGDApp;
import com.google.gson.JsonObject;
import com.ums.upos.uapi.UposDeviceService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

/**
 * Card payment and its void through the mPOS module as the cashier calls it (UmsPayManager.umspay with a
 * ums_request), on a smart POS whose built-in reader is the U-API service stand-in, against the UMS payment
 * server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UmsPayCardPaymentTest {

    private static final String MID = "898320154110001";
    private static final String TID = "10000001";

    private Application app;
    private UposDeviceService device;
    private Bundle result;

    @Before
    public void setUp() throws Exception {
        // the built-in reader's driver is a process-wide singleton; each test binds it to its own device
        Field driver = UMSSwipeICCImpl.class.getDeclaredField("instance");
        driver.setAccessible(true);
        driver.set(null, null);
        XGDApp.currentSessionKey = null;
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        device = new UposDeviceService();
        PackageInfo uapi = new PackageInfo();
        uapi.packageName = "com.ums.upos.uapi";
        shadowOf(app.getPackageManager()).installPackage(uapi);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.ums.upos.uapi", "com.ums.upos.uapi.UService"), device);
        UmsPayManager.getInstance().init(app);
        assertTrue(UmsPayManager.getInstance().isInited());
    }

    @Test
    public void cardPaymentIsApprovedAndTheOrderStoredAsPaid() throws Exception {
        JSONObject response = pay("KM2026121600001", "1250");

        assertEquals("ums.trade.pay.wo8y2lsu", response.getString("business_id"));
        assertEquals("MC_110001", response.getString("main_code"));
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
        assertEquals("500", order(orderId).get("refunded").getAsString());
        assertEquals("1", order(orderId).get("orderState").getAsString());
    }

    @Test
    public void preAuthorisationIsCompletedWithoutTheCard() throws Exception {
        JSONObject data = new JSONObject();
        data.put("merOrderId", "KM2026121600003");
        data.put("amount", "5000");
        data.put("operator", "cashier1");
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
        complete.put("isUseBankcard", "false");
        JSONObject response = trade("ums.trade.preauth.complete.ogkg8cf2", complete, false);

        assertEquals("ums.trade.preauth.complete.ogkg8cf2", response.getString("business_id"));
        assertEquals("MC_110001", response.getString("main_code"));
        String completionOrderId = response.getJSONObject("data").getString("orderId");
        assertEquals("1", order(completionOrderId).get("orderState").getAsString());
        assertEquals("4500", order(completionOrderId).get("amount").getAsString());
        assertEquals(completionOrderId, order(preAuthOrderId).get("completedBy").getAsString());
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
        data.put("billsMID", MID);
        data.put("billsTID", TID);
        Bundle request = new Bundle();
        request.putString("ums_request", new JSONObject().put("business_id", businessId)
                .put("data", data).put("sign", "any-sign").toString());
        result = null;
        assertTrue(UmsPayManager.getInstance().umspay(app, request, bundle -> result = bundle));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UmsMposActivity.class.getName(), started.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(UmsMposActivity.class, started).setup().get();

        if (withCard) {
            swipeCardAndEnterPin(activity);
        }
        waitFor(() -> activity.findViewById(R.id.btn_sign_unsend) != null || result != null);
        View noSlip = activity.findViewById(R.id.btn_sign_unsend);
        if (noSlip != null) {
            noSlip.performClick();
        }
        waitFor(() -> result != null);
        return new JSONObject(result.getString("ums_response"));
    }

    private void swipeCardAndEnterPin(Activity activity) throws Exception {
        // after the merchant info and order lookup the reader waits for a card (it checks the battery first)
        UposDeviceService.Card card = new UposDeviceService.Card("6222021234567890123", "2512", "101");
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra("level", 80);
        battery.putExtra("scale", 100);
        waitFor(() -> {
            app.sendBroadcast(battery);
            device.swipe(card);
            idle();
            Dialog d = ShadowDialog.getLatestDialog();
            return (d instanceof AlertDialog && d.isShowing()) || result != null;
        });
        // the reader shows the card number to confirm, then asks for the PIN
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> {
            device.enterPin("123456");
            return activity.findViewById(R.id.btn_sign_unsend) != null || result != null;
        });
    }

    private static JsonObject order(String orderId) {
        List<JsonObject> orders = StubServer.store().list(MID, "ums_orders");
        for (JsonObject o : orders) {
            if (orderId.equals(o.get("orderId").getAsString())) {
                return o;
            }
        }
        throw new AssertionError("no order " + orderId + " on the server");
    }

    interface Condition {
        boolean met() throws Exception;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (its clock too: the reader posts some callbacks delayed) until the condition holds. */
    private static void waitFor(Condition c) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (c.met()) {
                return;
            }
            Thread.sleep(5);
        }
        throw new AssertionError("timed out");
    }
}
