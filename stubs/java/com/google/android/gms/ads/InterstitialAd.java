/*
 * Stand-in for the ads SDK's InterstitialAd (a service not rebuilt here): it "loads" a moment
 * after loadAd on the main thread, so a listener set just after loadAd hears onAdLoaded (or, with
 * no network, onAdFailedToLoad with the network error, 2), and show() closes at once with
 * onAdClosed.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private AdListener listener;
	private final Context context;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (listener == null)
					return;
				NetworkInfo network = ((ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
				if (network != null && network.isConnected())
					listener.onAdLoaded();
				else
					listener.onAdFailedToLoad(2); // the SDK's network error
			}
		}, 100);
	}

	public void show() {
		if (listener != null)
			listener.onAdClosed();
	}
}
