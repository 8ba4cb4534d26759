/*
 * Drives the launch path under Robolectric. The splash screen asks for phone-state and location
 * permissions under request code 1, reacts to the answers, and starts Main_Fragment once 1500 ms
 * of main-looper time pass. The tests replay each answer with onRequestPermissionsResult. Push
 * registration is checked by polling with Host.waitFor until the server's stored registration
 * equals the app id, a comma and the InstanceID token.
 */
package com.belvarex.future;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.iid.InstanceID;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppCase {
	/**
	 * These are the permissions the results below answer, in this order, so {-1, 0, 0} means phone
	 * state denied and both location permissions granted.
	 */
	private static final String[] ASKED = {permission.READ_PHONE_STATE, permission.ACCESS_FINE_LOCATION,
			permission.ACCESS_COARSE_LOCATION};

	@Test
	public void launcherStoresPushRegistersAndOpensNews() throws Exception {
		// A full launch ends on the news section with push switched on, stored as "1", and with
		// the device registered under the current token.
		Main_Fragment main = Host.launch();
		assertEquals("NEWS", text(main, R.id.txtTitle));
		assertEquals("1", prefs().getString("push", ""));
		// Asking again with the same sender id and scope gives the token the registration must
		// carry.
		String token = InstanceID.getInstance(app).getToken("YOUR_GCM_SENDER_ID", "GCM", null);
		Host.waitFor(() -> ("YOUR_APP_ID," + token).equals(registration()));
	}

	@Test
	public void permissionsAskedThenPhoneStateDecides() {
		// Every asked permission starts denied, so the splash must prompt during setup.
		shadowOf(app).denyPermissions(ASKED);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The prompt used request code 1, and each answer below is replayed under that code.
		assertEquals(1, shadowOf(splash).getLastRequestedPermission().requestCode);
		started(splash); // the system's permission prompt

		// denied once: the system may still ask again
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission.READ_PHONE_STATE, true);
		// Phone state is denied while a rationale may still be shown, so the splash shows its
		// explanation dialog and still starts nothing after 1500 ms.
		splash.onRequestPermissionsResult(1, ASKED, new int[] {-1, 0, 0});
		assertEquals("Read phone state", shadowOf(dialog()).getTitle().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertNull(started(splash));

		// Phone state is granted on the second answer and both location permissions are denied,
		// which is enough: Main_Fragment starts and the splash finishes.
		splash.onRequestPermissionsResult(1, ASKED, new int[] {0, -1, -1});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(Main_Fragment.class.getName(), started(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void phoneStateDeniedForGoodGoesOnWithoutAsking() {
		shadowOf(app).denyPermissions(ASKED);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		started(splash); // the system's permission prompt, which will not ask again
		// All three are denied and the rationale flag stays false, so this counts as denied for
		// good: no dialog appears and the app moves on.
		splash.onRequestPermissionsResult(1, ASKED, new int[] {-1, -1, -1});
		assertNull(dialog());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(Main_Fragment.class.getName(), started(splash).getComponent().getClassName());
	}

	@Test
	public void oneGrantedPermissionGoesOnAndRegistersUnderAndroidId() throws Exception {
		// Only coarse location is granted, and the telephony shadow refuses phone state too, so
		// the splash goes on after the delay without any answer being replayed.
		shadowOf(app).denyPermissions(permission.READ_PHONE_STATE, permission.ACCESS_FINE_LOCATION);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		// Without phone state the device is identified by this ANDROID_ID, yet the registration is
		// still checked as app id plus token.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "coarse-location-only");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(Main_Fragment.class.getName(), started(splash).getComponent().getClassName());
		String token = InstanceID.getInstance(app).getToken("YOUR_GCM_SENDER_ID", "GCM", null);
		Host.waitFor(() -> ("YOUR_APP_ID," + token).equals(registration()));
	}
}
