package com.newland.mtype.util;

import com.newland.device.tlv.TlvContainer;
import com.newland.device2.codec.bean.impl.Codec;
import com.newland.mtype.tlv.TlvPackage;

/**
 * 指令层公用工具。
 */
public final class CommonUtils {

	private CommonUtils() {
	}

	/** 整数转 size 字节；bigEndian 为 true 时高位在前。 */
	public static byte[] intToBytes(int value, int size, boolean bigEndian) {
		byte[] out = new byte[size];
		for (int i = 0; i < size; i++) {
			byte b = (byte) (value >> (8 * i));
			out[bigEndian ? size - 1 - i : i] = b;
		}
		return out;
	}

	private static final Codec CODEC = new Codec();

	public static Codec getCodec() {
		return CODEC;
	}

	public static TlvPackage newTlvPackage() {
		return new TlvContainer();
	}
}
