/*
 * Pushes alarm lines from the server and checks that the app saves, lists and notifies each one
 * and plays a tone for it.
 */
package com.solrebex.pull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AlarmPushTest extends MainScreenBase {

	@Test
	public void pushedAlertIsSavedNotifiedTonedAndShown() throws Exception {
		openMain();
		server.push("H 1 IF1412 急涨");
		waitFor(() -> "通知与警报".equals(main.getTitle()) && rows().size() == 3);
		// Each saved line is a timestamp followed by the text after the type and flag fields,
		// ending with CRLF.
		assertTrue(weisoftFile("alarm.txt").matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d IF1412 急涨\r\n"));
		assertTrue(rows().get(1).endsWith(" IF1412 急涨 "));
		assertTrue(main.Rt2.isChecked());
		assertEquals(R.drawable.tips, notification().icon);
		assertTrue(notification().tickerText.toString().endsWith("IF1412 急涨"));
		waitFor(() -> tones.size() == 1 && tones.get(0).getSourceResId() == R.raw.rign2);

		server.push("Y 0 自定义提醒");
		// The second push adds two more rows, and the newest sits on top.
		waitFor(() -> rows().size() == 5 && rows().get(1).endsWith(" 自定义提醒 "));
	}
}
