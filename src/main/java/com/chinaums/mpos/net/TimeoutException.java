/*
 * TcpTransporter wraps socket timeouts in this, keeping the original exception as the cause.
 */
package com.chinaums.mpos.net;

/**
 * 应答超时
 */
public class TimeoutException extends Exception {

    public TimeoutException(String message, Throwable cause) {
        super(message, cause);
    }
}
