package com.belvarex.Utilities;

import android.app.Activity;

/** The image loader of the news details screen. */
public class NewsDetailsLoader extends ImageLoader {

	public NewsDetailsLoader(Activity activity, float share) {
		super(activity, share);
	}
}
