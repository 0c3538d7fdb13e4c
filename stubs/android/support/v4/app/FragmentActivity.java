/*
 * Stand-in for the support library's FragmentActivity: the platform's Activity, whose fragment
 * manager c() hands out.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    public FragmentManager c() {
        return new FragmentManager(getFragmentManager());
    }
}
