/*
 * Checks the live screen, which opens its stream with an ACTION_VIEW intent built from the
 * server's links.xml. When that file holds no link, the screen shows an error toast and a dialog
 * whose positive button fetches again.
 */
package com.belvarex.future;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LiveTest extends AppCase {

	@Test
	public void liveOpensTheStream() {
		Main_Fragment main = Host.launch();
		main.findViewById(R.id.liveLin).performClick();
		LiveActivity live = Robolectric.buildActivity(LiveActivity.class, started(main)).setup().get();
		// The link is fetched before the stream can open, so the start is awaited rather than read
		// at once.
		Intent stream = waitForStart(live);
		assertEquals(Intent.ACTION_VIEW, stream.getAction());
		assertEquals("https://streaming.example/live/future.m3u8", stream.getDataString());
	}

	@Test
	public void noLinkShowsTheErrorAndRetryFetchesAgain() throws Exception {
		// The served links.xml is replaced by an empty links element. Its original bytes are
		// written back before the retry, and again in finally, so later tests see the real link.
		Path links = data.resolve("links.xml");
		byte[] given = Files.readAllBytes(links);
		Files.write(links, "<links></links>".getBytes("UTF-8"));
		try {
			LiveActivity live = Robolectric.buildActivity(LiveActivity.class).setup().get();
			Host.waitFor(() -> dialog() != null);
			// The dialog's message is the first part of the toast's text.
			assertEquals("خطأ في الإتصال، الرجاء المحاولة لاحقاً", ShadowToast.getTextOfLatestToast());
			assertEquals("خطأ في الإتصال", shadowOf(dialog()).getMessage().toString());

			Files.write(links, given);
			dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			assertEquals("https://streaming.example/live/future.m3u8", waitForStart(live).getDataString());
		} finally {
			Files.write(links, given);
		}
	}
}
