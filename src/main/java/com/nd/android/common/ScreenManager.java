package com.nd.android.common;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the open screens in the order they were opened, so that all of them can be closed at once.
 */
public class ScreenManager {
	private static ScreenManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static ScreenManager getScreenManager() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void popActivity(Activity activity) {
		// Removes the given activity wherever it sits in the stack; one not on it is ignored.
		activityStack.remove(activity);
	}

	/**
	 * Finishes every open screen, the newest first.
	 */
	public void popAllActivity() {
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.pop();
			// An activity already finishing is only dropped from the stack, not finished again.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
