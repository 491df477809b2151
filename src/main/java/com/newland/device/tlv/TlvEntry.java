/*
 * Holds one tag and its value bytes, and encodes them as tag bytes, then a BER length, then the
 * value. setTag normalizes every tag through ByteUtils.normalizeTag, so getTag returns the
 * normalized form that TlvContainer searches compare against. The value array is stored as given,
 * not copied.
 */
package com.newland.device.tlv;

import com.newland.mtype.tlv.TlvItem;
import com.newland.mtype.util.ByteUtils;

public class TlvEntry implements TlvItem {
	private int tag;
	protected byte[] value;

	public TlvEntry() {}

	public TlvEntry(int tag, byte[] value) {
		setTag(tag);
		this.value = value;
	}

	@Override
	public int getTag() {
		return this.tag;
	}

	public void setTag(int tag) {
		this.tag = ByteUtils.normalizeTag(tag);
	}

	@Override
	public byte[] getValue() {
		return this.value;
	}

	@Override
	public byte[] encode() {
		// The tag is written from its hex digits, so 0x9F02 becomes "9f02" and then the bytes 9F
		// 02.
		byte[] bTag = ByteUtils.hexToBytes(Integer.toHexString(this.tag));
		byte[] bLength = encodeLength();
		if (this.value != null) {
			byte[] dataArray = new byte[bTag.length + bLength.length
					+ this.value.length];
			System.arraycopy(bTag, 0, dataArray, 0, bTag.length);
			System.arraycopy(bLength, 0, dataArray, bTag.length, bLength.length);
			System.arraycopy(this.value, 0, dataArray, bTag.length + bLength.length,
					this.value.length);
			return dataArray;
		}
		// A null value encodes as the tag followed by the single zero length byte from
		// encodeLength.
		byte[] dataArray = new byte[bTag.length + bLength.length];
		System.arraycopy(bTag, 0, dataArray, 0, bTag.length);
		System.arraycopy(bLength, 0, dataArray, bTag.length, bLength.length);
		return dataArray;
	}

	/**
	 * BER length: a single byte up to 127, otherwise 0x80 | byte count followed by the length bytes.
	 */
	public byte[] encodeLength() {
		if (this.value == null) {
			return new byte[1];
		}
		// Counts the bytes that the length needs. For 300 (0x12C) this gives 2, so the encoding is
		// 82 01 2C. For 200 it gives 1, but 200 exceeds 127, so the encoding is 81 C8. An empty
		// array gives 0 and falls through to a single 00 byte.
		int lengthBytesNum = 0;
		for (int n = this.value.length; n != 0; n >>= 8)
			lengthBytesNum++;
		if ((lengthBytesNum > 1) || (this.value.length > 127)) {
			byte[] bLength = new byte[1 + lengthBytesNum];
			bLength[0] = (byte) (0x80 | lengthBytesNum);
			int lengthValue = this.value.length;
			// Fills the bytes from the last one backwards, least significant byte first, so the
			// length ends up big-endian.
			for (; lengthBytesNum > 0; lengthValue >>= 8) {
				bLength[0 + lengthBytesNum] = (byte) (lengthValue & 0xFF);
				lengthBytesNum--;
			}
			return bLength;
		}
		byte[] bLength = new byte[1];
		bLength[0] = (byte) this.value.length;
		return bLength;
	}
}
