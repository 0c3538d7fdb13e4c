package com.zaltedor.yxsmusicplayer;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore.Audio.Albums;
import android.provider.MediaStore.Audio.Media;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.zaltedor.resources.Resources2;
import com.zaltedor.yxsmusicplayer.MediaContract.MediaUris.Audio;

/**
 * Activity that shows the album list fragment in its content view.
 */
public class AlbumListActivity extends Activity {
  private static final String TAG = "b";
  private static final String[] PROJECTION =
    new String[] {
      BaseColumns._ID,
      Albums.ALBUM,
      "excluded"
    };
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Add our list fragment to the content view if it isn't there yet.
    FragmentManager fm = getFragmentManager();
    // Skipping this when a fragment already exists avoids adding a duplicate when the activity is
    // recreated.
    if (null == fm.findFragmentById(android.R.id.content)) {
      // Create it
      AlbumListFragment baseF = new AlbumListFragment();

      // Add it
      fm.beginTransaction().add(android.R.id.content, baseF).commit();
    }
  }

  /**
   * This is the AlbumList fragment
   */
  public static class AlbumListFragment extends BaseListFragment implements
      LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Lists albums from the audio content URI and opens the tracks of the one selected.
     */
    private static final String TAG = "b$a";
    private SimpleCursorAdapter adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);

      // Create a simple cursor adapter to map ALBUM column of
      // results from MediaStore query result into Album Entry's
      // and bind to our list
        adapter = new SimpleCursorAdapter(
          getActivity(),
          Resources2.Layouts.album_list_item,
          null,
          new String[] {Albums.ALBUM,Albums.ALBUM},
          new int[] {Resources2.Ids.list_album_image, Resources2.Ids.list_album_name}, 0) {
          @Override
          public void setViewImage(ImageView v, String value) {
            // Get the album art for the album from mediastore
            // TODO - figure out how to do this with a CursorAdapter
            // without querying within ourselves...
              String[] projection = {"thumbnail"};
              ContentResolver resolver = AlbumListFragment.this.getActivity().getContentResolver();
              // The album name is escaped before it goes into the quoted SQL literal.
              String where = BaseColumns._ID + " > '1000' AND " +
                    Media.ALBUM + " == '" + FileManager.escapeSql(value) + "' AND " +
                    "excluded" + " == 0";
              Cursor cursor = resolver.query(
                Audio.getContentUri(),
                projection,
                where,
                null,
                null);
              boolean haveImageResource = false;
              if (null != cursor) {
                // Stops at the first row whose thumbnail is not null; rows with no thumbnail are
                // skipped.
                for (boolean moreRows = cursor.moveToFirst();
                     moreRows;
                     moreRows = cursor.moveToNext()) {
                  int rows = cursor.getCount();
                  int index = cursor.getColumnIndex("thumbnail");
                  if ((rows > 0) &&
                      (index >= 0)) {
                    byte[] byteArray = cursor.getBlob(index);
                    // TODO - Are we leaking memory here? Create and use SoftReference.
                    if (null != byteArray) {
                      v.setImageBitmap(BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length));
                      haveImageResource = true;
                      break;
                    }
                  }
                }
                // The cursor is closed even when the loop leaves early through break.
                cursor.close();
              }

              // The placeholder is set on every miss, so a recycled view never keeps an earlier
              // album's art.
              if (!haveImageResource) {
                // No album art found; show the placeholder.
                  v.setImageDrawable(AlbumListFragment.this.getActivity().getResources().getDrawable(
                          Resources2.Drawables.ic_tab_albums));
              }
          }
        };

      setListAdapter(adapter);
      setListShown(false);

      // Load the album names
      getLoaderManager().initLoader(0, null, this);

      // Set up the context menu for this view
      getListView().setOnCreateContextMenuListener(this);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu,
                                    View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Inflate the album context menu
        getActivity().getMenuInflater().inflate(Resources2.Menus.album_list_floating_menu, menu);

        // Get the album name into the context menu
        TextView albumNameView = (TextView)(((AdapterView.AdapterContextMenuInfo)menuInfo).targetView.
                findViewById(Resources2.Ids.list_album_name));
        if (null != albumNameView) {
            menu.setHeaderTitle(albumNameView.getText());
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
      // Create a cursor loader that will query the album names.
      Uri uri = Audio.getContentUri();
      // Rows with an album and an empty DATA path are chosen; the track query instead asks for
      // DATA not empty.
      String where = Media.ALBUM + " != '' AND " + Media.DATA + " == '' AND " +
              "excluded" + " ==  0";

        return new CursorLoader(
          getActivity(),
              uri,
          PROJECTION,
          where,
          null,
          Media.ALBUM + " COLLATE UNICODE");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cr) {
      // Give the cursor to the adapter for display.  The adapter now
      // owns the cursor.
      adapter.swapCursor(cr);

      // The list should now be shown.
      if (isResumed()) {
        setListShown(true);
      } else {
          setListShownNoAnimation(true);
      }
      // Forces the details list to be rebuilt on the next selection, since the data changed.
      reloadNeeded = true;

      // TODO - Should we close the cursor here???
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
      // The loaded data is no longer valid; clear the list.
      adapter.swapCursor(null);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
      // Selected a cell... Open the list view of this album
      // We only need the album name for identifying the list.
      String albumName = null;
      // The album name is taken from the shown text, so it is exactly what the row displays.
      TextView textView = (TextView)v.findViewById(Resources2.Ids.list_album_name);
      if (null != textView) {
          albumName = textView.getText().toString();
      }
      // The album name is used both as the filter key and as the title.
      openList(position, Media.ALBUM, albumName, albumName);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
      // Get the context information given to us
      AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();

      int id = item.getItemId();
      if (id == Resources2.Ids.album_menu_item_add_to_queue ||
          id == Resources2.Ids.album_menu_item_add_to_playlist) {
        // Select the selected item then act on current selection.
        TextView albumNameView = (TextView)info.targetView.findViewById(Resources2.Ids.list_album_name);
        if (null != albumNameView) {
            String albumName = albumNameView.getText().toString();
            // A null result, from a failed query or no rows, makes this fall through to the
            // superclass.
            long[] trackIds = queryTrackIds(Media.ALBUM, albumName);
            if (null != trackIds) {
                if (id == Resources2.Ids.album_menu_item_add_to_queue) {
                    // User selected "Add to Queue" item.
                    PlaylistActions.addToQueue(getActivity(), trackIds);
                } else {
                    // User selected "Add to Playlist" item.
                    PlaylistActions.showAddToPlaylistDialog(getActivity(), trackIds, -1L);
                }
                return true; // Don't pass through the menu item to the activity.
            }
        }
      }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onResume() {
      super.onResume();
    }
  }
}
