/*
 * Keeps one TCP session to the server on two threads. This thread connects and then reads
 * newline-terminated JSON replies, while a writer thread it starts drains an outbox filled by
 * sendData. Replies are turned into TcpJsonInfo by parse and posted to the Handler along with the
 * status codes. The volatile awaitingSince links the two loops: the writer stamps it after each
 * send, a parsed reply clears it, and the reader checks it on every one-second read timeout.
 * shutdown clears running, which winds down both loops and silences every later Handler message.
 */
package com.landavan.km.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landavan.km.KMApp;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.Prefs;
import com.landavan.km.bean.TcpJsonInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 在线收银 TCP 连接：每条消息一行 JSON（以换行结尾），收发都在后台线程。
 * 服务器地址取自 Prefs 的 IPAddress（"ip" 或 "ip:port"，缺省端口为 hosts.properties 的 tcp.port）。
 * 结果发给 Handler：10 已连接，20 连接失败，30 无网络 / 连接断开，40 收到数据（obj 为 TcpJsonInfo），50 等待回复超时。
 */
public class TcpClientThread extends Thread {

    public static final int CONNECTED = 10;
    public static final int CONNECT_ERROR = 20;
    public static final int NO_NETWORK = 30;
    public static final int DATA = 40;
    public static final int READ_TIMEOUT = 50;

    private static final String TAG = "TcpClientThread";
    private static final int CONNECT_TIMEOUT_MS = 10000;
    /** 发出消息后等待回复的最长时间 */
    private static final long REPLY_TIMEOUT_MS = 30000;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final Context context;
    /**
     * Volatile because setHandler may swap the handler from another thread while this thread posts
     * messages.
     */
    private volatile Handler handler;
    private volatile Socket socket;
    private volatile boolean connected;
    /**
     * Cleared only by shutdown. While it is false, notify posts nothing and both loops stop.
     */
    private volatile boolean running = true;
    /** 最近一次发出、尚未收到回复的时间，0 为没有等待中的消息 */
    private volatile long awaitingSince;
    /**
     * The queue is unbounded, so offer never blocks. Messages sent before the connection is up
     * wait here until the writer starts.
     */
    private final LinkedBlockingQueue<String> outbox = new LinkedBlockingQueue<>();
    private Thread writer;

    private TcpClientThread(Context context, Handler handler) {
        super("TcpClientThread");
        this.context = context;
        this.handler = handler;
    }

    /**
     * 新建连接线程并开始连接
     */
    public static TcpClientThread getInstance(Context context, Handler handler) {
        TcpClientThread thread = new TcpClientThread(context, handler);
        thread.start();
        return thread;
    }

