/*
 * Reports whether any running app process listed by ActivityManager has exactly the given name. It
 * returns false when that list is null or nothing matches.
 */
package com.solrebex.pull;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class Utils {
	public static boolean isProessRunning(Context context, String proessName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.processName.equals(proessName)) {
					return true;
				}
			}
		}
		return false;
	}
}
