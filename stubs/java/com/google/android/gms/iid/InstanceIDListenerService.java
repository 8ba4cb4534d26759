/*
 * Stand-in for the push SDK's InstanceIDListenerService (a server not rebuilt here): a plain
 * service that calls onTokenRefresh when started with action com.google.android.gms.iid.InstanceID.
 */
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

	public void onTokenRefresh() {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && "com.google.android.gms.iid.InstanceID".equals(intent.getAction()))
			onTokenRefresh();
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
