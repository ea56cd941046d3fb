/*
 * Pressing Back on the main screen must report the key as handled, start the device's home
 * activity and leave the main screen running.
 */
package com.solrebex.pull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import org.junit.Test;

public class BackKeyTest extends MainScreenBase {

	@Test
	public void backKeyGoesHomeAndKeepsTheAppRunning() {
		// The home entry is installed before the key press so that the home intent can resolve.
		String home = installHome();
		openMain();
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(home, shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertFalse(main.isFinishing());
	}
}
