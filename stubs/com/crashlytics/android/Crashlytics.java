/*
 * Stand-in for the Crashlytics kit (not served by any registry): a kit that Fabric keeps.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Unlike Crashlytics, this stub has no logging or reporting methods.
 */
public class Crashlytics extends Kit {
}
