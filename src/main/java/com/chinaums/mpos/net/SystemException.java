/*
 * Thrown by TcpTransporter for any non-200 status other than 401, with the status number as the
 * code.
 */
package com.chinaums.mpos.net;

/**
 * 服务器或报文错误，带错误码
 */
public class SystemException extends Exception {

    private final String errorCode;

    public SystemException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
