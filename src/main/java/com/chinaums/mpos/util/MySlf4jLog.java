/*
 * Static logging wrappers. Each method forwards to the given slf4j Logger only when canPrint is
 * true and the logger is non-null, and does nothing otherwise.
 */
package com.chinaums.mpos.util;

import org.slf4j.Logger;

/**
 * 插件日志：经 slf4j 输出，canPrint 为 false 时不输出。
 */
public class MySlf4jLog {

    /**
     * This flag is public and mutable, so any caller can switch logging on or off for the whole
     * process.
     */
    public static boolean canPrint = false;

    public static void debug(Logger logger, String msg) {
        if (canPrint && logger != null) {
            logger.debug(msg);
        }
    }

    public static void info(Logger logger, String msg) {
        if (canPrint && logger != null) {
            logger.info(msg);
        }
    }

    public static void warn(Logger logger, String msg) {
        if (canPrint && logger != null) {
            logger.warn(msg);
        }
    }

    /**
     * 异常带堆栈输出，其他对象按文字输出。
     */
    public static void error(Logger logger, Object e) {
        if (canPrint && logger != null) {
            if (e instanceof Throwable) {
                // getMessage may be null, and String.valueOf turns that into "null". The throwable
                // is passed as well, so slf4j logs its stack trace.
                logger.error(String.valueOf(((Throwable) e).getMessage()), (Throwable) e);
            } else {
                logger.error(String.valueOf(e));
            }
        }
    }

    public static void exception(Logger logger, String msg) {
        if (canPrint && logger != null) {
            logger.error(msg);
        }
    }

    /**
     * 含敏感数据的调试信息：只在调试模式下输出。
     */
    public static void printSafeWord(Logger logger, String msg) {
        // This goes through debug, so output needs both debugMode and canPrint.
        if (com.chinaums.mpos.AppConfig.debugMode) {
            debug(logger, msg);
        }
    }
}
