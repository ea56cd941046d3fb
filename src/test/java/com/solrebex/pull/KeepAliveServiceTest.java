/*
 * Starts LongRunningService and checks that it schedules an alarm aimed at AlarmReceiver. It then
 * fires that receiver by hand to see the service started again, sends a memory trim to see
 * Service2 started, and destroys the service to see the alarm cancelled.
 */
package com.solrebex.pull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveServiceTest {

	@Test
	public void alarmRestartsServiceAndLowMemoryStartsService2UntilDestroy() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ServiceController<LongRunningService> service = Robolectric.buildService(LongRunningService.class).create()
				.startCommand(0, 1);

		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// The alarm must fire 20000 ms after the start command, measured on the elapsed-realtime
		// clock.
		assertEquals(SystemClock.elapsedRealtime() + 20000, alarm.getTriggerAtMs());
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());

		new AlarmReceiver().onReceive(app, fired);
		assertEquals(LongRunningService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		// Level 20 is ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN.
		service.get().onTrimMemory(20);
		assertEquals(Service2.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		service.destroy();
		// No pending alarm remains, which means destroying the service cancelled it.
		assertNull(alarms.getNextScheduledAlarm());
	}
}
