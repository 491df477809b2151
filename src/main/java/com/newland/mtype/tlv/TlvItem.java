package com.newland.mtype.tlv;

/**
 * 一个 TLV 数据项。
 */
public interface TlvItem {

	int getTag();

	byte[] getValue();

	/** 按 BER 编码为 标签+长度+值。 */
	byte[] encode();
}
