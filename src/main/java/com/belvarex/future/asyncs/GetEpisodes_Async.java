/*
 * Fetches the episodes of one programme by its id off the UI thread, parses the XML with
 * EpisodesHandler and binds the result to the list through Episodes_Adapter. The progress overlay
 * shows on a first load but not on a swipe refresh. isRunning is true from onPreExecute until
 * onPostExecute.
 */
package com.belvarex.future.asyncs;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Xml;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belvarex.Utilities.Episodes_Adapter;
import com.belvarex.Utilities.GlobalFuction;
import com.belvarex.bean.EpisodeBean;
import com.belvarex.future.R;
import com.belvarex.handler.EpisodesHandler;

import java.util.ArrayList;

public class GetEpisodes_Async extends AsyncTask<String, String, String> {

    Activity activity;
    public boolean isRunning = false;
    String programid;
    boolean isRefresh = false;
    private ArrayList<EpisodeBean> beans;
    RelativeLayout progressBar;
    ListView episodesList;
    SwipeRefreshLayout swipeRefresh;


    public GetEpisodes_Async(Activity activity, String programid, boolean isRefresh) {
        this.activity = activity;
        this.programid = programid;
        this.isRefresh = isRefresh;
        // These views come from the activity's content view, so the activity layout itself must
        // hold progressBar, episodesList and swipe.
        progressBar = (RelativeLayout) activity.findViewById(R.id.progressBar);
        episodesList = (ListView) activity.findViewById(R.id.episodesList);
        swipeRefresh = (SwipeRefreshLayout) activity.findViewById(R.id.swipe);


    }

    Episodes_Adapter adapter;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            isRunning = true;
            if (!isRefresh) {
                progressBar.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(String... params) {

        try {
            // The request carries two parameters, secret and programId, and programid is sent as
            // given.
            String[] paramm = {"secret", "programId"};
            String[] values = {GlobalFuction.GetSecret(), programid};
            // Starting from an empty list means a failure before the handler's list is taken
            // leaves nothing to show, so onPostExecute shows the error toast.
            beans = new ArrayList<EpisodeBean>();
            EpisodesHandler episodesHandler = new EpisodesHandler();
            Xml.parse(GlobalFuction.Get_Stream(paramm,
                    values,
                    "https://www.broadcaster.example/api/getProgramEpisodes.php?"),
                    Xml.Encoding.UTF_8, episodesHandler);
            beans = episodesHandler.beans;
        } catch (Exception e) {
            e.printStackTrace();
            // The "0" result is never read. onPostExecute decides only by whether beans has
            // entries.
            return "0";
        }
        return "1";
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            isRunning = false;
            progressBar.setVisibility(View.GONE);
            // The swipe spinner stops whether or not anything loaded.
            if (beans != null && beans.size() > 0) {
                adapter = new Episodes_Adapter(activity, beans);
                episodesList.setAdapter(adapter);
                swipeRefresh.setRefreshing(false);
            } else {
                Toast.makeText(activity, "خطأ في الإتصال، الرجاء المحاولة لاحقاً", Toast.LENGTH_SHORT).show();
                swipeRefresh.setRefreshing(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
