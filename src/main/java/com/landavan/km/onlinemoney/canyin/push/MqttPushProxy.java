/*
 * Connects the app to an MQTT push broker through MqttPushService. The constructor builds a
 * configuration, hands it to the service and registers itself as the service listener, so that
 * setup is done before connect starts the service. connect and disconnect start and stop the
 * service with the stored context. Each message the service delivers through publishArrived is
 * forwarded to every registered PushProxyListener.
 */
package com.landavan.km.onlinemoney.canyin.push;

import android.content.Context;
import android.util.Log;

import com.landavan.km.KMApp;
import com.landavan.km.onlinemoney.canyin.bean.Key;
import com.landavan.km.onlinemoney.canyin.conf.Apis;
import com.landavan.km.bean.Prefs;
import com.landavan.km.onlinemoney.canyin.util.Tool;

public class MqttPushProxy extends AbsPushProxy implements MqttPushService.MqttServiceListtener {

    private Context mContext;
    private MqttPushService.MqttConfiguration mMqttConfiguration;
    public static String deviceInfo;

    public MqttPushProxy(Context context) {
        super();
        this.mContext = context;
        initConfig();
        MqttPushService.setMqttConfiguration(mMqttConfiguration);
        Log.e("MQTT_init", mMqttConfiguration.toString());
        MqttPushService.setMqttServiceListtener(this);
    }
    
    private void initConfig() {
        mMqttConfiguration = new MqttPushService.MqttConfiguration();
        mMqttConfiguration.mqttHost = Apis.FINAL_PUSH_ADDRESS;
        // Integer.parseInt throws NumberFormatException if the push.port value is missing or not a
        // number, and that makes the constructor fail.
        mMqttConfiguration.mqttBrokerPort = Integer.parseInt(KMApp.getHost("push.port"));
        mMqttConfiguration.mqttKeepAlive = 120;
        mMqttConfiguration.mqttQulityOfService = 2;// exactly once
        mMqttConfiguration.mqttRetainedPushlish = false;
        // keepAliveInteraval and maximunRetryInterval both evaluate to 1,800,000 and
        // innitialRetryInterval to 10,000. These are separate from mqttKeepAlive, which is 120.
        mMqttConfiguration.keepAliveInteraval = 30*60*1000;
        mMqttConfiguration.innitialRetryInterval = 10*1000;
        mMqttConfiguration.maximunRetryInterval = 30*60*1000;
        mMqttConfiguration.username = "admin";
        mMqttConfiguration.password= "YOUR_MQTT_PASSWORD";
        mMqttConfiguration.VirtualHost = "Restaurant";

        // Falls back to shop id 1 when none is stored.
        int shopId = Prefs.getInstance().getInt(Key.SHOP_ID, 1);

        // deviceInfo is static and reassigned by every new instance, so it always holds the value
        // from the latest construction.
        deviceInfo = Tool.getCurentTime();

        mMqttConfiguration.exchangeName = "Restaurant_" + shopId;
        // For example, shop 7 gives exchange Restaurant_7 and a queue named Restaurant_7_ followed
        // by the time string read at construction.
        mMqttConfiguration.queueName = "Restaurant_" + shopId + "_" + deviceInfo;
        String deviceDes = deviceInfo + ",shopId:" + shopId;
    }

    @Override
    public void connect() {
        MqttPushService.actionStart(mContext);
    }

    @Override
    public void resetConfig() {

    }

    @Override
    public void disconnect() {
        MqttPushService.actionStop(mContext);
    }

    @Override
    public void publishArrived(int topicName, String message) {
        Tool.logd("Got message topicName:" + topicName + ",message:" + message);
        Log.e("PSPushEvent", "publishArrived   topicName:" + topicName + ",message:" + message);
        // Each listener receives the message first and the topic second, which is the reverse of
        // this method's parameter order.
        for (PushProxyListener l : mPushProxyListenerSet) {
            l.onReceiveMessage(message, topicName);
        }
    }

}
