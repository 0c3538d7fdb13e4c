/*
 * Base class for the library tests. Before each test it registers CustomMediaProvider, clears the
 * FileManager singleton, marks storage mounted and creates one MediaPlaybackService that
 * bindService will return. The service is destroyed after the test. The helpers insert tracks,
 * playlists and index rows straight through the content resolver, open screens, and lay out list
 * rows so they can be clicked or given context-menu picks. Most helpers end with idle() so that
 * background loads reach the main thread before a test asserts.
 */
package com.zaltedor.yxsmusicplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.view.ContextMenu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;

/**
 * Shared steps of the tests: start the main screen with storage access granted, put rows into
 * the provider, and let the main thread and the loaders run.
 */
abstract class LibraryTestBase {
    private ServiceController<MediaPlaybackService> service;

    Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A new process: the system creates the provider before any screen, and no scan has run yet.
     */
    @Before
    public void newProcess() throws Exception {
        // The provider is registered under the authority the app's URIs use, before any screen
        // queries it.
        Robolectric.setupContentProvider(CustomMediaProvider.class, "com.zaltedor.yxsmusicplayer.provider");
        Field instance = FileManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The static field would otherwise keep the instance built by an earlier test in the same
        // JVM.
        instance.set(null, null);
        // Marks external storage as mounted for the code under test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // As on a device, unbinding does not report a lost connection.
        shadowOf(app()).setUnbindServiceCallsOnServiceDisconnected(false);
        // The service exists before any screen is built, so a screen that binds in onCreate
        // receives it.
        startService();
    }

    /**
     * Creates the playback service and lets bindService hand it to its clients, as the system
     * does.
     */
    MediaPlaybackService startService() {
        // JUnit makes a new test object for each test, so this creates one service per test and
        // returns the same one on later calls.
        if (service == null) {
            service = Robolectric.buildService(MediaPlaybackService.class);
            service.create();
            // Without this, bindService under Robolectric would not deliver this service's binder
            // to the screens.
            shadowOf(app()).setComponentNameAndServiceForBindService(
                    new ComponentName(app(), MediaPlaybackService.class), service.get().onBind(null));
        }
        return service.get();
    }

    @After
    public void stopService() {
        // Destroying the service runs its onDestroy, which clears the static instance.
        if (service != null)
            service.destroy();
    }

    ActivityController<MainActivity> startMain() {
        // The permission is granted before setup, so the screen's permission check passes during
        // its first create.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    /** Runs the main thread until the background loads are delivered. */
    void idle() {
        // Running the looper alone is not enough, because results posted from other threads arrive
        // only after they finish. Twenty rounds with 10 ms sleeps give them about 200 ms.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    MainActivity.TabsFragment tabs(MainActivity activity) {
        // The same tag is looked up twice: first in the activity's fragment manager, then in that
        // fragment's child manager.
        return (MainActivity.TabsFragment) activity.getFragmentManager().findFragmentByTag("mainfragmenttag").getChildFragmentManager().findFragmentByTag("mainfragmenttag");
    }

    /** Shows the main pane (as the licence gate would) on the given tab, and returns its page. */
    @SuppressWarnings("unchecked")
    <T> T showTab(MainActivity activity, String tag) {
        activity.changeFragment(2);
        MainActivity.TabsFragment tabs = tabs(activity);
        tabs.tabHost.setCurrentTabByTag(tag);
        idle();
        // The cast is unchecked, so a T that does not match the page fails at the caller's
        // assignment.
        return (T) tabs.pagerAdapter.getFragment(tabs.pagerAdapter.indexOfTag(tag));
    }

    /** The visible row at the position, laid out. */
    View row(ListView list, int position) {
        // A fixed 480x800 pass makes the list create its child rows, which do not exist before
        // layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Children are indexed from the first visible row. For example, with first visible 3,
        // position 5 is child 2. A row off screen gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    void click(ListView list, int position) {
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
        idle();
    }

    /** Picks an item of the row's context menu. */
    boolean contextItem(Activity activity, ListView list, int position, int itemId) {
        final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(
                row(list, position), position, list.getItemIdAtPosition(position));
        // getMenuInfo is overridden so that code reading the item's menu info gets this row's
        // view, position and id.
        boolean handled = activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(itemId) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        });
        idle();
        return handled;
    }

    /** Presses a button of the dialog shown last. */
    void pressDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    long insertTrack(long id, String title, String album, String artist) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        // For example, title "Low Tide" gives "/music/Low Tide.mp3".
        values.put("_data", "/music/" + title + ".mp3");
        values.put("_display_name", title + ".mp3");
        values.put("title", title);
        values.put("album", album);
        values.put("artist", artist);
        values.put("genre", "Rock");
        // Duration is stored as the text "03:00".
        values.put("duration", "03:00");
        values.put("excluded", 0);
        app().getContentResolver().insert(MediaContract.MediaUris.Audio.getContentUri(), values);
        return id;
    }

    long insertPlaylist(String name, long... audioIds) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("_count", audioIds.length);
        // The new playlist's id is parsed from the URI the insert returns.
        long id = ContentUris.parseId(app().getContentResolver().insert(MediaContract.MediaUris.PlaylistsUri.getUri(), values));
        for (int i = 0; i < audioIds.length; i++) {
            values = new ContentValues();
            values.put("audio_id", audioIds[i]);
            values.put("playlist_id", id);
            // play_order starts at 1. For example, ids 7 and 9 get orders 1 and 2.
            values.put("play_order", i + 1);
            app().getContentResolver().insert(MediaContract.MediaUris.PlaylistsUri.PlaylistMembers.getMembersUri(id), values);
        }
        return id;
    }

    /** The track list screen of one playlist. */
    ActivityController<MusicListMainActivity> openPlaylist(long playlistId) {
        // The key is not empty, so MusicListMainActivity filters its list on playlist_id equal to
        // this id.
        Intent intent = new Intent(app(), MusicListMainActivity.class)
                .putExtra("extracolumnname", "playlist_id")
                .putExtra("extrakeyname", Long.toString(playlistId))
                .putExtra("extratitle", "Mix");
        ActivityController<MusicListMainActivity> controller = Robolectric.buildActivity(MusicListMainActivity.class, intent).setup();
        idle();
        return controller;
    }

    MusicListFragment trackList(Activity activity) {
        return (MusicListFragment) activity.getFragmentManager().findFragmentById(
                com.zaltedor.resources.Resources2.Ids.main_root);
    }

    /** One column of the rows that match, in their order. */
    String column(Uri uri, String column, String where, String order) {
        StringBuilder values = new StringBuilder();
        // Assumes the query returns a cursor. A null cursor would throw at moveToNext.
        Cursor cursor = app().getContentResolver().query(uri, new String[] {column}, where, null, order);
        while (cursor.moveToNext())
            values.append(values.length() > 0 ? "," : "").append(cursor.getString(0));
        cursor.close();
        return values.toString();
    }

    void insertIndexRow(long id, String column, String name) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        // Every text column is set empty except the given one, so the row adds only that single
        // name to its index.
        values.put("_data", "");
        values.put("album", "");
        values.put("artist", "");
        values.put("genre", "");
        values.put(column, name);
        values.put("excluded", 0);
        app().getContentResolver().insert(MediaContract.MediaUris.Audio.getContentUri(), values);
    }
}
