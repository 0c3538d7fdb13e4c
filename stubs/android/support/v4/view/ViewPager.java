/*
 * Stand-in for the support library's ViewPager: holds one page per adapter entry and shows the
 * current one. Pages switch through setCurrentItem (the tabs), not by swiping.
 */
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.app.o;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {
    /** Page change listener: b(position) page selected, c(position) pager at rest. */
    public interface e {
        void b(int position);

        void c(int position);
    }

    private o adapter;
    private e listener;
    private int current;
    private int pageCount;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(o adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                populate();
            }
        });
        populate();
    }

    public void setOnPageChangeListener(e listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int item) {
        current = item;
        adapter.setPrimaryItem(item);
        if (listener != null) {
            listener.b(item);
            listener.c(item);
        }
    }

    private void populate() {
        int count = adapter.b();
        if (count == pageCount)
            return;
        while (pageCount < count)
            adapter.a(this, pageCount++);
        adapter.setPrimaryItem(current);
    }
}
