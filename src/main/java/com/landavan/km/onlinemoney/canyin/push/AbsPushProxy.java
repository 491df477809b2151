/*
 * Base for push connections. It holds the current connection state as one of the STATE_ constants,
 * plus a set of listeners that subclasses notify about state changes and incoming messages.
 * Subclasses supply connect, resetConfig and disconnect.
 */
package com.landavan.km.onlinemoney.canyin.push;

import java.util.HashSet;
import java.util.Set;

public abstract class AbsPushProxy {

    /**
     * Starts at 0, which matches none of the STATE_ constants, until a subclass sets it.
     */
    protected int mConnectState;
    public static final int STATE_UNDOING = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    public static final int STATE_CONNECTFAILED = 4;
    public static final int STATE_DISCONNECT = 5;

    /**
     * Only records the state and does not call onConnectStateChange, so a subclass that wants
     * listeners informed must notify them itself.
     */
    protected void setConnectState(int connectState) {
        mConnectState = connectState;
    }

    /**
     * A HashSet, so adding the same listener twice keeps a single entry, and the order of
     * notification is unspecified.
     */
    protected Set<PushProxyListener> mPushProxyListenerSet = new HashSet<>();

    public interface PushProxyListener {
        void onConnectStateChange(int state);

        void onReceiveMessage(String message, int topicName);
    }

    public void addPushProxyListener(PushProxyListener listener) {
        mPushProxyListenerSet.add(listener);
    }

    public void removePushProxyListener(PushProxyListener listener) {
        mPushProxyListenerSet.remove(listener);
    }

    public int getConnectState() {
        return mConnectState;
    }

    public abstract void connect();

    public abstract void resetConfig();

    public abstract void disconnect();
}
