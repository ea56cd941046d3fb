/*
 * Logs in with an account that has no trading account, then expects that toast and a list holding
 * only the update-time row.
 */
package com.solrebex.pull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AccountInfoTest extends MainScreenBase {

	@Test
	public void accountWithoutTradingAccountSaysSo() {
		openMain("empty", "000000");
		waitForToast("您还没有登录交易账号");
		assertEquals(1, rows().size());
		assertTrue(rows().get(0).startsWith("  更新于: "));
	}
}
