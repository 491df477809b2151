/*
 * Holds process-wide static state for the plugin: the application context set through setContext,
 * the caller's result listener, the initialized and ready flags, and a lock object. The static
 * helpers read resources and the log directory through that context, so setContext must run before
 * getResString, getLogDir, initLogger or localize. initLogger sets up a size-limited log file
 * under the app's files directory; its limit depends on the build flavor and debug mode.
 * returnResult ends a transaction: under LOCK it finishes the caller activity, releases the
 * terminal lock and hands the result bundle to the listener. The Application callbacks only log
 * lifecycle and memory-pressure events.
 */
package com.chinaums.mpos.app;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import com.chinaums.mpos.Const;
import com.chinaums.mpos.R;
import com.chinaums.mpos.TerminalState;
import com.chinaums.mpos.activity.UmsMposActivity;
import com.chinaums.mpos.StringUtils;
import com.chinaums.mpos.DeviceIdProvider;
import com.chinaums.mpos.LogUtil;
import com.chinaums.mpos.AppConfig;
import com.chinaums.mpos.MerchantInfoStore;
import com.chinaums.mpos.util.MySlf4jLog;
import com.chinaums.mpos.CallResultListener;

import java.io.File;
import java.util.ArrayList;

import org.apache.log4j.Level;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 插件Application
 */
public class MyApplication extends Application {

    protected static final Logger LOG = LoggerFactory.getLogger(MyApplication.class);

    /**
     * Always holds the application context, never the passed activity, so keeping it in a static
     * field does not pin a screen in memory; it stays null until setContext receives a non-null
     * context.
     */
    private static Context appContext;

    /**
     * Set after the first memory dump in onTrimMemory, so the device memory details are logged at
     * most once per process.
     */
    private static boolean memoryInfoLogged = false;

    private static CallResultListener callResultListener;

    /**
     * isReady needs both this flag and ready to be true; setInitialized and setReady set them
     * independently.
     */
    private static boolean initialized;

    private static boolean ready;

    /**
     * An empty array used only as a monitor; returnResult synchronizes on it so two result
     * deliveries cannot interleave.
     */
    public static final Byte LOCK[] = {};

    public static Context getContext() {
        return appContext;
    }

    /**
     * 获取资源实例
     */
    public static Resources getAppResources() {
        return getContext().getResources();
    }

    /**
     * 获取日志目录
     */
    public static String getLogDir() {
        // The result ends with a separator, e.g. <filesDir>/logs/, so initLogger can append the
        // file name directly.
        return getContext().getFilesDir().toString() + File.separator + "logs" + File.separator;
    }

    /**
     * 资源文字描述简便方法
     */
    public static String getResString(int id) {
        return getAppResources().getString(id).toString();
    }

    /**
     * 初始化日志配置
     */
    public static void initLogger() {
        LogConfigurator logConfig = new LogConfigurator();
        // Because getLogFileName returns log, the file path is <filesDir>/logs/log.cr.
        logConfig.setFileName(getLogDir() + getLogFileName() + ".cr");
        logConfig.setRootLevel(Level.DEBUG);
        logConfig.setLevel("org.apache", Level.ERROR);
        // Limits are in bytes: production uses 20 KB with debugMode and 15 KB without. Other
        // flavors use 35 KB with debugMode and 20 KB without, and also write the logger name and
        // line number.
        if (Const.Flavor.PRODUCTION.equals(AppConfig.flavor)) {
            logConfig.setFilePattern("%d %-5p %m%n");
            if (AppConfig.debugMode) {
                logConfig.setMaxFileSize((long) (20 * 1024));
            } else {
                logConfig.setMaxFileSize((long) (15 * 1024));
            }
        } else {
            logConfig.setFilePattern("%d %-5p [%c{2}]-[%L] %m%n");
            if (!AppConfig.debugMode) {
                logConfig.setMaxFileSize((long) (20 * 1024));
            } else {
                logConfig.setMaxFileSize((long) (35 * 1024));
            }
        }
        logConfig.setUseLogCatAppender("uat".equals("release") || "debug".equals("release"));
        // None of the settings above affect logging until configure applies them here.
        logConfig.configure();
    }

    /**
     * 设备返回的英文提示转为界面文字：超时类提示用刷卡超时文字，其余取首行。
     */
    public static String localize(String message) {
        // Null, empty, and the literal text null all map to the swipe-card timeout text, the same
        // result as an explicit timeout message.
        if (message == null || message.length() == 0 || "null".equals(message)) {
            return getResString(R.string.umsmpospi_swipeCardTimeOut);
        }
        // The match is case-insensitive, so "Read TIMEOUT" also maps to the timeout text; any
        // other message keeps only its first line.
        if (message.toLowerCase().contains("time out") || message.toLowerCase().contains("timeout")) {
            return getResString(R.string.umsmpospi_swipeCardTimeOut);
        }
        return trimToFirstLine(message);
    }

    /**
     * Returns null for null input and the input unchanged when it has no newline; e.g. "Error
     * A\nCaused by B" becomes "Error A".
     */
    public static String trimToFirstLine(String errMsgSource) {
        // 只获取到错误信息的第一行，丢弃嵌套异常信息。
        String verySimpleErrMsg = errMsgSource;
        try {
            if (verySimpleErrMsg != null && verySimpleErrMsg.contains("\n")) {
                verySimpleErrMsg = verySimpleErrMsg.substring(0, verySimpleErrMsg.indexOf("\n"));
            }
        } catch (Exception e) {
        }
        return verySimpleErrMsg;
    }

