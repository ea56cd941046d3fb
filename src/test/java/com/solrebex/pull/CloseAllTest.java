package com.solrebex.pull;

import org.junit.Test;

public class CloseAllTest extends MainScreenBase {

	@Test
	public void closeAllAfterConfirmEmptiesPositions() {
		openMain();
		more(R.id.radio_button_AccountClear);
		confirm();
		waitForToast("全平持仓执行完毕");
		main.Rt1.performClick();
		waitForToast("您还没有持仓");
	}
}
