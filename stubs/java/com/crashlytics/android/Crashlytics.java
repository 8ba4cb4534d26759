/* Stand-in for the crash-reporting SDK's Crashlytics kit (a service not rebuilt here). */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
