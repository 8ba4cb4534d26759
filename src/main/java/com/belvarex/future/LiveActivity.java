/*
 * Fetches a streaming link on first display and hands it to whatever app handles that URI.
 * GetStreamingLinks downloads an XML document in the background and parses it with Links_Handler
 * into androidLink. onPostExecute then either opens the link and starts an interstitial ad, or
 * shows a toast and a retry dialog. The justCreated flag makes only the first onResume start the
 * fetch. Any later resume, such as returning from the player, finishes the activity.
 */
package com.belvarex.future;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belvarex.handler.Links_Handler;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class LiveActivity extends Activity {
	String androidLink;
	RelativeLayout progressBar;
	/**
	 * Set true in onCreate and cleared after the first onResume. This separates the initial
	 * display from coming back to this screen.
	 */
	private boolean justCreated;
	private AdRequest adRequest;

	private InterstitialAd ad;
	Activity activity = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_fragment);
		justCreated = true;
		adRequest = new AdRequest.Builder().build();
		progressBar = (RelativeLayout) findViewById(R.id.progressBar);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (justCreated)
			new GetStreamingLinks().execute();
		else
			finish();

		justCreated = false;
	}

	/**
	 * Writes androidLink on the background thread; onPostExecute reads it on the UI thread after
	 * the fetch ends.
	 */
	class GetStreamingLinks extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				progressBar.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				URL url = new URL(
						"http://streaming.example/api/streamingLinks.php");

				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();

				conn.setReadTimeout(10000);
				conn.setConnectTimeout(15000);
				conn.setRequestMethod("GET");
				conn.setUseCaches(false);
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setRequestProperty("Connection", "Keep-Alive");
				OutputStream os = conn.getOutputStream();
				os.close();
				conn.connect();

				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				// keep external entities out of the parsed response where supported
				try {
					xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception ignored) {
				}
				Links_Handler links_Handler = new Links_Handler();
				xr.setContentHandler(links_Handler);

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(conn.getInputStream(), "UTF-8"));
				String sResponse = "", aux = "";

				// readLine strips line terminators, so the body is rebuilt with the lines joined
				// directly together.
				while ((aux = reader.readLine()) != null) {
					sResponse += aux;
				}
				reader.close();
				conn.disconnect();

				InputSource is = new InputSource();
				is.setCharacterStream(new StringReader(sResponse));
				// Parsing runs on the buffered string after the connection is closed, so a parse
				// error cannot leave it open.
				xr.parse(is);

				// Any exception above leaves androidLink unchanged. When it is still null,
				// onPostExecute takes the error path.
				androidLink = links_Handler.androidLink;

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {

				// only a web or stream link is opened; any other answer counts as no link
				if (androidLink != null && androidLink.matches("(?i)(https?|rtsp)://.+")) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(androidLink));
					// The ad loads asynchronously and is shown from onAdLoaded, which fires after
					// the viewer has been launched.
					loadAd();
					startActivity(intent);
				} else {
					Toast.makeText(
							activity,
							"خطأ في الإتصال، الرجاء المحاولة لاحقاً",
							Toast.LENGTH_SHORT).show();
					// The dialog is not cancelable, so only its two buttons dismiss it.
					noInternetDialog();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void loadAd() {

		try {
			ad = new InterstitialAd(activity);
			ad.setAdUnitId(getString(R.string.ad_unit_id));
			ad.loadAd(adRequest);
			ad.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					ad.show();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void noInternetDialog() {

		new AlertDialog.Builder(activity)
				.setMessage("خطأ في الإتصال")
				.setNegativeButton("إنهاء",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								activity.finish();

							}
						})
				.setPositiveButton("إعادة المحاولة",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// A new task instance is needed because an AsyncTask can be
								// executed only once.
								new GetStreamingLinks().execute();
							}
						}).setCancelable(false).show();

	}
}
