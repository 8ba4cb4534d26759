/* Stand-in for the push SDK's GoogleCloudMessaging (a server not rebuilt here). */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
	public static final String INSTANCE_ID_SCOPE = "GCM";
}
