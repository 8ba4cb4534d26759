package com.belvarex.future;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.iid.InstanceID;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends AppCase {

	/** The app was started and left; the push service delivers a message while topPackage is in front. */
	private Intent push(String topPackage, String... extras) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(topPackage, topPackage + ".Home");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
		Bundle message = new Bundle();
		for (int i = 0; i < extras.length; i += 2)
			message.putString(extras[i], extras[i + 1]);
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(message);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		notifications.cancelAll();
		Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
		List<Notification> posted = shadowOf(notifications).getAllNotifications();
		return posted.isEmpty() ? null : shadowOf(posted.get(0).contentIntent).getSavedIntent();
	}

	@Test
	public void articleMessageOpensTheArticle() {
		Host.launch().finish();
		Intent opens = push("com.android.launcher", "articleId", "105", "title", "Breaking", "message", "Fuel prices fall");
		assertEquals(NewsDetailsActivity.class.getName(), opens.getComponent().getClassName());
		assertEquals("105", opens.getStringExtra("newsid"));
		assertEquals("1", opens.getStringExtra("push"));
	}

	@Test
	public void urlOrNothingOpensTheirScreens() {
		prefs().edit().putString("push", "1").commit();
		Intent page = push("com.android.launcher", "url", "https://www.tvnetwork.example/live", "title", "Live now");
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("https://www.tvnetwork.example/live", page.getDataString());
		Intent start = push("com.android.launcher", "articleId", "0", "title", "Hello");
		assertEquals(SplashActivity.class.getName(), start.getComponent().getClassName());
	}

	@Test
	public void noNotificationWhenPushIsOffOrTheAppIsInFront() {
		prefs().edit().putString("push", "0").commit();
		assertNull(push("com.android.launcher", "articleId", "105"));
		prefs().edit().putString("push", "1").commit();
		assertNull(push("com.belvarex.future", "articleId", "105"));
	}

	@Test
	public void tokenRefreshRegistersTheNewToken() throws Exception {
		Intent refresh = new Intent("com.google.android.gms.iid.InstanceID");
		Robolectric.buildService(GCMIDListenerService.class, refresh).create().startCommand(0, 1);
		String token = InstanceID.getInstance(app).getToken("YOUR_SENDER_ID", "GCM", null);
		Host.waitFor(() -> ("YOUR_APP_ID," + token).equals(registration()));
	}
}
