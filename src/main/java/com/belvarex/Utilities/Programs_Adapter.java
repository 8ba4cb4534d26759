/*
 * Shows a list of programs, one row per ProgramBean, with the id, the title, a thumbnail fetched
 * asynchronously by Universal Image Loader, and a banner ad strip that is shown only at fixed
 * intervals. Rows are recycled through a ProgramsHolder kept in each view's tag, so every bind
 * must reset each value that varies per row. Tapping a row hides the keyboard and opens
 * ProgramEpisodeActivity, passing the program id as the "programid" extra.
 */
package com.belvarex.Utilities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvarex.bean.ProgramBean;
import com.belvarex.future.ProgramEpisodeActivity;
import com.belvarex.future.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class Programs_Adapter extends BaseAdapter {
	ImageLoader imageLoader;
	Activity activity;
	ArrayList<ProgramBean> beans;
	LayoutInflater inflater;
	AdRequest adRequest;
	DisplayImageOptions options;
	/**
	 * Ad spacing. The banner strip appears where position equals this value or where (position+1)
	 * is a multiple of (value+1). With 4, that is positions 4, 9, 14 and so on.
	 */
	int banner_index = 4;

	public Programs_Adapter(Activity activity,
			ArrayList<ProgramBean> getBeans) {
		this.activity = activity;
		this.beans = getBeans;
		inflater = LayoutInflater.from(activity);
		imageLoader = ImageLoader.getInstance();// to fetch images
		// Configures the shared loader singleton with default settings before getView calls
		// displayImage on it.
		imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
		adRequest=new AdRequest.Builder().build();

        // The same drawable is shown while loading, on failure and for an empty URI. Images are
        // cached in memory and on disk and decoded as RGB_565, which uses 2 bytes per pixel
        // instead of ARGB_8888's 4.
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
		// The thumbnail is a quarter of the screen width at a 4:3 ratio. For a 1080px screen that
		// is 270 wide and (int) 202.5 = 202 high.
		int width = (int) ((GlobalFuction.getScreenWidth(activity))*0.25f);
		int height=(int) (width*0.75);
		ProgramsHolder holder;
		// Views and the ad request are set up only when a row is first inflated. A recycled row
		// keeps its already-loaded AdView.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.prog_item, null);
			holder = new ProgramsHolder();
			holder.id = (TextView) convertView.findViewById(R.id.id);
			holder.img_prog = (ImageView) convertView
					.findViewById(R.id.img_prog);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			GlobalFuction.SetupTextView(holder.name, activity);
			holder.adView=(AdView) convertView.findViewById(R.id.adView);
			 holder.adView.loadAd(  adRequest);
			holder.rel1=(RelativeLayout) convertView.findViewById(R.id.rel1);
			holder.parentLin=(LinearLayout) convertView.findViewById(R.id.parentLin);
			convertView.setTag(holder);
		} else
			holder = (ProgramsHolder) convertView.getTag();

		holder.id.setText(beans.get(position).getId());

		holder.name.setText(beans.get(position).getTitle());

		LinearLayout.LayoutParams lpp=new LinearLayout.LayoutParams(width, height);
		holder.img_prog.setLayoutParams(lpp);
		holder.img_prog.setScaleType(ImageView.ScaleType.FIT_XY);
		holder.img_prog.setPadding(10, 10, 10, 10);
		imageLoader.displayImage(beans.get(position).getImage(), holder.img_prog, options);
		// The id rides on the clicked view's tag, so onClick reads the current row's id rather
		// than a position captured when the listener was made.
		holder.parentLin.setTag(beans.get(position).getId());
		holder.parentLin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GlobalFuction.hideKeyboard(activity);
				Intent intent=new Intent(activity,ProgramEpisodeActivity.class);
				intent.putExtra("programid", (String)v.getTag());
				activity.startActivity(intent);

				
			}
		});
		// Visibility is set on every bind because a recycled row still carries the previous row's
		// state.
		if (position==banner_index||(position+1)%(banner_index+1)==0)
			holder.rel1.setVisibility(View.VISIBLE);
		else holder.rel1.setVisibility(View.GONE);
		return convertView;
	}

	class ProgramsHolder {
		AdView  adView;
		TextView id, name;
		ImageView img_prog;
		LinearLayout parentLin;
		RelativeLayout rel1;
	}
}
