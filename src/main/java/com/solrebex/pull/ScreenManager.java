package com.solrebex.pull;

import android.app.Activity;

/** The one ScreenManager the main screen asks for when it opens. */
public class ScreenManager {
	private static ScreenManager instance;

	public static ScreenManager getInstance(Activity activity) {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}
}
