/*
 * Checks TcpClientThread against StubServer. With only an IP saved in Prefs, the thread connects,
 * posts message 10 to the given Handler, and answers a login line with a TcpJsonInfo in message
 * 40. After shutdown it reports not connected. With an ip:port where nothing listens, it posts 20
 * and never 10. Recorder collects every posted message on the main looper, so await can find one
 * by its what code.
 */
package com.landavan.km.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.landavan.km.KMApp;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.Prefs;
import com.landavan.km.bean.TcpJsonInfo;
import com.landavan.km.net.request.RequestLoginSYY;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The cashier TCP link against the backend stand-in: one JSON message a line, results through the Handler.
 */
@RunWith(RobolectricTestRunner.class)
public class TcpClientThreadTest {

    @BeforeClass
    public static void startServer() {
        // The TCP side of StubServer must be listening before getInstance connects.
        StubServer.start();
    }

    /** what and obj of every message the thread posted */
    static class Recorder extends Handler {
        /**
         * Parallel lists: objs at index i is the obj of the message whose what is at index i of
         * whats. Both grow only in handleMessage on the main thread.
         */
        final List<Integer> whats = new ArrayList<>();
        final List<Object> objs = new ArrayList<>();

        Recorder() {
            // Bound to the main looper, so messages are handled only while await idles it.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            whats.add(msg.what);
            objs.add(msg.obj);
        }

        /**
         * Polls up to 2000 times, 5 ms apart (about 10 s), idling the looper each time. It returns
         * the obj of the first message with this code, including one handled before the call, and
         * on timeout it fails with every code seen.
         */
        Object await(int what) throws InterruptedException {
            for (int i = 0; i < 2000; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                int index = whats.indexOf(what);
                if (index >= 0) {
                    return objs.get(index);
                }
                Thread.sleep(5);
            }
            throw new AssertionError("no message " + what + ", got " + whats);
        }
    }

    @Test
    public void loginLineIsAnsweredAsTcpJsonInfo() throws Exception {
        // "ip" alone: the port comes from hosts.properties (tcp.port)
        Prefs.getInstance().saveString(Key.IP, "127.0.0.1");
        Recorder handler = new Recorder();
        TcpClientThread client = TcpClientThread.getInstance(RuntimeEnvironment.getApplication(), handler);
        try {
            handler.await(10);
            assertTrue(client.isConnected());

            RequestLoginSYY login = new RequestLoginSYY("13900009999", "wrong-password");
            // The token is set to empty before the request is serialized to one JSON line.
            login.setAccess_token("");
            client.sendData(KMApp.gson.toJson(login));

            TcpJsonInfo reply = (TcpJsonInfo) handler.await(40);
            assertNotNull(reply);
            // The reply carries command code 1001; state false and the message report the wrong
            // password.
            assertEquals(1001, reply.cmd);
            assertFalse(reply.state);
            assertEquals("账号或密码错误", reply.msg);
        } finally {
            // Runs in finally so the link closes even when an assertion fails; the check after it
            // needs the link ended.
            client.shutdown(true);
        }
        assertFalse(client.isConnected());

        // "ip:port" with nothing listening: a connect error (what 20), not a connection
        Prefs.getInstance().saveString(Key.IP, "127.0.0.1:1");
        Recorder failed = new Recorder();
        // Port 1 has nothing listening; join waits up to 15 s for the thread to give up before its
        // failure message is looked for.
        TcpClientThread.getInstance(RuntimeEnvironment.getApplication(), failed).join(15000);
        failed.await(20);
        // Checked on the new Recorder only, so message 10 from the first connection does not
        // count.
        assertFalse(failed.whats.contains(10));
    }
}
