/*
 * onCreate stores the instance, builds a main-looper Handler and picks a cache directory. It then
 * starts the API headers, the payment plugin and the push agent, so getInstance and
 * runOnMainThread work only after it has run. Static fields act as caches shared across screens,
 * and clearCachedData drops them. getHost reads hosts.properties from the classpath on first use
 * and answers later calls from memory.
 */
package com.landavan.km;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.landavan.km.bean.EmployeeInfo;
import com.landavan.km.bean.HYDJInfo;
import com.chinaums.mpos.aar.UmsPayManager;
import com.landavan.km.onlinemoney.canyin.app.ApiHeaderConfig;
import com.landavan.km.onlinemoney.canyin.service.PushAgent;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

/**
 * 应用入口：全局 Gson、缓存目录、主线程 Handler，以及会员等级和员工列表的缓存。
 */
public class KMApp extends Application {

	private static KMApp instance;

	public static Gson gson = new Gson();

	public static File cacheDir;

	/** 会员等级缓存（HYDJActivity、HYSXTJActivity 填入） */
	public static ArrayList<HYDJInfo> hydjList;

	/** 员工列表缓存（YGBBActivity、SPXSBBActivity、DYSZBlueEditActivity 填入） */
	public static ArrayList<EmployeeInfo> employeeList;

	public static String currentUserId;

	private static Properties hosts;

	private Handler mainHandler;

	private static boolean pushAgentStarted;

	public static KMApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mainHandler = new Handler(Looper.getMainLooper());
		// The external cache is null when shared storage is unavailable, and the internal cache is
		// used instead.
		cacheDir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
		// 餐饮接口、推送、长连接的地址须在 Apis 加载前设定
		ApiHeaderConfig.initApiHeader(ApiHeaderConfig.App_Type.NORMAL);
		// 银行卡收款插件
		UmsPayManager.getInstance().init(this);
		// 餐饮推送代理，一个进程只建一次（测试宿主里进程比 Application 活得久）
		if (!pushAgentStarted) {
			PushAgent.initPushAgent();
			pushAgentStarted = true;
		}
	}

	public void runOnMainThread(Runnable run) {
		// This always posts, even from the main thread, so the runnable runs after the current
		// message.
		mainHandler.post(run);
	}

	/**
	 * 退出登录时清掉缓存的会员等级和员工列表。
	 */
	public static void clearCachedData() {
		hydjList = null;
		employeeList = null;
	}

	/**
	 * 服务器地址，取自随应用发布的 hosts.properties（键：api、mall、server、merchant、shop、web、tax、tcp.port、push.host、push.port、ums）。
	 */
	public static synchronized String getHost(String key) {
		if (hosts == null) {
			hosts = new Properties();
			try (InputStream in = KMApp.class.getResourceAsStream("/hosts.properties")) {
				// A missing resource leaves hosts empty, so every key returns null.
				if (in != null) {
					hosts.load(in);
				}
			} catch (Exception e) {
				// hosts is already set at this point, so a failed load is not retried and later
				// calls read whatever was loaded.
				e.printStackTrace();
			}
		}
		return hosts.getProperty(key);
	}
}
