/*
 * Stand-in for the support library's SimpleCursorAdapter, built on the platform's: a(view, value)
 * binds a column to an image or text view, b(cursor) swaps the cursor.
 */
package android.support.v4.widget;

import android.content.Context;
import android.database.Cursor;
import android.widget.ImageView;
import android.widget.TextView;

public class SimpleCursorAdapter extends android.widget.SimpleCursorAdapter {
    public SimpleCursorAdapter(Context context, int layout, String[] from, int[] to) {
        super(context, layout, null, from, to, 0);
    }

    @Override
    public final void setViewImage(ImageView v, String value) {
        a(v, value);
    }

    public void a(ImageView v, String value) {
        super.setViewImage(v, value);
    }

    @Override
    public final void setViewText(TextView v, String text) {
        a(v, text);
    }

    public void a(TextView v, String text) {
        super.setViewText(v, text);
    }

    public Cursor b(Cursor cursor) {
        return swapCursor(cursor);
    }
}
