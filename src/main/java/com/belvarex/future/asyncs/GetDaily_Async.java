/*
 * Loads the programme schedule for one date off the UI thread and also drives the seven day labels
 * above the list. The constructor anchors the week to the Monday on or before today. It also
 * registers this task as every label's click listener, so the most recently built task handles
 * taps. A tap highlights the label, then either refills the list from that day's stored array or
 * calls RunThread, which starts a fresh task for the computed date. onPostExecute binds beans
 * through DailyList_Adapter and arms swipe-to-refresh.
 */
package com.belvarex.future.asyncs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvarex.Utilities.DailyList_Adapter;
import com.belvarex.Utilities.GlobalFuction;
import com.belvarex.Utilities.ImageLoader;
import com.belvarex.bean.DailyBean;
import com.belvarex.future.R;
import com.belvarex.handler.DailyHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class GetDaily_Async extends AsyncTask<String, String, String> implements View.OnClickListener
{
    SharedPreferences preferences;
    View view;
    Activity activity;
    boolean isRefresh;
    private int day;
    private ArrayList<DailyBean> beans;
    /**
     * One array per weekday, chosen by the Calendar day number in doInBackground. A task fills
     * only the array for its own day, so onClick finds stored rows only when the tapped day is the
     * one this task loaded.
     */
    private DailyBean[] Sunday,Monday,Tuesday,Wednesday,Thursday,Friday,Saturday;
    SwipeRefreshLayout swipeRefresh;
    String date;
    /**
     * Monday of the current week, computed once in the constructor. Every date built by RunThread
     * is an offset from it.
     */
    private Calendar calendar;
    GetDaily_Async async;
    SharedPreferences.Editor editor;
    public boolean isRunning=false,all=false;
    ImageLoader imageLoader;
    public ImageLoader imageloader;
    View loadingView;
    int start,end;
    ListView dailyList;
    /**
     * The view must hold progressBarLoading, dailyList, swipe, ll and the seven label ids.
     * Building a task rebinds all seven labels to it, replacing any earlier task's listener.
     */
    public GetDaily_Async(Activity activity,View view,boolean isRefresh,int day,
                          String date) {
        this.view = view;
        this.activity=activity;
        this.day=day;
        this.date=date;
        this.isRefresh=isRefresh;
        loadingView=view.findViewById(R.id.progressBarLoading);
        // The empty listener makes the loading overlay clickable, so taps on it do not fall
        // through to the list.
        loadingView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        dailyList=(ListView)view.findViewById(R.id.dailyList);
        preferences = activity.getApplication().getSharedPreferences("futurTV", Activity.MODE_PRIVATE);
        editor = preferences.edit();
        imageloader = new ImageLoader(activity,0.25f);
        beans = new ArrayList<DailyBean>();
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        calendar=GetMonday();

        TextView button =(TextView)view.findViewById(R.id.mon);
        button.setOnClickListener(this);
        button =(TextView)view.findViewById(R.id.thue);
        button.setOnClickListener(this);
        button =(TextView)view.findViewById(R.id.wedn);
        button.setOnClickListener(this);
        button =(TextView)view.findViewById(R.id.thurs);
        button.setOnClickListener(this);
        button =(TextView)view.findViewById(R.id.frid);
        button.setOnClickListener(this);
        button =(TextView)view.findViewById(R.id.satu);
        button.setOnClickListener(this);
        button =(TextView)view.findViewById(R.id.sund);
        button.setOnClickListener(this);

    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        try
        {
            isRunning=true;
            // On a refresh the swipe spinner is already showing, so the overlay stays hidden.
            if(!isRefresh)
            {
                loadingView.setVisibility(View.VISIBLE);
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        try
        {
            // The date is sent as given, normally in the unpadded year-month-day form from
            // dateToString.
            String[] paramm = {"secret","date"};
            String[] values = {GlobalFuction.GetSecret(),date};
            try
            {
                // beans is reset before parsing so a failed request leaves an empty list.
                // onPostExecute then shows the error toast instead of stale rows.
                beans = new ArrayList<DailyBean>();
                DailyHandler handler = new DailyHandler();
                Xml.parse(GlobalFuction.Get_Stream(paramm,
                        values,
                        "https://www.broadcaster.example/api/getDailySchedule.php?"),
                        Xml.Encoding.UTF_8, handler);
                beans= handler.beans;
                // day follows Calendar numbering, 1 for Sunday through 7 for Saturday. Any other
                // value is still shown but stored in no weekday array.
                switch (day) {
                    case 1:
                        Sunday=beans.toArray(new DailyBean[beans.size()]);
                        break;
                    case 2:
                        Monday=beans.toArray(new DailyBean[beans.size()]);
                        break;
                    case 3:
                        Tuesday=beans.toArray(new DailyBean[beans.size()]);
                        break;
                    case 4:
                        Wednesday=beans.toArray(new DailyBean[beans.size()]);
                        break;
                    case 5:
                        Thursday=beans.toArray(new DailyBean[beans.size()]);
                        break;
                    case 6:
                        Friday=beans.toArray(new DailyBean[beans.size()]);
                        break;
                    case 7:
                        Saturday=beans.toArray(new DailyBean[beans.size()]);
                        break;
                    default:
                        break;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                return "0";
            }

        }catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
        return "1";
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try
        {
            // A refresh clears the old rows first, so a failed refresh leaves the list empty.
            if(isRefresh)
                dailyList.setAdapter(null);
            isRunning=false;
            loadingView.setVisibility(View.GONE);
            if(beans!=null&&beans.size()>0)
            {
                DailyList_Adapter adapter = new DailyList_Adapter(activity, beans);
                dailyList.setAdapter(adapter);
                // The refresh listener is armed only after a successful load. Each swipe starts a
                // new task for the same day and date with isRefresh true, so the overlay stays
                // hidden while the swipe spinner shows progress.
                swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
                {
                    @Override
                    public void onRefresh()
                    {
                        swipeRefresh.setRefreshing(true);
                        dailyList.setAdapter(null);
                        if(!isRunning)
                        {
                            start=0;
                            async = new GetDaily_Async(activity,view,true,day,
                                    date);
                            async.execute();
                        }

                    }
                });
            }else{
                Toast.makeText(activity, "خطأ في الإتصال، الرجاء المحاولة لاحقاً", Toast.LENGTH_SHORT).show();
            }
            // Runs on both branches, so the swipe spinner stops whether or not rows were loaded.
            swipeRefresh.setRefreshing(false);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v)
    {
        // Each case tags its label true, which SettextColor(0) looks for, highlights it, and then
        // uses the stored array or loads the day. The RunThread arguments pair the offset from
        // Monday with the Calendar day number; for example, Sunday is 6 days after Monday and
        // Calendar day 1.
        switch (v.getId()) {
            case R.id.mon:
                view.findViewById(R.id.mon).setTag(true);
                SettextColor(R.id.mon);
                if((Monday!=null)&&(Monday.length>0))
                {
                    FillDaily(Monday);
                }else
                {
                    RunThread(0, 2);
                }
                break;
            case R.id.thue:
                view.findViewById(R.id.thue).setTag(true);
                SettextColor(R.id.thue);
                if((Tuesday!=null)&&(Tuesday.length>0))
                {
                    FillDaily(Tuesday);
                }else
                {
                    RunThread(1, 3);
                }
                break;
            case R.id.wedn:
                view.findViewById(R.id.wedn).setTag(true);
                SettextColor(R.id.wedn);
                if((Wednesday!=null)&&(Wednesday.length>0))
                {
                    FillDaily(Wednesday);
                }else
                {
                    RunThread(2, 4);
                }
                break;
            case R.id.thurs:
                view.findViewById(R.id.thurs).setTag(true);
                SettextColor(R.id.thurs);
                if((Thursday!=null)&&(Thursday.length>0))
                {
                    FillDaily(Thursday);
                }else
                {
                    RunThread(3, 5);
                }
                break;
            case R.id.frid:
                view.findViewById(R.id.frid).setTag(true);
                SettextColor(R.id.frid);
                if((Friday!=null)&&(Friday.length>0))
                {
                    FillDaily(Friday);
                }else
                {
                    RunThread(4, 6);
                }
                break;
            case R.id.satu:
                view.findViewById(R.id.satu).setTag(true);
                SettextColor(R.id.satu);
                if((Saturday!=null)&&(Saturday.length>0))
                {
                    FillDaily(Saturday);
                }else
                {
                    RunThread(5, 7);
                }
                break;
            case R.id.sund:
                view.findViewById(R.id.sund).setTag(true);
                SettextColor(R.id.sund);
                if((Sunday!=null)&&(Sunday.length>0))
                {
                    FillDaily(Sunday);
                }else
                {
                    RunThread(6, 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * add is days after the anchored Monday; day is the Calendar day number stored with the
     * result. The day labels call the newest task, so a load of this task that is still running
     * was asked for an earlier tap: it is cancelled and its result never reaches the list.
     */
    public void RunThread(int add,int day)
    {
        cancel(false);
        // A cancelled task never reaches onPostExecute, so isRunning is cleared here instead.
        isRunning=false;
        // For example, add 2 gives the Wednesday after the anchored Monday.
        date=addField(add);
        async = new GetDaily_Async(activity,view,false,day,
                date);
        async.execute();
    }


    /**
     * Builds a row per item and sizes the thumbnail to a quarter of the screen width at a 4:3
     * ratio, e.g. 1080 px wide gives 270 by 202. The list then shows the day through its adapter.
     */
    private void FillDaily(DailyBean[] Array)
    {

        int width = (int) (GlobalFuction.getScreenWidth(activity) * .25f);
        int height = (int) (width * 0.75);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < Array.length ; i++)
        {
            View vi = inflater.inflate(R.layout.daily_item, null);
            ((TextView)vi.findViewById(R.id.id)).setText(Array[i].getId());
            ((TextView)vi.findViewById(R.id.name)).setText(Array[i].getTitle());
            ((TextView)vi.findViewById(R.id.date)).setText(Array[i].getDate());
            ImageView imageView = (ImageView)vi.findViewById(R.id.img_prog);
            LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(width, height);
            imageView.setLayoutParams(lpp);
            imageView.setPadding(10, 10, 10, 10);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageloader.DisplayImage(Array[i].getImage(), activity, imageView);

            vi.setTag(Array[i].getId());
            vi.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
        }
        // The adapter receives a new ArrayList built from the array, and the list shows the day
        // through it.
        dailyList.setAdapter(new DailyList_Adapter(activity, new ArrayList<DailyBean>(Arrays.asList(Array))));
    }

    /**
     * Works on a copy of the anchor, so calendar stays on Monday across calls. Calendar.add
     * carries over month and year ends, so Sunday's offset of 6 can land in the next month.
     */
    private String addField(int x)
    {
        final Calendar c = Calendar
                .getInstance();
        c.setTime(calendar.getTime());
        c.add(Calendar.DATE, x);
        return dateToString(c);
    }


    /**
     * Calendar months are zero-based, hence the +1. No field is zero-padded, so month index 2 and
     * day 5 end the string with -3-5.
     */
    private String dateToString(Calendar calendar) {
        String days = "" + calendar.get(Calendar.YEAR);
        days += "-" + (calendar.get(Calendar.MONTH) + 1);
        days += "-" + calendar.get(Calendar.DAY_OF_MONTH);
        return days;
    }

    /**
     * Steps back one day at a time until Monday, so a Monday returns today and a Sunday steps back
     * six days. The time of day stays that of the call.
     */
    private Calendar GetMonday()
    {
        final Calendar c = Calendar
                .getInstance();
        while(c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY)
        {
            c.add(Calendar.DATE, -1);
        }
        return c;
    }

    // x == 0 re-highlights the first tagged day; otherwise only the day with id x is highlighted
    public void SettextColor(int x)
    {
        if(x==0)
        {
            LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);
            for(int i=0;i<ll.getChildCount();i++)
            {
                if(ll.getChildAt(i).getTag()!=null)
                {

                    // Tags set by onClick stay true, so this highlights the first tapped label in
                    // layout order, not necessarily the latest.
                    if((Boolean) ll.getChildAt(i).getTag())
                    {
                        ((TextView)ll.getChildAt(i)).setTextColor(Color.parseColor("#216AA4"));
                        break;
                    }
                }
            }
        }else
        {
            // Every child of ll is cast to TextView, so the layout must hold only the day labels.
            // All are reset to white before the chosen one is highlighted.
            LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);
            for(int i=0;i<ll.getChildCount();i++)
            {
                ((TextView)ll.getChildAt(i)).setTextColor(Color.WHITE);
            }
            ((TextView)ll.findViewById(x)).setTextColor(Color.parseColor("#216AA4"));
        }
    }

}
