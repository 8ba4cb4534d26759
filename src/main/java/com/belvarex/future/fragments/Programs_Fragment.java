/*
 * Shows the programs list. Unlike the other screens here, it makes the activity's search button
 * visible. It then starts GetPrograms_Async with false for the first load and true for each
 * pull-to-refresh.
 */
package com.belvarex.future.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belvarex.future.R;
import com.belvarex.future.asyncs.GetPrograms_Async;

public class Programs_Fragment extends Fragment{
	View view;
	Activity activity;
	ListView programsList; 
	SwipeRefreshLayout swipeRefresh;
	GetPrograms_Async async;

	@Override	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with no parent, so root layout attributes that need a parent are
		// not applied.
		view = inflater.inflate(R.layout.programs_fragment,null);
		setupView();
		return view;
	}


	private void setupView() {
		activity = getActivity();
		programsList = (ListView) view.findViewById(R.id.programsList);
		swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
		activity.findViewById(R.id.searchBtn).setVisibility(View.VISIBLE);
		swipeRefresh.setColorScheme(android.R.color.holo_blue_dark, android.R.color.holo_blue_light, 
				android.R.color.holo_green_light, android.R.color.holo_green_light);



		async = new GetPrograms_Async(activity,
				view, false);
		async.execute();

		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener () {
			@Override
			public void onRefresh() {
				swipeRefresh.setRefreshing(true);

				// A refresh starts a new task only when the previous one reports it is not
				// running.
				if(async!=null && !async.isRunning){
					async = new GetPrograms_Async(activity,
							view, true);
					async.execute();
				}
			}
		});
	}



}
