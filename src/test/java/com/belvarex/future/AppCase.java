package com.belvarex.future;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the tests share: the server and a phone's state before each test, and the user's hands. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
	protected Application app;
	protected Path data;

	@Before
	public void phoneAndServer() throws Exception {
		data = Host.server("stubs/server/data");
		Host.phone(true);
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Lets the app's background tasks finish before the test's device goes away: one cut off in a
	 * preferences write would hold up the tasks of the tests after it.
	 */
	@After
	public void backgroundWorkDone() {
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		Host.waitFor(() -> tasks.getActiveCount() == 0);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Launches the app and taps a row of the side menu. */
	protected static Main_Fragment section(int rowId) {
		Main_Fragment main = Host.launch();
		main.findViewById(rowId).performClick();
		idle();
		return main;
	}

	/** Waits until the list shows count rows. */
	protected static ListView list(Activity activity, int id, int count) {
		ListView list = (ListView) activity.findViewById(id);
		Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	protected static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** A pull to refresh, as the user's drag ends it. */
	protected static void pull(SwipeRefreshLayout swipe) throws Exception {
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
	}

	protected static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static Intent waitForStart(Activity activity) {
		Intent[] started = new Intent[1];
		Host.waitFor(() -> (started[0] = started(activity)) != null);
		return started[0];
	}

	protected static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected SharedPreferences prefs() {
		return app.getSharedPreferences("futurTV", 0);
	}

	/** The server's record of this phone's push registration (under its ANDROID_ID): appId,Token. */
	protected String registration() {
		try {
			return stored("registrations.properties").getProperty(
					Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID));
		} catch (Exception e) {
			return null;
		}
	}

	/** A properties file that the server wrote in its data folder (empty when there is none). */
	protected Properties stored(String name) throws Exception {
		Properties properties = new Properties();
		Path file = data.resolve(name);
		if (Files.exists(file))
			try (Reader in = Files.newBufferedReader(file)) {
				properties.load(in);
			}
		return properties;
	}
}
