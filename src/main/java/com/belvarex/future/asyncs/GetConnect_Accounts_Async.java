/*
 * Loads the broadcaster's Twitter accounts off the UI thread and shows them in a list. Online, it
 * parses the downloaded XML with TwitterAccountsHandler and stores the raw text under
 * responseConnect. Offline, it parses that stored text instead. onPostExecute hides the overlay,
 * then either binds the accounts through Connect_Adapter or shows an error toast, and stops the
 * swipe spinner. isRunning is true from onPreExecute until onPostExecute.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belvarex.Utilities.Connect_Adapter;
import com.belvarex.Utilities.GlobalFuction;
import com.belvarex.bean.TwitterAccountsBean;
import com.belvarex.future.R;
import com.belvarex.handler.TwitterAccountsHandler;

import java.util.ArrayList;

/**
 * The class implements the click listener only so the progress overlay can take one. Its onClick
 * does nothing, so the overlay swallows taps instead of letting them reach the list beneath.
 */
public class GetConnect_Accounts_Async extends AsyncTask<String, String, String> implements View.OnClickListener{

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    Activity activity;
    boolean frompreferences = false;
    String response;
    GetConnect_Accounts_Async async;
    boolean isRefresh = false;
    public boolean isRunning=false;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Filled from the handler at the end of doInBackground and read in onPostExecute. A null or
     * empty list is treated as a failed load.
     */
    ArrayList<TwitterAccountsBean> twitterAccount_array;
    View view;

    /**
     * The view must contain the progressBar, connectList and swipe ids. A missing overlay makes
     * setOnClickListener throw a NullPointerException here.
     */
    public GetConnect_Accounts_Async(Activity activity,View view,boolean isRefresh)
    {
        this.activity = activity;
        this.isRefresh= isRefresh;
        this.view = view;
        progressBar = (RelativeLayout) view.findViewById(R.id.progressBar);
        progressBar.setOnClickListener(this);
        connectList=(ListView)view.findViewById(R.id.connectList);

        // Shares the "futurTV" preferences file with the other tasks; the cached XML lives under
        // the key "responseConnect", beside the news cache under "response".
        preferences = activity.getApplication().getSharedPreferences("futurTV", Activity.MODE_PRIVATE);
        editor = preferences.edit();
        swipeRefresh = (SwipeRefreshLayout)view.findViewById(R.id.swipe);
        progressBar = (RelativeLayout)view.findViewById(R.id.progressBar);
        progressBar.setOnClickListener(this);
    }
    RelativeLayout progressBar;
    ListView connectList;
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        isRunning=true;
        // On a swipe refresh the SwipeRefreshLayout's own spinner is already showing, so the full
        // overlay stays hidden.
        if(!isRefresh)
        {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected String doInBackground(String... params) {

        String[] paramm = {"secret"};
        String[] values = {GlobalFuction.GetSecret()};
        try
        {
            TwitterAccountsHandler accountsHandler = new TwitterAccountsHandler();
            if(!GlobalFuction.CheckNetwork(activity))
            {
                // Offline: fall back to the last cached response, if any
                if(!(preferences.getString("responseConnect", "")==null)&&!(preferences.getString("responseConnect", "").equals("")))
                {
                    // The cached XML is already a String, so no encoding is passed. This runs only
                    // when something has been stored under responseConnect.
                    Xml.parse(preferences.getString("responseConnect", ""),accountsHandler);
                    frompreferences=true;
                }else {
                    // The dialog is posted to the UI thread because a background thread cannot
                    // show it, and its Ok button finishes the activity. doInBackground still
                    // returns "1" here, with the handler having parsed nothing.
                    activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                            alert.setMessage("This App requires an Internet connection via wireless or mobile Internet for its first time use");
                            alert.setTitle("Sorry!");
                            alert.setNegativeButton("Ok", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    activity.finish();
                                }

                            });
                            alert.create().show();
                        }
                    });
                }
            }else{
                // The stream is parsed first. A further Get_Stream call then reads the raw text,
                // which is stored for the offline branch of a later run.
                Xml.parse(GlobalFuction.Get_Stream(paramm,values,"https://www.broadcaster.example/api/getTwitterAccounts.php?"), Xml.Encoding.UTF_8,accountsHandler);
                response = GlobalFuction.PrintStream(GlobalFuction.Get_Stream(paramm, values,
                        "https://www.broadcaster.example/api/getTwitterAccounts.php?"));
                editor.putString("responseConnect", response);
                editor.commit();
            }
            twitterAccount_array= accountsHandler.twitterAccount_array;
        }
        catch (Exception e) {
            // Any network or parse failure ends here. onPostExecute ignores the result string and
            // judges success only by whether twitterAccount_array has entries.
            e.printStackTrace();
            return "0";
        }

        return "1";
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try
        {
            isRunning=false;
            progressBar.setVisibility(View.GONE);
            // A refresh clears the old rows first, so a failed refresh leaves the list empty
            // rather than showing the previous accounts.
            if(isRefresh)
                connectList.setAdapter(null);
            if(twitterAccount_array!=null&&twitterAccount_array.size()>0)
            {
                Connect_Adapter adapter = new Connect_Adapter(activity,twitterAccount_array);
                connectList.setAdapter(adapter);
            }else{
                Toast.makeText(activity, "خطأ في الإتصال، الرجاء المحاولة لاحقاً", Toast.LENGTH_SHORT).show();
            }

            swipeRefresh.setRefreshing(false);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
    }
}
