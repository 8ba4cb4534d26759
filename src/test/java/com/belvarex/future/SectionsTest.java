/*
 * Checks the connect, contact-us and about sections and the in-app account page. Each row or icon
 * starts an ACTION_VIEW intent for its page. About shows the version number and its own push
 * toggle. TwitterAct loads the account named in its extra into its WebView and stays open.
 */
package com.belvarex.future;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SectionsTest extends AppCase {

	@Test
	public void connectRowOpensTheAccount() {
		Main_Fragment main = section(R.id.connectLin);
		// Row 2 is the third and last entry of the 3-row connect list.
		row(list(main, R.id.connectList, 3), 2).performClick();
		Intent intent = started(main);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://twitter.com/samplestationsports", intent.getDataString());
	}

	@Test
	public void contactIconsOpenTheirPages() {
		Main_Fragment main = section(R.id.contactLin);
		int[] icons = {R.id.fbNews, R.id.fbProg, R.id.youtubeNews, R.id.twitter};
		String[] pages = {"https://www.facebook.com/samplestationdesk", "https://www.facebook.com/samplestationshows",
				"https://www.youtube.com/samplestationshows", "https://twitter.com/samplestationdesk"};
		// icons[i] must open pages[i], so the two arrays are kept in the same order.
		for (int i = 0; i < icons.length; i++) {
			main.findViewById(icons[i]).performClick();
			assertEquals(pages[i], started(main).getDataString());
		}
	}

	@Test
	public void aboutShowsVersionSwitchesPushAndOpensItsLink() {
		Main_Fragment main = section(R.id.aboutLin);
		assertEquals("Version Number: 1.0", text(main, R.id.versionNumberTxt));
		// The toggle is looked up inside the fragment frame, because the drawer also holds a view
		// with the id switchPush.
		ToggleButton push = (ToggleButton) main.findViewById(R.id.Frame).findViewById(R.id.switchPush);
		assertTrue(push.isChecked());
		push.performClick();
		// Switching off here writes "0" under "push", the same preference the drawer's toggle
		// writes.
		assertEquals("0", prefs().getString("push", ""));
		main.findViewById(R.id.img_about).performClick();
		assertEquals("http://www.appstudio.example", started(main).getDataString());
	}

	@Test
	public void twitterPageShowsTheAccount() {
		Intent intent = new Intent(app, TwitterAct.class).putExtra("account_name", "samplestationdesk");
		TwitterAct twitter = Robolectric.buildActivity(TwitterAct.class, intent).setup().get();
		WebView web = (WebView) twitter.findViewById(R.id.webView);
		// The account_name extra is appended to the site's address to form the loaded URL.
		assertEquals("https://twitter.com/samplestationdesk", shadowOf(web).getLastLoadedUrl());
		assertFalse(twitter.isFinishing());
	}
}
