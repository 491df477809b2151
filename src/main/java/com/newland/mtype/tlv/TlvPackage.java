package com.newland.mtype.tlv;

import java.util.Enumeration;

/**
 * TLV 数据包：按加入顺序保存数据项，可打包为字节或从字节解包。
 */
public interface TlvPackage {

	Enumeration getEntries();

	void append(int tag, byte[] value);

	void append(TlvItem item);

	void unpack(byte[] tlvBuf);

	byte[] pack();

	byte[] getValue(int tag);

	boolean contains(int tag);

	TlvItem findEntry(int tag);

	int indexOfTag(int tag);
}
