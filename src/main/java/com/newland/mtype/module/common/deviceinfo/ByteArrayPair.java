package com.newland.mtype.module.common.deviceinfo;

/**
 * Getters return the stored arrays themselves, not copies, and either may be null.
 */
public class ByteArrayPair {
	byte[] first;
	byte[] second;

	public ByteArrayPair(byte[] first, byte[] second) {
		this.first = first;
		this.second = second;
	}

	/**
	 * Gets first.
	 * 
	 * @return the first
	 */
	public byte[] getFirst() {
		return first;
	}

	/**
	 * Gets second.
	 * 
	 * @return the second
	 */
	public byte[] getSecond() {
		return second;
	}
}
