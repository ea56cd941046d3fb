/*
 * Pushes a trade record and checks that it is saved to record.txt, listed on the record page,
 * notified with its text and played with the rign1 tone.
 */
package com.solrebex.pull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RecordPushTest extends MainScreenBase {

	@Test
	public void pushedTradeRecordIsSavedNotifiedAndShown() throws Exception {
		openMain();
		server.push("J 1 IF1412 买入开仓 1手 成交");
		waitFor(() -> "交易状态".equals(main.getTitle()) && rows().size() == 3);
		assertEquals("IF1412 买入开仓 1手 成交\r\n", weisoftFile("record.txt"));
		assertEquals("  IF1412 买入开仓 1手 成交 ", rows().get(1));
		assertTrue(main.Rt3.isChecked());
		assertEquals("IF1412 买入开仓 1手 成交", notification().tickerText);
		waitFor(() -> tones.size() == 1 && tones.get(0).getSourceResId() == R.raw.rign1);
	}
}
