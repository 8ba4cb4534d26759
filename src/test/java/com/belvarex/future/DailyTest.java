package com.belvarex.future;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;

import org.junit.Test;

public class DailyTest extends AppCase {

	private static final String[] DAYS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
	private static final int[] LABELS = {R.id.sund, R.id.mon, R.id.thue, R.id.wedn, R.id.thurs, R.id.frid, R.id.satu};

	@Test
	public void todayThenAnotherDayOfThisWeek() {
		Main_Fragment main = section(R.id.dailyLin);
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		ListView list = (ListView) main.findViewById(R.id.dailyList);
		Host.waitFor(() -> list.getAdapter() != null);
		assertEquals("Morning Show (" + DAYS[today] + ")", text(row(list, 0), R.id.name));
		String local = ZonedDateTime.of(1970, 1, 1, 6, 0, 0, 0, ZoneOffset.UTC)
				.withZoneSameInstant(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("HH:mm"));
		assertEquals(local, text(row(list, 0), R.id.date));

		int other = (today + 3) % 7;
		main.findViewById(LABELS[other]).performClick();
		Host.waitFor(() -> list.getAdapter() != null
				&& text(row(list, 0), R.id.name).equals("Morning Show (" + DAYS[other] + ")"));
		assertTrue(list.getAdapter().getCount() >= 4);
	}
}
