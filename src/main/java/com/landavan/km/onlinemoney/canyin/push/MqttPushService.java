/*
 * A background Android service that keeps a RabbitMQ (AMQP) subscription to a fanout exchange and
 * hands each JSON message to a static listener. Static helpers send start, stop and keep-alive
 * intents. onStart turns each intent action into a message code for a looper thread, and
 * handleMessage runs the matching synchronized start, stop, connect, keepAlive or
 * reconnectIfNecessary. Each MQTTConnection opens the broker connection on its own thread and
 * posts failures back to the service. AlarmManager alarms later re-deliver keep-alive and
 * reconnect intents. The static configuration must be set before the service starts, because the
 * connection reads it as soon as it is built.
 */
package com.landavan.km.onlinemoney.canyin.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.landavan.km.onlinemoney.canyin.util.OutOfUiThreadUtil;
import com.landavan.km.onlinemoney.canyin.util.Tool;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;

import org.json.JSONException;
import org.json.JSONObject;

public class MqttPushService extends Service implements Handler.Callback {
    /**
     * Shared by every instance and read when a connection is built, when keep-alives are scheduled
     * and when a reconnect is scheduled.
     */
    private static MqttConfiguration mMqttConfiguration;
    /**
     * Message codes that execute posts and handleMessage dispatches on the looper thread.
     */
    private static final int MSG_EXEC_START = 100;
    private static final int MSG_EXEC_STOP = 101;
    private static final int MSG_EXEC_CONNECT = 102;
    private static final int MSG_EXEC_KEEPALIVE = 103;
    private static final int MSG_EXEC_RECONNECT = 104;
    public static final String PREF_LAST_PAYLOAD_MD5 = "PREF_LAST_PAYLOAD_MD5";
    /**
     * Called from the client library's consumer thread for each parsed message; it may be null,
     * and every caller checks that first.
     */
    private static MqttServiceListtener mMqttServiceListtener;

    /**
     * Set by connect once the connection object exists. A later failure of the background
     * subscribe leaves it true, so reconnectIfNecessary can still rebuild the connection.
     */
    private boolean mStarted = false;

    /**
     * The keep-alive and reconnect actions also serve as the identity of the alarm PendingIntents,
     * so scheduling and cancelling must build identical intents.
     */
    private static final String ACTION_START = "startconnect";
    private static final String ACTION_STOP = "stopconnect";
    private static final String ACTION_KEEPALIVE = "keepconnect";
    private static final String ACTION_RECONNECT = "reconnect";

    private ConnectivityManager mConnManager;
    /**
     * Null means there is no live connection, which is the condition reconnectIfNecessary acts on.
     */
    private MQTTConnection mConnection;
    /**
     * Reset in onCreate and by each new MQTTConnection; scheduleReconnect measures from it how
     * soon the last attempt failed.
     */
    private long mStartTime;
    /**
     * Every exec* request runs on this thread one message at a time, so start, stop and keep-alive
     * never run at the same moment there.
     */
    private OutOfUiThreadUtil.OutOfUiLooperThread mOutOfUiLooperThread;

    public static class MqttConfiguration {
        public String mqttHost;
        public int mqttBrokerPort = 1883; // default port
        public short mqttKeepAlive = 120;
        public int mqttQulityOfService = 2;  // level 2
        public boolean mqttRetainedPushlish = false;

        /**
         * 1680 × 1000 = 1,680,000 ms, which is 28 minutes between keep-alive alarms.
         */
        public long keepAliveInteraval = 1680 * 1000;
        /**
         * 10 s base delay and 30 min ceiling used by scheduleReconnect.
         */
        public long innitialRetryInterval = 10 * 1000;
        public long maximunRetryInterval = 30 * 60 * 1000;

        public String username = "admin";
        public String password = "YOUR_PASSWORD";
        public String VirtualHost  = "restaurant";

        public String exchangeName;
        public String queueName;

