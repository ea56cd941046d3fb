/*
 * Confirming Exit in the More popup should finish the main screen and kill the app's process,
 * which matches what ExitApplication.exit does.
 */
package com.solrebex.pull;

import static org.junit.Assert.assertTrue;

import android.os.Process;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

public class ExitTest extends MainScreenBase {

	@Test
	public void exitAfterConfirmEndsActivitiesAndProcess() {
		openMain();
		more(R.id.radio_button_Exit);
		confirm();
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
