package com.solrebex.pull;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import stubs.MonitorServer;

public class HeartbeatTest extends MainScreenBase {

	@Test
	public void heartbeatLogsInAgainAfterTheServerDropsTheConnection() throws Exception {
		openMain();
		server.close();
		server = new MonitorServer(GlobalVal.PORT, DATA);
		waitFor(() -> server.loggedIn() > 0);
		assertTrue(weisoftFile("JZTLog.txt").contains("发送了一条登录重连命令"));
	}
}
