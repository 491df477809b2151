/*
 * Worker thread that writes queued byte arrays to the shared printer port one at a time. enqueue
 * offers data to a concurrent queue and wakes the thread. run loops drainQueue, which sends until
 * the queue is empty and then waits on lock. Each send posts 325, then 295 when every byte was
 * written, or 296 on a short write or exception, which also clears PrintManager2.connected.
 */
package com.landavan.km.onlinemoney.print;

import android.util.Log;

import com.printer.sdk.util.ArrayUtils;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SendThread extends Thread {
  private CallbackDispatcher dispatcher;

  /**
   * Set during a drain; enqueue skips the wake then, because the running loop will poll the new
   * item.
   */
  private volatile boolean sending;
  private volatile boolean stopped;
  private ConcurrentLinkedQueue<byte[]> queue;
  private final Object lock;

  public SendThread(CallbackDispatcher dispatcher) {
    this.sending = false;
    this.queue = new ConcurrentLinkedQueue<>();
    this.stopped = false;
    this.lock = new Object();
    this.dispatcher = dispatcher;
    this.start();
  }

  private void sendData(byte[] data) {
    // printing
    this.dispatcher.postPrintState(325);
    // With the port closed, returns after 325 without posting a final state.
    if (!PrintManager2.printer.isOpen()) {
      return;
    }
    this.sending = true;
    try {
      int len = 0;
      // write in chunks of 1024 bytes
      List<byte[]> outputList = ArrayUtils.split(data, 1024);
      // Each piece is followed by a 500 ms sleep, so a job split into three pieces takes at least
      // 1.5 s.
      for (int i = 0; i < outputList.size(); i++) {
        len += PrintManager2.printer.write(outputList.get(i));
        try {
          Thread.sleep(500);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
      // The counts returned by write must add up to the full length; anything less counts as a
      // failure.
      if (len == data.length) {
        dispatcher.postPrintState(295);
      } else {
        dispatcher.postPrintState(296);
        PrintManager2.connected = false;
      }
    } catch (Exception e) {
      Log.d("print", "捕获到异常");
      e.printStackTrace();
      dispatcher.postPrintState(296);
      PrintManager2.connected = false;
    }
  }

  private void pause() {
    synchronized (lock) {
      try {
        // Checked under the lock, so a wait is skipped when work or a shutdown arrived first.
        if (!queue.isEmpty() || stopped) {
          return;
        }
        Log.d("print", "pauseThread");
        lock.wait();
      } catch (InterruptedException ex) {
        Log.v("thread", "wait fails");
      }
    }
  }

  private void drainQueue() {
    byte[] received;
    while ((received = queue.poll()) != null) {
      sendData(received);
    }
    Log.d("print", "send= " + Arrays.toString(received));
    sending = false;
    if (!stopped) {
      pause();
    }
  }

  public void wake() {
    synchronized (lock) {
      Log.d("print", "onResume");
      this.lock.notifyAll();
    }
  }

  public void enqueue(byte[] message) {
    queue.offer(message);
    if (!sending) {
      wake();
    }
  }

  public boolean isStopped() {
    return stopped;
  }

  /**
   * Sets the flag and wakes the thread; run() ends after the current drainQueue returns.
   */
  public void shutdown() {
    stopped = true;
    wake();
  }

  @Override
  public void run() {
    while (!stopped) {
      drainQueue();
    }
  }
}