        @Override
        public String toString() {
            return "MqttConfiguration{" +
                    "mqttHost='" + mqttHost + '\'' +
                    ", mqttBrokerPort=" + mqttBrokerPort +
                    ", mqttKeepAlive=" + mqttKeepAlive +
                    ", mqttQulityOfService=" + mqttQulityOfService +
                    ", mqttRetainedPushlish=" + mqttRetainedPushlish +
                    ", keepAliveInteraval=" + keepAliveInteraval +
                    ", innitialRetryInterval=" + innitialRetryInterval +
                    ", maximunRetryInterval=" + maximunRetryInterval +
                    ", username='" + username + '\'' +
                    ", password='" + password + '\'' +
                    ", VirtualHost='" + VirtualHost + '\'' +
                    ", exchangeName='" + exchangeName + '\'' +
                    ", queueName='" + queueName + '\'' +
                    '}';
        }
    }

    /**
     * One connection attempt. The constructor schedules keep-alives, configures the factory and
     * starts the subscribe thread, then returns at once, so connection and channel are filled in
     * later, if they are filled in at all.
     */
    private class MQTTConnection {

        Connection connection;
        Channel channel;
        /**
         * Set by disconnect under this object's lock. A subscribe thread that finishes connecting
         * afterwards closes its new connection instead of keeping it.
         */
        boolean closed;

        private  ConnectionFactory factory ;

        Thread subscribeThread ;

