package com.solrebex.pull;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PositionsTest extends MainScreenBase {

	@Test
	public void positionsPageShowsEachPosition() {
		openMain().Rt1.performClick();
		waitFor(() -> rows().contains("  品种 rb1505"));
		assertEquals("持仓信息", main.getTitle());
		assertEquals("[  持仓汇总 ,   品种 IF1412,   多头今持仓 1,   空头今持仓 0,   多头持仓 3,   空头持仓 0,  ]",
				rows().subList(1, 8).toString());
	}
}