    public static void exit(int status) {
        exit(status, true);
    }

    /**
     * When ignore is true, which the one-argument overload passes, the method does nothing. Only
     * ignore false kills the process and then calls System.exit.
     */
    public static void exit(int status, boolean ignore) {
        if (!ignore) {
            android.os.Process.killProcess(android.os.Process.myPid());    //获取PID
            System.exit(status);
        }
    }

    public static void setContext(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    /**
     * Sign remarks are cleared before the lock is taken. Every branch resets seq to "0" and
     * unlocks TerminalState, so a missing or throwing listener still frees the terminal for the
     * next call.
     */
    public static void returnResult(Bundle data, Activity callerActivity) {

        MerchantInfoStore.setSignRemarks(new ArrayList<>());

        synchronized (LOCK) {
            MySlf4jLog.info(LOG, "结果返回->开始尝试返回。");
            if (callResultListener != null) {
                try {
                    // The caller screen is finished before the callback runs, so it is already
                    // closing when the result is delivered.
                    if (callerActivity != null && !callerActivity.isFinishing()) {
                        callerActivity.finish();
                    }

                    TerminalState.getInstance().unlock();
                    // The functioncode key is removed, so the listener never receives it in the
                    // result bundle.
                    data.remove("functioncode");
                    callResultListener.onResult(data);
                    MySlf4jLog.info(LOG, "结果返回->已返回：\n" + StringUtils.bundleToString(data));
                    MySlf4jLog.info(LOG, "结果返回->结果处理完毕，关闭插件页面。\n▲▲▲▲▲▲▲▲▲▲ ");
                    UmsMposActivity.seq = "0";
                    // exit(0) passes ignore true, so the process keeps running after delivery.
                    exit(0);
                } catch (Exception e) {
                    // When the listener throws, the failure is logged and the terminal is unlocked
                    // anyway. The caller activity may already have been finished at this point.
                    MySlf4jLog.info(LOG, "结果返回->回调错误。");
                    MySlf4jLog.error(LOG, e);
                    UmsMposActivity.seq = "0";
                    TerminalState.getInstance().unlock();
                }
            } else {
                MySlf4jLog.info(LOG, "结果返回->回调实例为空。");
                MySlf4jLog.error(LOG, new Exception("callResultListener为空。"));
                UmsMposActivity.seq = "0";
                TerminalState.getInstance().unlock();
            }
        }
    }

    public static void setCallResultListener(CallResultListener listener) {
        MyApplication.callResultListener = listener;
    }

    public static void setInitialized(boolean initialized) {
        MyApplication.initialized = initialized;
    }

    public static boolean isReady() {
        return MyApplication.initialized && MyApplication.ready;
    }

    public static String getLogFileName() {
        return "log";
    }

    /**
     * Maps ComponentCallbacks2 trim levels to their constant names for log lines; any unlisted
     * level gives an empty string.
     */
    public static String trimMemoryLevelStr(int level) {
        String levelStr = "";
        switch (level) {
            case TRIM_MEMORY_RUNNING_CRITICAL:
                levelStr = "TRIM_MEMORY_RUNNING_CRITICAL";
                break;
            case TRIM_MEMORY_RUNNING_LOW:
                levelStr = "TRIM_MEMORY_RUNNING_LOW";
                break;
            case TRIM_MEMORY_UI_HIDDEN:
                levelStr = "TRIM_MEMORY_UI_HIDDEN";
                break;
            case TRIM_MEMORY_RUNNING_MODERATE:
                levelStr = "TRIM_MEMORY_RUNNING_MODERATE";
                break;
            case TRIM_MEMORY_MODERATE:
                levelStr = "TRIM_MEMORY_MODERATE";
                break;
            case TRIM_MEMORY_COMPLETE:
                levelStr = "TRIM_MEMORY_COMPLETE";
                break;
            case TRIM_MEMORY_BACKGROUND:
                levelStr = "TRIM_MEMORY_BACKGROUND";
                break;
            default:
                break;
        }
        return levelStr;
    }

    public static void setReady(boolean ready) {
        MyApplication.ready = ready;
    }

    public static String getLocKey() {
        // Built from the stored merchant and terminal ids; e.g. merchant 123 and terminal 45 give
        // M123T45isAllowLocNull, so each merchant-terminal pair has its own key.
        return "M" + MerchantInfoStore.getInstance().merchantId + "T" + MerchantInfoStore.getInstance().termId + "isAllowLocNull";
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        MySlf4jLog.debug(LOG, "插件application newConfig=" + newConfig.orientation);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        LogUtil.debug("MyApplication OnCreate start");
        super.onCreate();
        LogUtil.debug("MyApplication OnCreate end");
    }

    @Override
    public void onLowMemory() {
        MySlf4jLog.debug(LOG, "插件application onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        MySlf4jLog.debug(LOG, "插件application onTerminate");
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only levels above TRIM_MEMORY_MODERATE (60), such as TRIM_MEMORY_COMPLETE (80), add the
        // memory dump, and only the first time. Lower levels log the level alone.
        if (level > ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            MySlf4jLog.debug(LOG, "插件application onTrimMemory level=" + level + " levelStr=" + trimMemoryLevelStr(level) + "。调试信息：");
            if (!memoryInfoLogged) {
                MySlf4jLog.debug(LOG, DeviceIdProvider.getMemoryInfo(getContext()));
                memoryInfoLogged = true;
            }
        } else {
            MySlf4jLog.debug(LOG, "插件application onTrimMemory level=" + level + " levelStr=" + trimMemoryLevelStr(level));
        }

    }

}
