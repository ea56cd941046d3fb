/*
 * Closes the server so no reply comes, clicks Rt1, advances the main looper ten seconds and waits
 * for the timeout toast.
 */
package com.solrebex.pull;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;

import java.time.Duration;

public class TimeoutTest extends MainScreenBase {

	@Test
	public void noReplyWithinTenSecondsAsksToRefresh() throws Exception {
		openMain();
		server.close();
		main.Rt1.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		waitForToast("接收数据超时,请重新刷新");
	}
}
