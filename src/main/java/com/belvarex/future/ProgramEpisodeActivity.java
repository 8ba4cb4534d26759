/*
 * Starts an episode load for the given program on creation, and starts a new one on each pull to
 * refresh.
 */
package com.belvarex.future;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;

import com.belvarex.future.asyncs.GetEpisodes_Async;

/**
 * The episodes of the program given as "programid", with pull to refresh.
 */
public class ProgramEpisodeActivity extends Activity {
	GetEpisodes_Async async;
	String programid;
	SwipeRefreshLayout swipeRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.episodes_activity);
		programid = getIntent().getStringExtra("programid");
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe);
		async = new GetEpisodes_Async(this, programid, false);
		async.execute();

		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				swipeRefresh.setRefreshing(true);
				// A pull starts a new task only when the current one reports it is not running.
				// Refreshes pass true as the last argument, while the first load passes false.
				if (async != null && !async.isRunning) {
					async = new GetEpisodes_Async(ProgramEpisodeActivity.this, programid, true);
					async.execute();
				}
			}
		});
	}
}
