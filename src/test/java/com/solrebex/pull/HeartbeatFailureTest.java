/*
 * Closing the server forces a failed-reconnect alarm. Restarting it on the same port brings the
 * heartbeat back. Marking mobile and Wi-Fi disconnected then triggers a no-network alarm.
 */
package com.solrebex.pull;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.MonitorServer;

public class HeartbeatFailureTest extends MainScreenBase {

	@Test
	public void failedReloginAlarmsThenHeartbeatResumesAndNoNetworkAlarms() throws Exception {
		openMain();
		server.close();
		waitFor(() -> weisoftFile("alarm.txt").contains("重连失败,请检查网络"));
		// The log length is recorded before the restart so that only lines written afterwards are
		// searched for the heartbeat.
		int logged = weisoftFile("JZTLog.txt").length();
		server = new MonitorServer(GlobalVal.PORT, DATA);
		waitFor(() -> weisoftFile("JZTLog.txt").substring(logged).contains("发送了一条心跳数据成功"));

		ShadowConnectivityManager network = shadowOf(
				(ConnectivityManager) main.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE));
		// Both network types are set to disconnected so that neither counts as available.
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			network.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0,
					false, NetworkInfo.State.DISCONNECTED));
		}
		waitFor(() -> weisoftFile("alarm.txt").contains("没有检测到手机网络"));
	}
}
