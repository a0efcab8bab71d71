/*
 * Stand-in for Fabric's Kit type (Fabric is not served by any registry this build reaches).
 * Only what SplashActivity uses: something Fabric.with(...) can take.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
