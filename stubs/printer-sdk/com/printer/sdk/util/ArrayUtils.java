// Stand-in for the printer SDK's array helper (com.printer.sdk), which has no public artifact.
package com.printer.sdk.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArrayUtils {

    /** Cuts data into pieces of at most size bytes, in order: 2500 bytes by 1024 give 1024, 1024 and 452. */
    public static List<byte[]> split(byte[] data, int size) {
        List<byte[]> parts = new ArrayList<>();
        for (int from = 0; from < data.length; from += size) {
            parts.add(Arrays.copyOfRange(data, from, Math.min(data.length, from + size)));
        }
        return parts;
    }
}
