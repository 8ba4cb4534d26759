/* Stand-in for the crash-reporting SDK's Fabric (a service not rebuilt here): reports nothing. */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

	public static void with(Context context, Kit... kits) {
	}
}
