package com.newland.mtype.module.common.mifare;

/**
 * 寻到的非接卡：卡类型、SAK 与 ATQA。
 */
public class MifareCard {

	private final byte type;
	private final byte sak;
	private final byte[] atqa;

	public MifareCard(byte type, byte sak, byte[] atqa) {
		this.type = type;
		this.sak = sak;
		this.atqa = atqa;
	}

	public byte getType() {
		return type;
	}

	public byte getSak() {
		return sak;
	}

	public byte[] getAtqa() {
		return atqa;
	}
}
