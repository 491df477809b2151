/*
 * Builds and parses the frames described above. The length is packed BCD, so a payload can hold at
 * most 9999 bytes.
 */
package com.newland.device.driver;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * 报文帧：STX(02) | 长度(2 字节 BCD，数据部分的字节数) | 数据 | ETX(03) | LRC（长度至 ETX 各字节的异或）。
 * 请求的数据为 指令码(2) + 指令体；应答的数据为 指令码(2) + 应答码(2 字节 ASCII，"00" 成功) + 应答体。
 */
public final class FrameCodec {

	public static final byte STX = 0x02;
	public static final byte ETX = 0x03;

	private FrameCodec() {
	}

	public static byte[] frame(byte[] payload) {
		int len = payload.length;
		// Four decimal digits fit in the two BCD bytes, so 9999 is the largest length.
		if (len > 9999) {
			throw new IllegalArgumentException("frame too long: " + len);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream(len + 5);
		out.write(STX);
		// Example: a length of 123 gives 0x01 and then 0x23, each nibble holding one decimal
		// digit.
		out.write(((len / 1000) << 4) | (len / 100 % 10));
		out.write(((len / 10 % 10) << 4) | (len % 10));
		out.write(payload, 0, len);
		out.write(ETX);
		byte[] frame = out.toByteArray();
		byte lrc = 0;
		// Starts at index 1, so STX is left out and the ETX byte is included.
		for (int i = 1; i < frame.length; i++) {
			lrc ^= frame[i];
		}
		byte[] result = Arrays.copyOf(frame, frame.length + 1);
		result[frame.length] = lrc;
		return result;
	}

	public static byte[] request(byte[] code, byte[] body) {
		// code needs at least two bytes; only the first two are copied.
		byte[] payload = new byte[2 + body.length];
		payload[0] = code[0];
		payload[1] = code[1];
		System.arraycopy(body, 0, payload, 2, body.length);
		return frame(payload);
	}

	public static byte[] response(byte[] code, String responseCode, byte[] body) {
		byte[] payload = new byte[4 + body.length];
		payload[0] = code[0];
		payload[1] = code[1];
		// Each character of the response code becomes one byte; it needs at least two characters.
		payload[2] = (byte) responseCode.charAt(0);
		payload[3] = (byte) responseCode.charAt(1);
		System.arraycopy(body, 0, payload, 4, body.length);
		return frame(payload);
	}

	/** 解出的一帧。 */
	public static final class Frame {
		public final byte[] payload;
		/** 该帧结束位置（含之前跳过的字节）。 */
		public final int end;

		public Frame(byte[] payload, int end) {
			this.payload = payload;
			this.end = end;
		}
	}

	/**
	 * 从 buf[0, count) 中找出第一个完整帧；数据不够时返回 null。
	 * @throws IllegalStateException 帧尾或校验错误
	 */
	public static Frame parse(byte[] buf, int count) {
		int start = 0;
		// Bytes before the first STX are skipped; they are counted in end so the caller can
		// discard them too.
		while (start < count && buf[start] != STX) {
			start++;
		}
		// STX and both length bytes must be present before the length can be read.
		if (count - start < 3) {
			return null;
		}
		int len = bcd(buf[start + 1]) * 100 + bcd(buf[start + 2]);
		// STX and two length bytes, then the payload, ETX and LRC: for a length of 4 starting at
		// 0, end is 9.
		int end = start + 3 + len + 2;
		if (count < end) {
			return null;
		}
		if (buf[end - 2] != ETX) {
			throw new IllegalStateException("bad frame: no ETX");
		}
		byte lrc = 0;
		// Covers the same span as in frame, from the first length byte up to and including ETX.
		for (int i = start + 1; i < end - 1; i++) {
			lrc ^= buf[i];
		}
		if (lrc != buf[end - 1]) {
			throw new IllegalStateException("bad frame: LRC");
		}
		return new Frame(Arrays.copyOfRange(buf, start + 3, start + 3 + len), end);
	}

	private static int bcd(byte b) {
		// Converts one packed BCD byte: 0x23 gives 23.
		return ((b >> 4) & 0x0F) * 10 + (b & 0x0F);
	}
}
