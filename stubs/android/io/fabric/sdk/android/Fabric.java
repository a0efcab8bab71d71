/*
 * Stand-in for Fabric (not served by any registry this build reaches). SplashActivity calls
 * Fabric.with(context, kits); this plain stand-in starts no kit and reports nothing anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Kit... kits) {
    }
}
