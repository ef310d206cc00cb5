// Stand-in for Fabric (crash reporting is a service that is not rebuilt): Fabric.with keeps the kits it is given and logs them.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Fabric {

    private static final String TAG = "Fabric";

    private static Fabric singleton;

    private final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        singleton = new Fabric(new ArrayList<>(Arrays.asList(kits)));
        Log.i(TAG, "Started with " + singleton.kits);
        return singleton;
    }

    /**
     * The kits of the last Fabric.with call (empty before it).
     */
    public static List<Kit> getKits() {
        return singleton == null ? Collections.<Kit>emptyList() : Collections.unmodifiableList(singleton.kits);
    }
}
