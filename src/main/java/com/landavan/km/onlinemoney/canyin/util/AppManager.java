/*
 * Singleton that keeps a stack of the activities registered through addActivity; the finish
 * methods remove an activity from the stack and finish it unless it is already finishing.
 */
package com.landavan.km.onlinemoney.canyin.util;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * 已打开界面的栈，用于关闭当前界面或退出应用。
 */
public class AppManager {

	private static AppManager instance;
	private final Stack<Activity> activityStack = new Stack<>();

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 关闭最后加入的界面。 */
	public void finishActivity() {
		if (!activityStack.isEmpty()) {
			finishActivity(activityStack.lastElement());
		}
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** 关闭全部界面。 */
	public void AppExit(Context context) {
		// The loop ends because each pass removes the top entry before finishing it; activities
		// close newest first.
		while (!activityStack.isEmpty()) {
			finishActivity(activityStack.lastElement());
		}
	}
}
