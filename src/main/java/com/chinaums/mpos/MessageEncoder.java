/*
 * Frames a request body for the payment server by prefixing the ASCII header that MessageDecoder
 * checks on the response.
 */
package com.chinaums.mpos;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 支付服务器报文：8位十进制长度（其后的字节数）+ 16位流水号 + 2位十进制功能码长度 + 功能码 + 报文体(JSON, UTF-8)。
 * 报文头全是 ASCII 字符。
 */
public class MessageEncoder {

    public static final int LENGTH_DIGITS = 8;
    public static final int SEQUENCE_LENGTH = 16;

    public static byte[] encode(byte[] body, String functionCode, String sequence) {
        byte[] fc = functionCode.getBytes(StandardCharsets.US_ASCII);
        byte[] seq = sequence.getBytes(StandardCharsets.US_ASCII);
        // The sequence must encode to exactly 16 bytes, and the function code to at most 99 so its
        // length fits two digits.
        if (seq.length != SEQUENCE_LENGTH || fc.length > 99) {
            throw new IllegalArgumentException("bad sequence or function code");
        }
        // With a 4-byte function code and a 10-byte body, rest is 16+2+4+10=32, the length field
        // is "00000032" and the frame is 40 bytes.
        int rest = SEQUENCE_LENGTH + 2 + fc.length + body.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream(LENGTH_DIGITS + rest);
        out.write(String.format("%08d", rest).getBytes(StandardCharsets.US_ASCII), 0, LENGTH_DIGITS);
        out.write(seq, 0, seq.length);
        out.write(String.format("%02d", fc.length).getBytes(StandardCharsets.US_ASCII), 0, 2);
        out.write(fc, 0, fc.length);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }
}
