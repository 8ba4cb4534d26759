/*
 * Stand-in for the ads SDK's InterstitialAd (a service not rebuilt here): it "loads" a moment
 * after loadAd on the main thread, so a listener set just after loadAd hears onAdLoaded, and show()
 * closes at once with onAdClosed.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private AdListener listener;

	public InterstitialAd(Context context) {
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
				if (listener != null)
					listener.onAdLoaded();
			}
		}, 100);
	}

	public void show() {
		if (listener != null)
			listener.onAdClosed();
	}
}
