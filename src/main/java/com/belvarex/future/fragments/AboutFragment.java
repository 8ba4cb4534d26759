/*
 * Builds the about screen: it hides the host activity's search controls, shows the app's version
 * name, binds a push-notification toggle to a shared preferences file, and opens a web page when
 * the about image is tapped. onCreateView inflates the layout and locks portrait orientation
 * before calling setupView, which needs view to be set already. The toggle's listener and the
 * startup read use the same file name and key, so the switch shows whatever was last saved.
 */
package com.belvarex.future.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belvarex.Utilities.GlobalFuction;
import com.belvarex.future.R;

public class AboutFragment extends Fragment{
	View view;
	ToggleButton switchPush;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	/**
	 * Holds "1" or "0" for the key push, and is set only inside the toggle listener.
	 */
	String pushEnabled;

	TextView versionNumberTxt;

	
	/**
	 * Alias of this fragment that setupView uses to reach the host activity.
	 */
	Fragment fragment = this;
	@Override	
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.about_fragment,container,false);
		getActivity().setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setupView();
		return view;
	}

	private void setupView() {

		versionNumberTxt = (TextView)view.findViewById(R.id.versionNumberTxt);
		fragment.getActivity().findViewById(R.id.searchBtn).setVisibility(View.GONE);	
		// The slide-out animation, hiding and keyboard dismissal run only when the search panel is
		// currently visible.
		if(fragment.getActivity().findViewById(R.id.searchRel).getVisibility() == View.VISIBLE){
			Animation anim =   AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.slide_out_to_top);
			fragment.getActivity().findViewById(R.id.searchRel).startAnimation(anim);
			fragment.getActivity().findViewById(R.id.searchRel).setVisibility(View.GONE);
			GlobalFuction.hideKeyboard(fragment.getActivity());
		}

		String versionName = null;
		try {
			versionName = getActivity()
					.getPackageManager()
					.getPackageInfo(
							getActivity().getPackageName(),
							0).versionName;
			// If the package lookup throws, the label keeps the text from the layout.
			versionNumberTxt.setText("Version Number: " + versionName.toString());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			
		}


		preferences = getActivity().getApplication().getSharedPreferences("futurTV",Context.MODE_PRIVATE);
		editor = preferences.edit();
		switchPush = (ToggleButton) view.findViewById(R.id.switchPush);
		switchPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (switchPush.isChecked()){
					pushEnabled = "1";
				}
				else{
					pushEnabled = "0";
				}

				// commit writes synchronously, and first is set to false on every change,
				// whichever way the switch moves.
				editor.putString("push", pushEnabled);
				editor.putBoolean("first", false);
				editor.commit();
			}
		});

		// A missing key reads as an empty string, which leaves the switch off. The listener is
		// already attached, so when setChecked changes the switch's state the listener fires and
		// rewrites push and first.
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("futurTV", Context.MODE_PRIVATE);
		String Push_Enabled = sharedPreferences.getString("push", "");
		if(Push_Enabled.equalsIgnoreCase("1") ){
			switchPush.setChecked(true);
		}else{
			switchPush.setChecked(false);
		}

		ImageView imageView = (ImageView)view.findViewById(R.id.img_about);

		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // The system picks whichever app handles ACTION_VIEW for this address.
				 Intent intent = new Intent(Intent.ACTION_VIEW);
				 intent.setData(Uri.parse("http://www.appstudio.example"));
				  startActivity(intent);
			}
		});

	}
}
