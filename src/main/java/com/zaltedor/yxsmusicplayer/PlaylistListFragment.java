/*
 * Lists saved playlists in a ListView fed by a CursorLoader over the playlists content URI, and
 * opens or manages a playlist from taps and long presses. onActivityCreated builds the adapter,
 * hides the list and starts loader 0. onCreateLoader supplies the query, onLoadFinished swaps the
 * cursor in and shows the list, and onLoaderReset drops it. A tap resolves the row's name back to
 * a playlist id and opens it. The long-press menu adds a playlist to the queue by row id, or
 * renames or deletes it by name through PlaylistActions.
 */
package com.zaltedor.yxsmusicplayer;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import com.zaltedor.resources.Resources2;

/**
 * Shows a list of playlists with a context menu for adding
 * to the queue, renaming and deleting
 */
public class PlaylistListFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = "l";
    /**
     * SimpleCursorAdapter needs the _id column to supply row ids, which the context menu later
     * reads as info.id.
     */
    private static final String[] PROJECTION = new String[] {
        "_id",
        "_count",
        "name"
    };

    private SimpleCursorAdapter adapter;

    /**
     * Responds to clicks on the playlist items
     */
    @Override
    public final void onListItemClick(final ListView list, final View listItem, final int position, final long id) {
        // The playlist is found again by its displayed name rather than by the id argument; if
        // several playlists share a name, whichever row the query returns first is opened.
        final TextView txtName = (TextView)listItem.findViewById(Resources2.Ids.list_playlist_name);

        if (txtName != null) {
            final String name = txtName.getText().toString();
            final Uri uri = MediaContract.MediaUris.PlaylistsUri.getUri();
            // The name is spliced into a quoted SQL literal, so it passes through
            // FileManager.escapeSql before being embedded.
            final String where = "name == '" + FileManager.escapeSql(name) + "'";

            final Cursor cursor = getActivity().getContentResolver().query(uri, PROJECTION, where, null, null);
            if (cursor != null) {
                final int column = cursor.getColumnIndex("_id");
                if (column >= 0) {
                    // An empty result, for example when the playlist was removed after the list
                    // loaded, opens nothing; the cursor is still closed below.
                    if (cursor.moveToFirst()) {
                        // The id is passed as a string, together with its column name and the
                        // display name.
                        openList(position, "playlist_id", Long.toString(cursor.getLong(column)), name);
                    }
                }
                cursor.close();
            }
        }
    }

    /**
     * Updates the playlist list as new data gets loaded
     */
    @Override
    public final void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor) {
        adapter.swapCursor(cursor);

        // The list is shown with or without animation depending on isResumed(), and either way a
        // later reload is flagged.
        if (isResumed()) {
            setListShown(true);
        }
        else {
            setListShownNoAnimation(true);
        }

        reloadNeeded = true;
    }

    /**
     * Called when a context menu item for a playlist is selected
     */
    @Override
    public final boolean onContextItemSelected(final MenuItem item) {
        // For this adapter info.id is the _id of the long-pressed row, taken from the loader's
        // cursor.
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        final int menuId = item.getItemId();

        if (menuId == Resources2.Ids.playlist_menu_item_add_to_queue) {
            final long playlistId = info.id;

            PlaylistActions.addPlaylistToQueue(getActivity(), playlistId);
            return true;
        }
        else if (menuId == Resources2.Ids.playlist_menu_item_rename_playlist ||
                 menuId == Resources2.Ids.playlist_menu_item_delete_playlist) {

            // Rename and delete identify the playlist by its displayed name; if the row has no
            // name view, control falls through to the base class.
            final TextView txtName = (TextView) info.targetView.findViewById(Resources2.Ids.list_playlist_name);
            if (txtName != null) {
                final String name = txtName.getText().toString();

                if (menuId == Resources2.Ids.playlist_menu_item_rename_playlist) {
                    PlaylistActions.showRenamePlaylistDialog(getActivity(), name);
                }
                else {
                    PlaylistActions.showDeletePlaylistDialog(getActivity(), name);
                }

                return true;
            }
        }

        // Items not handled above go to the base class, which decides whether the selection is
        // consumed.
        return super.onContextItemSelected(item);
    }

    /**
     * Sets up the list, its adapter and the loader
     */
    @Override
    public final void onActivityCreated(final Bundle bundle) {
        super.onActivityCreated(bundle);

        setEmptyText(getResources().getString(Resources2.Strings.playlist_empty_message));
        adapter = new SimpleCursorAdapter(getActivity(), Resources2.Layouts.playlist_list_item, null, new String[] { "name" },
                                                new int[] { Resources2.Ids.list_playlist_name }, 0);

        setListAdapter(adapter);
        // The list stays hidden behind the progress indicator until onLoadFinished first delivers
        // a cursor.
        setListShown(false);

        // initLoader reuses an existing loader with id 0, so after a configuration change
        // onLoadFinished can receive the retained cursor without a new query.
        getLoaderManager().initLoader(0, null, this);

        // Registers this fragment so that long presses on rows reach onCreateContextMenu.
        getListView().setOnCreateContextMenuListener(this);
    }

    /**
     * Called when the loader needs to be initialized
     */
    @Override
    public final Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        final Uri uri = MediaContract.MediaUris.PlaylistsUri.getUri();

        // The selection drops playlists whose name is empty, and rows are sorted by name using the
        // provider's UNICODE collation.
        return new CursorLoader(getActivity(), uri, PROJECTION,
                "name != ''", null,
                "name COLLATE UNICODE");
    }

    /**
     * Called when the loader is reset
     */
    @Override
    public final void onLoaderReset(final Loader<Cursor> loader) {
        // Clearing the cursor keeps the adapter from reading a cursor the loader is about to
        // release.
        adapter.swapCursor(null);
    }

    /**
     * Sets up the playlist context menu
     */
    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View view, final ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(Resources2.Menus.playlist_list_floating_menu, menu);
        // The header shows the row's playlist name; if the row has no name view the menu opens
        // without a header.
        TextView nameView = (TextView) ((AdapterView.AdapterContextMenuInfo) menuInfo).targetView.findViewById(Resources2.Ids.list_playlist_name);
        if (nameView != null)
        {
          //set menu header to the title string
          menu.setHeaderTitle(nameView.getText());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
