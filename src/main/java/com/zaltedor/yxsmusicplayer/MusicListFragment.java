/*
 * Shows audio rows from either the whole library or one playlist's members, loaded through a
 * CursorLoader whose query depends on playlistId and listFilter, which setListFilter or the saved
 * state set before the loader is created. onCreateView builds a progress frame and a list frame,
 * and crossfadeListAndProgress switches between them: onActivityCreated starts with progress, and
 * onLoadFinished shows the list, after any running file scan ends. A click hands every row's audio
 * id to the attached activity's OnPlayListener, and the context menu queues, adds to a playlist,
 * excludes, shares, shows details or removes from the playlist. In the library view a local
 * broadcast receiver moves the playback indicator between visible rows, and in a playlist view
 * drag-and-drop reorders members through the provider. The receiver registered in
 * onActivityCreated and the handler posts are dropped in onDestroyView.
 */
package com.zaltedor.yxsmusicplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListFragment;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.SimpleDragSortCursorAdapter;
import com.zaltedor.resources.Resources2;

import java.io.File;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MusicListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> 
{
    static final String TAG = "j" ;

    /*
     * Receives the list of songs to play and the position to start from.
     */
    public interface OnPlayListener 
    {
        /**
         * ids holds one audio id per cursor row in display order, and position indexes into it;
         * clicking the third of four rows passes four ids and position 2.
         */
        public void playSongs(long[] ids, int position) ;
    }

    /**
     * Projection for the library query; the adapter binds _id to the row image, where setViewImage
     * compares it with the playing audio id, and binds title and duration to text.
     */
    private static final String[] MUSIC_COLUMNS = new String[] {
        "_id", 
        "title", 
        "_data",
        "album", 
        "artist", 
        "genre",
        "duration",
        "excluded"
        } ;
    /**
     * Projection for playlist members; audio_id carries the audio id that getIdColumnIndex
     * prefers, while _id is what the adapter reports as the item id and what getPlayOrder and
     * playlist removal append to the members URI.
     */
    private static final String[] PLAYLIST_COLUMNS = new String[] {
        "_id",
        "title",
        "_data", 
        "album",
        "artist",
        "genre",
        "duration",
        "excluded",
        "audio_id",
        };

    /**
     * Created in onActivityCreated with no cursor; the loader callbacks swap cursors in and out,
     * so getCursor() can be null before the first load.
     */
    private SimpleDragSortCursorAdapter adapter;
    /**
     * Set in onAttach, which throws if the host does not implement OnPlayListener.
     */
    private OnPlayListener listener ;
    private PlaybackOptionsMenu menuHelper ;
    /**
     * This and listContainer are set in onCreateView and nulled in onDestroyView;
     * crossfadeListAndProgress returns early while either is null.
     */
    private View progressContainer ;
    private View listContainer ;
    /**
     * Tracks which container is visible, so that repeated requests for the same state do nothing.
     */
    private boolean isListShown = false ;
    private TextView emptyTextView ;
    /**
     * Stays null until the first setEmptyText, so the empty view is attached to the list only once
     * per view.
     */
    private CharSequence emptyText ;

    /**
     * from and to are adapter positions; each is turned into its item id and then into that
     * member's play_order. Dragging row 0 to row 3 therefore moves the member from the first row's
     * play_order to the fourth row's, and if either lookup returns -1 nothing moves.
     */
    private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() 
    {
        @Override
        public final void drop(int from, int to) 
        {
            if (from != to) 
            {
                // Dragging is enabled only for playlists (see onActivityCreated()), so library drops are ignored.
                if (playlistId >= 0) 
                {
                    ListView list = getListView();
                    int fromOrder = getPlayOrder(list.getItemIdAtPosition(from)) ;
                    int toOrder = getPlayOrder(list.getItemIdAtPosition(to)) ;
    
                    if (fromOrder >= 0 && toOrder >= 0) 
                    {
                        // Reorder the playlist members in the provider
                        MediaContract.MediaUris.PlaylistsUri.PlaylistMembers.moveItem(getActivity().getContentResolver(),
                                playlistId, fromOrder, toOrder);
                    }
                    return;
                } 
            }
        }
    };
    
    /**
     * Audio id of the library row now drawn with the "on" indicator, or -1 if none; written by
     * setViewImage and by the meta-changed receiver.
     */
    private long playingId = -1 ;
    /**
     * Updates only the visible rows instead of reloading. For example, with playingId 5, a new id
     * 9 and visible ids [3, 5, 9]: the row with 5 is switched off and playingId becomes -1; then
     * the row with 9 is switched on, and the loop breaks because playingId is -1. playingId ends
     * as 9. If the new song is not visible, newId stays -1 and playingId is reset to -1.
     */
    private BroadcastReceiver metaChangedReceiver = new BroadcastReceiver() 
    {
        @Override
        public final void onReceive(Context context, Intent intent) 
        {
            if (intent.getAction().equals("com.zaltedor.yxsmusicplayer.metachanged"))
            {
                // A missing extra yields null, and so does an id of -1 or one that is already
                // playing; the check below skips all three.
                Long id = (Long) intent.getSerializableExtra("id");
                // Playlist rows draw no indicator (setViewImage returns early), so there is
                // nothing to move.
                if (playlistId < 0 && id != null && id.longValue() != -1 && id.longValue() != playingId)  // only for library
                {
                    ListView list = getListView();
                    final int first = list.getFirstVisiblePosition();
                    final int last = list.getLastVisiblePosition();
                    long newId = -1 ;
                    for (int i = first; i <= last; i++) 
                    {
                        long lid = list.getItemIdAtPosition(i) ;
                        if (lid == playingId) 
                        {
                            // Child views are indexed from the first visible row, not from the
                            // adapter start.
                            View v = list.getChildAt(i - first);
                            ImageView image = (ImageView)v.findViewById(Resources2.Ids.list_music_image) ;
                            image.setImageResource(Resources2.Drawables.playback_indicator_off);
                            playingId = -1 ;
                            if (newId != -1) break ;
                        }
                        else if (lid == id.longValue()) 
                        {
                            View v = list.getChildAt(i - first);
                            ImageView image = (ImageView)v.findViewById(Resources2.Ids.list_music_image);
                            image.setImageResource(Resources2.Drawables.playback_indicator_on);
                            newId = lid ;
                            if (playingId == -1) break ;
                        }
                    }
                    // Written even when the new song was not found, so a stale playingId never
                    // survives an update.
                    playingId = newId ;
                }
            }
        }
    } ;
    
    /**
     * Carries the scan polls (tagged with scanPollToken) and the share polls (untagged);
     * onDestroyView removes both.
     */
    Handler handler = new Handler() ;    
    /**
     * Token that lets onLoadFinished cancel only the scan polls, leaving any pending share poll.
     */
    private final Object scanPollToken = new Object() ;

    /**
     * Returns -1 for a null cursor, or for a playlist cursor without audio_id. It does not fall
     * back to _id in playlist mode, because that _id is the member row id and not an audio id.
     */
    private int getIdColumnIndex(Cursor c) 
    {
        int idx = -1 ;
        if (c != null) 
        {
            // The playlist table keeps the audio id in audio_id,
            // the library table in _id
            idx = c.getColumnIndex("audio_id");
            if (idx < 0 && playlistId < 0) 
                idx = c.getColumnIndex("_id");
        }
        return idx ;
    }
 
    /**
     * Either empty or " AND key == 'value'", appended as-is to the where clause in onCreateLoader;
     * saved and restored across recreation.
     */
    private String listFilter = "" ;

    /**
     * -1 selects the library; any value of 0 or more selects that playlist's members. It decides
     * the query, whether dragging is enabled and which menu items apply.
     */
    private long playlistId = -1 ;

    /**
     * Looks up one member row by its member id; returns -1 when the cursor is null or empty. It
     * runs synchronously on the caller's thread, including inside the drop callback.
     */
    private int getPlayOrder(long id) 
    {
        Uri uri = ContentUris.withAppendedId(MediaContract.MediaUris.PlaylistsUri.PlaylistMembers.getMembersUri(playlistId), id);
        String[] columns = new String[] { "play_order" };
        Cursor c = getActivity().getContentResolver().query(uri, columns, null, null, null);
        int order = -1 ;
        if (c != null) 
        {
            if (c.moveToFirst()) order = c.getInt(0) ;
            c.close() ;
        }
        return order ;
    }

    /*
     *   Share a file 
     */
    private void shareFile(String fullname) 
    {
        if (fullname != null) 
        {
            Uri uri = Uri.fromFile(new File(fullname));
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("audio/*");
            // Always goes through a chooser, so the user picks the receiving app each time.
            startActivity(Intent.createChooser(intent, getResources().getText(Resources2.Strings.share_chooser_title))) ;
        }
    }
    
    /*
     * Creates a new instance of the fragment
     */
    public static MusicListFragment newInstance(boolean enableOption)
    {
        MusicListFragment f = new MusicListFragment();
        Bundle b = new Bundle();
        // onActivityCreated() reads this with a default of true.
        b.putBoolean("keyneedoptionmenu", enableOption);
        f.setArguments(b);
        return f;
    }

    /**
     * Routed through crossfadeListAndProgress so that isListShown stays in step with the custom
     * containers.
     */
    @Override
    public final void setListShownNoAnimation(boolean shown) 
    {
        // Show or hide the list without transition.
        crossfadeListAndProgress(shown, false) ;
    }
    
    /***************************************************************************
     *  We setup the layout of our list view here
     **************************************************************************/
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        // Builds the views in code: a hidden progress frame and a list frame holding the empty
        // text and the drag-sort list, layered in one FrameLayout. The inflated list must be a
        // DragSortListView, because onActivityCreated casts getListView() to it.
        Context ctx = getActivity() ;
        FrameLayout root = new FrameLayout(ctx) ;

        // Progress bar container
        LinearLayout pframe = new LinearLayout(ctx) ;
        pframe.setId(Resources2.Ids.progress_container) ;
        pframe.setOrientation(LinearLayout.VERTICAL) ;
        // Hidden until onActivityCreated calls crossfadeListAndProgress(false, true).
        pframe.setVisibility(View.GONE) ;
        pframe.setGravity(Gravity.CENTER) ;
        progressContainer = pframe ;
        // This must start as true. The crossfadeListAndProgress(false, true) call in onActivityCreated() would
        // otherwise hit the early return and leave the progress bar hidden.
        isListShown = true;
        // Progress bar 
        ProgressBar progressBar = new ProgressBar(ctx, null, android.R.attr.progressBarStyleLarge) ;
        pframe.addView(progressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)) ;
        root.addView(pframe, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)) ;

        // FrameLayout representing the list view + empty
        FrameLayout lframe = new FrameLayout(ctx) ;
        lframe.setId(Resources2.Ids.list_container) ;
        listContainer = lframe ;
        // Empty view
        TextView tv = new TextView(ctx) ;
        tv.setId(Resources2.Ids.list_empty_text_view) ;
        tv.setGravity(Gravity.CENTER) ;
        tv.setVisibility(View.GONE) ;
        emptyTextView = tv ;
        lframe.addView(emptyTextView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)) ;
        // List view
        DragSortListView lst = (DragSortListView) inflater.inflate(Resources2.Layouts.drag_sort_listview, container, false) ;
        lframe.addView(lst, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)) ;
        root.addView(lframe, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)) ;
        root.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)) ;
        return root ;
    }
    
    @Override
    public final void onAttach(Context activity) 
    {
        // Fails fast: a host that is not an OnPlayListener gets a ClassCastException naming it.
        super.onAttach(activity) ;
        try 
        {
            listener = (OnPlayListener) activity;
        } 
        catch (ClassCastException e) 
        {
            e.printStackTrace() ;
            throw new ClassCastException(activity.toString() + " must implement OnPlayListener");
        }
    }
    
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
    {
        // menuHelper stays null until this runs, which onResume() checks for.
        menuHelper = new PlaybackOptionsMenu(this, menu) ;
    }
    
    @Override
    public final void onListItemClick(ListView l, View v, int position, long id) 
    {
        // Copies the audio id of every row into one array, so the player receives the whole
        // visible list and starts at the clicked position.
        Cursor c = adapter.getCursor();
        if (c == null) return ;
        
        int len = c.getCount();
        long [] list = new long[len];
        int idx = getIdColumnIndex(c) ;
        // With no usable id column the click does nothing; the same happens when the cursor is
        // empty and moveToFirst fails.
        if (idx < 0) return ;
        if (c.moveToFirst()) 
        {
            for (int i = 0; i < len; i++) 
            {
                list[i] = c.getLong(idx);
                // Stops early if the cursor has fewer rows than getCount reported, leaving the
                // remaining slots as 0.
                if (!c.moveToNext()) break;
            }
            listener.playSongs(list, position);
            // The playback screen is opened only after playSongs has been handed the list.
            Intent intent = new Intent().setClassName(getActivity(), MediaPlaybackActivity.class.getName());
            startActivity(intent);
        }
    }

    @Override
    public final void setEmptyText(CharSequence text) 
    {
        TextView tv = emptyTextView;
        if (tv == null) return ;
        tv.setText(text);
        // After onDestroyView resets emptyText, the next call attaches the empty view to the new
        // list again.
        if (emptyText == null) getListView().setEmptyView(emptyTextView);
        emptyText = text;
    }

    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor c) 
    {
        // swapCursor leaves closing the previous cursor to the loader, which owns it.
        adapter.swapCursor(c);

        // Drops the scan polls posted so far before deciding again, so they do not pile up across
        // loads; a pending share poll stays.
        handler.removeCallbacksAndMessages(scanPollToken);
        // An empty result while a scan is running keeps the progress visible, polling once a
        // second until the scan ends.
        if (c.getCount() == 0 && FileManager.getInstance().isScanning()) 
        {
            // wait until the scan is done before showing the list
            handler.postAtTime(new Runnable() 
            {
                @Override
                public final void run() 
                {
                    if (FileManager.getInstance().isScanning()) 
                    {
                        // Re-posted with the same token so that a later load or onDestroyView can
                        // cancel the chain.
                        handler.postAtTime(this, scanPollToken, SystemClock.uptimeMillis() + 1000);
                    } 
                    else 
                    {
                        // Animates only when the fragment is resumed; otherwise the list is
                        // switched in without animation.
                        if (isResumed()) crossfadeListAndProgress(true, true) ;
                        else crossfadeListAndProgress(true, false) ;
                    }
                }
            }, scanPollToken, SystemClock.uptimeMillis() + 1000);
        } 
        else 
        {
            if (isResumed()) crossfadeListAndProgress(true, true) ;
            else crossfadeListAndProgress(true, false) ;
        }
    }
    
    /**
     * Takes effect only if called before the loader is created. The key "playlist_id" selects
     * playlist mode, and an unparsable value falls back to the library (-1). Any other key is
     * inserted as a column name, with its value passed through FileManager.escapeSql; for example,
     * ("artist", "Foo") gives " AND artist == 'Foo'" in library mode.
     */
    public final void setListFilter(final String key, final String value)
    {
        if (key.compareTo("playlist_id") == 0) 
        {
            try { playlistId = Long.parseLong(value); } catch(Exception e) 
            {
                playlistId = -1 ;
            }
            listFilter = "" ;
        }
        else
        {
            listFilter = " AND " + key + " == '" + FileManager.escapeSql(value) + "'" ;
            playlistId = -1 ;
        }
    }    

    @Override
    public final void setListShown(final boolean shown) 
    {
        // The animated variant; setListShownNoAnimation is the one without transition.
        crossfadeListAndProgress(shown, true) ;
    }

    /**
     * Switches visibility between the progress frame and the list frame, with fades when animate
     * is true, or with any running animation cleared when it is false.
     */
    final void crossfadeListAndProgress(boolean shown, boolean animate) 
    {
        // Both containers are null after onDestroyView(), so late calls return here.
        if (progressContainer == null) return ;
        if (listContainer == null) return ;
        if (isListShown == shown) return ;
        isListShown = shown ;
        if (shown) 
        {
            if (animate) 
            {
                progressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), 
                        android.R.anim.fade_out));
                listContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), 
                        android.R.anim.fade_in));
            } 
            else 
            {
                progressContainer.clearAnimation();
                listContainer.clearAnimation();
            }
            progressContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        } 
        else 
        {
            if (animate) 
            {
                progressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), 
                        android.R.anim.fade_in));
                listContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), 
                        android.R.anim.fade_out));
            } 
            else 
            {
                progressContainer.clearAnimation();
                listContainer.clearAnimation();
            }
            progressContainer.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.GONE);
        }
    }
    
    @Override
    public final boolean onContextItemSelected(MenuItem item)
    {
        // Sorts the items into two groups: remove, share and details are handled in the first
        // branch, while add to queue, add to playlist and exclude share the single-id path further
        // down.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int id = item.getItemId() ;
        Activity activity = getActivity() ;
        if (activity instanceof MainActivity)
        {
            String tag = null ;
            // The tab host is found two fragment levels down, both under the same tag.
            android.app.Fragment main = ((MainActivity)activity).getFragmentManager().findFragmentByTag("mainfragmenttag") ;
            if (main != null)
            {
                android.app.Fragment child = main.getChildFragmentManager().findFragmentByTag("mainfragmenttag");
                if (child instanceof MainActivity.TabsFragment) tag = ((MainActivity.TabsFragment)child).tabHost.getCurrentTabTag() ;
            }
            // an unfiltered list outside the music tab leaves the item to the default handling
            if (tag != null && tag.compareTo("allmusictabtag") != 0 && playlistId == -1 && listFilter.compareTo("") == 0) { return super.onContextItemSelected(item) ; } 
        }
        Cursor c; 
        int idx ;

        if (id != Resources2.Ids.music_menu_item_add_to_queue && 
            id != Resources2.Ids.music_menu_item_add_to_playlist && 
            id != Resources2.Ids.music_menu_item_exclude)
        { 
            if (id == Resources2.Ids.music_menu_item_remove_from_playlist)
            {
                if( playlistId >= 0) 
                {
                    // info.id is the adapter's item id, the member _id in playlist mode; in
                    // library mode the item is hidden, so this returns without acting.
                    PlaylistActions.removeFromPlaylist(getActivity(), playlistId, info.id);
                }
                return true ;
            }
            if (id == Resources2.Ids.music_menu_item_share)
            {
                c = adapter.getCursor();
                // Sharing uses the file path from _data at the long-pressed position; a missing
                // row or column falls back to the default handling.
                if (!c.moveToPosition(info.position)) return super.onContextItemSelected(item);
                idx = c.getColumnIndex("_data") ;
                if (idx < 0) return super.onContextItemSelected(item); 
                final String path = c.getString(idx) ;
                if (FileManager.isLibLoaded()) 
                {
                    shareFile(path) ; 
                }
                else // posts a runnable to share a file
                {
                    // Until the library is loaded, this shows the progress and retries every
                    // second, then restores the list and shares. The post has no token, so
                    // onLoadFinished does not cancel it, but onDestroyView does.
                    handler.postDelayed(new Runnable() 
                    {
                        @Override
                        public final void run() 
                        {
                            if (FileManager.isLibLoaded()) 
                            {
                                crossfadeListAndProgress(true, true) ;
                                shareFile(path) ; 
                            }
                            else 
                            {
                                crossfadeListAndProgress(false, true) ;
                                handler.postDelayed(this, 1000);
                            }
                        }
                    }, 1000) ;
                }
                return true ;
            }
            if (id == Resources2.Ids.menu_item_details)
            {
                // Details use the audio id, from audio_id or _id, to read title, path, size and
                // date_added from the audio table.
                c = adapter.getCursor();
                idx = getIdColumnIndex(c) ;
                if (idx < 0) return super.onContextItemSelected(item) ;
                if (!c.moveToPosition(info.position)) return super.onContextItemSelected(item) ;
                long audioId = c.getLong(idx) ;
                Cursor cur = getActivity().getContentResolver().query(
                        ContentUris.withAppendedId(MediaContract.MediaUris.Audio.getContentUri(), audioId), 
                        new String[]{"title", "_data", "_size", "date_added"}, 
                        null, null, null) ;
                if (cur != null ) 
                {
                    if (cur.getCount() > 0 && cur.moveToFirst())
                    {
                        long dateAdded ;
                        long sizeAudio ;
                        try
                        {
                            int idxTitle = cur.getColumnIndexOrThrow("title") ;
                            int idxPath = cur.getColumnIndexOrThrow("_data") ;
                            int idxSize = cur.getColumnIndexOrThrow("_size") ;
                            int idxDateAdded = cur.getColumnIndexOrThrow("date_added") ;
                            String title = cur.getString(idxTitle);
                            String path = cur.getString(idxPath) ;
                            sizeAudio = cur.getLong(idxSize) ;
                            dateAdded = cur.getLong(idxDateAdded) ;
                            NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault()) ;
                            DateFormat df = android.text.format.DateFormat.getMediumDateFormat(getActivity()) ;
                            String pattern ;
                            // The time pattern follows the device's 24-hour setting, and the
                            // medium date format supplies the date part.
                            if (android.text.format.DateFormat.is24HourFormat(getActivity()) ) { pattern = "H:mm:ss" ; }
                            else { pattern = "h:mm:ss a" ; }
                            SimpleDateFormat tf = new SimpleDateFormat(pattern) ;
                            // date_added is passed straight to Date, so it is read as milliseconds
                            // since the epoch.
                            String date = df.format(new Date(dateAdded)) + " " + tf.format(new Date(dateAdded)) ;
                            // The string resource receives three arguments in order: path,
                            // formatted size and the date-time text.
                            String msg = String.format(getString(Resources2.Strings.show_details_dialog_msg), path, nf.format(sizeAudio), date) ;
                            DetailsDialogFragment dlg = new DetailsDialogFragment() ;
                            Bundle args = new Bundle() ;
                            args.putString("keytitle", title) ;
                            args.putString("keymessage", msg) ;
                            dlg.setArguments(args);
                            dlg.setCancelable(true);            
                            dlg.show(getActivity().getFragmentManager(), "dialogshowproperty") ;
                        }
                        catch(Exception e)
                        {
                            // the database is broken: no details are shown
                        }
                    }
                    // Closed whether or not a row was found.
                    cur.close() ;
                }
                return true ;
            }
            return super.onContextItemSelected(item);
        }

        c = adapter.getCursor();
        // get the id for the selected item
        idx = getIdColumnIndex(c);
        // An item whose id or row cannot be resolved goes to the default handling.
        if (idx < 0) return super.onContextItemSelected(item);
        if (!c.moveToPosition(info.position)) return super.onContextItemSelected(item);
        long [] list = new long[1];
        list[0] = c.getLong(idx);
        if (id == Resources2.Ids.music_menu_item_add_to_queue)
        {
            PlaylistActions.addToQueue(getActivity(), list);
        }
        else if (id == Resources2.Ids.music_menu_item_add_to_playlist)
        {
            // The current playlistId goes along with the ids; it is -1 in the library.
            PlaylistActions.showAddToPlaylistDialog(getActivity(), list, playlistId) ;
        }
        else
        {
            // The media id travels in the arguments, so the dialog can be recreated without this
            // fragment.
            ExcludeFileDialogFragment dlg = new ExcludeFileDialogFragment() ;
            Bundle args = new Bundle() ;            
            args.putLong("keymediaid", list[0]);
            dlg.setArguments(args);
            dlg.setCancelable(true);            
            dlg.show(getActivity().getFragmentManager(), "dialogexcludefile") ;
        }
        return true ;
    }   
    /**
     * Shows the title and message prepared by onContextItemSelected, read from its arguments; the
     * OK button only dismisses it.
     */
    public static final class DetailsDialogFragment extends DialogFragment
    {
        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) 
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            String title = getArguments().getString("keytitle") ;
            String msg = getArguments().getString("keymessage") ;
            return builder.setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton(Resources2.Strings.ok_msg, new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int id)
                                {
                                }
                            })
            .create();
        }
        
        @Override
        public final void onCancel(DialogInterface dialog) {}
    }
    /**
     * Dialog that asks to exclude a file from the library.
     */
    public static final class ExcludeFileDialogFragment extends DialogFragment 
    {
        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) 
        {
            return new AlertDialog.Builder(getActivity()).setTitle(Resources2.Strings.exclude_file_dialog_title)
                    .setMessage(Resources2.Strings.exclude_file_dialog_msg)
                    .setPositiveButton(Resources2.Strings.ok_msg, new DialogInterface.OnClickListener() 
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) 
                        {
                            long audioId = getArguments().getLong("keymediaid") ;
                            PlaylistActions.removeAudioFromAllPlaylists(getActivity(), audioId);
                            ContentResolver cr = getActivity().getContentResolver() ;
                            Uri uri = ContentUris.withAppendedId(MediaContract.MediaUris.Audio.getContentUri(), audioId) ; 
                            Cursor cur = cr.query(uri, 
                                    new String[]{"album", "artist", "genre", "excluded"}, 
                                    null, null, null) ;
                            if (cur != null ) 
                            {
                                // Nothing is marked or refreshed if the audio row no longer
                                // exists.
                                if (cur.getCount() > 0 && cur.moveToFirst())
                                {
                                    ContentValues values = new ContentValues();
                                    values.put("excluded", 1) ;
                                    cr.update(uri, values, null, null) ;
                                    
                                    // update the index rows for album, artist and genre
                                    uri = MediaContract.MediaUris.Audio.getContentUri();
                                    String album = cur.getString(cur.getColumnIndexOrThrow("album"));
                                    String artist = cur.getString(cur.getColumnIndexOrThrow("artist"));
                                    String genre = cur.getString(cur.getColumnIndexOrThrow("genre"));
                                    FileManager.updateIndexRow(getActivity(), uri, "album", album) ;
                                    FileManager.updateIndexRow(getActivity(), uri, "artist", artist) ;
                                    FileManager.updateIndexRow(getActivity(), uri, "genre", genre) ;
                                }
                                cur.close() ;
                            }
                        }
                    })
            .setNegativeButton(Resources2.Strings.cancel_msg, new DialogInterface.OnClickListener() 
            {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {}
            })
            .setOnCancelListener(new DialogInterface.OnCancelListener() 
            {
                @Override
                public void onCancel(DialogInterface dialog) {}
            })
            .create();
        }
        @Override
        public final void onCancel(DialogInterface dialog) {}
    }
    
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) 
    {
        // The filter and playlist id must be restored before initLoader below, because
        // onCreateLoader reads both.
        super.onActivityCreated(savedInstanceState) ;

        if (savedInstanceState != null) 
        {
            // saved from last time
            listFilter = savedInstanceState.getString("keylistfilter") ;
            // A null filter would be concatenated into onCreateLoader()'s where clause as the text "null", so
            // it becomes the empty string instead.
            if (listFilter == null) listFilter = "" ;
            playlistId = savedInstanceState.getLong("keyplaylistid", -1) ;
        } 

        // Depends on the emptyTextView made in onCreateView; the adapter is created afterwards.
        setEmptyText(getResources().getString(Resources2.Strings.music_empty_message)) ;
        // Maps _id, title and duration to the image, name and duration views; the _id string
        // therefore reaches setViewImage below.
        adapter = new SimpleDragSortCursorAdapter(getActivity(), Resources2.Layouts.music_list_item, null,
                new String[] { "_id", "title", "duration" }, 
                new int []{Resources2.Ids.list_music_image, Resources2.Ids.list_music_name, Resources2.Ids.list_total_duration}, 0) 
            {
                @Override
                public final void setViewImage(ImageView iv, String s) 
                {
                    // Playlist rows keep the layout's image unchanged; in the library, a row whose
                    // id equals the service's current audio id gets the "on" indicator and is
                    // recorded in playingId for the receiver.
                    if (playlistId >= 0) return ;
                    int res = Resources2.Drawables.playback_indicator_off;
                    try 
                    {
                        long id = Long.valueOf(s);
                        MediaPlaybackService service = MediaPlaybackService.getInstance() ;
                        if (service != null && id == service.getAudioId()) 
                        {
                            res = Resources2.Drawables.playback_indicator_on ;
                            playingId = id ;
                        }
                    }
                    catch (Exception ex)
                    {
                        // the default indicator is kept
                    }
                    iv.setImageResource(res);
                }
            };

        setListAdapter(adapter); 
        // Start out with a progress indicator.
        crossfadeListAndProgress(false, true) ;

        // Prepare the loader. Either re-connect with an existing one, or start a new one.
        getLoaderManager().initLoader(0, null, this);
        DragSortListView listView = (DragSortListView)getListView();
        // Dragging is enabled only in playlist mode, so only playlist members can be reordered.
        listView.setDragEnabled(playlistId >= 0);
        listView.setDropListener(dropListener);
        // This fragment builds the menu in onCreateContextMenu and handles its clicks in
        // onContextItemSelected.
        listView.setOnCreateContextMenuListener(this);
        Bundle bundle = getArguments() ;
        if (bundle != null) 
        {
            // A missing key counts as true, so a fragment created without newInstance still gets
            // the options menu.
            boolean needOptionMenu = bundle.getBoolean("keyneedoptionmenu", true);
            if (needOptionMenu) setHasOptionsMenu(true);
        }
        
        IntentFilter avControlFilter = new IntentFilter(); 
        avControlFilter.addAction("com.zaltedor.yxsmusicplayer.metachanged");
        // This is registered here and unregistered in onDestroyView().
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(metaChangedReceiver, avControlFilter);
        // Cleared here; the indicator bound on the first load sets it again through setViewImage.
        playingId = -1 ;
    }
    
    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) 
    {
        String where = null ;
        String []columns = null ;
        Uri uri = null ;
        String orderBy = null ;
        if (playlistId >= 0) 
        {
            uri = MediaContract.MediaUris.PlaylistsUri.PlaylistMembers.getMembersUri(playlistId);
            columns = PLAYLIST_COLUMNS ;
            where = "_data != '' AND excluded == 0" + listFilter ;
            orderBy = "play_order" ;
        }
        else 
        {
            uri = MediaContract.MediaUris.Audio.getContentUri();
            columns = MUSIC_COLUMNS ;
            where = "_id > '1000' AND _data != '' AND excluded == 0" + listFilter ;
            // Every filter from setListFilter begins with " AND ", which is 5 characters, so
            // index 5 means the filter key starts with "album". For example, ("album", "Blue")
            // gives " AND album == 'Blue'" and these rows sort by _display_name; any other key
            // sorts by title.
            orderBy = listFilter.indexOf("album") == 5 ? 
                    "_display_name COLLATE UNICODE" : "title COLLATE UNICODE" ;
        }
        
        // Playlist members in play order, or the library narrowed by the list filter
        return new CursorLoader(getActivity(), uri, columns, where, null, orderBy);
    }

    @Override
    public final void onLoaderReset(Loader<Cursor> loader)
    {
        // Clear the data in the adapter.
        adapter.swapCursor(null);
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) 
    {
        // The header shows the row's displayed name, and "remove from playlist" is hidden in
        // library mode, where there is no playlist to remove from.
        super.onCreateContextMenu(menu, view, menuInfo);
        getActivity().getMenuInflater().inflate(Resources2.Menus.music_list_floating_menu, menu);
        
        AdapterView.AdapterContextMenuInfo mi = (AdapterView.AdapterContextMenuInfo) menuInfo ;
        TextView tv = (TextView)mi.targetView.findViewById(Resources2.Ids.list_music_name) ;
        if (tv != null) menu.setHeaderTitle(tv.getText()) ;
        if (playlistId < 0) 
        {
            menu.findItem(Resources2.Ids.music_menu_item_remove_from_playlist).setVisible(false) ;
        }
    }

    @Override
    public final void onResume() 
    {
        super.onResume();
        
        // the menu helper exists only after the options menu was created
        if (menuHelper != null) menuHelper.updateEqualizerVisibility();
    }
    
    /*
     *  Saves the list filter and the playlist id
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) 
    {
        // The saved filter is the raw clause text, not the key and value, so it is restored
        // without passing through setListFilter.
        super.onSaveInstanceState(outState) ;
        // These two values are restored in onActivityCreated().
        outState.putString("keylistfilter", listFilter) ;
        outState.putLong("keyplaylistid", playlistId) ;
    }
 
    @Override
    public final void onDestroyView()
    {
        super.onDestroyView();
        // Pairs with the registration in onActivityCreated; null removes every handler post, both
        // scan and share polls.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(metaChangedReceiver);
        handler.removeCallbacksAndMessages(null);
        // Reset along with the views. onCreateView sets it to true again, so the next progress
        // crossfade is not skipped.
        isListShown = false;
        progressContainer = null ;
        listContainer = null ;
        emptyTextView = null ;
        emptyText = null ;
    }
    
}
