/*
 * Checks the daily schedule screen against the test server's daily.xml. Today's list opens first,
 * with its times shown in the device's zone, and another weekday can be chosen. A day tapped while
 * an earlier tap's answer is still pending is the one that ends up shown.
 */
package com.belvarex.future;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DailyTest extends AppCase {

	private static final String[] DAYS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
	private static final int[] LABELS = {R.id.sund, R.id.mon, R.id.thue, R.id.wedn, R.id.thurs, R.id.frid, R.id.satu};

	@Test
	public void todayThenAnotherDayOfThisWeek() {
		Main_Fragment main = section(R.id.dailyLin);
		// DAY_OF_WEEK runs from 1 for Sunday, so subtracting 1 indexes DAYS and LABELS.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		ListView list = (ListView) main.findViewById(R.id.dailyList);
		Host.waitFor(() -> list.getAdapter() != null);
		assertEquals("Morning Show (" + DAYS[today] + ")", text(row(list, 0), R.id.name));
		// The first entry airs at 06:00 GMT; in a UTC+3 zone the row must read 09:00.
		String local = ZonedDateTime.of(1970, 1, 1, 6, 0, 0, 0, ZoneOffset.UTC)
				.withZoneSameInstant(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("HH:mm"));
		assertEquals(local, text(row(list, 0), R.id.date));

		// Goes three days ahead with wrapping: from Friday (5) it picks Monday (1).
		int other = (today + 3) % 7;
		main.findViewById(LABELS[other]).performClick();
		Host.waitFor(() -> list.getAdapter() != null
				&& text(row(list, 0), R.id.name).equals("Morning Show (" + DAYS[other] + ")"));
		assertTrue(list.getAdapter().getCount() >= 4);
	}

	@Test
	public void aDayTappedWhileAnotherLoadsIsTheOneShown() throws Exception {
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		int empty = (today + 1) % 7, chosen = (today + 2) % 7;
		Path daily = data.resolve("daily.xml");
		byte[] given = Files.readAllBytes(daily);
		// Every line holding the empty day's tag is dropped, so that day's answer has no entries.
		// The finally block restores the file, because the server's data copy is shared by later
		// tests.
		Files.write(daily, new String(given, StandardCharsets.UTF_8)
				.replaceAll("(?m)^.*<day>" + DAYS[empty].toUpperCase() + "</day>.*\n", "").getBytes(StandardCharsets.UTF_8));
		try {
			Main_Fragment main = section(R.id.dailyLin);
			ListView list = (ListView) main.findViewById(R.id.dailyList);
			Host.waitFor(() -> list.getAdapter() != null);
			ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
			long done = tasks.getCompletedTaskCount();
			main.findViewById(LABELS[empty]).performClick(); // a day with nothing on it: its answer is in
			// Polls the pool's completed count until a task finishes, without idling the main
			// looper, so the result cannot be delivered to the screen before the next tap.
			for (long end = System.currentTimeMillis() + 20000; tasks.getCompletedTaskCount() == done; Thread.sleep(10))
				assertTrue(System.currentTimeMillis() < end);
			main.findViewById(LABELS[chosen]).performClick(); // but not yet shown when the user taps another
			Host.waitFor(() -> list.getAdapter() != null
					&& text(row(list, 0), R.id.name).equals("Morning Show (" + DAYS[chosen] + ")"));
			assertNull(ShadowToast.getTextOfLatestToast()); // the first day's empty answer never showed
			assertEquals(View.GONE, main.findViewById(R.id.progressBarLoading).getVisibility());
		} finally {
			Files.write(daily, given);
		}
	}
}
