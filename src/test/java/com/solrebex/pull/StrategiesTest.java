/*
 * Picks radio_button_CeLueStatus, waits for a strategy row, then checks rows one to five, where
 * each strategy name is followed by a row of two spaces.
 */
package com.solrebex.pull;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StrategiesTest extends MainScreenBase {

	@Test
	public void strategyStatusListsRunningStrategies() {
		openMain();
		more(R.id.radio_button_CeLueStatus);
		waitFor(() -> rows().contains("  均线交叉 "));
		assertEquals("[  运行中的策略 ,   均线交叉 ,  ,   通道突破 ,  ]", rows().subList(1, 6).toString());
	}
}
