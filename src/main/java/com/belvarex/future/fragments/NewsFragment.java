/*
 * Builds the paged news list. A first GetNews_Async loads items from offset start with page size
 * end, pull-to-refresh reloads from offset zero, and scrolling to the bottom asks for the next
 * page. start is shared by all three paths and end stays 10, so offsets go 0, 10, 20. Each new
 * request waits until the previous task reports it is not running. The screen also reports a
 * launch to AppRater.
 */
package com.belvarex.future.fragments;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.belvarex.Utilities.GlobalFuction;
import com.belvarex.future.R;
import com.belvarex.future.asyncs.GetNews_Async;

import org.codechimp.apprater.AppRater;

public class NewsFragment extends Fragment{
	View view;
	Activity activity;
	ListView newsList; 
	SwipeRefreshLayout swipeRefresh;
	GetNews_Async async;
	ProgressBar loadMoreBar;
	int start = 0;
	int end = 10;

	@Override	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.news_fragment,container,false);
		getActivity().setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setupView();		
		return view;
	}


	private void setupView() {
		activity = getActivity();
		newsList = (ListView) view.findViewById(R.id.newsList);
		activity.findViewById(R.id.searchBtn).setVisibility(View.GONE);
		loadMoreBar = (ProgressBar) view.findViewById(R.id.loadMoreBar);
		
		if(activity.findViewById(R.id.searchRel).getVisibility() == View.VISIBLE){
			Animation anim =   AnimationUtils.loadAnimation(activity, R.anim.slide_out_to_top);
			activity.findViewById(R.id.searchRel).startAnimation(anim);
			activity.findViewById(R.id.searchRel).setVisibility(View.GONE);
			GlobalFuction.hideKeyboard(activity);
		}


		swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe);

		swipeRefresh.setColorScheme(android.R.color.holo_blue_dark, android.R.color.holo_blue_light, 
				android.R.color.holo_green_light, android.R.color.holo_green_light);



		async = new GetNews_Async(activity,
				view, start, end, false);
		async.execute();

		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener () {
			@Override
			public void onRefresh() {
				swipeRefresh.setRefreshing(true);
				// Hides the load-more bar, so only the top spinner shows during a refresh.
				loadMoreBar.setVisibility(View.GONE);

				if(async!=null && !async.isRunning){
					start = 0;
					
					async = new GetNews_Async(activity,
							view, start, end, true);
					async.execute();
				}
			}
		});

		newsList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {

			}

			@Override 
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Pull-to-refresh is enabled only while the first row is at the top, so a downward
				// pull in the middle of the list does not start a refresh.
				if(firstVisibleItem == 0){
					swipeRefresh.setEnabled(true);
				}else
				{
					swipeRefresh.setEnabled(false);
				}
				// This becomes true once the last row is on screen. With first 5, 5 visible and 10
				// total, 11 > 10 fires; with first 4 it is 10 > 10 and nothing happens. A load
				// also needs a network connection and an idle task.
				if ((firstVisibleItem+1 + visibleItemCount) > totalItemCount) 				
				{	
					if(GlobalFuction.CheckNetwork(activity) && async!=null && !async.isRunning)				
					{
						
						loadMoreBar.setVisibility(View.VISIBLE);

						// Moves the offset forward by one page, for example from 10 to 20.
						start = start + end;

						async = new GetNews_Async(activity,
								view, start, end, false);
						async.execute();
						newsList.requestLayout();

					}	
				}			
			}
		});
		
		AppRater.app_launched(getActivity());
	}



}
