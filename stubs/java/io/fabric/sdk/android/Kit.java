/* Stand-in for the crash-reporting SDK's Kit (a service not rebuilt here). */
package io.fabric.sdk.android;

public abstract class Kit {
}
