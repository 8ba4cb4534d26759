/*
 * Wraps the universal-image-loader singleton so a screen can show a linked image with one call.
 * When a share of the screen width is set, it resizes the view first.
 */
package com.belvarex.Utilities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvarex.future.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Shows images from their links through universal-image-loader, sized as a share of the screen
 * width at 4:3 (a share of 0 keeps the view's own size).
 */
public class ImageLoader {
	com.nostra13.universalimageloader.core.ImageLoader loader;
	DisplayImageOptions options;
	float share;

	public ImageLoader(Activity activity, float share) {
		this.share = share;
		// The library instance is process-wide: only the first construction configures it, and
		// later ones reuse it.
		loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		if (!loader.isInited())
			loader.init(ImageLoaderConfiguration.createDefault(activity));
		// One placeholder covers loading, failure and empty links; RGB_565 halves bitmap memory
		// compared with ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(true).showImageOnLoading(R.drawable.defualt)
				.showImageOnFail(R.drawable.defualt)
				.showImageForEmptyUri(R.drawable.defualt).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public void DisplayImage(String url, Activity activity, ImageView imageView) {
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		if (share > 0 && params != null) {
			// With share 0.28 on a 1080-pixel-wide screen the view becomes 302 by 226 pixels; a
			// view without layout params keeps its size.
			params.width = (int) (GlobalFuction.getScreenWidth(activity) * share);
			params.height = (int) (params.width * 0.75);
			imageView.setLayoutParams(params);
		}
		loader.displayImage(url, imageView, options);
	}
}
