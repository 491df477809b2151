package com.newland.mtype.module.common.printer;

import com.newland.mtype.module.common.pin.PinData;

/**
 * empty() gives MAC_NONE with null pinData and mac, so check getMacType before using getMac.
 */
public class MacResult {
	private PinData pinData;
	private MacType macType;
	private byte[] mac;

	public MacResult(MacType macType, PinData pinData, byte[] mac) {
		super();
		this.pinData = pinData;
		this.macType = macType;
		this.mac = mac;
	}

	public static final MacResult empty() {
		return new MacResult(MacType.MAC_NONE, null, null);
	}

	/**
	 * Gets pin data.
	 * 
	 * @return the pinData
	 */
	public PinData getPinData() {
		return pinData;
	}

	/**
	 * Gets mac type.
	 * 
	 * @return the macType
	 */
	public MacType getMacType() {
		return macType;
	}

	/**
	 * Gets mac.
	 * 
	 * @return the mac
	 */
	public byte[] getMac() {
		return mac;
	}
}
