/*
 * Builds the app's push proxy, returning an MqttPushProxy tied to the given context.
 */
package com.landavan.km.onlinemoney.canyin.push;

import android.content.Context;

public class PushProxyFactory {
    private Context mContext;
    public PushProxyFactory(Context context){
        mContext = context;
    }

    public AbsPushProxy createMqttPush(){
        return new MqttPushProxy(mContext);
    }
}
