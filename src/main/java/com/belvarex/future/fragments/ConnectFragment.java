/*
 * Shows the connect-accounts screen: it hides the activity's search button and starts
 * GetConnect_Accounts_Async on the inflated view. It passes false for the first load and true for
 * each pull-to-refresh.
 */
package com.belvarex.future.fragments;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvarex.future.R;
import com.belvarex.future.asyncs.GetConnect_Accounts_Async;

public class ConnectFragment extends Fragment implements View.OnClickListener{
	View view;
	SwipeRefreshLayout swipeRefresh;
	GetConnect_Accounts_Async async;
	Fragment fragment = this;

	@Override	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.connect_fragment,container,false);
		getActivity().setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setupView();		
		return view;
	}

	private void setupView() {
		fragment.getActivity().findViewById(R.id.searchBtn).setVisibility(View.GONE);


		async = new GetConnect_Accounts_Async(getActivity(),
				view, false);
		async.execute();

		swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe);

		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener () {
			@Override
			public void onRefresh() {
				swipeRefresh.setRefreshing(true);

				// A new task starts only when the previous one reports it is not running, so pulls
				// made during a load start nothing. The spinner was already turned on above in
				// either case.
				if(async!=null && !async.isRunning){
					async = new GetConnect_Accounts_Async(getActivity(),
							view, true);
					async.execute();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

	}


}
