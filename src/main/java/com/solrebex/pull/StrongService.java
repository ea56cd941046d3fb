/*
 * Declares start and stop operations over Binder; Stub joins Binder with this interface for
 * implementers.
 */
package com.solrebex.pull;

import android.os.Binder;
import android.os.RemoteException;

public interface StrongService {
	void startService() throws RemoteException;

	void stopService() throws RemoteException;

	abstract class Stub extends Binder implements StrongService {
	}
}
