package com.solrebex.pull;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PositionsTest extends MainScreenBase {

	/** Twelve positions make a reply of 248 bytes, a length with a byte of 0x80 or more. */
	@Test
	public void positionsPageShowsEveryPositionOfALongReply() {
		openMain("full", "222222");
		waitForToast("您还没有登录交易账号");
		main.Rt1.performClick();
		waitFor(() -> rows().contains("  品种 bu2601"));
		assertEquals("持仓信息", main.getTitle());
		assertEquals("[  持仓汇总 ,   品种 cu2601,   多头今持仓 1,   空头今持仓 0,   多头持仓 2,   空头持仓 0,  ]",
				rows().subList(1, 8).toString());
		assertEquals(2 + 12 * 6, rows().size());
	}
}
