/*
 * Stand-in for the support library's fragment pager adapter. Each page is a fragment added into
 * the pager; the current one is shown and the others hidden.
 */
package android.support.v4.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class FragmentPagerAdapter {
    private final FragmentManager manager;
    private final ArrayList<Fragment> pages = new ArrayList<>();
    private final DataSetObservable observable = new DataSetObservable();

    public FragmentPagerAdapter(FragmentManager manager) {
        this.manager = manager;
    }

    /** The number of pages. */
    public abstract int getCount();

    /** A new fragment for the page. */
    public abstract Fragment getItem(int position);

    /** Adds the page's fragment into the container, or finds the one added before. */
    public Object instantiateItem(ViewGroup container, int position) {
        String tag = "android:switcher:" + container.getId() + ":" + position;
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = getItem(position);
            manager.beginTransaction().add(container.getId(), fragment, tag)
                    .commitAllowingStateLoss();
        }
        pages.add(position, fragment);
        return fragment;
    }

    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    /** Shows the page at this position and hides the others. */
    public void setPrimaryItem(int position) {
        // The support adapter only sets menu visibility and the user-visible hint. This one shows
        // and hides the page fragments.
        if (pages.isEmpty())
            return;
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < pages.size(); i++) {
            if (i == position)
                transaction.show(pages.get(i));
            else
                transaction.hide(pages.get(i));
        }
        transaction.commitAllowingStateLoss();
    }
}
