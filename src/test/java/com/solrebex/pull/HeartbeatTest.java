/*
 * After a server restart, the app must log a login-reconnect command, log in again and then load
 * the positions page.
 */
package com.solrebex.pull;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import stubs.MonitorServer;

public class HeartbeatTest extends MainScreenBase {

	@Test
	public void heartbeatLogsInAgainAndPagesLoadAfterTheServerRestarts() throws Exception {
		openMain();
		server.close();
		server = new MonitorServer(GlobalVal.PORT, DATA);
		waitFor(() -> server.loggedIn() > 0);
		assertTrue(weisoftFile("JZTLog.txt").contains("发送了一条登录重连命令"));
		// The test waits for the login flag first so that the page request is not sent before the
		// new login.
		waitFor(() -> main.m_bLogin);
		main.Rt1.performClick();
		waitFor(() -> rows().contains("  品种 rb1505"));
	}
}
