/*
 * Stand-in for Fabric (not served by any registry): it keeps the kits it is given and does
 * nothing else.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fabric {

    private static final Fabric INSTANCE = new Fabric();
    private final List<Kit> kits = new ArrayList<>();

    public static Fabric with(Context context, Kit... kits) {
        // Kits are only kept, never started, unlike Fabric.
        INSTANCE.kits.addAll(Arrays.asList(kits));
        return INSTANCE;
    }
}
