/*
 * Covers the news list. The first page holds 10 items, and scrolling to its last row appends the
 * next page, up to 14. Pull-to-refresh replaces the adapter with a fresh first page. Offline
 * launches show the cached items once a list has been loaded online; before that they show a
 * dialog that can close the app. A row opens NewsDetailsActivity for its article.
 */
package com.belvarex.future;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NewsTest extends AppCase {

	@Test
	public void pagesAppendOnScrollAndRefreshStartsAgain() throws Exception {
		Main_Fragment main = Host.launch();
		ListView list = list(main, R.id.newsList, 10);
		assertEquals("Parliament passes the new budget", text(row(list, 0), R.id.title));
		// The rater's counter under "apprater" shows this launch was counted once.
		assertEquals(1, app.getSharedPreferences("apprater", 0).getLong("launch_count", 0));

		// Selecting row 9, the last of the first page, reaches the end of the list and loads the
		// next page: 4 more items, rows 10 to 13.
		list.setSelection(9);
		list(main, R.id.newsList, 14);
		assertEquals("Schools reopen after the winter break", text(row(list, 10), R.id.title));

		// The old adapter is kept, because a refresh is recognised by a new adapter instance.
		ListAdapter paged = list.getAdapter();
		pull((SwipeRefreshLayout) main.findViewById(R.id.swipe));
		Host.waitFor(() -> list.getAdapter() != null && list.getAdapter() != paged);
		assertEquals(10, list.getAdapter().getCount());
	}

	@Test
	public void offlineShowsTheCachedNewsOrAsksForInternet() {
		// With no connection and nothing cached, a "Sorry!" dialog appears, and its negative
		// button finishes the activity.
		Host.phone(false);
		Main_Fragment first = Host.launch();
		Host.waitFor(() -> dialog() != null);
		assertEquals("Sorry!", org.robolectric.Shadows.shadowOf(dialog()).getTitle().toString());
		dialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(first.isFinishing());

		Host.phone(true);
		// Online runs of news and connect fill the caches. The next offline launch then lists the
		// 10 cached news items, the last one included.
		list(Host.launch(), R.id.newsList, 10);
		Main_Fragment connect = section(R.id.connectLin);
		list(connect, R.id.connectList, 3);
		Host.phone(false);
		ListView offline = list(Host.launch(), R.id.newsList, 10);
		assertEquals("Bridge repairs close the north road", text(row(offline, 9), R.id.title));
	}

	@Test
	public void newsRowOpensTheArticle() {
		Main_Fragment main = Host.launch();
		ListView list = list(main, R.id.newsList, 10);
		row(list, 2).findViewById(R.id.parentLin).performClick();
		Intent intent = started(main);
		// The third row carries article id "103" as a string extra.
		assertEquals("103", intent.getStringExtra("newsid"));

		NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class, intent).setup().get();
		Host.waitFor(() -> text(details, R.id.newsTitle).length() > 0);
		assertEquals("National team wins the cup final", text(details, R.id.newsTitle));
		assertTrue(text(details, R.id.newsDetails).startsWith("National team wins the cup final."));
		assertNotSame("", text(details, R.id.newsDate));
	}
}
