/*
 * Confirms radio_button_StopPrograme and waits for its toast, then waits for the toast
 * radio_button_CeLueStatus shows.
 */
package com.solrebex.pull;

import org.junit.Test;

public class StopTradingTest extends MainScreenBase {

	@Test
	public void stopTradingAfterConfirmStopsStrategies() {
		openMain();
		more(R.id.radio_button_StopPrograme);
		confirm();
		waitForToast("全部停止程序化交易完毕");
		more(R.id.radio_button_CeLueStatus);
		waitForToast("没有运行中的策略");
	}
}
