/*
 * Checks a response frame in MessageEncoder's layout against the request's sequence and returns
 * the body that follows the function code.
 */
package com.chinaums.mpos;

import com.chinaums.mpos.net.SystemException;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * 解 MessageEncoder 格式的应答：长度、流水号须与请求一致，返回报文体。
 */
public class MessageDecoder {

    /**
     * 8 length digits + 16 sequence bytes + 2 function-code length digits = 26 bytes before the
     * function code.
     */
    private static final int HEADER = MessageEncoder.LENGTH_DIGITS + MessageEncoder.SEQUENCE_LENGTH + 2;

    public static byte[] decode(byte[] frame, String sequence) throws SystemException {
        // Null or empty input yields null rather than an exception, so callers must handle a null
        // body.
        if (frame == null || frame.length == 0) {
            return null;
        }
        // The length field counts the bytes after itself: a 40-byte frame must start with
        // "00000032". A non-digit makes number return -1, which never matches since the frame is
        // at least 26 bytes.
        if (frame.length < HEADER || number(frame, 0, MessageEncoder.LENGTH_DIGITS) != frame.length - MessageEncoder.LENGTH_DIGITS) {
            throw new SystemException(null, "报文长度错误");
        }
        // A null expected sequence also fails here and throws.
        if (!sequence(frame).equals(sequence)) {
            throw new SystemException(null, "报文流水号不符");
        }
        int bodyStart = HEADER + number(frame, HEADER - 2, 2);
        if (bodyStart > frame.length) {
            throw new SystemException(null, "报文格式错误");
        }
        return Arrays.copyOfRange(frame, bodyStart, frame.length);
    }

    /** 报文中的流水号 */
    public static String sequence(byte[] frame) {
        return new String(frame, MessageEncoder.LENGTH_DIGITS, MessageEncoder.SEQUENCE_LENGTH, StandardCharsets.US_ASCII);
    }

    /** 报文中的功能码 */
    public static String functionCode(byte[] frame) {
        return new String(frame, HEADER, number(frame, HEADER - 2, 2), StandardCharsets.US_ASCII);
    }

    /**
     * Parses ASCII decimal digits, "0032" giving 32; any non-digit gives -1.
     */
    private static int number(byte[] frame, int from, int digits) {
        int n = 0;
        for (int i = from; i < from + digits; i++) {
            if (frame[i] < '0' || frame[i] > '9') {
                return -1;
            }
            n = n * 10 + (frame[i] - '0');
        }
        return n;
    }
}
