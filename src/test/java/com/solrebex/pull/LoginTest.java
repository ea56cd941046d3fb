/*
 * Drives the login screen against the MonitorServer. A wrong password keeps the screen open with a
 * failure toast. The right one saves the credentials, starts the service and fills the main
 * screen. The login packet's length header is also checked for a multibyte name.
 */
package com.solrebex.pull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.util.Arrays;

public class LoginTest extends MainScreenBase {

	/** The app's start: launcher, login to the stand-in, main screen with the account rows. */
	@Test
	public void wrongPasswordStaysThenLoginOpensMainScreenWithAccountRows() throws Exception {
		LoginActivity refused = logIn("demo", "wrong");
		assertFalse(refused.isFinishing());
		assertTrue(toast().startsWith("登录失败"));
		assertNull(shadowOf(refused).getNextStartedActivity());

		openMain();
		Application app = RuntimeEnvironment.getApplication();
		assertEquals(LongRunningService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		// The saved file uses the 1-user-password format that onCreate splits back into the
		// fields.
		assertEquals("1-demo-123456", new String(Files.readAllBytes(app.getFileStreamPath("LoginSave.txt").toPath())));
		assertTrue(rows().contains("  浮动盈亏 -1250.00"));
		assertTrue(weisoftFile("JZTLog.txt").contains("发送了一条账户信息命令成功"));

		// A fresh login screen must restore both fields from the preferences.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("demo", again.etUserName.getText().toString());
		assertEquals("123456", again.etPassword.getText().toString());
	}

	/** A name in Chinese takes more bytes than characters: the packet declares its bytes. */
	@Test
	public void loginPacketDeclaresTheLengthOfItsBytes() {
		GlobalVal.MyUserName = "张三";
		GlobalVal.MyPassword = "123456";
		byte[] packet = GlobalVal.GetLoginData().getBytes();
		// Bytes 1 to 4 hold the body length, which is the whole packet minus the type byte and the
		// four length bytes.
		assertEquals(packet.length - 5, GlobalVal.BytesToInt(Arrays.copyOfRange(packet, 1, 5)));
	}
}
