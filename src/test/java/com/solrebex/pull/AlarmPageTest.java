/*
 * Checks the alarm page against alarm.txt using the shared helper that tests an empty file and
 * then two lines.
 */
package com.solrebex.pull;

import org.junit.Test;

public class AlarmPageTest extends MainScreenBase {

	@Test
	public void alarmPageListsSavedAlarmsNewestFirst() throws Exception {
		assertPageListsFileNewestFirst(openMain().Rt2, "alarm.txt", "还没有通知与警报记录", "通知与警报");
	}
}
