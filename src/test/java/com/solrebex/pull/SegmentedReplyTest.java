package com.solrebex.pull;

import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class SegmentedReplyTest extends MainScreenBase {

	/** Copies a stream, one byte a write with a pause after each when slow. */
	static void copy(InputStream in, OutputStream out, boolean slow) {
		new Thread(() -> {
			try {
				for (int b; (b = in.read()) >= 0;) {
					out.write(b);
					if (slow) {
						Thread.sleep(3);
					}
				}
			} catch (IOException | InterruptedException e) {
				// a side closed
			}
		}).start();
	}

	/** A relay to the stand-in server that hands the app each reply a byte at a time; its port. */
	int slowRelay() throws IOException {
		ServerSocket relay = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try {
				while (true) {
					Socket app = relay.accept();
					app.setTcpNoDelay(true);
					Socket monitor = new Socket(InetAddress.getLoopbackAddress(), server.port());
					copy(app.getInputStream(), monitor.getOutputStream(), false);
					copy(monitor.getInputStream(), app.getOutputStream(), true);
				}
			} catch (IOException e) {
				// relay closed
			}
		}).start();
		return relay.getLocalPort();
	}

	@Test
	public void repliesArrivingAByteAtATimeLogInAndFillThePages() throws IOException {
		GlobalVal.PORT = slowRelay();
		openMain();
		more(R.id.radio_button_CeLueStatus);
		waitFor(() -> rows().contains("  均线交叉 "));
	}
}
