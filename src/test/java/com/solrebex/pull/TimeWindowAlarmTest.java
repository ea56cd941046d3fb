/*
 * Checks that a pushed alert gives a notification and a tone when no windows are saved or one
 * contains the current time, and no notification when none does. saveWindows writes TimeWaring.txt
 * in the time-window screen's line format; pushAlert clears notifications, pushes an H line and
 * waits until its text reaches alarm.txt.
 */
package com.solrebex.pull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;

import java.io.FileOutputStream;
import java.util.Calendar;

public class TimeWindowAlarmTest extends MainScreenBase {

	void saveWindows(String windows) throws Exception {
		try (FileOutputStream out = main.openFileOutput("TimeWaring.txt", Context.MODE_PRIVATE)) {
			out.write(windows.getBytes("UTF-8"));
		}
	}

	/** Pushes an alert and waits until it is saved, then for the tones started by then. */
	void pushAlert(String text) throws Exception {
		main.nm.cancelAll();
		server.push("H 1 " + text);
		waitFor(() -> weisoftFile("alarm.txt").contains(text));
	}

	@Test
	public void notificationsAndTonesOnlyInsideSavedWindows() throws Exception {
		openMain();
		pushAlert("no window");
		waitFor(() -> tones.size() == 1);
		// The first 20 characters of the ticker text are skipped; the pushed text follows them.
		assertEquals("no window", notification().tickerText.toString().substring(20));

		// Two hours ahead, so a one-minute window there misses now: at 23:xx, later is 1 and the
		// window is 01:00-01:01.
		int later = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 2) % 24;
		saveWindows(String.format("%02d:00-%02d:01\r\n", later, later));
		pushAlert("outside");
		assertNull(notification());

		saveWindows(String.format("%02d:00-%02d:01\r\n00:00-23:59\r\n", later, later));
		pushAlert("inside");
		waitFor(() -> tones.size() == 2);
		assertEquals("inside", notification().tickerText.toString().substring(20));
		// Still two, so the "outside" push started no tone.
		assertEquals(2, tones.size());
	}
}
