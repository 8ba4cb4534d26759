/*
 * Backs a list of episodes, each row showing an id, a title and a thumbnail, with a banner ad slot
 * after every fifth row. Recycled rows are read back through an EpisodesHolder tag. Each row's
 * link is stored under a keyed view tag. Tapping the row shows a non-cancelable progress dialog
 * and loads a new interstitial ad. The link opens with an ACTION_VIEW intent only after that ad is
 * closed or fails to load. The intent sits in a field that the click handler assigns and the ad
 * listener later reads, and every row shares the dialog created in the constructor.
 */
package com.belvarex.Utilities;

import android.app.Activity;
import android.app.ProgressDialog;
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

import com.belvarex.bean.EpisodeBean;
import com.belvarex.future.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class Episodes_Adapter extends BaseAdapter{

	Activity activity;
	LayoutInflater inflater;
	ArrayList<EpisodeBean> beans;
	com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	DisplayImageOptions options;
	 AdRequest adRequest;
		int banner_index=4;
	  ProgressDialog diag;
		private InterstitialAd ad;
		  private int REQ_START_STANDALONE_PLAYER = 1;
		    private int REQ_RESOLVE_SERVICE_MISSING = 2;
	
	public Episodes_Adapter(Activity activity,
			ArrayList<EpisodeBean> beans) {
		super();
		this.activity = activity;
		this.beans = beans;
		inflater = LayoutInflater.from(activity);
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	                 imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
	                 adRequest = new AdRequest.Builder().build();

	             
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

			// The dialog is built once and reused for every click; setCancelable(false) keeps it
			// on screen until the ad listener dismisses it. If construction throws, the exception
			// is printed and diag stays null.
			try {
				diag = new ProgressDialog(activity);
				diag.setMessage("Loading ...");
				diag.setCancelable(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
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

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.episode_item, null);

			EpisodesHolder holder = new EpisodesHolder();

			holder.id = (TextView) convertView.findViewById(R.id.id);
			holder.img_prog = (ImageView) convertView.findViewById(R.id.img_prog);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			// Text view setup runs only when the row is first inflated, so recycled rows keep it
			// without repeating the call.
			GlobalFuction.SetupTextView(holder.name, activity);
			
			holder.adView = (AdView) convertView.findViewById(R.id.adView);
			// A banner is requested only for newly inflated rows.
			holder.adView.loadAd(adRequest);
			holder.rel1 = (RelativeLayout) convertView.findViewById(R.id.rel1);
			holder.parentLin = (LinearLayout) convertView
					.findViewById(R.id.parentLin);
			convertView.setTag(holder);
		}
		EpisodesHolder holder = (EpisodesHolder) convertView.getTag();

		holder.id.setText(beans.get(position).getId());
		holder.name.setText(beans.get(position).getTitle());
		LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(width, height);
		holder.img_prog.setLayoutParams(lpp);
		holder.img_prog.setScaleType(ImageView.ScaleType.FIT_XY);
		holder.img_prog.setPadding(10, 10, 10,10);

		
		// Keyed tags use resource ids as keys and are stored apart from the plain tag set below;
		// the click handler reads the link and the YouTube flag back through these keys.
		holder.parentLin.setTag(R.string.app_id,beans.get(position).getLink());
		holder.parentLin.setTag(R.string.app_name,beans.get(position).getIsYoutube());
		
		
		
		imageLoader.displayImage(beans.get(position).getImage(),
				holder.img_prog, options);

		// Replaces only the unkeyed tag, so the two keyed values above remain.
		holder.parentLin.setTag(beans.get(position).getId());
		
		
		

		holder.parentLin
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {


						String link = (String) v.getTag(R.string.app_id);
						String isYoutube = (String) v.getTag(R.string.app_name);

							// Assigns the shared intent field, so the listener below opens the
							// link of the most recently tapped row.
							intent=new Intent(Intent.ACTION_VIEW, Uri.parse(link));
							    try {
							   
							    	diag.show();
							    	// Each tap creates a new interstitial and loads it with the
							    	// same ad request the banners use.
							    	ad = new InterstitialAd(activity);
						                ad.setAdUnitId(activity.getString(R.string.ad_unit_id));
						                ad.loadAd(adRequest);

						         // the link is opened once the interstitial is closed, or has failed to load
						         ad.setAdListener(new AdListener() {
						                    @Override
						                    public void onAdLoaded() {
						                        super.onAdLoaded();
						                        // Showing the ad leaves the dialog up; onAdClosed
						                        // dismisses it once the user closes the ad.
						                        ad.show();
						                    }

						                    // with no interstitial to show, the link opens at once
						                    @Override
						                    public void onAdFailedToLoad(int errorCode) {
						                        super.onAdFailedToLoad(errorCode);
						                        onAdClosed();
						                    }

						                    @Override
						                    public void onAdClosed() {
						                        super.onAdClosed();
						                        diag.dismiss();
						                        
						                        // Starting the link is skipped when the activity is
						                        // already finishing by the time the ad closes or
						                        // fails.
						                        if(!activity.isFinishing()){

						                          	activity.startActivity(intent);
						                        }
						                    }
						                });
						        } catch (Exception e) {
						            e.printStackTrace();
						        }

						
					}
				});

		// Same rule as the other adapters: positions 4, 9, 14 and so on show the slot, and all
		// others hide it, including recycled rows.
		if (position == banner_index || (position + 1)%(banner_index+1) == 0 ) {
			holder.rel1
					.setVisibility(View.VISIBLE);
		} else {
			holder.rel1.setVisibility(View.GONE);
		}
		return convertView;
	}
	/**
	 * Every row click writes this field, and that click's ad listener reads it, so one field
	 * serves all rows.
	 */
	Intent intent;
	
	class EpisodesHolder {
		TextView id;
		ImageView img_prog;
		

		TextView name;
		LinearLayout parentLin;
		RelativeLayout rel1;
		AdView adView;

	}
}
