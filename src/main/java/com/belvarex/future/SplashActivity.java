/*
 * Shows a splash screen that sets up crash reporting, checks runtime permissions, and only once
 * they pass records the push preference and registers the device for push in the background. The
 * calls run in this order: checkForPhoneStatePermission, then continueflow (directly, or from
 * onRequestPermissionsResult), then setupView, then setupPush. After 1.5 seconds it opens
 * Main_Fragment on tab 0 and finishes itself.
 */
package com.belvarex.future;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.crashlytics.android.Crashlytics;
import com.belvarex.Utilities.NewsDetailsLoader;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import io.fabric.sdk.android.Fabric;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

public class SplashActivity extends Activity {

	private Activity activity = this;
	SharedPreferences preferences;
	String pushEnabled;
	InstanceID instanceID;
	boolean firstTime = true;
	SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Fabric.with(this, new Crashlytics());
		setContentView(R.layout.splash_activity);
		checkForPhoneStatePermission();
	}

	private void continueflow() {
		try {
			// If this throws, instanceID stays null, and the catch lets setupView still run.
			instanceID = InstanceID.getInstance(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setupView();
	}

	private void setupView() {

		// On first run "push" is set to "1". On later runs the stored value is written back
		// unchanged, or "" if it was never stored.
		preferences = activity.getApplication().getSharedPreferences(
				"futurTV", Context.MODE_PRIVATE);
		editor = preferences.edit();
		SharedPreferences pref = getSharedPreferences("futurTV", MODE_PRIVATE);
		firstTime = pref.getBoolean("first", true);
		if (firstTime) {
			editor.putString("push", "1");
			editor.commit();
		} else {
			String ifPush = pref.getString("push", "");
			editor.putString("push", ifPush);
			editor.commit();
		}

		Handler handler = new Handler();
		setupPush();
		// The main screen opens 1500 ms after this point, while the push registration keeps
		// running on its own thread.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				new NewsDetailsLoader(activity, 0f);
				Intent intent = new Intent(activity, Main_Fragment.class);
				intent.putExtra("Tab", 0);
				startActivity(intent);
				finish();

			}
		}, 1500);

	}

	private void setupPush() {
		try {
			// Token lookup and the HTTP POST are blocking calls, so they run on a separate thread
			// instead of the main thread.
			Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					String token = "";
					try {
						// If getToken fails, nothing is posted: a registration needs a Token.
						token = instanceID.getToken("YOUR_GCM_SENDER_ID",
								GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
					} catch (IOException e) {
						e.printStackTrace();
						return;
					}
					String uploadUrl = "https://push.example/Push/apple/addNewUser.php?variable="
							+ System.currentTimeMillis();
					String appIdentifier = "YOUR_APP_ID";
					TelephonyManager tManager = (TelephonyManager) SplashActivity.this
							.getSystemService(Context.TELEPHONY_SERVICE);
					// getDeviceId may return null, or throw without the phone-state permission,
					// in which case ANDROID_ID is used as the identifier.
					String uuid = null;
					try {
						uuid = tManager.getDeviceId();
					} catch (SecurityException e) {
						e.printStackTrace();
					}

					if (uuid == null) {
						uuid = Settings.Secure.getString(
								activity.getContentResolver(),
								android.provider.Settings.Secure.ANDROID_ID);
					}
					try {
						// The values are joined into a form body without URL-encoding, so they are
						// sent exactly as they are.
						String urlParameters = "UDID=" + uuid + "&appId="
								+ appIdentifier + "&Token=" + token;
						byte[] postData = urlParameters.getBytes("UTF-8");
						int postDataLength = postData.length;
						URL url = new URL(uploadUrl);
						HttpURLConnection conn = (HttpURLConnection) url
								.openConnection();
						conn.setReadTimeout(10000);
						conn.setConnectTimeout(15000);
						conn.setRequestMethod("POST");
						conn.setUseCaches(false);
						conn.setDoInput(true);
						conn.setDoOutput(true);
						conn.setRequestProperty("Connection", "Keep-Alive");
						conn.addRequestProperty("Content-length",
								Integer.toString(postDataLength));
						OutputStream os = conn.getOutputStream();
						try (DataOutputStream wr = new DataOutputStream(os)) {
							wr.write(postData);
						}
						os.close();

						conn.connect();
						// Reading the response code makes the request complete; the code itself is
						// ignored.
						conn.getResponseCode();
						conn.disconnect();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			});
			t.start();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void checkForPhoneStatePermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Startup continues if any one of the three permissions is already granted.
			if (ContextCompat.checkSelfPermission(activity,
					android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(activity,
							android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
					|| ContextCompat
							.checkSelfPermission(
									activity,
									android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				continueflow();
			} else {
				// The explanation dialog appears only when the rationale check is true for all
				// three permissions; otherwise the system prompt is shown directly with request
				// code 1.
				if (ActivityCompat
						.shouldShowRequestPermissionRationale(activity,
								android.Manifest.permission.READ_PHONE_STATE)
						&& ActivityCompat
								.shouldShowRequestPermissionRationale(
										activity,
										android.Manifest.permission.ACCESS_COARSE_LOCATION)
						&& ActivityCompat
								.shouldShowRequestPermissionRationale(
										activity,
										android.Manifest.permission.ACCESS_FINE_LOCATION)) {
					showPermissionMessage();
				} else {
					ActivityCompat
							.requestPermissions(
									activity,
									new String[] {
											android.Manifest.permission.READ_PHONE_STATE,
											android.Manifest.permission.ACCESS_FINE_LOCATION,
											android.Manifest.permission.ACCESS_COARSE_LOCATION },
									1);
				}
			}
		} else {
			continueflow();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		switch (requestCode) {
		case 1:
			// Startup continues when more than two results came back and READ_PHONE_STATE was
			// granted, or when the system will not ask for it again (denied for good). For example,
			// [0, -1, -1] continues, but [-1, 0, 0] shows the message again while it may be asked.
			if ((grantResults.length <= 2 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
					&& ActivityCompat.shouldShowRequestPermissionRationale(activity,
							android.Manifest.permission.READ_PHONE_STATE))
				showPermissionMessage();
			else {
				continueflow();
			}
			break;
		}
	}

	private void showPermissionMessage() {
		new AlertDialog.Builder(this)
				.setTitle("Read phone state")
				.setMessage(
						"This app requires the following permissions to continue")
				.setPositiveButton("Okay", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Uses the same request code 1, so the user's answer comes back through
						// onRequestPermissionsResult, and startup goes on once phone-state
						// permission is granted or denied for good.
						ActivityCompat
								.requestPermissions(
										activity,
										new String[] {
												android.Manifest.permission.READ_PHONE_STATE,
												android.Manifest.permission.ACCESS_COARSE_LOCATION,
												android.Manifest.permission.ACCESS_FINE_LOCATION },
										1);
					}
				}).create().show();
	}
}
