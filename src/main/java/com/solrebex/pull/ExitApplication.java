/*
 * Keeps a process-wide list of activities. Callers add each activity to the lazily created
 * singleton, and exit finishes every activity in the list before it kills the app's own process.
 */
package com.solrebex.pull;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ExitApplication {
	private static ExitApplication instance;
	private List<Activity> activityList = new ArrayList<Activity>();

	public static ExitApplication getInstance() {
		if (instance == null) {
			instance = new ExitApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
