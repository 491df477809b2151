/*
 * Sorts crash-log text line by line. scanLine sets static flags when it finds exception names as
 * substrings, and the flags stay set until reset, so call reset before each log, scan all its
 * lines, then read hasInputError and hasNetworkError. isMemoryError checks a single line and
 * changes no state.
 */
package com.chinaums.mpos;

/**
 * 崩溃日志分类：逐行扫描，记下是否有输入类、网络类错误；内存不足单独判断。
 */
public class CrashLogScanner {

    private static boolean inputError;
    private static boolean networkError;

    public static void reset() {
        inputError = false;
        networkError = false;
    }

    public static boolean isMemoryError(String line) {
        return line != null && line.contains("OutOfMemoryError");
    }

    public static void scanLine(String line) {
        if (line == null) {
            return;
        }
        // For example, "java.lang.NumberFormatException: For input string" sets inputError; a line
        // naming both kinds sets both flags.
        if (line.contains("NumberFormatException") || line.contains("IllegalArgumentException")
                || line.contains("JSONException")) {
            inputError = true;
        }
        if (line.contains("SocketTimeoutException") || line.contains("UnknownHostException")
                || line.contains("ConnectException") || line.contains("SocketException")) {
            networkError = true;
        }
    }

    public static boolean hasInputError() {
        return inputError;
    }

    public static boolean hasNetworkError() {
        return networkError;
    }
}
