/*
 * A process-wide singleton that creates the push proxy through the factory, registers itself as
 * its listener and re-posts each received message as a PSPushEvent on the push-service event bus.
 * start resets the proxy's configuration and then connects. stop disconnects and drops the
 * singleton, so the next getPushProxyService builds a fresh proxy and registration.
 */
package com.landavan.km.onlinemoney.canyin.push;

import android.util.Log;

import com.landavan.km.KMApp;
import com.landavan.km.onlinemoney.canyin.event.EventBusManager;
import com.landavan.km.onlinemoney.canyin.event.PSPushEvent;
import com.landavan.km.onlinemoney.canyin.util.Tool;

public class PushProxyService implements AbsPushProxy.PushProxyListener{

    private AbsPushProxy mPushProxy;
    private static PushProxyService mPushProxyService;
    /**
     * Messages reach the event bus only while this is true; nothing shown changes it.
     */
    private boolean isFormad = true;


    private PushProxyService() {
        mPushProxy = new PushProxyFactory(KMApp.getInstance()).createMqttPush();
        mPushProxy.addPushProxyListener(this);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance and one proxy.
     */
    public static synchronized PushProxyService getPushProxyService(){
        if(mPushProxyService == null) {
            mPushProxyService = new PushProxyService();
        }
        return mPushProxyService;
    }

    public void start() {
        mPushProxy.resetConfig();
        mPushProxy.connect();
        Tool.logd("PushProxyService start...");
        Log.e("PSPushEvent", "PushProxyService start...");
    }

    public void stop() {
        mPushProxy.disconnect();
        // Callers that keep the old reference still hold the disconnected proxy.
        mPushProxyService = null;
        Tool.logd("PushProxyService stop...");
        Log.e("PSPushEvent", "PushProxyService stop...");
    }

    @Override
    public void onConnectStateChange(int newState) {
    }

    @Override
    public void onReceiveMessage(String info,int msgType) {
        // When forwarding is off, the message is dropped before it reaches the bus.
        if(!isFormad)return;
        EventBusManager.getEventBusByStatic(EventBusManager.EventBusModule.PushService)
                .post(new PSPushEvent(info,msgType));
        Tool.logd("PushProxyService onReceiveMessage :" + info+","+msgType);
        Log.e("PSPushEvent", "PushProxyService  "+
                "  message==" + info+
                "  msgType==" + msgType);
    }

}
