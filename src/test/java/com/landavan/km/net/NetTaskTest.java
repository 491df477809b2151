/*
 * Sends requests through NetTask the way the screens do and checks what reaches the listener: a
 * mapped bean list, a UserInfo, the raw body, or a ResponseFailed with a code and message. send()
 * pumps the Robolectric main looper until one of the two callbacks has run. The job tests go to
 * the stub server, which is started once for the class and whose store the tests read directly for
 * SMS codes and tokens. The failure tests point the request's URL at a local HttpServer or at a
 * closed port, and check the codes -1 (no connection), -2 (non-200 status), -3 (data not mappable)
 * and -4 (server's own message, or a body that is not JSON).
 */
package com.landavan.km.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.landavan.km.bean.CityInfo;
import com.landavan.km.bean.UserInfo;
import com.landavan.km.net.request.RequestBaseData;
import com.landavan.km.net.request.RequestCaptcha;
import com.landavan.km.net.request.RequestCity;
import com.landavan.km.net.request.RequestLogin;
import com.landavan.km.net.request.RequestRegisterAccount;
import com.landavan.km.net.response.ResponseFailed;
import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Random;

import stubserver.StubServer;

/**
 * Requests go through NetRequest and NetTask as the screens send them: to the backend stand-in for
 * the jobs, to a throwaway HttpServer only for replies the stand-in never gives (HTTP 500, a body
 * that is not JSON).
 */
