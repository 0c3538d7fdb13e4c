/*
 * Stand-in for the drag-sort list's cursor adapter, under its shrunk name g: a
 * SimpleCursorAdapter whose a() returns the cursor.
 */
package com.mobeta.android.dslv;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;

public class g extends SimpleCursorAdapter {
    public g(Context context, int layout, String[] from, int[] to) {
        super(context, layout, from, to);
    }

    /** The cursor. */
    public Cursor a() {
        return getCursor();
    }
}
