/*
 * Stand-in for the support library's ViewPager: holds one page per adapter entry and shows the
 * current one. Pages switch through setCurrentItem (the tabs), not by swiping.
 */
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {
    public interface OnPageChangeListener {
        void onPageSelected(int position);

        /** The pager has come to rest on this page. */
        void onPageSettled(int position);
    }

    private FragmentPagerAdapter adapter;
    private OnPageChangeListener listener;
    private int current;
    private int pageCount;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FragmentPagerAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                populate();
            }
        });
        populate();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int item) {
        current = item;
        adapter.setPrimaryItem(item);
        if (listener != null) {
            // Called even when the item is already current, where the support ViewPager reports
            // only a change.
            listener.onPageSelected(item);
            listener.onPageSettled(item);
        }
    }

    private void populate() {
        int count = adapter.getCount();
        if (count == pageCount)
            return;
        while (pageCount < count)
            adapter.instantiateItem(this, pageCount++);
        adapter.setPrimaryItem(current);
    }
}
