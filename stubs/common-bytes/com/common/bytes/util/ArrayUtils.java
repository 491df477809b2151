// Stand-in for the byte-array helpers of the receipt printer SDK (com.common.bytes), which has no public artifact.
// Written from the callers in onlinemoney/print/receipt/ReceiptBuilder.
package com.common.bytes.util;

import java.io.UnsupportedEncodingException;

public class ArrayUtils {

    /** The printer's text encoding: a Chinese character is two bytes, as ReceiptBuilder counts them. */
    public static final String CHARSET = "GB18030";

    /** Joins two arrays; a null array counts as empty. */
    public static byte[] concat(byte[] first, byte[] second) {
        if (first == null) {
            first = new byte[0];
        }
        if (second == null) {
            second = new byte[0];
        }
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /** The text in the printer's encoding. */
    public static byte[] toBytes(String text) {
        try {
            return String.valueOf(text).getBytes(CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
