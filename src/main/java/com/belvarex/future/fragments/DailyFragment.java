/*
 * Builds the schedule screen for today: it hides the search controls, marks and colours today's
 * weekday label, and starts GetDaily_Async with today's weekday number and a year-month-day
 * string. The Calendar called Now is captured once in setupView and reused by every
 * pull-to-refresh, so a refresh after midnight still asks for the day the screen was opened.
 * ParseDate is a static helper that turns an "HH:mm" time given in GMT into the device's local
 * time.
 */
package com.belvarex.future.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvarex.Utilities.GlobalFuction;
import com.belvarex.future.R;
import com.belvarex.future.asyncs.GetDaily_Async;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DailyFragment extends Fragment{
	View view;
	Activity activity;
	ListView dailyList; 
	SwipeRefreshLayout swipeRefresh;
	GetDaily_Async async;
	int start = 0;
	int end = 10;

	private Calendar calendar;
	private String date;

	@Override	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.daily_fragment,container,false);
		setupView();
		return view;
	}


	private void setupView() {
		activity = getActivity();
		dailyList = (ListView) view.findViewById(R.id.dailyList);
		activity.findViewById(R.id.searchBtn).setVisibility(View.GONE);
		if(activity.findViewById(R.id.searchRel).getVisibility() == View.VISIBLE){
			Animation anim =   AnimationUtils.loadAnimation(activity, R.anim.slide_out_to_top);
			activity.findViewById(R.id.searchRel).startAnimation(anim);
			activity.findViewById(R.id.searchRel).setVisibility(View.GONE);
			GlobalFuction.hideKeyboard(activity);
		}
		swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe);

		swipeRefresh.setColorScheme(android.R.color.holo_blue_dark, android.R.color.holo_blue_light, 
				android.R.color.holo_green_light, android.R.color.holo_green_light);

		calendar = GetMonday();
		// today's date; its weekday marks the current day label
		final Calendar Now = Calendar.getInstance();

		// date is sent unpadded as year-month-day, for example "2024-3-5".
		date = dateToString(Now);
		// Only today's label gets a true tag here, so on a Wednesday just wedn is tagged.
		// SettextColor(0) later finds that label by its tag.
		switch(Now.get(Calendar.DAY_OF_WEEK))
		{
		case Calendar.SUNDAY:
			view.findViewById(R.id.sund).setTag(true);
			break;

		case Calendar.MONDAY:
			view.findViewById(R.id.mon).setTag(true);
			break;

		case Calendar.TUESDAY:
			view.findViewById(R.id.thue).setTag(true);
			break;

		case Calendar.WEDNESDAY: 
			view.findViewById(R.id.wedn).setTag(true);
			break;

		case Calendar.THURSDAY :
			view.findViewById(R.id.thurs).setTag(true);
			break;

		case Calendar.FRIDAY :
			view.findViewById(R.id.frid).setTag(true);
			break;

		case Calendar.SATURDAY:
			view.findViewById(R.id.satu).setTag(true);
			break;
		}

		SettextColor(0);
		async = new GetDaily_Async(activity, view, false, Now.get(Calendar.DAY_OF_WEEK),date);
		async.execute();

		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener () {
			@Override
			public void onRefresh() {
				swipeRefresh.setRefreshing(true);


				// A new task starts only when the previous one reports it is not running.
				if(async!=null && !async.isRunning){
					async = new GetDaily_Async(activity, view, true, Now.get(Calendar.DAY_OF_WEEK),date);
					async.execute();
				}
			}
		});
	}

	/**
	 * With x equal to 0, it colours the first child of the label row whose tag is true and then
	 * stops. With any other x, it turns every child white and then colours the child whose id is
	 * x. Each child of that row is cast to TextView, so the row must hold only text views.
	 */
	private void SettextColor(int x)
	{
		if(x == 0)
		{
			LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll);
			for (int i = 0; i < layout.getChildCount(); i++)
			{
				// The null check comes first because a child without a tag would throw when its
				// tag is unboxed to boolean.
				if(layout.getChildAt(i).getTag() != null && (boolean)layout.getChildAt(i).getTag())
				{
					((TextView)layout.getChildAt(i)).setTextColor(Color.parseColor("#216AA4"));
					break;
				}
			}
		}
		else{
			LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll);
			for (int i = 0; i < layout.getChildCount(); i++)
			{
				((TextView)layout.getChildAt(i)).setTextColor(Color.WHITE);
			}
			((TextView)layout.findViewById(x)).setTextColor(Color.parseColor("#216AA4"));
		}

	}



	/**
	 * Steps back one day at a time from now until it reaches Monday. On a Monday it returns today,
	 * and on a Sunday it steps back six days. The time of day is left unchanged.
	 */
	private Calendar GetMonday() {


		Calendar calendar = Calendar.getInstance();
		while(calendar.get(Calendar.DAY_OF_WEEK)!=Calendar.MONDAY)
		{
			calendar.add(Calendar.DAY_OF_MONTH,-1);
		}
		return calendar;
	}
	private String dateToString(Calendar Now) {

		String date = Now.get(Calendar.YEAR)+"-"+(Now.get(Calendar.MONTH)+1)+"-"+Now.get(Calendar.DAY_OF_MONTH);
		return date;
	}



	/**
	 * Parses the text as a GMT time on the formatter's base date, then reads the hour and minute
	 * through a Calendar in the device's default zone. In a zone two hours ahead of GMT, "14:05"
	 * becomes "16:05". Any failure, including null or badly formed input, is printed and returns
	 * an empty string.
	 */
	public static String ParseDate(String string) {

		String datePassed = "";
		try {  

			TimeZone gmtTime = TimeZone.getTimeZone("GMT");
			DateFormat dateFormat = new SimpleDateFormat("HH:mm"); 
			dateFormat.setTimeZone(gmtTime);

			Date ConvertedDate = dateFormat.parse(string);  
			Calendar cal = Calendar.getInstance();
			cal.setTime(ConvertedDate);  

			datePassed = String.format("%02d:%02d",cal.get(Calendar.HOUR_OF_DAY),  cal.get(Calendar.MINUTE));

		} catch (Exception ex)  
		{  
			ex.printStackTrace();  
		}
		return datePassed;
	}

}
