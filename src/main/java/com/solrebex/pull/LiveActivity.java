/*
 * When created, this activity shrinks its own window to one pixel pinned at the top-left corner.
 * It then stores itself in a static field so that other code can reach the running instance, for
 * example to finish it.
 */
package com.solrebex.pull;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/** The invisible one-pixel screen kept open while the screen is off. */
public class LiveActivity extends Activity {
	public static LiveActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.setGravity(Gravity.LEFT | Gravity.TOP);
		WindowManager.LayoutParams params = window.getAttributes();
		params.x = 0;
		params.y = 0;
		params.width = 1;
		params.height = 1;
		window.setAttributes(params);
		instance = this;
	}
}
