package com.zaltedor.yxsmusicplayer;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.LoaderManager;
import android.content.ContentUris;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.zaltedor.resources.Resources2;
import com.zaltedor.yxsmusicplayer.MediaContract.MediaUris.Audio;

/**
 * Manage the user's Artist collection:  Show an index of all the artist names.
 */
public class ArtistListActivity extends Activity {
  /**
   * Activity that shows the artist list fragment in its content view.
   */
  private static final String TAG = "c";
  private static final String[] PROJECTION =
    new String[] {
      BaseColumns._ID,
          MediaStore.Audio.Artists.ARTIST,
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
      ArtistListFragment baseF = new ArtistListFragment();

      // Add it
      fm.beginTransaction().add(android.R.id.content, baseF).commit();
    }
  }

  /**
   * This is the ArtistList fragment
   */
  public static class ArtistListFragment extends BaseListFragment implements
      LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Lists artists and opens the tracks of the one selected; rows whose name is a single space
     * stand for unknown artists.
     */
    private static final String TAG = "c$a";
    private SimpleCursorAdapter adapter;

      // Get the name of the Artist from the given ID
    private String getArtistName(long id) {
        String artistName = null;
        // The id is the list row's _ID, appended to the audio content URI.
        Uri uri = ContentUris.withAppendedId(Audio.getContentUri(), id);
        String[] projection = { MediaStore.Audio.Media.ARTIST };
        Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                artistName = cursor.getString(0);
            }
            cursor.close();
        }
        return artistName;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);

      // Create a simple cursor adapter to map ARTIST column of
      // results from MediaStore query result into Artist Entry's
      // and bind to our list
        adapter = new SimpleCursorAdapter(getActivity(),
          Resources2.Layouts.artist_list_item,
          null,
          new String[] {Media.ARTIST},
          new int[] {Resources2.Ids.list_artist_name}, 0) {
          @Override
          public void setViewText(final TextView textView, final String text) {
            // If the text is actually a blank string, then this is
              // really the "unknown" list
            if (text.compareTo(" ") == 0) {
              textView.setText(Resources2.Strings.unknown_artist);
            } else {
              super.setViewText(textView, text);
            }
          }
        };
      setListAdapter(adapter);
      setListShown(false);

        getLoaderManager().initLoader(0, null, this);
      getListView().setOnCreateContextMenuListener(this);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu,
                                    View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
      super.onCreateContextMenu(menu, v, menuInfo);
      // Inflate the artist context menu
      getActivity().getMenuInflater().inflate(Resources2.Menus.artist_list_floating_menu,
        menu);

      TextView artistNameView = (TextView)(((AdapterView.AdapterContextMenuInfo)menuInfo).targetView.
              findViewById(Resources2.Ids.list_artist_name));

      if (null != artistNameView) {
          menu.setHeaderTitle(artistNameView.getText());
      }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
      // Create a cursor loader that will query the ARTISTS.
      Uri uri = Audio.getContentUri();

        return new CursorLoader(getActivity(),
              uri,
          PROJECTION,
          Media.ARTIST + " != '' AND " + Media.DATA + " == '' AND " +
              "excluded" + " == 0",
          null,
          Media.ARTIST + " COLLATE UNICODE");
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

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
      // The loaded data is no longer valid; clear the list.
      adapter.swapCursor(null);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
      // Get the artist name from the selected list entry
        String artistName = getArtistName(id);
        if (null != artistName) {
            // handle the case where the name might be empty for the blank list
            String barTitle = artistName.compareTo(" ") == 0 ?
                    getString(Resources2.Strings.unknown_artist) :
                    artistName;
            // Selected a cell... Open the list view of this artist
            openList(position, Media.ARTIST, artistName, barTitle);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
      // Get the context information given to us
      AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();

      int id = item.getItemId();
      if (id == Resources2.Ids.artist_menu_item_add_to_queue ||
          id == Resources2.Ids.artist_menu_item_add_to_playlist) {
        // Select the selected item then act on current selection.
          String artistName = getArtistName(info.id);
          if (null != artistName) {
              // A null result, from no rows or a failed query, makes this fall through to the
              // superclass.
              long[] trackIds = queryTrackIds(Media.ARTIST, artistName);
              if (null != trackIds) {
                  if (id == Resources2.Ids.artist_menu_item_add_to_queue) {
                      // User selected "Add to Queue" item.
                      PlaylistActions.addToQueue(getActivity(), trackIds);
                  } else {
                      // User selected "Add to Playlist" item.
                      PlaylistActions.showAddToPlaylistDialog(getActivity(), trackIds, -1L);
                  }
                  return true;        // Don't pass through the menu item to the activity.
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
