/*
 * Application-wide registry of started activities, held through weak references. It is used to
 * finish every instance of one class, or every activity before the process is killed.
 */
package com.star.sxmedia.common;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the started activities, to finish some or all of them.
 */
public class AppManager {
	private static AppManager instance;
	/** Nothing removes entries, so finished activities are only weakly held. */
	private final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	/**
	 * The single instance is created on the first call.
	 */
	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(new WeakReference<Activity>(activity));
	}

	/**
	 * className is the full class name, e.g. "com.star.sxmedia.ui.LoadUrlActivity". Every live
	 * instance of that class is finished, and references already collected are skipped.
	 */
	public void finishActivity(String className) {
		for (WeakReference<Activity> ref : activities) {
			Activity activity = ref.get();
			if (activity != null && activity.getClass().getName().equals(className)) {
				activity.finish();
			}
		}
	}

	/**
	 * 退出应用
	 */
	public void AppExit(Context context) {
		for (WeakReference<Activity> ref : activities) {
			Activity activity = ref.get();
			if (activity != null) {
				activity.finish();
			}
		}
		// Once the list is emptied the process is killed at once, so nothing after this call runs.
		activities.clear();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
