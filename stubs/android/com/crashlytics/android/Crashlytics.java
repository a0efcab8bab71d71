/*
 * Stand-in for Crashlytics (not served by any registry this build reaches). SplashActivity hands a
 * new Crashlytics() to Fabric.with(...); this kit sends no crash reports anywhere.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
