/*
 * Stand-in for the support library's fragment pager adapter, under its shrunk name o. Each page
 * is a fragment added into the pager; the current one is shown and the others hidden.
 */
package android.support.v4.app;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class o {
    private final FragmentManager manager;
    private final ArrayList<g> pages = new ArrayList<>();
    private final DataSetObservable observable = new DataSetObservable();

    public o(FragmentManager manager) {
        this.manager = manager;
    }

    /** The number of pages. */
    public abstract int b();

    /** A new fragment for the page. */
    public abstract g a(int position);

    /** Adds the page's fragment into the container, or finds the one added before. */
    public Object a(ViewGroup container, int position) {
        String tag = "android:switcher:" + container.getId() + ":" + position;
        g fragment = manager.a(tag);
        if (fragment == null) {
            fragment = a(position);
            manager.manager.beginTransaction().add(container.getId(), fragment, tag)
                    .commitAllowingStateLoss();
        }
        pages.add(position, fragment);
        return fragment;
    }

    /** The data changed. */
    public void c() {
        observable.notifyChanged();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    /** Shows the page at this position and hides the others. */
    public void setPrimaryItem(int position) {
        if (pages.isEmpty())
            return;
        android.app.FragmentTransaction transaction = manager.manager.beginTransaction();
        for (int i = 0; i < pages.size(); i++) {
            if (i == position)
                transaction.show(pages.get(i));
            else
                transaction.hide(pages.get(i));
        }
        transaction.commitAllowingStateLoss();
    }
}