    public boolean isConnected() {
        return connected && running;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * 发送一条 JSON 消息（未连接时先排队，连接后发出）
     */
    public void sendData(String json) {
        // Nothing is queued after shutdown, and a null message is ignored.
        if (json != null && running) {
            outbox.offer(json);
        }
    }

    /**
     * 关闭连接，之后不再通知 Handler
     *
     * @param now true 立即关闭；false 先发出排队中的消息
     */
    public void shutdown(boolean now) {
        running = false;
        connected = false;
        // When asked to stop now, or when no writer exists yet (still connecting, or the connect
        // failed), the socket is closed here, which also makes a pending connect or read fail.
        // Otherwise the writer sends what is still queued and closes the socket itself.
        if (now || writer == null) {
            closeSocket();
            if (writer != null) {
                writer.interrupt();
            }
        }
    }

    @Override
    public void run() {
        if (!isNetworkAvailable()) {
            notify(NO_NETWORK, null);
            return;
        }
        BufferedReader reader;
        try {
            // The socket is stored before connect so that a shutdown during the connect, which can
            // take up to 10 seconds, can close it and abort the attempt.
            Socket s = new Socket();
            socket = s;
            s.connect(address(), CONNECT_TIMEOUT_MS);
            // The one-second read timeout lets readLoop wake regularly to check running and the
            // reply timer.
            s.setSoTimeout(1000);
            reader = new BufferedReader(new InputStreamReader(s.getInputStream(), UTF8));
            // shutdown may have run during the connect; in that case the thread stops without
            // reporting anything.
            if (!running) {
                closeSocket();
                return;
            }
            connected = true;
            startWriter(s.getOutputStream());
        } catch (Exception e) {
            // Any failure here is reported as CONNECT_ERROR, including an empty or malformed
            // address thrown by address(). The report is suppressed if shutdown has already run.
            Log.d(TAG, "TCP连接失败: " + e);
            closeSocket();
            notify(CONNECT_ERROR, null);
            return;
        }
        notify(CONNECTED, null);
        readLoop(reader);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    private InetSocketAddress address() {
        String ip = Prefs.getInstance().getString(Key.IP);
        if (TextUtils.isEmpty(ip)) {
            throw new IllegalStateException("no tcp host");
        }
        ip = ip.trim();
        // The default port is parsed first, so the tcp.port setting must be a number even when the
        // preference carries its own port.
        int port = Integer.parseInt(KMApp.getHost("tcp.port").trim());
        int colon = ip.lastIndexOf(':');
        // colon > 0 means a port follows a non-empty host: "host:9000" gives host "host" and port
        // 9000.
        if (colon > 0) {
            port = Integer.parseInt(ip.substring(colon + 1).trim());
            ip = ip.substring(0, colon);
        }
        return new InetSocketAddress(ip, port);
    }

    private void readLoop(BufferedReader reader) {
        while (running) {
            String line;
            try {
                line = reader.readLine();
            } catch (SocketTimeoutException e) {
                // This is caught before the general IOException because it is a subclass. Here a
                // timeout is only the one-second tick, not a failure.
                long since = awaitingSince;
                // For example, a message sent at time t with no answer triggers READ_TIMEOUT on
                // the first tick after t + 30000 ms. Resetting awaitingSince makes the timeout
                // fire once per wait.
                if (since > 0 && System.currentTimeMillis() - since > REPLY_TIMEOUT_MS) {
                    awaitingSince = 0;
                    notify(READ_TIMEOUT, null);
                }
                continue;
            } catch (IOException e) {
                line = null;
            }
            // End of stream and a read error both count as a dropped connection and end the
            // thread.
            if (line == null) { // 连接已断开
                connected = false;
                closeSocket();
                notify(NO_NETWORK, null);
                return;
            }
            if (line.trim().length() == 0) {
                continue;
            }
            TcpJsonInfo info = parse(line);
            // Only a reply that parses clears the reply timer. Lines that don't parse are logged
            // in parse and skipped.
            if (info != null) {
                awaitingSince = 0;
                notify(DATA, info);
            }
        }
    }

    /**
     * {"cmd":N,"state":b,"msg":"..","data":{..},"rows":[..]}：data、rows 保留为 JSON 文本（字符串值取其内容）
     */
    static TcpJsonInfo parse(String line) {
        try {
            // A missing cmd gives 0, and a missing or null state gives false. A line that isn't a
            // JSON object, or a cmd that isn't a number, throws and yields null.
            JsonObject json = new JsonParser().parse(line).getAsJsonObject();
            int cmd = json.has("cmd") && !json.get("cmd").isJsonNull() ? json.get("cmd").getAsInt() : 0;
            boolean state = json.has("state") && !json.get("state").isJsonNull() && json.get("state").getAsBoolean();
            // The constructor takes cmd, state, data, msg, rows, which is not the order of the
            // fields in the JSON.
            return new TcpJsonInfo(cmd, state, text(json.get("data")), text(json.get("msg")), text(json.get("rows")));
        } catch (RuntimeException e) {
            Log.d(TAG, "TCP数据无法解析: " + line);
            return null;
        }
    }

    private static String text(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        // String values are unwrapped, so "msg":"ok" gives ok. Objects, arrays, numbers and
        // booleans keep their JSON text, so "data":{"a":1} gives {"a":1}.
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            return element.getAsString();
        }
        return element.toString();
    }

    private void startWriter(final OutputStream out) {
        writer = new Thread("TcpClientThread-writer") {
            @Override
            public void run() {
                try {
                    while (running || !outbox.isEmpty()) {
                        // While running, the one-second poll lets the loop notice shutdown. After
                        // shutdown, the non-blocking poll drains what is left, and the loop ends
                        // once the queue is empty.
                        String json = running ? outbox.poll(1, TimeUnit.SECONDS) : outbox.poll();
                        if (json == null) {
                            continue;
                        }
                        // 一条消息一行：内容中的换行去掉
                        byte[] bytes = (json.replace("\r", "").replace("\n", "") + "\n").getBytes(UTF8);
                        out.write(bytes);
                        out.flush();
                        // Each send restarts the reply timer, so the timeout counts from the
                        // latest message.
                        awaitingSince = System.currentTimeMillis();
                    }
                } catch (InterruptedException e) {
                    // shutdown
                } catch (IOException e) {
                    // A write error ends the writer and leaves any queued messages unsent, while
                    // the reader loop keeps running.
                    Log.d(TAG, "TCP发送失败: " + e);
                }
                // The writer closes the socket only on shutdown, after the queue has been flushed.
                if (!running) {
                    closeSocket();
                }
            }
        };
        writer.start();
    }

    private void closeSocket() {
        // The field is read once into a local because shutdown, the writer and this thread can all
        // call this method. Closing an already closed socket has no effect.
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                // 已关闭
            }
        }
    }

    private void notify(int what, Object obj) {
        Handler h = handler;
        // Once running is false nothing is posted, so errors caused by closing the socket during
        // shutdown never reach the Handler.
        if (h != null && running) {
            Message msg = h.obtainMessage(what, obj);
            h.sendMessage(msg);
        }
    }
}
