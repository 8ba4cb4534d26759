/*
 * Gathers static helpers for the app's screens and background tasks, keeping no state between
 * calls. Get_Stream opens a GET query, and PrintStream drains any answer stream into a string.
 * post writes a multipart form and reads the answer through PrintStream. The other helpers act on
 * an Activity: connectivity, screen width, keyboard, typeface, a one-button dialog, and the
 * position, where GetLatitude and GetLongitude each look up the newest fix through lastLocation.
 */
package com.belvarex.Utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Helpers shared by the screens and tasks: network, dialogs, text and location. */
public class GlobalFuction {

	/** The value of the APIs' "secret" parameter. */
	public static String GetSecret() {
		return "YOUR_API_SECRET";
	}

	/** Opens url followed by p1=v1&p2=v2, the values URL-encoded, and returns the answer. */
	public static InputStream Get_Stream(String[] params, String[] values, String url)
			throws IOException {
		// The url is used as given, so it must already end in "?"; params and values pair by
		// index. For {"secret","newsId"} with {"s","12"} the url gains "secret=s&newsId=12", and
		// with no params it is opened unchanged.
		StringBuilder query = new StringBuilder(url);
		for (int i = 0; i < params.length; i++) {
			if (i > 0)
				query.append('&');
			query.append(params[i]).append('=').append(URLEncoder.encode(values[i], "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(query.toString()).openConnection();
		conn.setReadTimeout(10000);
		conn.setConnectTimeout(15000);
		return conn.getInputStream();
	}

	/** Reads the stream to its end as UTF-8 text. */
	public static String PrintStream(InputStream stream) throws IOException {
		// Bytes are collected whole and decoded once at the end, so a UTF-8 character split across
		// two 4096-byte reads still decodes correctly.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = stream.read(buffer)) != -1)
			out.write(buffer, 0, n);
		stream.close();
		return out.toString("UTF-8");
	}

	/** Posts the built form with its content type and returns the server's answer. */
	public static String post(String url, MultipartEntityBuilder builder) throws IOException {
		// The entity is built first because its content type carries the multipart boundary that
		// the Content-Type header must match.
		HttpEntity entity = builder.build();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setReadTimeout(30000);
		conn.setConnectTimeout(15000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
		// The body is written and closed before the answer is read; the 30 s read timeout gives
		// uploads longer than Get_Stream's 10 s.
		OutputStream os = conn.getOutputStream();
		entity.writeTo(os);
		os.close();
		return PrintStream(conn.getInputStream());
	}

	public static boolean CheckNetwork(Activity activity) {
		ConnectivityManager manager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static int getScreenWidth(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	public static void hideKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		// With nothing focused, the decor view still supplies a window token, so the keyboard is
		// hidden either way.
		if (view == null)
			view = activity.getWindow().getDecorView();
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** Gives the text the app's typeface, the system's own. */
	public static void SetupTextView(TextView textView, Activity activity) {
		textView.setTypeface(Typeface.DEFAULT);
	}

	public static void ShowDialogue(Activity activity, String title, String message, String button) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(button, null).show();
	}

	public static double GetLatitude(Activity activity) {
		Location location = lastLocation(activity);
		// Returns 0 when no provider has a fix or the location right is missing. Each getter does
		// its own lookup, so a pair of calls can read two different fixes.
		return location == null ? 0 : location.getLatitude();
	}

	public static double GetLongitude(Activity activity) {
		Location location = lastLocation(activity);
		return location == null ? 0 : location.getLongitude();
	}

	/** The newest last known location of any provider, or null when there is none or no right. */
	private static Location lastLocation(Activity activity) {
		LocationManager manager = (LocationManager) activity
				.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			// getProviders(true) lists enabled providers only. Of their cached fixes the one with
			// the latest getTime wins, so a stale GPS fix loses to a fresher network one.
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime()))
					best = location;
			}
		} catch (SecurityException e) {
			// Without a location right the lookup throws; fixes found before that are kept, so the
			// result is null if it fails at the first provider.
			e.printStackTrace();
		}
		return best;
	}
}
