/*
 * Feeds push messages to GCMIntentService and reads the content intent of the first posted
 * notification to see which screen a tap would open. The push preference, whether the app is in
 * front and whether it has a task decide the outcome: no notification, the article, a web page or
 * the splash screen. A token refresh through GCMIDListenerService is checked by the registration
 * the server stores.
 */
package com.belvarex.future;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.iid.InstanceID;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends AppCase {

	/** The push service delivers a message while the app's process is in front or not. */
	private Intent push(boolean appInFront, String... extras) {
		// The activity manager is given a single running process for the package, marked
		// foreground or cached, so each message sees the front or back state asked for.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
				app.getPackageName(), Process.myPid(), new String[] {app.getPackageName()});
		process.importance = appInFront ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
				: ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(process));
		Bundle message = new Bundle();
		// The extras arrive as key, value pairs. An odd count reads past the end of the array and
		// throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < extras.length; i += 2)
			message.putString(extras[i], extras[i + 1]);
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(message);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Earlier notifications are cancelled, so posted.get(0) belongs to this message and an
		// empty list means it posted none.
		notifications.cancelAll();
		Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
		List<Notification> posted = shadowOf(notifications).getAllNotifications();
		// null stands for no notification. Otherwise the PendingIntent's saved Intent shows what a
		// tap would start.
		return posted.isEmpty() ? null : shadowOf(posted.get(0).contentIntent).getSavedIntent();
	}

	@Test
	public void articleMessageOpensTheArticle() {
		// the app was started and left: newer systems list its own task, now in the background
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// The app's task is listed with Main_Fragment on top and the launched activity finished.
		// An article message then opens NewsDetailsActivity with newsid "105" and push "1".
		task.topActivity = new ComponentName(app, Main_Fragment.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
		Host.launch().finish();
		Intent opens = push(false, "articleId", "105", "title", "Breaking", "message", "Fuel prices fall");
		assertEquals(NewsDetailsActivity.class.getName(), opens.getComponent().getClassName());
		assertEquals("105", opens.getStringExtra("newsid"));
		assertEquals("1", opens.getStringExtra("push"));
	}

	@Test
	public void urlOrNothingOpensTheirScreens() {
		// No task is listed, so article id "0" falls back to the splash, while a url opens as an
		// ACTION_VIEW page.
		prefs().edit().putString("push", "1").commit(); // and no task of the app's
		Intent page = push(false, "url", "https://www.tvnetwork.example/live", "title", "Live now");
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("https://www.tvnetwork.example/live", page.getDataString());
		Intent start = push(false, "articleId", "0", "title", "Hello");
		assertEquals(SplashActivity.class.getName(), start.getComponent().getClassName());
	}

	@Test
	public void noNotificationWhenPushIsOffOrTheAppIsInFront() {
		prefs().edit().putString("push", "0").commit();
		// Push "0" suppresses the notification. With push "1", an app in front gets none either.
		assertNull(push(false, "articleId", "105"));
		prefs().edit().putString("push", "1").commit();
		assertNull(push(true, "articleId", "105"));
	}

	@Test
	public void tokenRefreshRegistersTheNewToken() throws Exception {
		Intent refresh = new Intent("com.google.android.gms.iid.InstanceID");
		// The refresh intent makes the listener register again, as app id plus token, with the
		// token for "YOUR_SENDER_ID".
		Robolectric.buildService(GCMIDListenerService.class, refresh).create().startCommand(0, 1);
		String token = InstanceID.getInstance(app).getToken("YOUR_SENDER_ID", "GCM", null);
		Host.waitFor(() -> ("YOUR_APP_ID," + token).equals(registration()));
	}

	@Test
	public void tokenRefreshWithoutPhoneStateRegistersUnderAndroidId() throws Exception {
		// Phone state is refused by both the app shadow and the telephony shadow, so the device id
		// falls back to the ANDROID_ID set next. The stored registration still pairs app id and
		// token.
		shadowOf(app).denyPermissions(permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "no-phone-state");
		Robolectric.buildService(GCMIDListenerService.class, new Intent("com.google.android.gms.iid.InstanceID"))
				.create().startCommand(0, 1);
		String token = InstanceID.getInstance(app).getToken("YOUR_SENDER_ID", "GCM", null);
		Host.waitFor(() -> ("YOUR_APP_ID," + token).equals(registration()));
	}
}