        public MQTTConnection() {
            factory = new ConnectionFactory();

            Tool.logd("Connection established to "
                    + mMqttConfiguration.mqttHost + ":"
                    + mMqttConfiguration.mqttBrokerPort);

            // The reset means a failure of this attempt is timed from here in scheduleReconnect.
            mStartTime = System.currentTimeMillis();

            startKeepAlives();

            // With recovery on, the client library itself restores the connection and its
            // consumers after a network failure, apart from this service's own reconnect logic.
            factory.setAutomaticRecoveryEnabled(true);
            factory.setHost(mMqttConfiguration.mqttHost);
            factory.setPort(mMqttConfiguration.mqttBrokerPort);
            factory.setUsername(mMqttConfiguration.username);
            factory.setPassword(mMqttConfiguration.password);
            factory.setVirtualHost(mMqttConfiguration.VirtualHost);
            // Network I/O runs here so that neither the looper thread nor the UI thread blocks on
            // the broker.
            subscribeThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // 打开Connection
                        Connection newConnection = MQTTConnection.this.factory.newConnection();
                        // This is checked and assigned under the same lock disconnect uses, so a
                        // disconnect that lands mid-connect is not lost.
                        synchronized (MQTTConnection.this) {
                            if (closed) {
                                newConnection.close();
                                return;
                            }
                            connection = newConnection;
                        }
                        // 创建
                        channel = connection.createChannel();

                        // A fanout exchange copies every message to every bound queue and ignores
                        // routing keys, so "chat" in the bind and publish has no effect on
                        // delivery.
                        channel.exchangeDeclare(mMqttConfiguration.exchangeName, "fanout");

                        // Prefetch limit of 3 messages per consumer, with no byte-size limit.
                        channel.basicQos(0, 3 ,false);

                        // A no-argument declare gives a server-named, exclusive, auto-delete
                        // queue. Each connection gets its own queue, and messages published while
                        // no queue is bound are not received.
                        String queueName = channel.queueDeclare().getQueue();

                        // 绑定Binding
                        channel.queueBind(queueName, mMqttConfiguration.exchangeName, "chat");

                        DefaultConsumer consumer = new DefaultConsumer(channel) {

                            @Override
                            public void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties properties,
                                                       byte[] body) {
                                envelope.getRoutingKey();
                                properties.getContentType();
                                envelope.getDeliveryTag();
                                if (body != null) {
                                    String message = new String(body);
                                    Log.e("", "[r] " + message);
                                    try {
                                        // The message must be a JSON object with a string
                                        // "MessageData" and an integer "BusinessId"; anything else
                                        // throws JSONException and is logged and dropped. The
                                        // "keepalive" text this service publishes to the same
                                        // exchange also arrives here and ends the same way.
                                        JSONObject jsonObject = new JSONObject(message);
                                        String pushData = jsonObject.getString("MessageData");
                                        int businessId = jsonObject.getInt("BusinessId");
                                        if (mMqttServiceListtener != null) {
                                            mMqttServiceListtener.publishArrived(businessId, pushData);
                                        }
                                    } catch (JSONException e) {
                                        Log.d("", "parse error " + e.toString());
                                    }
                                }
                            }
                        };
                        // With auto-ack, the broker counts each message as handled on delivery, so
                        // a message that fails parsing is not redelivered.
                        channel.basicConsume(queueName, true, consumer);

                    } catch (Exception e) {
                        Tool.logd("Subscribe failed: " + e.toString());
                        // This takes the service lock and tears down only if this is still the
                        // current connection, so a stale attempt cannot null out a newer one.
                        // Without a network no alarm is set, and the connectivity receiver starts
                        // the retry instead.
                        synchronized (MqttPushService.this) {
                            if (mConnection == MQTTConnection.this) {
                                disconnect();
                                mConnection = null;
                                if (isNetworkAvailable()) {
                                    scheduleReconnect(mStartTime);
                                }
                            }
                        }
                    }
                }

            });

            subscribeThread.start();
        }

        /** Publish a keep alive message to the exchange. */
        public void sendKeepAlive() throws java.io.IOException {
            Tool.logd("Sending keep alive");
            channel.basicPublish(mMqttConfiguration.exchangeName, "chat",
                    null, "keepalive".getBytes());
        }

        /**
         * Clears the service's current connection and, when a network is up, posts a reconnect
         * request, which reconnectIfNecessary honours only while the service is started.
         */
        public void connectionLost() {
            Tool.logd("Loss of connectionconnection downed");
            stopKeepAlives();

            disconnect();

            mConnection = null;
            connection = null;
            if (isNetworkAvailable()) {
                execReconnectIfNecessary();
            }
        }

        /**
         * Exceptions from close are logged and swallowed. Closing the connection also closes its
         * channel, and the interrupt stops a subscribe thread still blocked in setup.
         */
        public void disconnect() {
            stopKeepAlives();
            try {
                synchronized (this) {
                    closed = true;
                    if (connection != null) {
                        connection.close();
                    }
                }
                if (subscribeThread != null) {
                    subscribeThread.interrupt();
                }
            } catch (Exception e) {
                Log.e("", "Error in DefaultUncaughtExceptionHandler!" + e.toString());
            }
        }

        public void publishArrived(int msgType, String messageData) {

            if (mMqttServiceListtener != null) {
                mMqttServiceListtener.publishArrived(msgType, messageData);
            }
        }
    }

    /**
     * Receives BusinessId as msgType and MessageData as messageData, on the consumer thread rather
     * than the UI thread.
     */
    public interface MqttServiceListtener {
        public void publishArrived(int msgType, String messageData);
    }

    /**
     * Registered by start and unregistered by stop and onDestroy. Gaining a network posts a
     * reconnect request, which is a no-op unless started with no connection. Losing it tears the
     * connection down.
     */
    private BroadcastReceiver mConnectivityChanged = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo info = (NetworkInfo) intent
                    .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            boolean hasConnectivity = (info != null && info.isConnected()) ? true
                    : false;

            Tool.logd("Connectivity changed: connected=" + hasConnectivity);

            if (hasConnectivity) {
                execReconnectIfNecessary();
            } else {
                synchronized (MqttPushService.this) {
                    if (mConnection != null) {
                        // if there no connectivity, make sure MQTT connection is
                        // destroyed
                        // we can't call stop() here, since that would mess up the
                        // mStarted flag
                        mConnection.disconnect();
                        // The pending reconnect alarm is dropped because regaining a network fires
                        // this receiver again, and that triggers the reconnect.
                        cancelReconnect();
                        mConnection = null;
                    }
                }
            }
        }
    };

    /**
     * setMqttConfiguration must be called first, since start builds a connection that reads the
     * configuration at once.
     */
    public static void actionStart(Context ctx) {
        Intent i = new Intent(ctx, MqttPushService.class);
        i.setAction(ACTION_START);
        ctx.startService(i);
    }

    /**
     * The value is read at connection time, so a change takes effect on the next connect.
     */
    public static void setMqttConfiguration(MqttConfiguration configuration){
        mMqttConfiguration = configuration;
    }

    public static void setMqttServiceListtener(MqttServiceListtener listtener){
        mMqttServiceListtener = listtener;
    }

    public static void actionStop(Context ctx) {
        Intent i = new Intent(ctx, MqttPushService.class);
        i.setAction(ACTION_STOP);
        ctx.startService(i);
    }

    /**
     * Uses the same action as the repeating alarm, so it triggers one keep-alive immediately.
     */
    public static void actionPing(Context ctx) {
        Intent i = new Intent(ctx, MqttPushService.class);
        i.setAction(ACTION_KEEPALIVE);
        ctx.startService(i);
    }

    /**
     * Example: {"a","b"} gives "[a,b]"; null or an empty array gives "[empty]".
     */
    private String arrayToString(String[] topics) {
        if (topics != null && topics.length != 0) {

            StringBuffer buffer = new StringBuffer();
            buffer.append("[");
            boolean isFistElement = true;
            for (String topic : topics) {
                if (isFistElement) {
                    isFistElement = false;
                } else {
                    buffer.append(",");
                }
                buffer.append(topic);
            }
            return buffer.append("]").toString();
        } else {
            return "[empty]";
        }
    }

    /**
     * Synchronized on the service, so it serializes with start, stop, keepAlive and the failure
     * paths. The catch covers only errors while building the connection object, because network
     * failures surface later on the subscribe thread.
     */
    private synchronized void connect() {
        Tool.logd("Connecting...");
        try {
            mConnection = new MQTTConnection();
            setStarted(true);
        } catch (Exception e) {
            // Schedule a reconnect, if we failed to connect
            Tool.logd("Error to instance MQTTConnection" + e.toString());
            if (isNetworkAvailable()) {
                scheduleReconnect(mStartTime);
            }
        }
    }

    private void execConnect() {
        execute(MSG_EXEC_CONNECT);
    }

    private void execKeepAlive() {
        execute(MSG_EXEC_KEEPALIVE);
    }

    private void execReconnectIfNecessary() {
        execute(MSG_EXEC_RECONNECT);
    }

    private void execStart() {
        execute(MSG_EXEC_START);
    }

    private void execStop() {
        execute(MSG_EXEC_STOP);
    }

    /**
     * If the looper thread returns no handler, the request is dropped silently.
     */
    private void execute(int what) {
        Handler handler = mOutOfUiLooperThread.getAndWaitForHandler();
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }


    /**
     * False when there is no active network at all.
     */
    private boolean isNetworkAvailable() {
        NetworkInfo info = mConnManager.getActiveNetworkInfo();
        if (info == null) {
            return false;
        }
        return info.isConnected();
    }

    /**
     * A failed send tears the connection down and cancels any pending reconnect alarm, but
     * mStarted stays true. A later connectivity change or reconnect intent therefore builds a new
     * connection.
     */
    private synchronized void keepAlive() {
        try {
            if (mStarted && mConnection != null) {
                mConnection.sendKeepAlive();
            }
        } catch (Exception e) {
            Tool.logd("MqttException: "
                    + (e.getMessage() != null ? e.getMessage() : "NULL") + e);

            mConnection.disconnect();
            mConnection = null;
            cancelReconnect();
        }
    }

    /**
     * Acts only while started and without a connection, so repeated reconnect requests are
     * harmless.
     */
    private synchronized void reconnectIfNecessary() {
        if (mStarted && mConnection == null) {
            Tool.logd("Reconnecting...");
            connect();
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients control the service only through start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Tool.logd("Creating service");

        mOutOfUiLooperThread = OutOfUiThreadUtil.getOrCreateThread("PushService");
        // Routes every message posted by execute to handleMessage below.
        mOutOfUiLooperThread.setCallback(this);

        mStartTime = System.currentTimeMillis();
        mConnManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Unknown codes are ignored, and returning false leaves the message unconsumed by this
     * callback.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_EXEC_CONNECT:
                connect();
                break;
            case MSG_EXEC_KEEPALIVE:
                keepAlive();
                break;
            case MSG_EXEC_RECONNECT:
                reconnectIfNecessary();
                break;
            case MSG_EXEC_START:
                start();
                break;
            case MSG_EXEC_STOP:
                stop();
                break;
        }

        return false;
    }

    @Override
    public void onDestroy() {
        Tool.logd("Service destroyed (started=" + mStarted + ")");
        if (mStarted) {
            execStop();
        }
        try {
            if (mConnectivityChanged != null) {
                unregisterReceiver(mConnectivityChanged);
            }
        } catch (Exception e) {
        }

        mOutOfUiLooperThread.setCallback(null);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Tool.logd("Service started with intent=" + intent);

        // A null intent or action, as on a system restart, does nothing.
        if (intent == null || intent.getAction() == null) {
            return;
        }
        // Do an appropriate action based on the intent.
        if (intent.getAction().equals(ACTION_STOP)) {
            execStop();
            // If stop has not yet run when onDestroy fires, a second stop is posted; stop returns
            // early once the service is no longer started.
            stopSelf();
        } else if (intent.getAction().equals(ACTION_START)) {
            execStart();
        } else if (intent.getAction().equals(ACTION_KEEPALIVE)) {
            execKeepAlive();
        } else if (intent.getAction().equals(ACTION_RECONNECT)) {
            if (isNetworkAvailable()) {
                execReconnectIfNecessary();
            }
        }
    }

    private void setStarted(boolean started) {
        mStarted = started;
    }

    /**
     * The started check makes duplicate start intents harmless. The receiver is registered even
     * when connect failed and scheduled a retry.
     */
    private synchronized void start() {
        Tool.logd("Starting service...");
        Log.e("mqtt", "Starting service...");
        if (mStarted) {
            Tool.logd("Attempt to start connection that is already active");
            return;
        }
        connect();
        registerReceiver(mConnectivityChanged, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Schedule repeating keep-alive alarms. */
    private void startKeepAlives() {
        // Does nothing without a configuration. With the defaults, the first alarm fires 28
        // minutes from now and then every 28 minutes.
        if (mMqttConfiguration == null) {
            return;
        }
        Intent i = new Intent();
        i.setClass(this, MqttPushService.class);
        i.setAction(ACTION_KEEPALIVE);
        PendingIntent pi = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        long now = System.currentTimeMillis();
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, now
                + mMqttConfiguration.keepAliveInteraval, mMqttConfiguration.keepAliveInteraval, pi);
    }

    /**
     * The started flag is cleared first, so reconnect requests that are already queued do nothing.
     */
    private synchronized void stop() {
        if (!mStarted) {
            Tool.logd("Attempt to stop connection not active.");
            return;
        }
        setStarted(false);

        try {
            unregisterReceiver(mConnectivityChanged);
        } catch (Exception e) {

        }

        cancelReconnect();
        if (mConnection != null) {
            mConnection.disconnect();
            mConnection = null;
        }
    }


    /** Cancel the keep-alive alarms. */

    private void stopKeepAlives() {
        // AlarmManager matches the PendingIntent by class, action and request code, so this
        // cancels the alarm startKeepAlives set.
        Intent i = new Intent();
        i.setClass(this, MqttPushService.class);
        i.setAction(ACTION_KEEPALIVE);
        PendingIntent pi = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmMgr.cancel(pi);
    }

    /**
     * The interval always starts from the base, so with the defaults the result is 10,000 ms or
     * 40,000 ms. If the failed attempt began 3 s ago, 3,000 < 10,000 gives min(40,000, 1,800,000)
     * = 40,000; if it began 15 s ago, the delay is 10,000.
     */
    public void scheduleReconnect(long startTime) {
        long interval = mMqttConfiguration.innitialRetryInterval;

        long now = System.currentTimeMillis();
        long elapsed = now - startTime;

        if (elapsed < interval) {
            interval = Math.min(interval * 4, mMqttConfiguration.maximunRetryInterval);
        } else {
            interval = mMqttConfiguration.innitialRetryInterval;
        }

        Tool.logd("Rescheduling connection in " + interval + "ms.");

        Intent i = new Intent();
        i.setClass(this, MqttPushService.class);
        i.setAction(ACTION_RECONNECT);
        PendingIntent pi = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        // A one-shot alarm that replaces any earlier pending one built from an equal
        // PendingIntent.
        alarmMgr.set(AlarmManager.RTC_WAKEUP, now + interval, pi);
    }

    public void cancelReconnect() {
        Intent i = new Intent();
        i.setClass(this, MqttPushService.class);
        i.setAction(ACTION_RECONNECT);
        PendingIntent pi = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmMgr.cancel(pi);
    }
}
