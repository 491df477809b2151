/*
 * Runs the plugin's jobs end to end on a terminal with a built-in reader and printer. call builds
 * a request for MID and the current tid, passes it to umspay, and builds the UmsMposActivity when
 * umspay starts one. card drives the reader, and response waits for the answer, declining the
 * e-voucher page when it shows, then checks business_id and the success code. Payments made
 * through pay become orders on StubServer, which order and lastOrder read back. setUp resets the
 * driver, starts the server and installs the device service before each test; close clears
 * registered NewlandReaders.
 */
package com.chinaums.mpos;

import static com.chinaums.mpos.SmartPos.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.chinaums.mpos.aar.UmsPayManager;
import com.chinaums.mpos.activity.UmsMposActivity;
import com.chinaums.xgdswipe.apiimpl.UMSSwipeICCImpl;
import com.google.gson.JsonObject;
import com.newland.port.NewlandReader;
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

import java.lang.reflect.Field;

import stubserver.StubServer;

/**
 * The plugin's query, device, printing, withdrawal and foreign-card jobs as the cashier calls them (UmsPayManager.umspay
 * with a ums_request), on a smart POS whose built-in reader and printer are the U-API service stand-in, and an IC card
 * payment on the external reader (Newland stand-in), against the UMS payment server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UmsPayQueryJobsTest {

    /**
     * MID selects the merchant whose orders the server store is searched by; TID is only the
     * default terminal id.
     */
    private static final String MID = "898320154110002";
    private static final String TID = "10000002";
    /**
     * Swiped by pay unless another card is given; answers show it masked to its first six and last
     * four digits.
     */
    private static final UposDeviceService.Card CARD = new UposDeviceService.Card("6222021234567890123", "2512", "101");
    /**
     * Address of the Bluetooth reader that newlandReader registers and stores in ConfigStore.
     */
    private static final String MAC = "00:11:22:33:44:66";

    /**
     * Read by call at each request, so a test can switch terminals before its first payment.
     */
    private String tid = TID;
    private Application app;
    /**
     * Built-in reader and printer service from SmartPos.install; tests swipe, enter PINs and count
     * printed pages through it.
     */
    private UposDeviceService device;
    /**
     * Page built from umspay's started intent; it stays null when a job runs without a page.
     */
    private Activity activity;
    /**
     * Answer bundle from the umspay callback, cleared by call before each request.
     */
    private Bundle result;

    @Before
    public void setUp() throws Exception {
        // The driver is reset before the service is installed and the server started, so this
        // test's service is the one bound.
        SmartPos.resetDriver();
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        device = SmartPos.install(app);
        shadowOf(Looper.getMainLooper()).idle(); // the terminal's device service is bound at start
    }

    @After
    public void close() {
        NewlandReader.removeAll();
    }

    @Test
    public void balanceOfTheSwipedCardComesFromTheServer() throws Exception {
        // the server reads each card's number from its encrypted track 2: another card's payment is not in this balance
        UposDeviceService.Card own = new UposDeviceService.Card("6222020000000054321", "2512", "101");
        pay("KM2026121610008", "800");
        pay("KM2026121610009", "1250", own);
        // The balance query is made after both payments, then answered by swiping own.
        call("ums.trade.query.balance.ow3rvadd3", new JSONObject());
        card(own);
        JSONObject response = response("ums.trade.query.balance.ow3rvadd3");

        // The balance query leaves the newest record in the merchant's order list, and its message
        // type is checked there.
        assertEquals("21000507", lastOrder().get("msgType").getAsString());
        // 800 was paid with CARD and 1250 with own; only own's payment counts, so the balance
        // comes back as -1250.
        assertEquals("-1250", response.getJSONObject("data").getString("balance"));
    }

    @Test
    public void cardNumberIsReadWithoutAnOrder() throws Exception {
        // No payment comes first: the job only reads the swiped card.
        call("ums.trade.card.num.get.o5ha1e8n", new JSONObject());
        card(CARD);
        JSONObject response = response("ums.trade.card.num.get.o5ha1e8n");
        String cardNum = response.getJSONObject("data").getString("cardNum");
        // The number comes back masked, keeping its first six and last four digits with stars
        // between; the failure message shows the actual value.
        assertTrue(cardNum, cardNum.startsWith("622202") && cardNum.endsWith("0123") && cardNum.contains("*"));
    }

    @Test
    public void deviceIdIsTheTerminalsSerialNumber() throws Exception {
        // No card is needed: the id comes from the terminal's service.
        call("ums.device.get.id.ounr0y6g", new JSONObject());
        JSONObject response = response("ums.device.get.id.ounr0y6g");
        assertEquals(device.serialNumber, response.getJSONObject("data").getString("deviceId"));
    }

    @Test
    public void environmentAndVersionAreAnswered() throws Exception {
        call("ums.util.current.env.check.qfk1ok98", new JSONObject());
        JSONObject env = response("ums.util.current.env.check.qfk1ok98").getJSONObject("data");
        assertEquals("0", env.getString("pluginType"));
        assertEquals("1", env.getString("environment"));

        call("ums.util.current.ver.check.lfgnek01", new JSONObject());
        // The reported version must equal AppVersion.getVersion().
        assertEquals(AppVersion.getVersion(), response("ums.util.current.ver.check.lfgnek01").getJSONObject("data").getString("version"));
    }

    @Test
    public void orderIsQueriedInTheBackground() throws Exception {
        String orderId = pay("KM2026121610001", "1250");

        call("ums.trade.query.order.x4o1jmkb", new JSONObject().put("orderId", orderId));
        // The order query starts no page, so call left activity null.
        assertEquals(null, activity);
        JSONObject response = response("ums.trade.query.order.x4o1jmkb");
        // Besides ums_response, the bundle carries the order's fields at top level: payState,
        // Amount (capital A), merOrderId, masked pAccount and voucherNo.
        assertEquals("1", result.getString("payState"));
        assertEquals("1250", result.getString("Amount"));
        assertEquals("KM2026121610001", result.getString("merOrderId"));
        assertEquals("622202******0123", result.getString("pAccount"));
        // Compared with the voucher number the server stored for this order.
        assertEquals(order(orderId).get("voucherNo").getAsString(), result.getString("voucherNo"));
        assertEquals(orderId, response.getJSONObject("data").getString("orderId"));
    }

    @Test
    public void billIsPrintedOnTheTerminal() throws Exception {
        call("ums.device.print.cpuhqbfa", new JSONObject().put("message", "商户存根 金额: 12.50"));
        // Must run before response: the answer is awaited only after the slip's page has been laid
        // out.
        printPageLaidOut("商户存根 金额: 12.50");
        response("ums.device.print.cpuhqbfa");
        // Exactly one page reaches the printer.
        assertEquals(1, device.printedPages.size());
    }

    @Test
    public void totalsOfTheTerminalAreShownAndPrinted() throws Exception {
        // A separate terminal id for this test's requests, which the totals below are compared
        // against.
        tid = "10000012";
        pay("KM2026121610002", "1250");
        pay("KM2026121610003", "800");

        // The totals query opens a page with a print button, awaited next.
        call("ums.device.query.print.cpuhqbfa", new JSONObject());
        waitFor(() -> activity.findViewById(R.id.print) != null);
        String screen = texts(activity.findViewById(R.id.container));
        // The two payments of 1250 and 800 give 2 transactions totalling 20.50. texts puts a space
        // after every TextView, so "2 " cannot match a longer count such as 20.
        assertTrue(screen, screen.contains("总笔数: 2 ") && screen.contains("总金额: 20.50"));
        activity.findViewById(R.id.print).performClick();
        // The printed slip must carry the same 20.50 total.
        printPageLaidOut("20.50");
        response("ums.device.query.print.cpuhqbfa");
        assertEquals(1, device.printedPages.size());
    }

    @Test
    public void voucherIsResentToTheCustomersPhone() throws Exception {
        String orderId = pay("KM2026121610004", "660");

        call("ums.trade.resupply.voucher.57pxfv4r", new JSONObject().put("orderId", orderId));
        waitFor(() -> activity.findViewById(R.id.btn_sign_send) != null);
        // The first click on send opens the phone-number entry.
        activity.findViewById(R.id.btn_sign_send).performClick();
        Thread.sleep(1600); // the page takes no second click within 1.5 s
        ((android.widget.EditText) activity.findViewById(R.id.dzqgd_msg)).setText("13800000000");
        activity.findViewById(R.id.dzqgd_btn_ok).performClick();
        response("ums.trade.resupply.voucher.57pxfv4r");
        assertEquals("13800000000", order(orderId).get("phoneNumber").getAsString());
    }

    @Test
    public void withdrawalIsPaidOutWithTheCard() throws Exception {
        // Amounts are in cents, as 1250 shows 12.50 elsewhere, so 10000 is 100.00.
        JSONObject data = new JSONObject().put("merOrderId", "KM2026121610005").put("amount", "10000").put("operator", "cashier1");
        call("ums.trade.withdraw.ow3rvdfffd", data);
        card(CARD);
        JSONObject response = response("ums.trade.withdraw.ow3rvdfffd");
        JsonObject order = order(response.getJSONObject("data").getString("orderId"));
        assertEquals("1", order.get("orderState").getAsString());
        // The order state plus the two message types are the values the server records for this
        // withdrawal.
        assertEquals("69903554", order.get("bookMsgType").getAsString());
        assertEquals("29903554", order.get("msgType").getAsString());
        assertEquals("10000", order.get("amount").getAsString());
    }

    @Test
    public void foreignCardIsPaidAfterTheExchangeRateQuery() throws Exception {
        JSONObject data = new JSONObject().put("merOrderId", "KM2026121610006").put("amount", "3000").put("operator", "cashier1")
                .put("payType", "FOREIGNCARD");
        call("ums.trade.foreign.card.acquire.wffbr8rg", data);
        card(new UposDeviceService.Card("4761739001010010", "2512", "101"));
        JSONObject response = response("ums.trade.foreign.card.acquire.wffbr8rg");
        JsonObject order = order(response.getJSONObject("data").getString("orderId"));
        assertEquals("1", order.get("orderState").getAsString());
        assertEquals("61000540", order.get("bookMsgType").getAsString());
        assertEquals("3000", order.get("amount").getAsString());
        // The rate query's sequence id must have been stored with the order.
        assertTrue(order.has("exchangeRateSeqId"));
    }

    @Test
    public void icCardIsApprovedThroughTheIssuersSecondAuthorisation() throws Exception {
        // Switches the plugin to the external reader before the payment request is made.
        NewlandReader reader = newlandReader();
        JSONObject data = new JSONObject().put("merOrderId", "KM2026121610007").put("amount", "4321").put("operator", "cashier1")
                .put("payType", "BANKCARD").put("saleSlipFavorite", "defaultType");
        call("ums.trade.pay.wo8y2lsu", data);
        NewlandReader.Card ic = new NewlandReader.Card("6217001234567890", "2612", "220");
        waitFor(() -> {
            // Insert and PIN entry are repeated on every poll until the job answers or the
            // e-voucher page shows its decline button.
            reader.insert(ic);
            reader.enterPin("123456");
            return result != null || activity.findViewById(R.id.btn_sign_unsend) != null;
        });
        JSONObject response = response("ums.trade.pay.wo8y2lsu");
        JsonObject order = order(response.getJSONObject("data").getString("orderId"));
        assertEquals("1", order.get("orderState").getAsString());
        // the issuer's answer (field 55, computed by the server from the card's ARQC) authenticated it to the card,
        // and the card's TC was uploaded to the order
        assertTrue(reader.issuerAuthenticated);
        assertTrue(order.toString(), order.get("tc").getAsString().length() > 0);
        // Masked like the other cards: first six and last four digits kept.
        assertEquals("621700******7890", order.get("pAccount").getAsString());
    }

    private String pay(String merOrderId, String amount) throws Exception {
        return pay(merOrderId, amount, CARD);
    }

    /**
     * A complete bank-card payment: the request, a swipe with PIN, then the orderId from the
     * successful answer.
     */
    private String pay(String merOrderId, String amount, UposDeviceService.Card with) throws Exception {
        call("ums.trade.pay.wo8y2lsu", new JSONObject().put("merOrderId", merOrderId).put("amount", amount)
                .put("operator", "cashier1").put("payType", "BANKCARD").put("saleSlipFavorite", "defaultType"));
        card(with);
        return response("ums.trade.pay.wo8y2lsu").getJSONObject("data").getString("orderId");
    }

    /** The terminal lays out its slip in a WebView before printing it: lets the page with the text finish loading. */
    private void printPageLaidOut(String text) throws Exception {
        // Neither the driver singleton nor its page view is exposed, so both are read through
        // reflection. instance is static, hence get(null).
        Field page = UMSSwipeICCImpl.class.getDeclaredField("printWebView");
        page.setAccessible(true);
        Field driver = UMSSwipeICCImpl.class.getDeclaredField("instance");
        driver.setAccessible(true);
        // Polls until the view exists and has had HTML loaded into it.
        waitFor(() -> page.get(driver.get(null)) != null
                && shadowOf((WebView) page.get(driver.get(null))).getLastLoadDataWithBaseURL() != null);
        WebView view = (WebView) page.get(driver.get(null));
        // data of the last loadDataWithBaseURL call is the slip's HTML.
        String html = shadowOf(view).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains(text));
        // Robolectric has no HTML engine: the page's text stands in for its layout
        TextView laidOut = new TextView(app);
        laidOut.setText(android.text.Html.fromHtml(html));
        // Gives the WebView a child holding the text, then fires onPageFinished by hand, since no
        // real load ever finishes.
        view.addView(laidOut);
        shadowOf(view).getWebViewClient().onPageFinished(view, null);
    }

    /** Makes the external Bluetooth reader (Newland stand-in) the plugin's reader, as on a phone without U-API. */
    private NewlandReader newlandReader() {
        // Without the U-API package, init falls back to the reader named in ConfigStore under the
        // same keys the connect test checks.
        shadowOf(app.getPackageManager()).removePackage("com.ums.upos.uapi");
        ConfigStore.save(app, "driverName", "ME30");
        ConfigStore.save(app, "driverIdentifier", MAC);
        UmsPayManager.getInstance().init(app);
        // Called after init; returns the reader at the same MAC that init was pointed to.
        return NewlandReader.at(MAC);
    }

    /**
     * Depth first, each TextView's text followed by one space. Other groups contribute only
     * through their children, and other views give an empty string.
     */
    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + " ";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private JsonObject order(String orderId) {
        // Looks up the server's order for merchant MID by its orderId field.
        return SmartPos.order(MID, "orderId", orderId);
    }

    /** Calls umspay and, when it opens the plugin, its page. */
    private void call(String businessId, JSONObject data) throws Exception {
        // Cleared so a previous job's answer or page is not mistaken for this one.
        result = null;
        activity = null;
        assertTrue(UmsPayManager.getInstance().umspay(app, SmartPos.request(businessId, MID, tid, data), bundle -> result = bundle));
        // Null when the job runs without a page.
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started != null) {
            assertEquals(UmsMposActivity.class.getName(), started.getComponent().getClassName());
            activity = Robolectric.buildActivity(UmsMposActivity.class, started).setup().get();
        }
    }

    /** Waits for the answer (declining a slip on the e-voucher page) and checks it is a success of the job. */
    private JSONObject response(String businessId) throws Exception {
        // Ends on an answer or on the e-voucher decline button; the null check on activity covers
        // jobs that run without a page.
        waitFor(() -> result != null || (activity != null && activity.findViewById(R.id.btn_sign_unsend) != null));
        if (result == null) {
            // Declining the slip lets the job finish and send its answer.
            activity.findViewById(R.id.btn_sign_unsend).performClick();
            waitFor(() -> result != null);
        }
        JSONObject response = new JSONObject(result.getString("ums_response"));
        assertEquals(businessId, response.getString("business_id"));
        // The failure message shows the full answer.
        assertEquals(response.toString(), "MC_110001", response.getString("main_code"));
        return response;
    }

    /** Swipes the card when the reader waits for one, confirms its number when shown and enters the PIN when asked. */
    private void card(UposDeviceService.Card card) throws Exception {
        // A battery level of 80 out of 100 is broadcast on every poll, ahead of the swipe.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra("level", 80);
        battery.putExtra("scale", 100);
        waitFor(() -> {
            app.sendBroadcast(battery);
            device.swipe(card);
            Dialog d = ShadowDialog.getLatestDialog();
            // A card-number confirmation dialog, when showing, is accepted.
            if (d instanceof AlertDialog && d.isShowing()) {
                ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
            device.enterPin("123456");
            // Polling stops once the job has answered or shows the e-voucher page.
            return result != null || activity.findViewById(R.id.btn_sign_unsend) != null;
        });
    }

    private static JsonObject lastOrder() {
        java.util.List<JsonObject> orders = StubServer.store().list(MID, "ums_orders");
        // An empty list gives index -1, so get throws and the test fails.
        return orders.get(orders.size() - 1);
    }


}
