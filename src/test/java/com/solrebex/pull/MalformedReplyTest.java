/*
 * Feeds the main screen's handler replies with missing or bad fields, one page title at a time,
 * and expects each one to end in the reload-failed toast.
 */
package com.solrebex.pull;

import android.os.Message;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MalformedReplyTest extends MainScreenBase {

	/** Hands the main screen's handler a packet the way its receiving thread does. */
	void receive(String title, String packet) {
		// The reset clears earlier toasts, so each call waits for its own toast.
		ShadowToast.reset();
		main.m_strTitle = title;
		main.handler.sendMessage(Message.obtain(main.handler, 0, packet));
		waitForToast("加载数据失败,请重新刷新");
	}

	@Test
	public void malformedRepliesAskToRefresh() {
		openMain();
		receive("账户信息", "Z\0" + "9\0demo\0x\0");
		receive("持仓信息", "C\0" + "9\0demo\0");
		receive("持仓信息", "C\0" + "20\0demo\0" + "2\0IF1412\0a\0" + "1\0" + "0\0" + "3\0" + "0\0");
		receive("策略状态", "L\0" + "9\0demo\0one\0");
		receive("账户信息", "O\0" + "5\0demo\0");
		receive("账户信息", "Q\0" + "1\0");
	}
}
