/*
 * Stand-in for the ad SDK's logger (no ad server exists here).
 */
package com.google.android.gms.internal;

import android.util.Log;

public final class rc {
    public static void a(int level) {
        Log.println(level, "Ads", "ads service could not be set up");
    }
}
