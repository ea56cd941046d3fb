/*
 * Screen-off must set m_bInit and start LiveActivity. Screen-on must clear the flag, finish that
 * LiveActivity and go to the home screen.
 */
package com.solrebex.pull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScreenOffOnTest extends MainScreenBase {

	@Test
	public void screenOffStartsLiveActivityAndScreenOnFinishesItAndGoesHome() {
		String home = installHome();
		openMain().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		waitFor(() -> main.m_bInit);
		Intent live = shadowOf(main).getNextStartedActivity();
		assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
		// The shadow only records the started intent, so the test builds the LiveActivity itself
		// for screen-on to finish.
		LiveActivity liveActivity = Robolectric.buildActivity(LiveActivity.class, live).setup().get();

		main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		waitFor(() -> !main.m_bInit);
		assertTrue(liveActivity.isFinishing());
		assertEquals(home, shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
