/*
 * Stand-in for the receipt printer SDK used by com.mirevel.cmd.CmdBase: byte array helpers.
 */
package com.printsdk.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ArrayUtils {

	private ArrayUtils() {
	}

	/** Copies length bytes of src from srcPos into dst at dstPos (dst grows when too small) and returns dst. */
	public static byte[] copyInto(byte[] src, int srcPos, byte[] dst, int dstPos, int length) {
		if (length <= 0) {
			return dst;
		}
		if (dst.length < dstPos + length) {
			dst = Arrays.copyOf(dst, dstPos + length);
		}
		System.arraycopy(src, srcPos, dst, dstPos, length);
		return dst;
	}

	/** Bytes from index from to index to, both included; null when the range is empty. */
	public static byte[] slice(byte[] data, int from, int to) {
		if (data == null || from > to || from >= data.length) {
			return null;
		}
		return Arrays.copyOfRange(data, from, Math.min(to + 1, data.length));
	}

	/** Splits data into pieces of at most size bytes. */
	public static List<byte[]> splitAt(byte[] data, int size) {
		List<byte[]> pieces = new ArrayList<byte[]>();
		for (int i = 0; i < data.length; i += size) {
			pieces.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + size)));
		}
		return pieces;
	}
}
