/*
 * Stand-in for the Facebook SDK's profile tracker (a sign-in service). The stand-in keeps no
 * profile, so no change is ever reported.
 */
package com.facebook;

public abstract class ProfileTracker {

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startTracking() {
    }

    public void stopTracking() {
    }
}
