/*
 * Thrown by TcpTransporter when the server answers HTTP 401.
 */
package com.chinaums.mpos.net;

/**
 * 会话失效
 */
public class NoSessionException extends Exception {

    public NoSessionException(String message) {
        super(message);
    }
}
