/*
 * Stand-in for the push SDK's InstanceID (a server not rebuilt here): the token is made once for
 * the installed app and kept in its preferences.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
	private final SharedPreferences preferences;

	private InstanceID(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences("instance_id", 0);
	}

	public static InstanceID getInstance(Context context) {
		return new InstanceID(context);
	}

	public String getToken(String authorizedEntity, String scope, Bundle options) throws IOException {
		synchronized (InstanceID.class) {
			String token = preferences.getString("token", null);
			if (token == null) {
				token = UUID.randomUUID().toString();
				preferences.edit().putString("token", token).apply();
			}
			return token;
		}
	}
}
