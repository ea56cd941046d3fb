/*
 * Opens the main screen and picks radio_button_Version, then checks the title that sets and that
 * SetTimeActivity is started for a result.
 */
package com.solrebex.pull;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

public class SettingsTest extends MainScreenBase {

	@Test
	public void settingsEntryOpensTimeWindows() {
		openMain();
		more(R.id.radio_button_Version);
		assertEquals("设置", main.getTitle());
		assertEquals(SetTimeActivity.class.getName(),
				shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}
}
