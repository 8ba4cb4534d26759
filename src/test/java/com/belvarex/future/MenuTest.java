/*
 * Exercises the drawer of Main_Fragment. Each row puts its fragment into the R.id.Frame container
 * and sets the title text. Back from another section returns to news, and back on news finishes
 * the activity. The live row and the push toggle are checked too; the toggle's choice is stored as
 * "0" or "1" under "push".
 */
package com.belvarex.future;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ToggleButton;

import com.belvarex.future.fragments.AboutFragment;
import com.belvarex.future.fragments.ConnectFragment;
import com.belvarex.future.fragments.ContactUsFragment;
import com.belvarex.future.fragments.DailyFragment;
import com.belvarex.future.fragments.NewsFragment;
import com.belvarex.future.fragments.Programs_Fragment;
import com.belvarex.future.fragments.YouReportFragment;

import org.junit.Test;

public class MenuTest extends AppCase {

	@Test
	public void drawerSwitchesSectionsAndBackReturnsToNews() {
		Main_Fragment main = Host.launch();
		// Each entry holds a drawer row id, the title it must show and the fragment class expected
		// in R.id.Frame. News comes last, so the loop leaves the screen on its start section.
		Object[][] sections = {
				{R.id.progsLin, "PROGRAMS", Programs_Fragment.class},
				{R.id.dailyLin, "DAILY", DailyFragment.class},
				{R.id.youReportLin, "YOUR REPORT", YouReportFragment.class},
				{R.id.contactLin, "CONTACT US", ContactUsFragment.class},
				{R.id.connectLin, "CONNECT", ConnectFragment.class},
				{R.id.aboutLin, "ABOUT", AboutFragment.class},
				{R.id.newsLin, "NEWS", NewsFragment.class}};
		for (Object[] section : sections) {
			main.findViewById((Integer) section[0]).performClick();
			// idle() lets the pending fragment switch run before the title and the frame's
			// fragment are read.
			idle();
			assertEquals(section[1], text(main, R.id.txtTitle));
			assertEquals(section[2], main.getSupportFragmentManager().findFragmentById(R.id.Frame).getClass());
		}

		main.findViewById(R.id.aboutLin).performClick();
		idle();
		// Back from a section other than news goes to news instead of finishing. Only the second
		// back, on news, finishes the activity.
		main.onBackPressed();
		idle();
		assertEquals("NEWS", text(main, R.id.txtTitle));
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.Frame) instanceof NewsFragment);
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void liveRowOpensLive() {
		Main_Fragment main = Host.launch();
		main.findViewById(R.id.liveLin).performClick();
		// Live opens as its own activity, so the drawer's title stays on news.
		assertEquals(LiveActivity.class.getName(), started(main).getComponent().getClassName());
		assertEquals("NEWS", text(main, R.id.txtTitle));
	}

	@Test
	public void pushSwitchStoresTheChoice() {
		Main_Fragment main = Host.launch();
		ToggleButton push = (ToggleButton) main.findViewById(R.id.switchPush);
		assertTrue(push.isChecked());
		// Each click flips the toggle and writes the new state at once.
		push.performClick();
		assertEquals("0", prefs().getString("push", ""));
		push.performClick();
		assertEquals("1", prefs().getString("push", ""));
	}
}
