/*
 * Lets the user take or pick a photo or video and opens ReporterDetailsActivity with its file
 * path. A tap on shoot or upload opens a two-button dialog. The button sets the shared type field
 * and starts the camera or gallery with request code 15 (photo capture), 20 (video capture) or 10
 * (gallery pick). onActivityResult maps each code to a content URI, turns it into a file path with
 * a MediaStore DATA query, and passes type and path as extras. Photo capture writes into a
 * MediaStore row inserted beforehand and kept in imageUri.
 */
package com.belvarex.future.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.belvarex.Utilities.GlobalFuction;
import com.belvarex.future.R;
import com.belvarex.future.ReporterDetailsActivity;

public class YouReportFragment extends Fragment implements View.OnClickListener {
	View view;
	/**
	 * Alias of this, so fragment.getActivity() and getActivity() reach the same host activity.
	 */
	Fragment fragment = this;
	/**
	 * Holds "image" or "video" from the last dialog button pressed; onActivityResult forwards it
	 * unchanged as the type extra.
	 */
	private String type;
	/**
	 * MediaStore row created just before photo capture; the camera writes into it, and
	 * onActivityResult reads its path.
	 */
	Uri imageUri;
  protected Uri videoUri;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.you_report_fragment, container, false);
		// Locks the host activity to portrait each time this view is built.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setupView();

		return view;

	}

	private void setupView() {
		view.findViewById(R.id.shoot).setOnClickListener(this);
		view.findViewById(R.id.upload).setOnClickListener(this);
		// Hides the host's search button, and slides out the search panel and the keyboard only if
		// that panel is showing.
		fragment.getActivity().findViewById(R.id.searchBtn).setVisibility(View.GONE);
		if (fragment.getActivity().findViewById(R.id.searchRel).getVisibility() == View.VISIBLE) {// Visible
			Animation anim = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.slide_out_to_top);
			fragment.getActivity().findViewById(R.id.searchRel).startAnimation(anim);
			fragment.getActivity().findViewById(R.id.searchRel).setVisibility(View.GONE);
			GlobalFuction.hideKeyboard(fragment.getActivity());
		} 
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

// Only a successful result opens the details screen. The three checks are independent, and each
// matches one launcher's request code.
if(resultCode == Activity.RESULT_OK){
			
			if(requestCode==10){
				Intent intent=new Intent(fragment.getActivity(),ReporterDetailsActivity.class);
				intent.putExtra("type", type);
				// A gallery pick returns the chosen item's URI in data, so the path comes from
				// that row's DATA column.
				intent.putExtra("path", getRealPathFromURI(data.getData()));
                startActivity(intent);
				
			}
			if(requestCode==15){
				Intent intent=new Intent(fragment.getActivity(),ReporterDetailsActivity.class);
				intent.putExtra("type", type);
				// With EXTRA_OUTPUT set, the photo is saved to imageUri, so the path is read from
				// that row rather than from data.
				intent.putExtra("path", getPath(imageUri));
                startActivity(intent);	
			}

   	if(requestCode==20){
          Intent intent=new Intent(fragment.getActivity(),ReporterDetailsActivity.class);
          intent.putExtra("type", type);
          // Video capture was given no output URI, so the recording's own URI arrives in data.
          intent.putExtra("path", getVideoPath(data.getData()));
          startActivity(intent);
           }
		}
		// The empty rows made before the camera opened go when nothing fills them: the photo's when
		// the camera is cancelled, and the video's, which the camera is never given.
		if (requestCode == 15 && resultCode != Activity.RESULT_OK && imageUri != null)
			getActivity().getContentResolver().delete(imageUri, null, null);
		if (requestCode == 20 && videoUri != null)
			getActivity().getContentResolver().delete(videoUri, null, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shoot:
			AlertDialog.Builder dialog = new AlertDialog.Builder(fragment.getActivity());
			dialog.setPositiveButton("Image", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface imageDialog, int which) {
					type = "image";
					final String fileName = "new-photo-name.jpg";
		            ContentValues values = new ContentValues();
		            values.put(MediaStore.Images.Media.TITLE, fileName);
		            values.put(MediaStore.Images.Media.DESCRIPTION,"Future Your Report");
		            imageUri = getActivity().getContentResolver().insert(
		                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);	               
					Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri );
					captureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
					startActivityForResult(captureIntent, 15);

				}

			});
			dialog.setNegativeButton("Video", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface videoDialog, int which) {
					type = "video";
	                final String fileName = "video.3pg";
	                 ContentValues values  = new ContentValues();
	                 values.put(MediaStore.Images.Media.TITLE, fileName);
	                 videoUri = getActivity().getContentResolver().insert(
	                                         MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
	                 Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_VIDEO_CAPTURE);
					captureIntent.putExtra(android.provider.MediaStore.EXTRA_VIDEO_QUALITY, 0);
					startActivityForResult(captureIntent, 20);
				}
			});
			AlertDialog alert = dialog.create();
			alert.show();
			break;

		case R.id.upload:
			
			// One intent serves both buttons. Its MIME type is set only when a button is pressed,
			// so both use code 10 and differ only by type.
			final Intent galleryIntent = new Intent(Intent.ACTION_PICK);
			galleryIntent.putExtra(Intent.EXTRA_LOCAL_ONLY,true);
			AlertDialog.Builder dialog1 = new AlertDialog.Builder(fragment.getActivity());
			dialog1.setPositiveButton("Image",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface imageDialog, int which) {
					type = "image";
					galleryIntent.setType("image/*");
					startActivityForResult(galleryIntent, 10);
				}
			});
			dialog1.setNegativeButton("Video",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface videoDialog, int which) {
					type = "video";
					galleryIntent.setType("video/*");
					startActivityForResult(galleryIntent, 10);
				}
			});
			AlertDialog alert1 = dialog1.create();
			alert1.show();
			break;
		}

	}
	
	/**
	 * Reads the DATA column of the row's first result. A null cursor or an empty result throws
	 * here, not returning null.
	 */
	private String getRealPathFromURI(Uri contentURI) {
        
			Cursor cursor = getActivity().getContentResolver().query(contentURI, null, null, null, null);
			cursor.moveToFirst();
			int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			String path = cursor.getString(idx);
			cursor.close();
			return path;

    }
	/**
	 * Projects only the DATA column. managedQuery ties the cursor to the activity's lifecycle, so
	 * it is not closed here. Returns null only when the query gives no cursor.
	 */
	public String getPath(Uri uri)
	{
	String[] projection =
	{MediaStore.Images.Media.DATA};

	Cursor cursor = getActivity().managedQuery(uri ,projection,null,null,null);
	if(cursor!=null)
	{
	int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	cursor.moveToFirst();

	return cursor.getString(column_index);
	}
	else 
	return null;
	}
	
	
	/**
	 * Same lookup used for recorded videos; Images.Media.DATA and Video.Media.DATA both name the
	 * _data column, so the image constant works on video rows.
	 */
	public String getVideoPath(Uri uri)
	{
	String[] projection =
	{MediaStore.Images.Media.DATA};

	Cursor cursor = getActivity().managedQuery(uri ,projection,null,null,null);
	if(cursor!=null)
	{
	int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	cursor.moveToFirst();
	return cursor.getString(column_index);
	}
	else 
	return null;
	}

}
