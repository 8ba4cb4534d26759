/*
 * Stand-in for the push SDK's GcmListenerService (a server not rebuilt here): a plain service
 * that hands a message intent (action com.google.android.c2dm.intent.RECEIVE, extra "from" and
 * the message's extras) to onMessageReceived.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

	public abstract void onMessageReceived(String from, android.os.Bundle data);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && "com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction()))
			onMessageReceived(intent.getStringExtra("from"), intent.getExtras());
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
