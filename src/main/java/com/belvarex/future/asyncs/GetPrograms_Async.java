/*
 * Loads the whole program list in one request, with no paging, and shows it in a ListView through
 * Programs_Adapter. When offline it falls back to XML cached under "responseProgram". After a
 * successful load it attaches a TextWatcher to the activity's search field, so that each edit
 * calls filterByTitle on the loaded beans. The same object also handles the search and clear
 * buttons, which slide the search panel in or out and show or hide the keyboard.
 */
package com.belvarex.future.asyncs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Xml;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belvarex.Utilities.GlobalFuction;
import com.belvarex.Utilities.Programs_Adapter;
import com.belvarex.bean.ProgramBean;
import com.belvarex.future.R;
import com.belvarex.handler.ProgramHandler;

import java.util.ArrayList;

public class GetPrograms_Async extends AsyncTask<String, String, String> implements View.OnClickListener {
    private SharedPreferences preferences;
    private ArrayList<ProgramBean> beans;
    private SharedPreferences.Editor editor;
    private SwipeRefreshLayout swipeRefresh;
    public boolean isRunning = false;
    String response;
    boolean frompreferences = false;
    boolean isRefresh = false;
    View view;
    Activity activity;
    RelativeLayout progressBar;
    ListView programsList;
    ImageView searchBtn;
    EditText searchField;
    RelativeLayout headerRel,searchRel;
    Programs_Adapter adapter;

    /**
     * The search button, clear button, search field and header panels are looked up from the
     * activity, not from the passed view; this object is their click listener.
     */
    public GetPrograms_Async(Activity act, View view, boolean refresh) {
        this.activity = act;
        this.view = view;
        this.isRefresh = refresh;
        preferences = activity.getApplication().getSharedPreferences("futurTV", Activity.MODE_PRIVATE);
        editor = preferences.edit();
        act.findViewById(R.id.searchBtn).setOnClickListener(this);
        act.findViewById(R.id.clearBtn).setOnClickListener(this);
        programsList = (ListView) view.findViewById(R.id.programsList);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        searchField=(EditText)act.findViewById(R.id.searchTxt);
        headerRel=(RelativeLayout)act.findViewById(R.id.headerRel);
        searchRel=(RelativeLayout)act.findViewById(R.id.searchRel);
        progressBar = (RelativeLayout)view. findViewById(R.id.progressBar);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            isRunning = true; 
            // Only a non-refresh load shows the full-screen spinner, but onPostExecute always
            // hides it.
            if(!isRefresh)
            progressBar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(String... params) {
    	// Only the secret is sent, because the whole list comes back in one response.
    	String paramm[] = {"secret"};
        String values[] = {GlobalFuction.GetSecret()};
        ProgramHandler programHandler = new ProgramHandler();
        String s1;
        try {

            // Offline, the last cached program XML is parsed; if there is none, no beans are
            // produced.
            if (!GlobalFuction.CheckNetwork(activity)) {
                if (preferences.getString("responseProgram", "") != null && !preferences.getString("responseProgram", "").equals("")) {
                	Xml.parse(preferences.getString("responseProgram", ""), programHandler); 
                    frompreferences=true;
                } else {
                    // Posted to the UI thread because doInBackground runs off it; its button
                    // finishes the activity.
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
                        "http://www.tvnetwork.example/api/getProgramsList.php?"),
                        Xml.Encoding.UTF_8, programHandler);

                // The raw XML is saved under its own key so it does not overwrite the news cache.
                response = GlobalFuction.PrintStream(GlobalFuction
                        .Get_Stream(paramm, values,
                                "http://www.tvnetwork.example/api/getProgramsList.php?"));
                editor.putString("responseProgram", response);
                editor.commit();
            } 
            // beans holds the unfiltered list that filterByTitle searches; onPostExecute checks it
            // for null and for being empty before using it.
            beans=programHandler.beans;
            s1 = "1";
        } catch (Exception e) {
           e.printStackTrace();
           s1 = "0";
        }
        
        return s1;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try { 
        	// A refresh drops the old adapter before the new one is set.
        	if(isRefresh)
        		programsList.setAdapter(null);
            isRunning = false;
            progressBar.setVisibility(View.GONE);
            if (beans != null && beans.size() > 0) {
            	// This adapter holds the full list; filterByTitle sets new adapters without
            	// changing this field.
            	adapter= new Programs_Adapter(activity, beans);
            	programsList.setAdapter(adapter); 
                swipeRefresh.setRefreshing(false); 
                // one watcher at a time: the one of the previous load is removed first
                searchField.removeTextChangedListener((TextWatcher) searchField.getTag());
                // The watcher is kept in the field's tag so that the next load can find it and
                // remove it.
                searchField.setTag(new TextWatcher() {  
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    	// Every text change builds a new filtered adapter from the full beans
                    	// list.
                    	filterByTitle(s.toString());
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) { 
                    }

                    @Override
                    public void afterTextChanged(Editable s) { 
                    }
                });
                searchField.addTextChangedListener((TextWatcher) searchField.getTag());
            } 
            else{
            	// No beans means either a failed request or an offline run with no cache, so an
            	// error toast is shown and the refresh indicator is stopped.
            	Toast.makeText(activity, "خطأ في الإتصال، الرجاء المحاولة لاحقاً", Toast.LENGTH_SHORT).show();
            	swipeRefresh.setRefreshing(false);
			}
        } catch (Exception e) {
             e.printStackTrace();
        }
    }
 
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.searchBtn:
			// The panel is made visible before the slide-in starts, so the animation plays on a
			// shown view.
			Animation anim=AnimationUtils.loadAnimation(activity, R.anim.slide_in_from_top);
			searchRel.requestFocus();
	    	searchRel.setVisibility(View.VISIBLE);
	    	searchRel.startAnimation(anim);
	    	InputMethodManager inputMethodManager =(InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
	    	// SHOW_FORCED opens the keyboard for the search panel's window without waiting for a
	    	// touch on the field.
	    	inputMethodManager.toggleSoftInputFromWindow(searchRel.getApplicationWindowToken(),InputMethodManager.SHOW_FORCED, 0);
			break;
		case R.id.clearBtn:
			// The keyboard is hidden first, then the panel slides out and is set to GONE; the
			// field's text and the filtered list are left as they are.
			GlobalFuction.hideKeyboard(activity);
			anim=AnimationUtils.loadAnimation(activity, R.anim.slide_out_to_top);
	    	searchRel.startAnimation(anim);
	    	searchRel.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
    /**
     * Case-insensitive substring match on each title, so "news" matches "Evening News", and an
     * empty search matches all items because contains("") is true. It is called only from the
     * watcher that onPostExecute installs after a non-empty load, so beans is set by then.
     */
    public void filterByTitle(String search){
    	ArrayList<ProgramBean>searchArray=new ArrayList<ProgramBean>();
    	for(int i=0;i<beans.size();i++){
    		if(beans.get(i).getTitle().toLowerCase().contains(search.toLowerCase()))
        		searchArray.add(beans.get(i));
    	}
    	programsList.setAdapter(new Programs_Adapter(activity, searchArray)); 
    }
}
