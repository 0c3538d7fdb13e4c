/*
 * Stand-in for the product's licence gate. No licence service can be reached here, so it always
 * refuses.
 */
package com.zaltedor.startup;

import android.app.Activity;

public final class StartupGate {
    public static boolean verify(Activity activity, boolean showError) {
        return false;
    }
}
