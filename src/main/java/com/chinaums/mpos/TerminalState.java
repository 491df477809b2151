/*
 * Holds one process-wide busy flag. lock, unlock and isBusy all synchronize on the single
 * instance, so every thread sees the latest value.
 */
package com.chinaums.mpos;

/**
 * 终端忙标志：一笔交易返回结果前不受理新的调用。
 */
public class TerminalState {

    private static final TerminalState instance = new TerminalState();

    private boolean busy = false;

    public static TerminalState getInstance() {
        return instance;
    }

    public synchronized boolean isBusy() {
        return busy;
    }

    public synchronized void lock() {
        busy = true;
    }

    public synchronized void unlock() {
        busy = false;
    }
}
