/*
 * Shows contact links. It hides the activity's search button and closes an open search panel, then
 * registers this fragment as the click listener on four image views. onClick maps each view id to
 * an external page opened with ACTION_VIEW.
 */
package com.belvarex.future.fragments;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.belvarex.Utilities.GlobalFuction;
import com.belvarex.future.R;

public class ContactUsFragment extends Fragment implements View.OnClickListener{
	View view;
	Fragment fragment = this;
	ImageView facebookNews;
	ImageView facebookProgs;
	ImageView twitter;

	ImageView youtube;

	/**
	 * setupView looks up children of view, so inflation has to come first.
	 */
	@Override	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.contact_us_fragment,container,false);
		getActivity().setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	
		setupView();	
		return view;
	}

	private void setupView() {
		
		
		fragment.getActivity().findViewById(R.id.searchBtn).setVisibility(View.GONE);	
		// The slide-out, hiding and keyboard dismissal run only if the panel is currently visible.
		if(fragment.getActivity().findViewById(R.id.searchRel).getVisibility() == View.VISIBLE){
			Animation anim =   AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.slide_out_to_top);
			fragment.getActivity().findViewById(R.id.searchRel).startAnimation(anim);
			fragment.getActivity().findViewById(R.id.searchRel).setVisibility(View.GONE);
			GlobalFuction.hideKeyboard(fragment.getActivity());
		}
		
		facebookNews = (ImageView)view.findViewById(R.id.fbNews);
		facebookProgs = (ImageView)view.findViewById(R.id.fbProg);
		
		youtube = (ImageView)view.findViewById(R.id.youtubeNews);

		twitter = (ImageView)view.findViewById(R.id.twitter);
		
		
		// All four views share this fragment's onClick, which tells them apart by view id.
		facebookNews.setOnClickListener(this);
		facebookProgs.setOnClickListener(this);
		youtube.setOnClickListener(this);
		twitter.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each case builds an ACTION_VIEW intent for a fixed address and hands it to the system,
		// which chooses the app to open it. Ids that are not listed go to default and do nothing.
		switch (v.getId()) {
		case R.id.fbNews:
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/samplestationdesk"));
			startActivity(intent);
			break;

		case R.id.fbProg:
			Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/samplestationshows"));
			startActivity(intent2);
			break;

		

		case R.id.youtubeNews:
			Intent intent4 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/samplestationshows"));
			startActivity(intent4);
			break;

		case R.id.twitter:
			Intent intent5 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/samplestationdesk"));
			startActivity(intent5);
			break;


		default:
			break;
		}
	}


}
