/*
 * Replacement for the rate-this-app library, which no registry serves here. It counts launches
 * and days since the first one; past both thresholds it asks the user to rate the app (opening its
 * store page), to be reminded later (counting starts again), or never.
 */
package org.codechimp.apprater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppRater {
	private static final int DAYS_UNTIL_PROMPT = 3;
	private static final int LAUNCHES_UNTIL_PROMPT = 7;
	private static final long DAY = 24L * 60 * 60 * 1000;

	public static void app_launched(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("apprater", 0);
		if (prefs.getBoolean("dontshowagain", false))
			return;
		long launches = prefs.getLong("launch_count", 0) + 1;
		long first = prefs.getLong("date_firstlaunch", 0);
		if (first == 0)
			first = System.currentTimeMillis();
		prefs.edit().putLong("launch_count", launches).putLong("date_firstlaunch", first).commit();
		if (launches < LAUNCHES_UNTIL_PROMPT
				|| System.currentTimeMillis() < first + DAYS_UNTIL_PROMPT * DAY)
			return;

		new AlertDialog.Builder(context).setTitle("Rate this app")
				.setMessage("If you enjoy this app, please take a moment to rate it.")
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean("dontshowagain", true).commit();
						context.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + context.getPackageName())));
					}
				}).setNeutralButton("Later", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().remove("launch_count").remove("date_firstlaunch").commit();
					}
				}).setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean("dontshowagain", true).commit();
					}
				}).show();
	}
}
