package com.zaltedor.yxsmusicplayer;

import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Audio.Media;
import android.view.View;
import android.widget.ListView;

import com.zaltedor.resources.Resources2;
import com.zaltedor.yxsmusicplayer.MediaContract.MediaUris.Audio;

/**
 * Base for the master lists: in two-pane mode it shows the details beside the list, otherwise it
 * opens a new activity.
 */
public class BaseListFragment extends ListFragment {
  private static final String TAG = "f";

  /**
   * Are we running in two-pane mode?
   */
  private boolean twoPane = false;

  // Set when the list data has been (re)loaded, so the details list
  //   is recreated on the next selection.
  boolean reloadNeeded = false;

  /**
   * This method clears the currently highlighted list element.
   */
  public final void clearSelection() {
    // -1 means nothing is selected; only a real position is unchecked.
    if (checkedPosition >= 0) {
      // Clear the selection
      getListView().setItemChecked(checkedPosition, false);

      // Note that nothing is selected.
      checkedPosition = -1;
    }
  }

  /**
   * Take care of displaying the details fragment with the instantiation parameters
   * we provide.
   *
   * @param position The position of the item selected on the master list.
   * @param columnName The name of the table column to base the detail list.
   * @param keyName    The name of the item within the given column (genre, playlist, etc.)
   * @param title      The title for the details list.
   */
  protected final void openList(int position,
                                String columnName,
                                String keyName,
                                String title) {
    if (twoPane) {
      // Make sure the details pane is visible.
      View detailsPane = getActivity().findViewById(Resources2.Ids.fragment_base2);
      if (null != detailsPane) {
        detailsPane.setVisibility(View.VISIBLE);
      }

      // Show the selected item in the master list as chosen and display the
      // corresponding details view; it is only recreated if the selection
      // changed or the list was reloaded.
      getListView().setItemChecked(position, true);
      // The existing details fragment is reused unless the selection changed or the list was
      // reloaded.
      MusicListFragment d = (MusicListFragment)getFragmentManager().findFragmentById(Resources2.Ids.fragment_base2);
      if ((null == d) ||
          (checkedPosition != position) ||
          reloadNeeded) {
        reloadNeeded = false;

        // Remember the selected position.  This allows us to clear it
        // later if needed.
        checkedPosition = position;

        // Create the details list for the selected item.
        d = MusicListFragment.newInstance(false);
        if ((null != keyName) &&
                (0 != keyName.compareTo(""))) {
          d.setListFilter(columnName, keyName);
        }
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(Resources2.Ids.fragment_base2, d);   // Replace whatever is in the details container with this fragment
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
      }
    } else {
      // Start a new activity to hold our details list.

      // Be sure to clear the selection first
      ListView lv = getListView();
      if (null != lv) {
        int index = lv.getCheckedItemPosition();
        if (index >= 0) {
          // An item is selected.  
          // Make sure that if there was not an item already selected
          // that it is clear so that it can be highlighted
          // when we come back to the list screen.
          if (checkedPosition == -1) {
            lv.setItemChecked(index, false);
          }
        }
      }

      // Starts an activity for the main music pages.
      Intent i = new Intent().setClassName(getActivity(),MusicListMainActivity.class.getName());
      i.putExtra("extracolumnname", columnName);
      i.putExtra("extrakeyname", keyName);
      i.putExtra("extratitle", title);
        startActivity(i);
    }
  }

  /**
   * Queries the list of track id's represented by the input column name
   * and value.
   *
   * @param columnName The name of the column in our cursor that represents
   *                   what we're getting the list for.
   * @param value      The value of the column.
   *
   * @return An array of id's that represents the input column + value.
   */
  protected final long[] queryTrackIds(String columnName, String value) {
      long[] trackIds = null;

    // Get the list of tracks from mediastore for the selected item.
      Uri uri = Audio.getContentUri();
      String[] projection = {Media._ID};
      // The escaped value is quoted into the clause, so column names must come from trusted
      // constants.
      String where = Media._ID + " > '1000' " +
              "AND " +
              Media.DATA + " != ''" +
              " AND " +
              "excluded" + " == 0" +
              " AND " +
              columnName + " == '" + FileManager.escapeSql(value) + "'";
      String sortOrder;
      // Album tracks are sorted by file display name, others by title.
      if (0 == columnName.compareTo(Media.ALBUM)) {
          sortOrder = Media.DISPLAY_NAME + " COLLATE UNICODE";
      } else {
          sortOrder = Media.TITLE + " COLLATE UNICODE";
      }
      Cursor cursor = getActivity().getContentResolver().query(uri,
              projection, 
              where,
              null,
              sortOrder);

    if (null != cursor) {
        int rows = cursor.getCount();
        // The array is sized from the row count; rows that are never read stay at 0.
        long[] values = new long[rows];
        // An empty result returns null, not an empty array.
        if (cursor.moveToFirst()) {
            // Add tracks
            for (int i = 0; i < rows; i++){
                values[i] = cursor.getLong(0);
                if (!cursor.moveToNext()) {
                    break;
                }
            }

            // Okay, all done.
            trackIds = values;
        }

        cursor.close();

    }

    return trackIds;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Single choice lets openList mark the chosen row in two-pane mode.
    getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
  }

  // The position that was last checked as part of the
  //  last openList call.
  //
  private int checkedPosition = -1;

  @Override
  public void onResume() {
    super.onResume();
      View detailsList = getActivity().findViewById(Resources2.Ids.fragment_base2);
    if (null != detailsList) {
      // Follow changes of the two-pane setting.
        if (twoPane && !PlaybackSettings.twoPaneMode) {
          // Two-pane mode was turned off.
          twoPane = PlaybackSettings.twoPaneMode;

          // Ensure that checkedPosition is clear and that no
          // elements in the list are highlighted.
          clearSelection();

          // Hide the details list fragment.
          detailsList.setVisibility(View.GONE);
        } else if (!twoPane && PlaybackSettings.twoPaneMode) {
          // Two-pane mode was turned on.
          twoPane = PlaybackSettings.twoPaneMode;
        }
      }

    ListView lv = getListView();
    if (null != lv) {
      int index = lv.getCheckedItemPosition();
      if (index >= 0) {
        // An item is selected.  Handle per the above logic
        if (checkedPosition == -1) {
          lv.setItemChecked(index, false);
        }
      }
    }
  }
}
