package com.melvivia.cyberprotectionpro.utils;

import android.content.Context;
import android.os.Build;

import java.io.File;

public class RootedDeviceCheck {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sd/xbin/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
            "/su/bin/su"};

    /**
     * A device is rooted when its build is signed with test keys or an su binary is present.
     */
    public static boolean isDeviceRooted(Context context) {
        // Build.TAGS may be null, so it is checked first. "test-keys" marks a build not signed
        // with release keys.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        // Stops at the first path that exists. A path the app cannot see counts as absent.
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
