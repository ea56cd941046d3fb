/*
 * A started-only service: onBind returns null, so it refuses every bind.
 */
package com.solrebex.pull;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class Service2 extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
