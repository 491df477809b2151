/*
 * Binds MposService in process and calls it the way another app would. Answers arrive through
 * ResultCallback stubs that store the bundle in result. Some come back before the call returns;
 * others come only after the main looper runs, so those tests clear result and waitFor it. An
 * order query takes the terminal (TerminalState) when asked, and frees it once the plugin page,
 * built from the intent the service started, has answered. A background query answers without
 * freeing it.
 */
package com.chinaums.mpos;

import static com.chinaums.mpos.SmartPos.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.chinaums.mpos.activity.UmsMposActivity;
import com.chinaums.mpos.service.MposService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import stubserver.StubServer;

/**
 * The plugin's remote service as another app binds and calls it: the environment check and the network test answer
 * through the caller's callback; an order query (not in the background) runs on the plugin's page against the UMS
 * payment server stand-in and answers through the callback.
 */
@RunWith(RobolectricTestRunner.class)
public class MposServiceTest {

    /**
     * Last answer any callback received; every callback in a test shares it.
     */
    private Bundle result;

    /**
     * Builds and creates the service, then wraps its binder as MposInterface so the test calls it
     * like a bound client.
     */
    private MposInterface bind() {
        MposService service = Robolectric.buildService(MposService.class).create().get();
        IBinder binder = service.onBind(new Intent("com.chinaums.mpos.service.MposService"));
        return MposInterface.Stub.asInterface(binder);
    }

    @Test
    public void boundCallerGetsTheEnvironmentAndVersionAndTestsTheNetwork() throws Exception {
        MposInterface mpos = bind();
        ResultCallback callback = new ResultCallback.Stub() {
            @Override
            public void onResult(Bundle bundle) {
                result = bundle;
            }
        };

        // The environment check answers before returning, so result is asserted without waiting.
        mpos.checkCurrentEnv(new Bundle(), callback);

        assertNotNull(result);
        assertEquals("0", result.getString("pluginType"));
        assertEquals(AppVersion.getVersion(), result.getString("version"));
        JSONObject response = new JSONObject(result.getString("ums_response"));
        assertEquals("ums.util.current.env.check.qfk1ok98", response.getString("business_id"));
        assertEquals("MC_110001", response.getString("main_code"));
        assertEquals(AppVersion.getVersion(), response.getJSONObject("data").getString("version"));

        // the network test probes the host hosts.properties names (the stand-in sends each probe back), then answers
        int probes = StubServer.store().list("netcheck", "probes").size();
        // Cleared so the wait below is met only by the network test's answer, not by the first
        // check's.
        result = null;
        Bundle network = new Bundle();
        network.putInt("testnetwork", 2);
        mpos.checkCurrentEnv(network, callback);
        waitFor(() -> result != null);
        // The count in the answer matches the testnetwork value 2, as a string.
        assertEquals("2", result.getString("count"));
        assertTrue(StubServer.store().list("netcheck", "probes").size() > probes);
    }

    @Test
    public void boundCallersOrderQueryRunsOnThePluginPageAndFreesTheTerminal() throws Exception {
        // The server must be running, because the query helper books the order on it and the page
        // queries it there.
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        MposInterface mpos = bind();
        String orderId = query(app, mpos, "KM2026121620001", "4200", new ResultCallback.Stub() {
            @Override
            public void onResult(Bundle bundle) {
                result = bundle;
            }
        }).getString("orderId");
        // Nothing answers until the page the service started is built from its intent; setup takes
        // it through create, start and resume.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UmsMposActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(UmsMposActivity.class, started).setup();
        waitFor(() -> result != null);

        JSONObject response = new JSONObject(result.getString("ums_response"));
        assertEquals("ums.trade.query.order.x4o1jmkb", response.getString("business_id"));
        assertEquals("MC_110001", response.getString("main_code"));
        assertEquals(orderId, response.getJSONObject("data").getString("orderId"));
        assertEquals("0", result.getString("payState"));
        assertEquals("4200", result.getString("Amount"));
        assertEquals("KM2026121620001", result.getString("merOrderId"));
        // Once the page has answered, the terminal is free again.
        assertFalse(TerminalState.getInstance().isBusy());
    }

    @Test
    public void whileAQueryRunsOnThePluginPageABackgroundQueryLeavesTheTerminalBusyAndAVersionCheckIsAnswered() throws Exception {
        StubServer.start();
        MposInterface mpos = bind();
        Bundle params = query(RuntimeEnvironment.getApplication(), mpos, "KM2026121620002", "1800", new ResultCallback.Stub() {
            @Override
            public void onResult(Bundle bundle) {
            }
        });

        // Copy of the busy query's params, marked as a background request with a sign, so it asks
        // for the same order.
        Bundle background = new Bundle(params);
        background.putString("isRequestOnBackground", "1");
        background.putString("sign", "any-sign");
        ResultCallback callback = new ResultCallback.Stub() {
            @Override
            public void onResult(Bundle bundle) {
                result = bundle;
            }
        };
        mpos.queryOrderInfo(background, callback);
        waitFor(() -> result != null);
        assertEquals("1800", result.getString("Amount"));
        // The background answer carries the order but leaves the page's claim on the terminal in
        // place.
        assertTrue(TerminalState.getInstance().isBusy());

        result = null;
        // Answered at once, while the terminal is still busy.
        mpos.checkVersionUpdate(new Bundle(), callback);
        assertNotNull(result);
        assertEquals("fail", result.getString("resultStatus"));
        TerminalState.getInstance().unlock(); // the page's query is never run here
    }

    /** books an order at the smart POS and asks the bound service for it, which takes the terminal */
    private static Bundle query(Application app, MposInterface mpos, String merOrderId, String amount, ResultCallback callback) throws Exception {
        // The order is booked on the server first so the service has a real order id to look up.
        // The call then leaves the terminal busy until some page answers.
        Bundle params = new Bundle();
        params.putString("billsMID", "898320154110003");
        params.putString("billsTID", "10000003");
        params.putString("orderId", SmartPos.book(app, "898320154110003", "10000003", merOrderId, amount));
        mpos.queryOrderInfo(params, callback);
        assertTrue(TerminalState.getInstance().isBusy());
        return params;
    }


}
