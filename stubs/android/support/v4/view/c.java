/*
 * Stand-in for the support library's MenuItemCompat, under its shrunk name c.
 */
package android.support.v4.view;

import android.view.MenuItem;

public final class c {
    /** Sets how the item shows in the action bar. */
    public static void a(MenuItem item, int actionEnum) {
        item.setShowAsAction(actionEnum);
    }
}
