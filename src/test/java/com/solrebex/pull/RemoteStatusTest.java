/*
 * Pushes three O statuses. 0 turns remote monitoring off, logs it and makes the page buttons
 * answer with a toast. 1 turns it back on. 2 logs a PC network alarm without changing the flag.
 */
package com.solrebex.pull;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RemoteStatusTest extends MainScreenBase {

	@Test
	public void remoteMonitoringOffOnAndPcNetworkDown() throws Exception {
		openMain();
		server.push("O 0");
		waitFor(() -> main.m_bCloseRemote && "通知与警报".equals(main.getTitle()));
		assertTrue(weisoftFile("alarm.txt").contains(" 远程监控服务关闭\r\n"));
		ShadowToast.reset();
		main.Rt1.performClick();
		waitForToast("远程监控服务关闭");
		ShadowToast.reset();
		main.Rt3.performClick();
		waitForToast("远程监控服务关闭");

		server.push("O 1");
		waitFor(() -> !main.m_bCloseRemote && weisoftFile("alarm.txt").contains(" 远程监控服务开启\r\n"));
		server.push("O 2");
		waitFor(() -> weisoftFile("alarm.txt").contains(" 电脑网络断开\r\n"));
		assertFalse(main.m_bCloseRemote);
	}
}
