/*
 * Delivers connection and print state codes to registered PrintCallback listeners on the main
 * thread. The post methods wrap a code in a Message (what 1 for connection, 2 for print) and send
 * it to a main-looper Handler, whose handleMessage loops over the listener list. Posting works
 * from any thread, and addCallback skips a listener that is already registered.
 */
package com.landavan.km.onlinemoney.print;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class CallbackDispatcher {
  private List<PrintCallback> callbacks = new ArrayList<>();
  /**
   * Bound to the main looper, so every callback runs on the UI thread whichever thread posted;
   * msg.obj holds the boxed int from the post methods.
   */
  private Handler handler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 1:
          for (PrintCallback callback : callbacks) {
            callback.onConnectionState((Integer) msg.obj);
          }
          break;
        case 2:
          for (PrintCallback callback : callbacks) {
            callback.onPrintState((Integer) msg.obj);
          }
          break;
      }
    }
  };

  public void clear() {
    callbacks.clear();
  }

  public void postConnectionState(int state) {
    Message.obtain(handler, 1, state).sendToTarget();
  }

  public void addCallback(PrintCallback callback) {
    if (!callbacks.contains(callback)) {
      callbacks.add(callback);
    }
  }

  public void postPrintState(int state) {
    Message.obtain(handler, 2, state).sendToTarget();
  }

  public void removeCallback(PrintCallback callback) {
    if (callbacks.contains(callback)) {
      callbacks.remove(callback);
    }
  }
}
