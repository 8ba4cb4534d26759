/*
 * Loads one page of news items in the background and shows them in a ListView, either as a new
 * list or appended to the one already shown. The constructor binds the views and prefs;
 * onPreExecute may show the full-screen spinner; doInBackground parses XML from the network or,
 * when offline, from the cached "response" preference into a NewHandler. onPostExecute then
 * installs or extends the adapter and moves start forward for the next page. The public isRunning
 * flag is true from onPreExecute until onPostExecute.
 */
package com.belvarex.future.asyncs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Xml;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belvarex.Utilities.GlobalFuction;
import com.belvarex.Utilities.ImageLoader;
import com.belvarex.Utilities.List_Adapter;
import com.belvarex.bean.NewsBean;
import com.belvarex.future.R;
import com.belvarex.handler.NewHandler;

import java.util.ArrayList;

public class GetNews_Async extends AsyncTask<String, String, String> implements View.OnClickListener {
    private SharedPreferences preferences;
    private ImageLoader imageLoader;
    private ArrayList<NewsBean> beans;
    private SharedPreferences.Editor editor;
    private SwipeRefreshLayout swipeRefresh;
    private int arraySize;
    public boolean isRunning = false;
    GetNews_Async async;
    String response;
    boolean frompreferences = false;
    boolean isRefresh = false;
    int beansSize = 0;
    View view;
    Activity activity;
    int start,end;
    RelativeLayout progressBar;
    ListView newsList;
    ProgressBar loadMoreBar;

    /**
     * s and e are sent as the start and end request parameters; refresh keeps the full-screen
     * spinner hidden and clears the list before the new items are shown.
     */
    public GetNews_Async(Activity act, View view,int s,int e,boolean refresh) {
        this.view = view;
        activity = act;
        start=s;
        end=e;
        this.isRefresh = refresh;
        progressBar = (RelativeLayout)view. findViewById(R.id.progressBar);
        progressBar.setOnClickListener(this);
        newsList = (ListView) view.findViewById(R.id.newsList);
        preferences = activity.getApplication().getSharedPreferences("futurTV", Activity.MODE_PRIVATE);
        editor = preferences.edit();
        imageLoader = new ImageLoader(activity, 0.28f);
        beans = new ArrayList<NewsBean>();

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        loadMoreBar=(ProgressBar)view.findViewById(R.id.loadMoreBar);
        // When the bar is not inside view, it is looked up in the parent, which is cast to
        // RelativeLayout; any other parent type throws ClassCastException out of the constructor.
        if(loadMoreBar==null)
        	 loadMoreBar=(ProgressBar)((RelativeLayout)view.getParent()).findViewById(R.id.loadMoreBar);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            isRunning = true;
            // Only a first, non-refresh load uses the full-screen spinner; pull-to-refresh shows
            // its own indicator and later pages use loadMoreBar.
            if(start==0&&!isRefresh)
            progressBar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        NewHandler newshandler;
        String paramm[] = {"secret","start","end"};
        // Values pair with paramm by index, so start 10 and end 20 are sent as start=10 and
        // end=20.
        String values[] = {GlobalFuction.GetSecret(),start+"",end+""};
        String s;
        try {

        	newshandler = new NewHandler();
            // Offline, the cached XML is parsed whatever start is, because the cache holds
            // whichever page was fetched last.
            if (!GlobalFuction.CheckNetwork(activity)) {
                if (preferences.getString("response", "") != null && !preferences.getString("response", "").equals("")) {
                	Xml.parse(preferences.getString("response", ""), newshandler); 
                    frompreferences=true;
                } else {
                    // The dialog must be posted to the UI thread because this method runs off it;
                    // its button finishes the activity, and the empty handler leaves beans empty
                    // for onPostExecute.
                    activity.runOnUiThread(new Runnable() {
                        @SuppressWarnings("deprecation")
						@Override
                        public void run() {
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                            dialogBuilder.setMessage("This App requires an Internet connection via wireless or mobile Internet for its first time use");
                            dialogBuilder.setTitle("Sorry!");
                            dialogBuilder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    activity.finish();
                                }
                            });
                            dialogBuilder.create().show();
                        }
                    });
                }
            } else {
                Xml.parse(GlobalFuction.Get_Stream(paramm, values,
                        "http://www.tvnetwork.example/api/getNewsList.php?"),
                        Xml.Encoding.UTF_8, newshandler);

                // The raw XML is stored so that a later offline run has something to parse.
                response = GlobalFuction.PrintStream(GlobalFuction
                        .Get_Stream(paramm, values,
                                "http://www.tvnetwork.example/api/getNewsList.php?"));
                editor.putString("response", response);
                editor.commit();
            }
            // beans is created in the constructor and filled only here, so it is empty at this
            // point and beansSize is 0.
            beansSize=beans.size();
            arraySize=newshandler.beans.size();
			if(arraySize!=0)
			beans.addAll(newshandler.beans); 
            s = "1";
        } catch (Exception e) {
           e.printStackTrace();
           s = "0";
        }

        return s;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
        	// A refresh drops the old adapter first, so the new first page replaces the list
        	// instead of adding to it.
        	if(isRefresh)
        		newsList.setAdapter(null);
            isRunning = false;
            if(start==0)
            progressBar.setVisibility(View.GONE);
             
            if (beans != null && beans.size() > 0) {
    			// Later pages cast the current adapter to List_Adapter and append to it, so a
    			// first page must have set one already.
    			if(start==0)
    	            newsList.setAdapter(new List_Adapter(activity, beans));
    			else
    			{
    				List_Adapter adapter=(List_Adapter)newsList.getAdapter();
    				adapter.add(beans);
    				adapter.notifyDataSetChanged();
    			}
                // The next start moves by a fixed 10 whatever end was, for example 0 becomes 10.
                start+=10;
                swipeRefresh.setRefreshing(false);
            } 
            else {
            	// The error toast appears only for the first page; an empty later page just stops
            	// the indicators.
            	if(start==0)
            	Toast.makeText(activity, "خطأ في الإتصال، الرجاء المحاولة لاحقاً", Toast.LENGTH_SHORT).show();
				swipeRefresh.setRefreshing(false);
			}
            loadMoreBar.setVisibility(View.GONE);
             
           
        } catch (Exception e) {
             e.printStackTrace();
        }
    }
 
    /**
     * The body is empty, but because this listener is set on progressBar, that view becomes
     * clickable and takes taps while it is shown.
     */
    @Override
    public void onClick(View v) {
		
	}
}
