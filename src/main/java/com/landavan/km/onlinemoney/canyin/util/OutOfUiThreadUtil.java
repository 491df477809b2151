/*
 * Hands out named background HandlerThreads, reusing a living thread of the same name and starting
 * a replacement for a dead one. Callers wait for the thread's Handler with getAndWaitForHandler,
 * then post messages that the looper routes to the callback currently set.
 */
package com.landavan.km.onlinemoney.canyin.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * 按名字共用的后台 Looper 线程。
 */
public class OutOfUiThreadUtil {

	private static final Map<String, OutOfUiLooperThread> THREADS = new HashMap<>();

	public static synchronized OutOfUiLooperThread getOrCreateThread(String name) {
		OutOfUiLooperThread thread = THREADS.get(name);
		if (thread == null || !thread.isAlive()) {
			thread = new OutOfUiLooperThread(name);
			thread.start();
			THREADS.put(name, thread);
		}
		return thread;
	}

	/**
	 * 带 Looper 的线程；消息交给 setCallback 设的回调处理。
	 */
	public static class OutOfUiLooperThread extends HandlerThread implements Handler.Callback {

		private Handler mHandler;
		private volatile Handler.Callback mCallback;

		public OutOfUiLooperThread(String name) {
			super(name);
		}

		@Override
		protected void onLooperPrepared() {
			synchronized (this) {
				// Runs on the new thread; notifyAll under the same lock wakes callers blocked in
				// getAndWaitForHandler.
				mHandler = new Handler(getLooper(), this);
				notifyAll();
			}
		}

		/** 等到线程的 Handler 建好再返回；线程已结束时返回 null。 */
		public synchronized Handler getAndWaitForHandler() {
			while (mHandler == null && isAlive()) {
				try {
					// Timed waits recheck isAlive, so a thread that dies before preparing its
					// looper ends the wait with null.
					wait(100);
				} catch (InterruptedException e) {
					return null;
				}
			}
			return mHandler;
		}

		public void setCallback(Handler.Callback callback) {
			mCallback = callback;
		}

		@Override
		public boolean handleMessage(Message msg) {
			// Reading the callback once into a local means the null check and the call see the
			// same callback; with no callback the method returns false.
			Handler.Callback callback = mCallback;
			return callback != null && callback.handleMessage(msg);
		}
	}
}
