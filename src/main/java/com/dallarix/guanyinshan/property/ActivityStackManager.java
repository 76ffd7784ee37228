/*
 * Keeps one process-wide stack of open activities. Screens push themselves onto it, and each
 * finish method keeps peeking at the top and finishing it until a stop condition is reached. The
 * stack is a static field that is created on the first push, and getStackSize reports 0 before
 * that.
 */
package com.dallarix.guanyinshan.property;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.Stack;

/**
 * Activity的栈管理器
 * 
 */
public class ActivityStackManager {
	private static ActivityStackManager instance = null;
	private static Stack<Activity> activityStack;

	private ActivityStackManager() {

	}

	public static ActivityStackManager getInstance() {
		if (instance == null) {
			instance = new ActivityStackManager();
		}
		return instance;
	}

	/**
	 * 结束指定的Activity
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activity.finish();
			// Removing the activity lets the top-down loops advance; without it peekTopActivity
			// would keep returning the same activity.
			activityStack.remove(activity);
		}
	}

	/**
	 * 获取栈顶的Activity
	 */
	public Activity peekTopActivity() {
		// The last element is the most recently pushed activity.
		return !activityStack.empty() ? activityStack.lastElement() : null;
	}

	/**
	 * 添加Activity到堆栈
	 */
	public void pushActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		activityStack.add(activity);
	}

	/**
	 * 结束某一Activity之上的Activity
	 */
	public void finishActivitiesAbove(Class cls) {
		while (true) {
			Activity activity = peekTopActivity();
			if (activity == null) {
				break;
			}
			// This is an exact class match, so a subclass of cls does not stop the loop. For stack
			// A, B, C with cls A, C and B are finished and A stays; with no match, every activity
			// is finished.
			if (activity.getClass().equals(cls)) {
				break;
			}
			finishActivity(activity);
		}
	}

	/**
	 * 结束所有Activity
	 */
	public void finishAllActivities() {
		while (true) {
			Activity activity = peekTopActivity();
			if (activity == null) {
				break;
			}
			finishActivity(activity);
		}
	}

	/**
	 * 退出应用程序
	 */
	public void exitApp(Context context) {
		try {
			finishAllActivities();
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			am.killBackgroundProcesses(context.getPackageName());
			System.exit(0);
		} catch (Exception e) {
		}
	}

	/**
	 * 获取栈的大小
	 */
	public int getStackSize() {
		return (activityStack != null ? activityStack.size() : 0);
	}
}
