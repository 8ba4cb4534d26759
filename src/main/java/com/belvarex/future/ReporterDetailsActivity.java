/*
 * Collects a news report and uploads it as a multipart POST together with the media file named by
 * the intent extras "type" and "path". onCreate fills the email, name and phone fields from device
 * accounts and the TelephonyManager, then wires the upload button to check the fields and start
 * the Upload task. The checkbox both hides the personal-details layout and makes Upload send empty
 * reporter fields. The uploadthread field is shared by the button handler and the task itself,
 * which swaps in a fresh Upload after a back-key cancel or a failed upload; a successful upload
 * finishes the activity.
 */
package com.belvarex.future;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.belvarex.Utilities.GlobalFuction;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.Charset;
import java.util.Date;

import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;

public class ReporterDetailsActivity extends Activity {

	/**
	 * The only task the button ever executes; both the click handler and Upload's own callbacks
	 * read and replace this field.
	 */
	private Upload uploadthread;
	private Activity activity = this;
	/**
	 * type "image" (in any letter case) sends a downsampled JPEG; any other value sends the raw
	 * bytes of the file at path.
	 */
	private String type, path;
	/**
	 * When checked, only the report name and description are required and the reporter fields are
	 * sent as empty strings.
	 */
	private CheckBox box;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(
				R.anim.slide_in_left,
				R.anim.slide_out_left);
		setContentView(R.layout.reporter_details_layout);
		uploadthread = new Upload();
		// getExtras() must not be null, so the starting intent has to carry the "type" and "path"
		// extras.
		type = getIntent().getExtras().getString("type");
		path = getIntent().getExtras().getString("path");
		Button button = (Button) findViewById(R.id.Upload);
		button.setTextColor(Color.WHITE);
		box = (CheckBox) findViewById(R.id.checkBox1);
		GlobalFuction.SetupTextView(box, activity);
		GlobalFuction.SetupTextView(button, activity);
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					findViewById(R.id.personel)
							.setVisibility(View.GONE);
				} else
					findViewById(R.id.personel)
							.setVisibility(View.VISIBLE);
			}
		});
		
		/**
		 * fill email information 
		 */
		try {
			// If no account of this type exists, acc[0] throws, the catch logs it, and the email
			// field stays empty for the user to fill in.
			Account[] acc = AccountManager.get(activity).getAccountsByType(
					"com.google");
			GlobalFuction.SetupTextView(
					(EditText) findViewById(R.id.reporterEmail), activity);
			((EditText) findViewById(R.id.reporterEmail)).setText(acc[0].name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		/**
		 * fill reporter name
		 */
		try {
			// Same approach as the email: the first account of this type fills the name field, and
			// an empty array just leaves it blank.
			Account[] acc = AccountManager.get(activity).getAccountsByType(
					"com.sec.android.app.sns3.facebook");
			GlobalFuction.SetupTextView(
					(EditText) findViewById(R.id.reporterName), activity);
			((EditText) findViewById(R.id.reporterName)).setText(acc[0].name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		/**
		 * get phone number
		 */
		try {

			// Any failure here, such as a SecurityException when phone-state permission is
			// missing, is caught and only skips the prefill.
			TelephonyManager tMgr = (TelephonyManager) activity
					.getSystemService(Context.TELEPHONY_SERVICE);
			String mPhoneNumber = tMgr.getLine1Number();
			GlobalFuction.SetupTextView(
					(EditText) findViewById(R.id.phoneNumber), activity);
			((EditText) findViewById(R.id.phoneNumber)).setText(mPhoneNumber);

		} catch (Exception e) {
			e.printStackTrace();
		}
		GlobalFuction.SetupTextView((EditText) findViewById(R.id.reportDescription), activity);
		
		/**
		 * upload button
		 */
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(!box.isChecked()){

					boolean flag = false;
					// Only exactly empty text counts as missing, so a field of only spaces passes,
					// even though the upload later trims it to "".
					if (((EditText) findViewById(R.id.reportName)).getText()
							.toString().equals("")
							|| ((EditText) findViewById(R.id.reporterName))
							.getText().toString().equals("")
							|| ((EditText) findViewById(R.id.reporterEmail))
							.getText().toString().equals("")
							|| ((EditText) findViewById(R.id.phoneNumber))
							.getText().toString().equals("")
							|| ((EditText) findViewById(R.id.reportDescription))
							.getText().toString().equals("")) {

						flag = true;
					}

					if (!flag) {

						if (!(((EditText) findViewById(R.id.reporterEmail))
								.getText().toString().contains(".") && ((EditText) findViewById(R.id.reporterEmail))
								.getText().toString().contains("@"))) {
							Toast.makeText(getApplicationContext(), "The e-mail is not valid", Toast.LENGTH_LONG).show();
						}else{
							// The task starts only if the network check passes; otherwise a dialog
							// is shown and uploadthread stays unused for the next tap.
							if (GlobalFuction.CheckNetwork(activity)) {
								uploadthread.execute();
							} else {
								GlobalFuction.ShowDialogue(activity, "", "'",
										"");
							}
						}

					}else{
						Toast.makeText(getApplicationContext(), "You should fill all mandatory fields ", Toast.LENGTH_LONG).show();
					}
				}else{
					
					// With the box checked, the reporter fields are not validated at all, not even
					// the email format.
					boolean flag = false;
					if (((EditText) findViewById(R.id.reportName)).getText()
							.toString().equals("")
							|| ((EditText) findViewById(R.id.reportDescription))
							.getText().toString().equals("")) {

						flag = true;
					}

					if (!flag) {

						if (GlobalFuction.CheckNetwork(activity)) {
							uploadthread.execute();
						} else {
							GlobalFuction.ShowDialogue(activity, "", "'",
									"");
						}

					}else{
						Toast.makeText(getApplicationContext(), "You should fill all mandatory fields ", Toast.LENGTH_LONG).show();
					}
				}



			}
		});
	}


	/**
	 * Decodes the image, halving it until both sides are below the maximum size.
	 */
	public Bitmap decodeFile(String path) {
		Bitmap b = null;

		int MAX_SIZE = 600;

		BitmapFactory.Options o = new BitmapFactory.Options();
		// This first pass only fills outWidth and outHeight, without allocating pixels, so the
		// sample size can be chosen before the real decode.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);

		int width_tmp = o.outWidth, height_tmp = o.outHeight;
		int scale = 1;

		// Example: 2000x1500 gives 1000x750 (scale 2), then 500x375 (scale 4), and the loop stops
		// there. An image already under 600 on both sides keeps scale 1.
		while (true) {
			if (width_tmp < MAX_SIZE && height_tmp < MAX_SIZE)
				break;
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}

		BitmapFactory.Options o2 = new BitmapFactory.Options();
		// The scale is always a power of two, which BitmapFactory uses directly as the subsampling
		// factor.
		o2.inSampleSize = scale;
		b = BitmapFactory.decodeFile(path, o2);

		return b;
	}

	/**
	 * Plays the same slide animations on exit as onCreate does on entry.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(
				R.anim.slide_in_left,
				R.anim.slide_out_left);
	}

	/**
	 * Runs the upload off the UI thread. onPreExecute shows the progress dialog, doInBackground
	 * builds and posts the form, and onPostExecute reports the outcome from the returned string,
	 * where "no" means failure.
	 */
	class Upload extends AsyncTask<String, String, String> {

		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog = ProgressDialog.show(activity, "", "Uploading. Please wait...",
					true);
			dialog.setCanceledOnTouchOutside(false);
			// The dialog can be cancelled only by the back key, which the key listener also uses
			// to stop the task.
			dialog.setCancelable(true);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Cancelling the task with interruption and putting a new Upload in its place
					// lets the next button tap start a fresh upload.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
						uploadthread.cancel(true);
						uploadthread = new Upload();
						Toast.makeText(getApplicationContext(), "Upload canceled", Toast.LENGTH_LONG).show();
					}
					return false;
				}
			});

		}

		@Override
		protected String doInBackground(String... params) {
			try {
				MultipartEntityBuilder entity = MultipartEntityBuilder.create();

				entity.addPart(
						"reportName",
						new StringBody(
								((EditText) findViewById(R.id.reportName))
								.getText().toString().trim(), Charset
								.forName("UTF-8")));
				entity.addPart(
						"deviceId",
						new StringBody(
								Settings.Secure.getString(activity.getContentResolver(),
										Settings.Secure.ANDROID_ID), Charset
								.forName("UTF-8")));
				entity.addPart(
						"reportDescription",
						new StringBody(
								((EditText) findViewById(R.id.reportDescription))
								.getText().toString().trim(), Charset
								.forName("UTF-8")));
				// Coordinates are sent as "latitude,longitude". Unlike the other parts, this one
				// is given no charset.
				entity.addPart(
						"reportCoordinates",
						new StringBody(GlobalFuction.GetLatitude(activity) + ","
								+ GlobalFuction.GetLongitude(activity)));
				// The timestamp is taken when the form is built, not when the button was tapped.
				entity.addPart(
						"reportDate",
						new StringBody((String) DateFormat.format(
								"yyyy-MM-dd HH:mm:ss", (new Date()))));
				
				if(!box.isChecked()){
					entity.addPart(
							"reporterName",
							new StringBody(
									((EditText) findViewById(R.id.reporterName))
									.getText().toString().trim(), Charset
									.forName("UTF-8")));
					entity.addPart(
							"reporterEmail",
							new StringBody(
									((EditText) findViewById(R.id.reporterEmail))
									.getText().toString().trim(), Charset
									.forName("UTF-8")));
					entity.addPart(
							"phoneNumber",
							new StringBody(
									((EditText) findViewById(R.id.phoneNumber))
									.getText().toString().trim(), Charset
									.forName("UTF-8")));
				}else{
					// The same three keys are always sent, so the request has one shape whether
					// the box is checked or not.
					entity.addPart(
							"reporterName",
							new StringBody("", Charset.forName("UTF-8")));
					entity.addPart(
							"reporterEmail",
							new StringBody("", Charset.forName("UTF-8")));
					entity.addPart(
							"phoneNumber",
							new StringBody("", Charset.forName("UTF-8")));
				}
				
				if (type.equalsIgnoreCase("image")) {
					// The image is first downsampled by decodeFile, then re-encoded as JPEG at
					// quality 100 and attached under the fixed name uploaded.jpg.
					Bitmap bitmap = decodeFile(path);

					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					byte[] data = bos.toByteArray();
					ByteArrayBody bab = new ByteArrayBody(data, "uploaded.jpg");
					entity.addPart("uploaded", bab);
				} else {

					// The file is read in pieces of at most 5 MB until its end, so all of it is sent.
					int maxBufferSize = 5 * 1024 * 1024;
					FileInputStream fileInputStream = new FileInputStream(new File(
							path));

					int bytesAvailable = fileInputStream.available();

					int bufferSize = Math.min(bytesAvailable, maxBufferSize);

					byte[] buffer = new byte[bufferSize];

					ByteArrayOutputStream file = new ByteArrayOutputStream();
					int read;
					while ((read = fileInputStream.read(buffer, 0, bufferSize)) > 0)
						file.write(buffer, 0, read);
					fileInputStream.close();
					ByteArrayBody bab = new ByteArrayBody(file.toByteArray(), "uploaded.3gp");
					entity.addPart("uploaded", bab);
				}
				// The server's response string becomes the task result. Any exception while
				// building or posting skips this and falls through to return "no".
				return GlobalFuction
						.post("https://media-upload.example/reporter/mobileUpload.php",
								entity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "no";

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			try {
				// get() returns the same value passed in as result. Any string other than "no"
				// counts as success and closes the screen.
				if (!get().equalsIgnoreCase("no")) {

					Toast.makeText(getApplicationContext(), "Successfully uploaded", Toast.LENGTH_LONG).show();
					activity.finish();
				} else {
					Toast.makeText(getApplicationContext(), "Unable to upload please try again later", Toast.LENGTH_LONG).show();
					// an AsyncTask runs only once, so prepare a new one for the retry
					uploadthread = new Upload();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
