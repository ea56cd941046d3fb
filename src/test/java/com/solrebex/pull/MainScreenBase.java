package com.solrebex.pull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.RadioButton;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.MonitorServer;

/**
 * Starts the stand-in server on a free loopback port, points the app at it and opens the app from
 * its launcher. The main screen's threads outlive it, so each test class opens it once (one JVM
 * per test class).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MainScreenBase {
	static final String DATA = "stubs/monitor-data.txt";
	MonitorServer server;
	LoginSuccessView main;

	@Before
	public void startServer() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = new MonitorServer(0, DATA);
		GlobalVal.strYuMin = "127.0.0.1";
		GlobalVal.PORT = server.port();
		GlobalVal.strUpdateUrl = "http://127.0.0.1:1/";
	}

	/** Every tone the app creates; the tones' data sources are known to the player. */
	final List<ShadowMediaPlayer> tones = new CopyOnWriteArrayList<>();

	@Before
	public void recordTones() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((player, shadow) -> tones.add(shadow));
	}

	@After
	public void stopServer() throws IOException {
		server.close();
	}

	LoginActivity logIn(String user, String password) {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.solrebex.pull");
		LoginActivity login = (LoginActivity) Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
		login.etUserName.setText(user);
		login.etPassword.setText(password);
		login.btnLogin.performClick();
		waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
		return login;
	}

	/** Logs in and opens the main screen from the intent the login screen started. */
	LoginSuccessView openMain(String user, String password) {
		Intent next = shadowOf(logIn(user, password)).getNextStartedActivity();
		main = Robolectric.buildActivity(LoginSuccessView.class, next).setup().get();
		return main;
	}

	LoginSuccessView openMain() {
		openMain("demo", "123456");
		waitFor(() -> rows().contains("  账户ID 88001"));
		return main;
	}

	static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			shadowOf(Looper.getMainLooper()).idle();
			if (System.currentTimeMillis() > end) {
				System.out.println("ALARM:" + weisoftFile("alarm.txt") + "\nLOG:" + weisoftFile("JZTLog.txt"));
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The shown list, a "Name URL" string a row. */
	List<String> rows() {
		ListAdapter adapter = main.lv.getRefreshableView().getAdapter();
		List<String> rows = new ArrayList<>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Map<?, ?> row = (Map<?, ?>) adapter.getItem(i);
			rows.add(row.get("Name") + " " + row.get("URL"));
		}
		return rows;
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits until a toast with this text has been shown. */
	static void waitForToast(String text) {
		waitFor(() -> ShadowToast.showedToast(text));
	}

	/** Opens the More popup and clicks one of its entries. */
	void more(int entry) {
		main.Rt4.performClick();
		main.popWindow.getContentView().findViewById(entry).performClick();
	}

	/** Gives the device a home screen and returns its class name. */
	static String installHome() {
		ResolveInfo home = new ResolveInfo();
		home.activityInfo = new ActivityInfo();
		home.activityInfo.packageName = "launcher.home";
		home.activityInfo.name = "launcher.home.Home";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
		return home.activityInfo.name;
	}

	/** Opens a page with no saved file, then with two saved lines, which it lists newest first. */
	void assertPageListsFileNewestFirst(RadioButton page, String file, String emptyMessage, String title)
			throws IOException {
		page.performClick();
		waitForToast(emptyMessage);
		File saved = new File(Environment.getExternalStorageDirectory(), "Weisoft/" + file);
		Files.write(saved.toPath(), "older\r\nnewer\r\n".getBytes("UTF-8"));
		page.performClick();
		assertEquals(title, main.getTitle());
		assertEquals("[  newer ,  ,   older ,  ]", rows().subList(1, 5).toString());
	}

	/** The notification the app posts for alarms and records. */
	Notification notification() {
		return shadowOf(main.nm).getNotification(main.Notification_ID_BASE);
	}

	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String weisoftFile(String name) {
		File file = new File(Environment.getExternalStorageDirectory(), "Weisoft/" + name);
		try {
			return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
