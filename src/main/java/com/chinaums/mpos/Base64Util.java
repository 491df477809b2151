/*
 * Base64-encodes bytes on one line without line breaks, returning "" for null.
 */
package com.chinaums.mpos;

import android.util.Base64;

/**
 * Base64 编码（无换行）
 */
public class Base64Util {

    public static String encode(byte[] data) {
        return data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
