/* Stand-in for the crash-reporting SDK's Fabric (a service not rebuilt here): it keeps the kits. */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
	private static Kit[] kits = new Kit[0];

	public static void with(Context context, Kit... given) {
		kits = given;
	}
}
