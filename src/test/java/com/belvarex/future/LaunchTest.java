package com.belvarex.future;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.os.Looper;

import com.google.android.gms.iid.InstanceID;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppCase {

	@Test
	public void launcherStoresPushRegistersAndOpensNews() throws Exception {
		Main_Fragment main = Host.launch();
		assertEquals("NEWS", text(main, R.id.txtTitle));
		assertEquals("1", prefs().getString("push", ""));
		String token = InstanceID.getInstance(app).getToken("YOUR_GCM_SENDER_ID", "GCM", null);
		Host.waitFor(() -> ("YOUR_APP_ID," + token).equals(registration()));
	}

	@Test
	public void permissionsAskedThenPhoneStateDecides() {
		shadowOf(app).denyPermissions(permission.READ_PHONE_STATE, permission.ACCESS_FINE_LOCATION,
				permission.ACCESS_COARSE_LOCATION);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(1, shadowOf(splash).getLastRequestedPermission().requestCode);
		started(splash); // the system's permission prompt

		String[] asked = {permission.READ_PHONE_STATE, permission.ACCESS_FINE_LOCATION,
				permission.ACCESS_COARSE_LOCATION};
		splash.onRequestPermissionsResult(1, asked, new int[] {-1, 0, 0});
		assertEquals("Read phone state", shadowOf(dialog()).getTitle().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertNull(started(splash));

		splash.onRequestPermissionsResult(1, asked, new int[] {0, -1, -1});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(Main_Fragment.class.getName(), started(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void oneGrantedPermissionGoesOn() {
		shadowOf(app).denyPermissions(permission.READ_PHONE_STATE, permission.ACCESS_FINE_LOCATION);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(Main_Fragment.class.getName(), started(splash).getComponent().getClassName());
	}
}
