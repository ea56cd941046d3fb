/*
 * Confirming close-all should leave no positions. Cancelling the same dialog must leave the screen
 * working, which a later push proves by switching the page.
 */
package com.solrebex.pull;

import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class CloseAllTest extends MainScreenBase {

	@Test
	public void closeAllAfterConfirmEmptiesPositionsAndAPushAfterCancelIsShown() throws Exception {
		openMain();
		more(R.id.radio_button_AccountClear);
		confirm();
		waitForToast("全平持仓执行完毕");
		main.Rt1.performClick();
		waitForToast("您还没有持仓");

		more(R.id.radio_button_AccountClear);
		// The negative button cancels, and the push that follows shows messages are still handled.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		server.push("H 1 IF1412 急涨");
		waitFor(() -> "通知与警报".equals(main.getTitle()));
	}
}
