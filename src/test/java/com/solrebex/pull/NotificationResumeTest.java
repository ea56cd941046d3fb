/*
 * Sends a trade record while the process reports background importance, so a notification is
 * posted and the page stays put. After a pause and resume with foreground importance, the screen
 * should switch to the record page and clear the notification.
 */
package com.solrebex.pull;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.Collections;

public class NotificationResumeTest extends MainScreenBase {

	void setImportance(int importance) {
		// Only this one process, named after the app's package, is reported to ActivityManager.
		RunningAppProcessInfo process = new RunningAppProcessInfo("com.solrebex.pull", 0, null);
		process.importance = importance;
		ShadowActivityManager activities = shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE));
		activities.setProcesses(Collections.singletonList(process));
	}

	@Test
	public void openingFromTheNotificationJumpsToItsPage() throws Exception {
		openMain();
		setImportance(RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
		server.push("J 1 rb1505 卖出平仓 成交");
		waitFor(() -> notification() != null);
		assertEquals("账户信息", main.getTitle());

		setImportance(RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		main.onPause();
		main.onResume();
		waitFor(() -> "交易状态".equals(main.getTitle()));
		assertEquals("  rb1505 卖出平仓 成交 ", rows().get(1));
		assertEquals(null, notification());
	}
}
