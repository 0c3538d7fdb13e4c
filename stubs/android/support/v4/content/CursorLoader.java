/*
 * Stand-in for the support library's CursorLoader, built on the platform's CursorLoader.
 */
package android.support.v4.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class CursorLoader extends android.content.CursorLoader implements Loader<Cursor> {
    public CursorLoader(Context context, Uri uri, String[] projection, String selection, String sortOrder) {
        super(context, uri, projection, selection, null, sortOrder);
    }
}
