package com.landavan.km.net.response;

/**
 * A failed request: code -1 no network, -2 HTTP status not 200, -3 reply not mappable, -4 state
 * false (msg is the server's), or the HTTP status for uploads.
 */
public class ResponseFailed {
	private int code;
	private String msg;

	public ResponseFailed(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
