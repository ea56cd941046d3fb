package com.solrebex.pull;

import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;

public class PullToRefreshTest extends MainScreenBase {

	static int count(String text, String part) {
		// A limit of -1 keeps trailing empty parts. For example, "axa" split on "a" gives three
		// parts, so the count is 2.
		return text.split(part, -1).length - 1;
	}

	/**
	 * Sends the event through dispatchTouchEvent so that it passes the wrapper's interception
	 * before reaching its touch handling.
	 */
	void drag(int action, float y) {
		main.lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50, y, 0));
	}

	@Test
	public void pullingTheListDownAsksForThePageAgain() {
		openMain();
		String sent = "发送了一条账户信息命令成功";
		int before = count(weisoftFile("JZTLog.txt"), sent);
		drag(MotionEvent.ACTION_DOWN, 10);
		drag(MotionEvent.ACTION_MOVE, 200);
		drag(MotionEvent.ACTION_UP, 200);
		waitFor(() -> count(weisoftFile("JZTLog.txt"), sent) == before + 1);
		assertTrue(rows().contains("  账户ID 88001"));
	}
}
