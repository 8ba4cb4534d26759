/*
 * Hosts the app's main screen: a content frame whose fragment is swapped by taps in an end-side
 * navigation drawer, plus a toggle that saves a push preference. onCreate inflates the layout,
 * then setupView binds the views, routes clicks to onClick, restores the toggle from shared
 * preferences and shows the news fragment. onClick, backfragment and onBackPressed all swap the
 * frame's content with a replace transaction and set the title text to match. No transaction is
 * added to the back stack, so onBackPressed handles Back navigation itself.
 */
package com.belvarex.future;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belvarex.future.fragments.AboutFragment;
import com.belvarex.future.fragments.ConnectFragment;
import com.belvarex.future.fragments.ContactUsFragment;
import com.belvarex.future.fragments.DailyFragment;
import com.belvarex.future.fragments.NewsFragment;
import com.belvarex.future.fragments.Programs_Fragment;
import com.belvarex.future.fragments.YouReportFragment;

/**
 * The activity is the single click listener for the menu icon and every drawer row, and onClick
 * dispatches on the view id.
 */
public class Main_Fragment extends FragmentActivity implements
		OnClickListener {

	RelativeLayout container;
	FrameLayout frame;
	DrawerLayout drawer_layout;
	LinearLayout rightDrawer, linearhome;
	ActionBarDrawerToggle mDrawerToggle;
	ImageView imageMenu;
	NewsFragment newsFragment;
	/**
	 * Kept so the anonymous listener and the intents can use the activity as a Context.
	 */
	Activity activity = this;
	TextView txtTitle;
	SharedPreferences preferences;
	/**
	 * A single editor is reused by the toggle listener, and each change is committed
	 * synchronously.
	 */
	SharedPreferences.Editor editor;

	LinearLayout menuLin;
	TableRow newsLin, liveLin, aboutLin, connectLin, contactLin, progsLin,
			dailyLin, youReportLin;
	ToggleButton switchPush;
	/**
	 * Holds "1" or "0", the string form in which the push setting is stored.
	 */
	String pushEnabled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because requesting a window feature after content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_fragment);
		setupView();
	}

	private void setupView() {
		frame = (FrameLayout) findViewById(R.id.Frame);
		drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
		rightDrawer = (LinearLayout) findViewById(R.id.rightDrawer);

		container = (RelativeLayout) findViewById(R.id.container);
		imageMenu = (ImageView) findViewById(R.id.imageMenu);
		imageMenu.setOnClickListener(this);
		txtTitle = (TextView) findViewById(R.id.txtTitle);

		newsLin = (TableRow) findViewById(R.id.newsLin);
		newsLin.setOnClickListener(this);

		liveLin = (TableRow) findViewById(R.id.liveLin);
		liveLin.setOnClickListener(this);

		youReportLin = (TableRow) findViewById(R.id.youReportLin);
		youReportLin.setOnClickListener(this);

		dailyLin = (TableRow) findViewById(R.id.dailyLin);
		dailyLin.setOnClickListener(this);

		progsLin = (TableRow) findViewById(R.id.progsLin);
		progsLin.setOnClickListener(this);

		contactLin = (TableRow) findViewById(R.id.contactLin);
		contactLin.setOnClickListener(this);

		connectLin = (TableRow) findViewById(R.id.connectLin);
		connectLin.setOnClickListener(this);

		aboutLin = (TableRow) findViewById(R.id.aboutLin);
		aboutLin.setOnClickListener(this);

		// Opened under the name futurTV in private mode; the push and first keys written below
		// live in this file.
		preferences = activity.getApplication().getSharedPreferences(
				"futurTV", Context.MODE_PRIVATE);
		editor = preferences.edit();
		switchPush = (ToggleButton) findViewById(R.id.switchPush);
		switchPush
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// Reads the button's own state rather than the isChecked argument; both
						// give the same value here.
						if (switchPush.isChecked())
							pushEnabled = "1";
						else
							pushEnabled = "0";

						editor.putString("push", pushEnabled);
						// Any toggle change clears the first flag, including the programmatic one
						// made below.
						editor.putBoolean("first", false);
						editor.commit();
					}
				});

		// This runs after the listener is attached, so setting true from the unchecked default
		// fires it and writes "1" back with first set to false. A missing key reads as empty,
		// which leaves the switch off and fires no callback.
		if (preferences.getString("push", "").equalsIgnoreCase("1"))
			switchPush.setChecked(true);
		else
			switchPush.setChecked(false);

		// This is the initial content, and it matches what backfragment restores.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.Frame, new NewsFragment()).commit();
		txtTitle.setText("NEWS");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageMenu:
			// The menu icon only opens or closes the drawer.
			toggledrawer();
			break;
		case R.id.newsLin:
			// Rows sit inside the open drawer, so this call closes it before the content changes.
			toggledrawer();
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.Frame, new NewsFragment()).commit();
			txtTitle.setText("NEWS");
			break;
		case R.id.liveLin:
			toggledrawer();
			// Live is shown as a separate activity, which leaves the frame and title unchanged.
			startActivity(new Intent(activity, LiveActivity.class));
			break;
		case R.id.progsLin:
			toggledrawer();
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.Frame, new Programs_Fragment()).commit();
			txtTitle.setText("PROGRAMS");
			break;
		case R.id.dailyLin:
			toggledrawer();
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.Frame, new DailyFragment()).commit();
			txtTitle.setText("DAILY");
			break;
		case R.id.youReportLin:
			toggledrawer();
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.Frame, new YouReportFragment()).commit();
			txtTitle.setText("YOUR REPORT");
			break;
		case R.id.contactLin:
			toggledrawer();
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.Frame, new ContactUsFragment()).commit();
			txtTitle.setText("CONTACT US");
			break;
		case R.id.connectLin:
			toggledrawer();
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.Frame, new ConnectFragment()).commit();
			txtTitle.setText("CONNECT");
			break;
		case R.id.aboutLin:
			toggledrawer();
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.Frame, new AboutFragment()).commit();
			txtTitle.setText("ABOUT");
			break;

		default:
			break;
		}
	}

	public void toggledrawer() {

		// The open state is checked by END gravity while open and close act on the rightDrawer
		// view, so that view is expected to be the end-side drawer.
		if (drawer_layout.isDrawerOpen(GravityCompat.END)) {
			drawer_layout.closeDrawer(rightDrawer);

		} else {
			drawer_layout.openDrawer(rightDrawer);
		}

	}

	/** Custom method for replacing fragment in the container */
	public void replacefragment(Fragment fragment) {
		// Replaces without addToBackStack, so the previous fragment is discarded and Back does not
		// return to it.
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		ft.replace(R.id.Frame, fragment);
		ft.commit();

	}

	/**
	 * Resets the title and content to the news section, which is the fallback for Back from any
	 * other section.
	 */
	public void backfragment() {
		txtTitle.setText("NEWS");
		replacefragment(new NewsFragment());
	}

	/**
	 * Back from any section returns to News; back while News is shown finishes the activity, or
	 * only closes the drawer when it is open.
	 */
	@Override
	public void onBackPressed() {
		newsFragment = new NewsFragment();
		// Captured before closing, so the decision below reflects the drawer as it was when Back
		// was pressed; for example, Back with the drawer open over News closes it and keeps the
		// activity.
		boolean drawerOpen = drawer_layout.isDrawerOpen(rightDrawer);
		// isShown tests the layout's visibility rather than the drawer's, so the close is
		// requested whenever the screen is visible.
		if (drawer_layout.isShown()) {
			drawer_layout.closeDrawer(rightDrawer);
		}

		Fragment frg;
		frg = getSupportFragmentManager().getFragments().get(0);

		// Decides on the fragment currently in the frame, not on the title text.
		if (getSupportFragmentManager().findFragmentById(R.id.Frame) instanceof NewsFragment) {
			if (!drawerOpen)
				finish();
		} else {
			backfragment();
		}

	}

}
