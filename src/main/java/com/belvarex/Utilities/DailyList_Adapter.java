/*
 * Backs a list of daily entries, each row showing an id, a title, a date and a thumbnail loaded
 * through Universal Image Loader. Every fifth row also shows a banner ad slot. Rows are recycled:
 * a row is inflated and its views are looked up into a DailyHolder only when no convertView is
 * passed. Later calls read the holder back from the view tag and refill every field for the new
 * position.
 */
package com.belvarex.Utilities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvarex.bean.DailyBean;
import com.belvarex.future.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class DailyList_Adapter extends BaseAdapter {

	Activity activity;
	LayoutInflater inflater;
	
	
	com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	DisplayImageOptions options;
	 AdRequest adRequest;
	ArrayList<DailyBean> beans;
	
	int banner_index = 4;

	public DailyList_Adapter(Activity activity, ArrayList<DailyBean> beans) {
		super();
		this.activity = activity;
		this.beans = beans;
		inflater = LayoutInflater.from(activity);

		imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
		adRequest = new AdRequest.Builder().build();

		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(true).showImageOnLoading(R.drawable.defualt)
				.showImageOnFail(R.drawable.defualt)
				.showImageForEmptyUri(R.drawable.defualt).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int width = (int) (GlobalFuction.getScreenWidth(activity) * .25f);
		int height = (int) (width * .75);

		// Only a new row is inflated and gets a banner request; a recycled row keeps its holder
		// tag and its already loaded ad.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.daily_item, null);

			DailyHolder holder = new DailyHolder();

			holder.id = (TextView) convertView.findViewById(R.id.id);

			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.img_prog = (ImageView) convertView.findViewById(R.id.img_prog);
			holder.adView = (AdView) convertView.findViewById(R.id.adView);
	                holder.adView.loadAd(adRequest);
			holder.rel1 = (RelativeLayout) convertView.findViewById(R.id.rel1);
			holder.parentLin = (LinearLayout) convertView.findViewById(R.id.parentLin);
			convertView.setTag(holder);
		}
		// Holds for both branches, because the tag was set either just above or when this view was
		// first inflated.
		DailyHolder holder = (DailyHolder) convertView.getTag();

		holder.id.setText(beans.get(position).getId());

		holder.name.setText(beans.get(
				position).getTitle());
		holder.date.setText(beans.get(
				position).getDate());

		// The size is recomputed on each call as a quarter of the screen width at 4:3, so 720
		// pixels gives 180 by 135. FIT_XY stretches the image to fill that box.
		LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(width, height);
		holder.img_prog.setLayoutParams(lpp);
		holder.img_prog.setScaleType(ImageView.ScaleType.FIT_XY);
		holder.img_prog.setPadding(10, 10, 10,
				10);

		
		// While the new image loads, the placeholder from options is shown in place of whatever
		// image the recycled view last held.
		imageLoader.displayImage(beans.get(position).getImage(),
				holder.img_prog, options);

		holder.parentLin.setTag(beans.get(position).getId());
		
		holder.parentLin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		// Both branches set visibility, which a recycled row needs. A row reused from position 4
		// at position 6 must hide the slot, since 7 % 5 = 2.
		if (position == banner_index || (position + 1)%(banner_index+1) == 0 ) {
			holder.rel1
					.setVisibility(View.VISIBLE);
		} else {
			holder.rel1.setVisibility(View.GONE);
		}
		return convertView;
	}

	class DailyHolder {
		TextView id;
		TextView name;
		TextView date;
		LinearLayout parentLin;
		ImageView img_prog;
		RelativeLayout rel1;
		AdView adView;

	}

}
