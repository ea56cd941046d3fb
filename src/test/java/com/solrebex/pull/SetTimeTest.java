/*
 * Drives the time-window list screen and its detail screen under Robolectric. Helpers read the
 * list's row texts, open a detail screen from an intent and set its pickers, save it and then
 * pause and resume the list, and pick a long-press menu entry. One test adds, edits and deletes a
 * window, checking the rows and the saved file; the other checks that each refused input gives a
 * toast and keeps the detail open.
 */
package com.solrebex.pull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SetTimeTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own list screen, already
	 * created and resumed by setup().
	 */
	ActivityController<SetTimeActivity> controller = Robolectric.buildActivity(SetTimeActivity.class).setup();
	SetTimeActivity screen = controller.get();

	List<String> rows() {
		ListAdapter adapter = screen.lv.getRefreshableView().getAdapter();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each adapter item is a map whose "Value" entry is the row's text.
			rows.add((String) ((Map<?, ?>) adapter.getItem(i)).get("Value"));
		}
		return rows;
	}

	/** Opens the detail screen with the intent the list screen started and sets its two times. */
	setTimeDetile detail(Intent intent, int startHour, int startMinute, int endHour, int endMinute) {
		// Built with the intent the list screen started, so it sees the same "Time" extra: empty
		// to add, the window's text to edit.
		setTimeDetile detail = Robolectric.buildActivity(setTimeDetile.class, intent).setup().get();
		detail.startTime.setCurrentHour(startHour);
		detail.startTime.setCurrentMinute(startMinute);
		detail.endTime.setCurrentHour(endHour);
		detail.endTime.setCurrentMinute(endMinute);
		return detail;
	}

	void save(setTimeDetile detail) {
		detail.BtnSave.performClick();
		// isFinishing shows the save was accepted; the list screen is then paused and resumed
		// before rows() reads it again.
		assertTrue(detail.isFinishing());
		controller.pause().resume();
	}

	/** Long-presses a row and picks an entry of the context menu the screen builds. */
	void contextMenu(int row, int entry) {
		// Runs pending main-looper work first, so the list has child views for getChildAt.
		ShadowLooper.idleMainLooper();
		ListView list = screen.lv.getRefreshableView();
		list.getChildAt(row).performLongClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(entry);
	}

	@Test
	public void addEditAndDeleteWindows() {
		assertEquals(0, rows().size());
		screen.BtnSetTime.performClick();
		save(detail(shadowOf(screen).getNextStartedActivity(), 9, 0, 11, 30));
		assertEquals("[开始时间  09:00    结束时间  11:30]", rows().toString());

		contextMenu(0, 0);
		Intent edit = shadowOf(screen).getNextStartedActivity();
		assertEquals("09:00-11:30", edit.getStringExtra("Time"));
		save(detail(edit, 13, 5, 15, 0));
		assertEquals("[开始时间  13:05    结束时间  15:00]", rows().toString());
		// The file holds one "HH:MM-HH:MM" line ending in \r\n per window, and the edit replaced
		// that line instead of adding one.
		assertEquals("13:05-15:00\r\n", screen.ReadFileData("TimeWaring.txt"));

		contextMenu(0, 1);
		assertEquals(0, rows().size());
		assertEquals("", screen.ReadFileData("TimeWaring.txt"));
	}

	@Test
	public void detailRefusesWhatItChecks() {
		screen.WriteFileData("TimeWaring.txt", "09:00-10:00\r\n");
		Intent add = new Intent().putExtra("Time", "");
		String[] refusals = { "开始时间与结束时间一致,请重新设置", "开始时间比结束时间大,请重新设置", "和保存的时间段一致,请重新设置" };
		// Same order as refusals: equal times, start after end, and the window already saved
		// above.
		setTimeDetile[] details = { detail(add, 9, 0, 9, 0), detail(add, 10, 0, 9, 0), detail(add, 9, 0, 10, 0) };
		for (int i = 0; i < refusals.length; i++) {
			details[i].BtnSave.performClick();
			assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
			assertFalse(details[i].isFinishing());
		}
		setTimeDetile unchanged = detail(new Intent().putExtra("Time", "11:00-12:00"), 11, 0, 12, 0);
		unchanged.BtnSave.performClick();
		assertEquals("您还没有做任何更改,请重新设置", ShadowToast.getTextOfLatestToast());
		assertEquals("09:00-10:00\r\n", screen.ReadFileData("TimeWaring.txt"));
	}
}
