/*
 * Holds a PIN retry count together with a verification flag and data.
 */
package com.newland.mtype.module.common.pin;

public class PinData {
	private boolean verified;
	private int retryCount;
	private byte[] data;

	/**
	 * verified starts false whatever retryCount is, and no range check is applied to the count.
	 */
	public PinData(int retryCount) {
		this.retryCount = retryCount;
		verified = false;
	}

	public boolean isVerified() {
		return verified;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public byte[] getData() {
		return data;
	}
}
