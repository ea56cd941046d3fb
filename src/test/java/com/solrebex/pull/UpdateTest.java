/*
 * Serves a version file and an apk from a local HTTP server, points GlobalVal.strUpdateUrl at it
 * and opens the main screen. After the dialog with the expected title is confirmed, it checks that
 * the downloaded bytes land in JZT.apk in external storage and that a view intent opens that file
 * as a package archive. Serving a lower version afterwards makes IsNeedRefresh return false.
 */
package com.solrebex.pull;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class UpdateTest extends MainScreenBase {

	@Test
	public void newerVersionOffersDownloadWhichOpensTheApk() throws Exception {
		Map<String, byte[]> files = new HashMap<>();
		files.put("/soft/Version.txt", "1.1".getBytes());
		// 3000 zero bytes, compared byte for byte with the saved file below.
		files.put("/soft/jzt_andriod.apk", new byte[3000]);
		// Port 0 lets the system pick a free port, read back when building the update URL.
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", exchange -> {
			// The map is read on each request, so changing an entry later changes the next answer.
			byte[] body = files.get(exchange.getRequestURI().getPath());
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		http.start();
		GlobalVal.strUpdateUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/soft/";
		try {
			openMain();
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& "金字塔监控助手有更新".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
			confirm();
			// Waits until an activity start is recorded; peek leaves it in place for
			// getNextStartedActivity.
			waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
			File apk = new File(Environment.getExternalStorageDirectory(), "JZT.apk");
			Intent open = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, open.getAction());
			assertEquals(Uri.fromFile(apk), open.getData());
			assertEquals("application/vnd.android.package-archive", open.getType());
			assertArrayEquals(files.get("/soft/jzt_andriod.apk"), Files.readAllBytes(apk.toPath()));

			files.put("/soft/Version.txt", "1.0".getBytes());
			assertFalse(main.IsNeedRefresh());
		} finally {
			// Stopping in finally frees the port even when an assertion above fails.
			http.stop(0);
		}
	}
}
