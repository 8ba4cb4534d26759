/*
 * Handles instance-ID token refreshes. It first fetches a new token synchronously; if that throws,
 * it stops. It then starts a background thread that POSTs a device identifier, an app id and the
 * token to a push registration endpoint. The token field is written before the thread starts and
 * read inside it. Thread.start guarantees the thread sees the written value. Network failures are
 * only printed; nothing retries.
 */
package com.belvarex.future;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.google.android.gms.iid.InstanceIDListenerService;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GCMIDListenerService extends InstanceIDListenerService {
    /**
     * Shared between onTokenRefresh and the upload thread. It stays empty until a token is
     * obtained.
     */
    String token ="";
	@Override
	public void onTokenRefresh() {  
        // Get updated InstanceID token.
        InstanceID instanceID = InstanceID.getInstance(getApplicationContext());
        
        try {
        	// The sender ID that the token is requested for.
        	String ProjectNumber="YOUR_SENDER_ID";
			token = instanceID.getToken(ProjectNumber, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
		} catch (IOException e1) {
			e1.printStackTrace();
			// no token, nothing to register
			return;
		}
		// The upload runs on a plain new thread so network I/O stays off the service's callback
		// thread.
		Runnable r = new Runnable() {

			@Override
			public void run() {

				try {
					// The current millisecond time goes into the query string, so each request URL
					// differs.
					long time = System.currentTimeMillis();
					String urlString = "https://push.example/Push/apple/addNewUser.php?variable=" + time;
					// define TelephonyManager object
					TelephonyManager tManager = (TelephonyManager) GCMIDListenerService.this
							.getSystemService(Context.TELEPHONY_SERVICE);

					// without the phone-state permission the device id can't be read: ANDROID_ID stands in
					String uuid = null;
					try {
						uuid = tManager.getDeviceId();
					} catch (SecurityException e) {
						e.printStackTrace();
					}
					// getDeviceId can also return null without throwing, for example on a device
					// with no telephony. Both cases fall back to ANDROID_ID.
					if (uuid == null)
						uuid = Settings.Secure.getString(getContentResolver(),
								Settings.Secure.ANDROID_ID);

					// Form-style key=value pairs joined by '&'. The Content-length header below
					// uses the UTF-8 byte count, not the character count.
					String urlParameters = "UDID=" + uuid + "&appId=YOUR_APP_ID&Token="
							+ token;

					byte[] postData = urlParameters.getBytes("UTF-8");
					int postDataLength = postData.length;
					URL url = new URL(urlString);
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
					// Reading the response code makes the request complete and the response
					// arrive. The code itself is discarded.
					conn.getResponseCode();
					conn.disconnect();

				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		};
		
		Thread t= new Thread(r);
		t.start();
    }


	
}
