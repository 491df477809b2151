package com.newland.mtype.util;

/**
 * TLV 标签编码。
 */
public final class TagCodec {

	private TagCodec() {
	}

	/**
	 * 标签转字节，高位在前；compact 为 true 时去掉高位的 0 字节（0x9F02 为 9F 02，0x5A 为 5A），否则固定 4 字节。
	 */
	public static byte[] encodeTag(int tag, boolean compact) {
		tag = ByteUtils.normalizeTag(tag);
		int size = 4;
		if (compact) {
			size = 1;
			while (size < 4 && (tag >>> (8 * size)) != 0) {
				size++;
			}
		}
		return CommonUtils.intToBytes(tag, size, true);
	}
}
