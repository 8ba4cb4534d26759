/*
 * Backs a list of account rows, each showing an id, a title and a thumbnail loaded through
 * Universal Image Loader. The constructor builds the inflater, the shared image loader, one ad
 * request and the display options that every getView call reuses. getView fills a new row from the
 * list at the given position. It stores the account name as the row's tag for the click handler,
 * which opens the profile URL through an ACTION_VIEW intent. The row shows a banner ad slot after
 * every fifth row.
 */
package com.belvarex.Utilities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvarex.bean.TwitterAccountsBean;
import com.belvarex.future.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class Connect_Adapter extends BaseAdapter {

	Activity activity;
	LayoutInflater inflater;
	ArrayList<TwitterAccountsBean> arraylist;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	 AdRequest adRequest;
		/**
		 * Zero-based position of the first row whose banner slot is shown; with 4 the slot repeats
		 * every 5 rows.
		 */
		int banner_index=4;
	

	public Connect_Adapter(Activity activity,
			ArrayList<TwitterAccountsBean> arraylist) {
		super();
		this.activity = activity;
		this.arraylist = arraylist;
		inflater = LayoutInflater.from(activity);
		
		// The loader is a process-wide singleton, initialised here with default settings before
		// getView calls displayImage.
		imageLoader = ImageLoader.getInstance();
	                 imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
	                 adRequest = new AdRequest.Builder().build();

	             
	                 // The placeholder drawable covers loading, failure and empty URIs; RGB_565
	                 // uses 2 bytes per pixel instead of 4.
	                 options = new DisplayImageOptions.Builder()
	     			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	     			.cacheInMemory(true)
	     		.showImageOnLoading(R.drawable.defualt)
					.showImageOnFail(R.drawable.defualt)
					.showImageForEmptyUri(R.drawable.defualt)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
	     			.build();
	}

	@Override
	public int getCount() {
		return arraylist.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null, and getItemId always returns 0; row data is read straight from arraylist by
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The thumbnail is a quarter of the screen width at a 4:3 ratio; a 1080-pixel-wide screen
		// gives 270 by 202 (202.5 truncated).
		int width = (int) (GlobalFuction.getScreenWidth(activity) * .25f);
		int height = (int) (width * .75);

			// A new row is inflated on every call and convertView is never reused. Because of
			// this, the holder local is always the one built here, and the rest of the method
			// uses it directly.
			convertView = inflater.inflate(R.layout.twitter_acc_inflater, null);
			NewsHolder holder = new NewsHolder();

			holder.id = (TextView) convertView.findViewById(R.id.id);

			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.newsImg = (ImageView) convertView.findViewById(R.id.newsImg);

			holder.rel1 = (RelativeLayout) convertView.findViewById(R.id.rel1);
			holder.adView = (AdView) convertView.findViewById(R.id.adView);
	                // A banner is requested for every inflated row, including rows whose slot is
	                // hidden below.
	                holder.adView.loadAd(adRequest);

				
			convertView.setTag(holder);

		holder.id.setText(arraylist.get(position)
				.getId());

		holder.title.setText(arraylist.get(
				position).getTitle());
		GlobalFuction
				.SetupTextView(holder.title, activity);

		LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(width, height);
		holder.newsImg.setLayoutParams(lpp);
		holder.newsImg.setPadding(10, 3, 10, 3);
		
		imageLoader.displayImage(arraylist.get(position).getImage(),
				holder.newsImg, options);

		// the holder tag is replaced by the account name used on click
		convertView.setTag(arraylist.get(position).getAccount());
	
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String account_name = (String) v.getTag();
				Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/" + account_name));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    activity. startActivity(intent);
			}
		});
		
		
	
		// With banner_index 4, (position + 1) % 5 == 0 holds for positions 4, 9, 14 and so on.
		// Position 7 gives 8 % 5 = 3, so its slot is GONE. The first test repeats the case
		// position 4 that the second already covers.
		if (position == banner_index || (position + 1)%(banner_index+1) == 0 ) {
			holder.rel1
					.setVisibility(View.VISIBLE);
		} else {
			holder.rel1.setVisibility(View.GONE);

		}
		

		return convertView;
	}

	class NewsHolder {
		TextView id;
		TextView title;
		TextView date;
		ImageView newsImg;
		RelativeLayout rel1;
		AdView adView;


	}

}