@RunWith(RobolectricTestRunner.class)
public class NetTaskTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /** what reached the listener */
    static class Outcome implements NetResultListener {
        Object result;
        ResponseFailed failed;
        /**
         * Set by either result callback, and polled by send() to end its wait.
         */
        boolean done;

        @Override
        public void netResultSuccess(Object result, NetRequest req) {
            this.result = result;
            done = true;
        }

        @Override
        public void netResultFailed(ResponseFailed res, NetRequest req) {
            this.failed = res;
            done = true;
        }

        /**
         * Progress is ignored and does not set done, so it never ends the wait in send().
         */
        @Override
        public void netProgress(long progress, long total, NetRequest req) {
        }
    }

    /** sends the request and runs the main looper until the listener is called */
    private static Outcome send(NetRequest request) throws InterruptedException {
        Outcome outcome = new Outcome();
        new NetTask(outcome).execute(request);
        // Each pass runs everything queued on the main looper, so a callback posted there can run,
        // then sleeps 5 ms before checking again, up to a 20-second deadline.
        long end = System.currentTimeMillis() + 20000;
        while (!outcome.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Fails here when the deadline passed, rather than handing back an Outcome with neither
        // field set.
        assertTrue("no callback from NetTask", outcome.done);
        return outcome;
    }

    // ---- against the backend stand-in

    @Test
    public void listUnderDataRowsComesBackAsBeans() throws Exception {
        Outcome o = send(new NetRequest(new RequestCity("/sys/getprovince"), 1));
        assertNull(o.failed);
        @SuppressWarnings("unchecked")
        ArrayList<CityInfo> provinces = (ArrayList<CityInfo>) o.result;
        assertTrue(provinces.size() > 0);
        boolean found = false;
        for (CityInfo p : provinces) {
            assertNotNull(p.getId());
            // Every province must carry an id, and at least one must be named 北京市 for the mapping
            // to count as read.
            found |= "北京市".equals(p.getName());
        }
        assertTrue(found);

        RequestCity cities = new RequestCity("/sys/getcity");
        // The city request depends on the first reply: it filters by the first province's id.
        cities.setProvince_id(provinces.get(0).getId());
        o = send(new NetRequest(cities, 2));
        assertNull(o.failed);
        assertTrue(((ArrayList<?>) o.result).size() > 0);
    }

    @Test
    public void registerThenLoginGivesUserInfoAndWrongPasswordGivesServersMsg() throws Exception {
        // nextInt(89999999) gives 0 to 89999998, so the suffix runs from 10000000 to 99999998:
        // always eight digits, for an eleven-digit number that differs between runs.
        String phone = "139" + (10000000 + new Random().nextInt(89999999));
        Outcome o = send(new NetRequest(new RequestCaptcha("/sys/getsms", phone, 0), 1));
        assertNull(o.failed);
        // The SMS code is taken from the stub server's store, since no message is really sent.
        String code = StubServer.store().smsCode(phone);
        o = send(new NetRequest(new RequestRegisterAccount("/merchant/register", phone, "abc123", code), 2)
                .setMethod(NetRequest.METHOD.POST));
        assertNull(o.failed);

        o = send(new NetRequest(new RequestLogin("/merchant/login", phone, "abc123"), 3).setMethod(NetRequest.METHOD.POST));
        assertNull(o.failed);
        UserInfo user = (UserInfo) o.result;
        assertEquals(StubServer.store().accountByPhone(phone).get("id").getAsString(), user.user_id);
        // The stub server's token table must map the returned access token to the same user id.
        assertEquals(user.user_id, StubServer.store().tokens.get(user.access_token));

        o = send(new NetRequest(new RequestLogin("/merchant/login", phone, "wrong1"), 4).setMethod(NetRequest.METHOD.POST));
        assertNull(o.result);
        // A refused login comes back as code -4 with the server's msg passed through unchanged.
        assertEquals(-4, o.failed.getCode());
        assertEquals("账号或密码错误", o.failed.getMsg());
    }

    // ---- the rules of the reply

    @Test
    public void withoutResultTypeTheRawBodyIsTheResult_andAnUnmappableDataFailsWithMinus3() throws Exception {
        // RequestBaseData has no result type, so the success result is the whole body as a String.
        Outcome o = send(new NetRequest(new RequestBaseData("/sys/GetTcpIp"), 1));
        String body = (String) o.result;
        assertEquals("127.0.0.1:" + StubServer.TCP_PORT, new org.json.JSONObject(body).getString("data"));

        // the same reply read through the data.rows filter: "data" is no object, so nothing maps
        o = send(new NetRequest(new RequestCity("/sys/GetTcpIp"), 2));
        // The same body read through RequestCity's filter: data is a string, not an object with
        // rows, so the mapping fails with -3.
        assertNull(o.result);
        assertEquals(-3, o.failed.getCode());
        assertEquals("解析错误", o.failed.getMsg());
    }

    @Test
    public void non200BodyNotJsonAndNoConnectionGiveTheirFailureCodes() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The body is well-formed JSON, so the -2 below comes from the 500 status alone.
        server.createContext("/down", ex -> reply(ex, 500, "{\"state\":true,\"msg\":\"\",\"data\":{\"rows\":[]}}"));
        // Status 200 with HTML gives -4, not the -3 of an unmappable data field.
        server.createContext("/html", ex -> reply(ex, 200, "<html>维护</html>"));
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            NetRequest down = new NetRequest(new RequestCity("/down"), 1);
            down.setURL(base);
            Outcome o = send(down);
            assertEquals(-2, o.failed.getCode());
            assertEquals("服务器维护中", o.failed.getMsg());

            NetRequest html = new NetRequest(new RequestCity("/html"), 2);
            html.setURL(base);
            o = send(html);
            assertEquals(-4, o.failed.getCode());
            assertEquals("解析错误", o.failed.getMsg());
        } finally {
            // Stops the server even when an assertion above fails.
            server.stop(0);
        }

        int closedPort;
        // Binds a free port and closes it at once, leaving a port number that nothing listens on.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        NetRequest nowhere = new NetRequest(new RequestCity("/sys/getprovince"), 3).setMethod(NetRequest.METHOD.POST);
        nowhere.setURL("http://127.0.0.1:" + closedPort);
        Outcome o = send(nowhere);
        assertEquals(-1, o.failed.getCode());
        assertEquals("请求网络失败", o.failed.getMsg());
    }

    private static void reply(com.sun.net.httpserver.HttpExchange ex, int status, String body) throws java.io.IOException {
        // The declared length must be the UTF-8 byte count: "<html>维护</html>" is 15 characters but
        // 19 bytes.
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
