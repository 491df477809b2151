package com.chinaums.mpos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.chinaums.mpos.aar.UmsPayManager;
import com.google.gson.JsonObject;
import com.chinaums.mpos.app.NetManager;
import com.chinaums.mpos.net.action.ThirdPartyBookOrderAction;
import com.chinaums.mpos.net.base.BaseResponse;
import com.chinaums.xgdswipe.util.XGDApp;
import com.chinaums.xgdswipe.apiimpl.UMSSwipeICCImpl;
import com.ums.upos.uapi.UposDeviceService;

import java.lang.reflect.Field;
import java.time.Duration;

import org.json.JSONException;
import org.json.JSONObject;

import stubserver.StubServer;

/** The smart POS the payment tests run on (its U-API device service stand-in bound), and waits on the main looper. */
public final class SmartPos {

    public interface Condition {
        boolean met() throws Exception;
    }

    private SmartPos() {
    }

    /** The built-in reader's driver is a process-wide singleton: each test binds it to its own device. */
    public static void resetDriver() throws ReflectiveOperationException {
        Field driver = UMSSwipeICCImpl.class.getDeclaredField("instance");
        driver.setAccessible(true);
        driver.set(null, null);
        XGDApp.currentSessionKey = null;
    }

    /** Installs the U-API service with a fresh device stand-in behind it and initialises the module, as the app's start does. */
    public static UposDeviceService install(Application app) {
        UposDeviceService device = new UposDeviceService();
        PackageInfo uapi = new PackageInfo();
        uapi.packageName = "com.ums.upos.uapi";
        shadowOf(app.getPackageManager()).installPackage(uapi);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.ums.upos.uapi", "com.ums.upos.uapi.UService"), device);
        UmsPayManager.getInstance().init(app);
        return device;
    }

    /** Books an order on the payment server (the plugin's booking request) and returns its order id. */
    public static String book(Context context, String mid, String tid, String merOrderId, String amount) throws Exception {
        ThirdPartyBookOrderAction.Request book = new ThirdPartyBookOrderAction.Request();
        book.billsMID = mid;
        book.billsTID = tid;
        book.merOrderId = merOrderId;
        book.amount = amount;
        book.msgType = "61000540";
        String[] orderId = new String[1];
        NetManager.send(context, book, NetManager.TIMEOUT.FAST, ThirdPartyBookOrderAction.Response.class, false, new NetCallback() {
            @Override
            public void onSuccess(Context context, BaseResponse response) {
                orderId[0] = ((ThirdPartyBookOrderAction.Response) response).orderId;
            }

            @Override
            public void onError(Context context, String errorCode, String errorMsg, BaseResponse response) {
                throw new AssertionError(errorMsg);
            }

            @Override
            public void onTimeout(Context context) {
                throw new AssertionError("timeout");
            }
        });
        waitFor(() -> orderId[0] != null);
        return orderId[0];
    }

    /** The caller's umspay request: the business id and its data for the merchant's terminal. */
    public static Bundle request(String businessId, String mid, String tid, JSONObject data) throws JSONException {
        Bundle request = new Bundle();
        request.putString("ums_request", new JSONObject().put("business_id", businessId)
                .put("data", data.put("billsMID", mid).put("billsTID", tid)).put("sign", "any-sign").toString());
        return request;
    }

    /** The merchant's order on the payment server whose field holds the value. */
    public static JsonObject order(String mid, String field, String value) {
        for (JsonObject o : StubServer.store().list(mid, "ums_orders")) {
            if (value.equals(o.get(field).getAsString())) {
                return o;
            }
        }
        throw new AssertionError("no order " + value + " on the server");
    }

    /** Runs the main looper (its clock too: the reader posts some callbacks delayed) until the condition holds. */
    public static void waitFor(Condition c) throws Exception {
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
