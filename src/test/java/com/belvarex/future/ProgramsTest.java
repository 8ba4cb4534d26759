/*
 * Tests the programs section and its episodes screen. The search box filters program titles
 * whatever their case, and a program row opens ProgramEpisodeActivity with its program id. An
 * episode row opens its video link whether or not the interstitial loads. Refresh reloads the
 * episodes, or, for a program without episodes, shows an error toast and stops the spinner.
 */
package com.belvarex.future;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProgramsTest extends AppCase {

	@Test
	public void searchFiltersByTitleInAnyCaseAndRowOpensEpisodes() {
		Main_Fragment main = section(R.id.progsLin);
		ListView list = list(main, R.id.programsList, 4);
		assertEquals(View.VISIBLE, main.findViewById(R.id.searchBtn).getVisibility());

		main.findViewById(R.id.searchBtn).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.searchRel).getVisibility());
		((EditText) main.findViewById(R.id.searchTxt)).setText("DEBATE");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("The Debate", text(row(list, 0), R.id.name));
		// Clear hides the search bar again.
		main.findViewById(R.id.clearBtn).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.searchRel).getVisibility());

		row(list, 0).findViewById(R.id.parentLin).performClick();
		Intent intent = started(main);
		assertEquals(ProgramEpisodeActivity.class.getName(), intent.getComponent().getClassName());
		// The row tapped carries program id "2" as a string extra.
		assertEquals("2", intent.getStringExtra("programid"));
	}

	/** Programs, then a tap on the program in that row opens its episodes. */
	private static ProgramEpisodeActivity episodes(int programRow) {
		Main_Fragment main = section(R.id.progsLin);
		// Rows count from 0 in the 4-program list, so episodes(0) and episodes(3) open the first
		// and the last program.
		row(list(main, R.id.programsList, 4), programRow).findViewById(R.id.parentLin).performClick();
		return Robolectric.buildActivity(ProgramEpisodeActivity.class, started(main)).setup().get();
	}

	@Test
	public void episodeOpensItsLinkAfterTheInterstitialAndRefreshes() throws Exception {
		ProgramEpisodeActivity episodes = episodes(0);
		ListView list = list(episodes, R.id.episodesList, 2);
		assertEquals("Morning Show: Monday", text(row(list, 0), R.id.name));

		// The link starts only after the interstitial step, and by then the latest dialog is no
		// longer showing.
		row(list, 1).findViewById(R.id.parentLin).performClick();
		Intent link = waitForStart(episodes);
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("https://streaming.example/vod/12", link.getDataString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		Host.phone(false); // no interstitial loads: the link opens all the same
		row(list, 0).findViewById(R.id.parentLin).performClick();
		assertEquals("https://streaming.example/vod/11", waitForStart(episodes).getDataString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Host.phone(true);

		// A refresh is seen as a new adapter instance, and the program still has 2 episodes.
		ListAdapter first = list.getAdapter();
		pull((SwipeRefreshLayout) episodes.findViewById(R.id.swipe));
		Host.waitFor(() -> list.getAdapter() != first);
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void refreshOfAProgramWithoutEpisodesStopsSpinning() throws Exception {
		ProgramEpisodeActivity episodes = episodes(3);
		// The first load is awaited through the task's isRunning flag before the pull, so that the
		// refresh is a separate run.
		Host.waitFor(() -> !episodes.async.isRunning);
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) episodes.findViewById(R.id.swipe);
		pull(swipe);
		Host.waitFor(() -> !episodes.async.isRunning);
		// A refresh that finds no episodes shows the same error toast and must clear the
		// refreshing state, or the spinner would keep turning.
		assertEquals("خطأ في الإتصال، الرجاء المحاولة لاحقاً", ShadowToast.getTextOfLatestToast());
		assertFalse(swipe.isRefreshing());
	}
}
