/*
 * Event passed to a PIN input listener. Each constructor fixes the outcome state, so the
 * constructor a caller picks records how input ended.
 */
package com.newland.mtype.module.common.pin;

import com.newland.mtype.result.OperationResult;

public class PinInputFinishEvent extends OperationResult {
	private int pinLength;
	private byte[] pinBlock;
	private byte[] ksn;

	/**
	 * The no-argument form means the user canceled, so the PIN fields stay 0 and null.
	 */
	public PinInputFinishEvent() {
		super("EVENT_PININPUT_FINISH", ResultState.USER_CANCELED, null);
	}
	/**
	 * Successful input stores the length, PIN block and KSN as given, with no error cause.
	 */
	public PinInputFinishEvent(int pinLength, byte[] pinBlock, byte[] ksn) {
		super("EVENT_PININPUT_FINISH", ResultState.SUCCESS, null);
		this.pinLength = pinLength;
		this.pinBlock = pinBlock;
		this.ksn = ksn;
	}

	/**
	 * A failure carries its cause, and the PIN fields remain unset.
	 */
	public PinInputFinishEvent(Throwable t) {
		super("EVENT_PININPUT_FINISH", ResultState.FAILED, t);
	}

	public byte[] getPinBlock() {
		return pinBlock;
	}

	public byte[] getKsn() {
		return ksn;
	}
}
