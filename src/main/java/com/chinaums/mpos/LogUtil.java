/*
 * Writes plugin logs to logcat under one tag, filling "{}" placeholders from the arguments in
 * order.
 */
package com.chinaums.mpos;

import android.util.Log;

/**
 * 插件调试日志（logcat）。
 */
public class LogUtil {

    private static final String TAG = "umsmpospi";

    private static String format(String msg, Object... args) {
        if (args == null || args.length == 0 || msg == null) {
            return String.valueOf(msg);
        }
        StringBuilder sb = new StringBuilder();
        int from = 0;
        int i = 0;
        int at;
        // Each "{}" takes the next argument until either runs out; format("a{}b{}", 1) gives
        // "a1b{}", and extra arguments are dropped.
        while (i < args.length && (at = msg.indexOf("{}", from)) >= 0) {
            sb.append(msg, from, at).append(args[i++]);
            from = at + 2;
        }
        return sb.append(msg.substring(from)).toString();
    }

    public static void debug(String msg, Object... args) {
        Log.d(TAG, format(msg, args));
    }

    public static void info(String msg, Object... args) {
        Log.i(TAG, format(msg, args));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    /**
     * 错误日志；最后一个参数是异常时一并输出。
     */
    public static void error(String msg, Object... args) {
        // A trailing Throwable is passed to Log.e for its stack trace and still fills a
        // placeholder if one is left for it.
        Throwable e = args != null && args.length > 0 && args[args.length - 1] instanceof Throwable
                ? (Throwable) args[args.length - 1] : null;
        Log.e(TAG, format(msg, args), e);
    }

    public static void log(String msg) {
        debug(msg);
    }
}
