/*
 * Stand-in for the drag-sort list's cursor adapter: the platform's SimpleCursorAdapter.
 */
package com.mobeta.android.dslv;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

/**
 * Unlike the library's adapter, this one does not reorder its rows on a drop.
 */
public class SimpleDragSortCursorAdapter extends SimpleCursorAdapter {
    public SimpleDragSortCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }
}
