/*
 * Stand-in for the Facebook SDK's token tracker (a sign-in service). The stand-in's tokens never
 * change once given, so no change is ever reported.
 */
package com.facebook;

public abstract class AccessTokenTracker {

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    /**
     * Does nothing here; the SDK's tracker listens for token changes.
     */
    public void startTracking() {
    }

    public void stopTracking() {
    }
}
