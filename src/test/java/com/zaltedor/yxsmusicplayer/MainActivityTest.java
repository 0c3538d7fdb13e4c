/*
 * Robolectric tests for how MainActivity starts up and swaps its panes. They cover the tab host
 * and its song list, the storage-permission result, and the dialog shown when the CPU is not
 * supported. They also cover mount and unmount broadcasts, which switch between the fragments
 * tagged "mainfragmenttag" and "sderrorfragmenttag"; each pane is checked through isHidden. The
 * last tests check that the chosen tab survives recreation and is stored under
 * "currenttabprefkey", and how an album click differs between two-pane and one-pane mode.
 */
package com.zaltedor.yxsmusicplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zaltedor.resources.Resources2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends LibraryTestBase {
    @Test
    public void mainPaneShowsTheFourTabsAndTheSongs() {
        // Beta is inserted before Alpha, so Alpha at row 0 shows the list is ordered by title, not
        // by id.
        insertTrack(1001, "Beta", "Blue", "Ann");
        insertTrack(1002, "Alpha", "Blue", "Ann");
        MainActivity activity = startMain().get();
        MusicListFragment songs = showTab(activity, "allmusictabtag");
        TabHost tabs = activity.findViewById(android.R.id.tabhost);
        assertEquals(4, tabs.getTabWidget().getTabCount());
        assertTrue(tabs.isShown());
        ListView list = songs.getListView();
        assertEquals(2, list.getCount());
        TextView first = row(list, 0).findViewById(Resources2.Ids.list_music_name);
        assertEquals("Alpha", first.getText().toString());
    }

    @Test
    public void licenceGateRefusesSoNoPaneShows() {
        // With only startMain, neither pane is unhidden: both tagged fragments stay hidden.
        MainActivity activity = startMain().get();
        assertTrue(activity.getFragmentManager().findFragmentByTag("mainfragmenttag").isHidden());
        assertTrue(activity.getFragmentManager().findFragmentByTag("sderrorfragmenttag").isHidden());
    }

    @Test
    public void deniedStorageAccessFinishes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The permissions actually requested during setup are read back, so the result callback
        // answers that same request.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // A denied result finishes the activity.
        activity.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void grantedStorageAccessScansAndKeepsThePanesAndTheReceiver() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertFalse(activity.fileManager.isScanning());
        // The permissions are granted at the application level before the callback, so checks made
        // inside it see them held.
        shadowOf(app()).grantPermissions(asked);
        activity.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        // Scanning is false before the grant and true after it, so the scan starts from the grant.
        assertTrue(activity.fileManager.isScanning());
        activity.changeFragment(2);    // as the licence gate would
        idle();
        assertFalse(activity.getFragmentManager().findFragmentByTag("mainfragmenttag").isHidden());
        // Window focus is given before the broadcast, as the unmount test below also does.
        controller.windowFocusChanged(true);
        // The storage state is set first, so it agrees with the unmount intent that follows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.parse("file:///storage")));
        idle();
        // The storage-error pane appears, so the broadcast receiver is still registered after the
        // permission flow.
        assertFalse(activity.getFragmentManager().findFragmentByTag("sderrorfragmenttag").isHidden());
    }

    @Test
    public void unsupportedCpuShowsTheErrorDialog() throws Exception {
        // cpuAbi is a private static field, so reflection with a null target reads and writes it.
        Field cpuAbi = FileManager.class.getDeclaredField("cpuAbi");
        cpuAbi.setAccessible(true);
        Object saved = cpuAbi.get(null);
        cpuAbi.set(null, 999);    // as when native_init cannot be loaded
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            idle();
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals(activity.getString(Resources2.Strings.cpu_not_supported_msg), message.getText().toString());
            // The dialog's positive button finishes the activity.
            pressDialogButton(DialogInterface.BUTTON_POSITIVE);
            assertTrue(activity.isFinishing());
        } finally {
            // The saved value is restored even if an assertion fails, so later tests in the same
            // class loader see the value it had before.
            cpuAbi.set(null, saved);
        }
    }

    @Test
    public void unmountShowsTheStorageErrorPaneAndMountTheMainPane() {
        // Unmounting shows only the storage-error pane; mounting again shows only the main pane.
        ActivityController<MainActivity> controller = startMain();
        MainActivity activity = controller.get();
        controller.windowFocusChanged(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.parse("file:///storage")));
        idle();
        assertFalse(activity.getFragmentManager().findFragmentByTag("sderrorfragmenttag").isHidden());
        assertTrue(activity.getFragmentManager().findFragmentByTag("mainfragmenttag").isHidden());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///storage")));
        idle();
        assertFalse(activity.getFragmentManager().findFragmentByTag("mainfragmenttag").isHidden());
        assertTrue(activity.getFragmentManager().findFragmentByTag("sderrorfragmenttag").isHidden());
    }

    @Test
    @Config(qualifiers = "w240dp")    // a narrow screen: the tab strip is wider than it
    public void theChosenTabIsKeptAcrossRecreationAndInThePreference() {
        ActivityController<MainActivity> controller = startMain();
        // The test saves, through recreation and then through a full close, the tab chosen here.
        showTab(controller.get(), "playliststabtag");
        controller.recreate();
        idle();
        assertEquals("playliststabtag", tabs(controller.get()).tabHost.getCurrentTabTag());
        // Calling finish() first makes the later destroy a final one rather than a configuration
        // change, and the tab is then found in the preference.
        controller.get().finish();
        controller.pause().stop().destroy();
        assertEquals("playliststabtag", PreferenceManager.getDefaultSharedPreferences(app())
                .getString("currenttabprefkey", null));
        MainActivity again = startMain().get();
        // Switching to the main pane, as in the permission test, shows the tabs of the restarted
        // screen.
        again.changeFragment(2);
        // The strip scrolls smoothly: a frame drawn once the scroll has had its time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View decor = again.getWindow().getDecorView();
        // Drawing the decor view into a bitmap runs a draw pass, during which the scroll view
        // applies its pending smooth-scroll position.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        TabHost tabHost = tabs(again).tabHost;
        assertEquals("playliststabtag", tabHost.getCurrentTabTag());
        View label = tabHost.getCurrentTabView();
        View strip = tabs(again).scrollView;
        // Together with the next check, the current tab label lies wholly inside the visible part
        // of the strip, from scrollX to scrollX plus its width.
        assertTrue(label.getLeft() >= strip.getScrollX());
        assertTrue(label.getRight() <= strip.getScrollX() + strip.getWidth());
    }

    @Test
    public void withTwoPanesAnAlbumOpensItsTracksBesideTheList() {
        insertIndexRow(2001, "album", "Blue");
        insertTrack(1001, "Alpha", "Blue", "Ann");
        insertTrack(1002, "Gamma", "Red", "Ann");
        // The two-pane setting is stored before the activity starts.
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putBoolean(app().getString(Resources2.Strings.dual_pane_mode_key), true).commit();
        MainActivity activity = startMain().get();
        AlbumListActivity.AlbumListFragment albums = showTab(activity, "albumstabtag");
        albums.onResume();    // resumed again, it follows the two-pane setting
        // Row 0 is the only album, Blue.
        click(albums.getListView(), 0);
        // The second pane becomes visible in the same activity, and no activity is started, as the
        // last assertion shows.
        assertEquals(View.VISIBLE, activity.findViewById(Resources2.Ids.fragment_base2).getVisibility());
        TextView checked = row(albums.getListView(), 0).findViewById(Resources2.Ids.list_album_name);
        // The clicked row stays activated, and its text turns white.
        assertTrue(checked.isActivated());
        assertEquals(Color.WHITE, checked.getCurrentTextColor());    // readable on the checked background
        // The track list is not a child of the main fragment; it is found in the activity's own
        // fragment manager under fragment_base2.
        Fragment details = activity.getFragmentManager().findFragmentByTag("mainfragmenttag").getChildFragmentManager().findFragmentById(Resources2.Ids.fragment_base2);
        assertNull(details);
        MusicListFragment tracks = (MusicListFragment) activity.getFragmentManager().findFragmentById(Resources2.Ids.fragment_base2);
        // Only 1001 is on album Blue, so Gamma on Red is left out.
        assertEquals(1, tracks.getListView().getCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withOnePaneAnAlbumOpensTheTrackListScreen() {
        insertIndexRow(2001, "album", "Blue");
        insertTrack(1001, "Alpha", "Blue", "Ann");
        MainActivity activity = startMain().get();
        AlbumListActivity.AlbumListFragment albums = showTab(activity, "albumstabtag");
        // Without the two-pane setting, the click opens MusicListMainActivity with the album
        // column and key as extras.
        click(albums.getListView(), 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MusicListMainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("album", started.getStringExtra("extracolumnname"));
        assertEquals("Blue", started.getStringExtra("extrakeyname"));
    }
}
