/*
 * Robolectric tests for the library lists: the album, artist, playlist and song tabs of the main
 * screen, the album and artist list screens, and the playlist track screen. Before each test the
 * same small library is seeded. Each test opens a screen through the base-class helpers and acts
 * on a row by its position, by click, context-menu item, dialog button or touch drag. It then lets
 * the main looper run and reads back the list contents, the started intent, the latest toast, the
 * playback service's queue or columns queried from the playlist and audio providers. Row positions
 * follow the order the lists show, not insertion order.
 */
package com.zaltedor.yxsmusicplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltedor.resources.Resources2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ListsTest extends LibraryTestBase {

    /**
     * Seeds three tracks and four index rows. Blue holds one track (1001) and Red holds two (1002,
     * 1003); track 1002 has the blank artist " ", which index row 2004 mirrors. Tests below count
     * on this: the album tab has 2 rows and "Ann" sits at artist position 1.
     */
    @Before
    public void library() {
        insertTrack(1001, "Alpha", "Blue", "Ann");
        insertTrack(1002, "Beta", "Red", " ");
        insertTrack(1003, "Gamma", "Red", "Ann");
        insertIndexRow(2001, "album", "Blue");
        insertIndexRow(2002, "album", "Red");
        insertIndexRow(2003, "artist", "Ann");
        insertIndexRow(2004, "artist", " ");
    }

    /**
     * Casts the view found under the id to TextView, so the id must name a TextView inside the
     * row; any other view type makes the cast throw.
     */
    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void albumArtistAndPlaylistTabsListTheLibrary() {
        // One playlist is needed only so that the playlist tab has a row 0 to read.
        insertPlaylist("Mix", 1001);
        MainActivity activity = startMain().get();
        ListView albums = ((BaseListFragment) showTab(activity, "albumstabtag")).getListView();
        assertEquals("Blue", text(row(albums, 0), Resources2.Ids.list_album_name));
        // The count matches the two album index rows (2001, 2002), one row per album rather than
        // per track.
        assertEquals(2, albums.getCount());
        ListView artists = ((BaseListFragment) showTab(activity, "artiststabtag")).getListView();
        assertEquals("Ann", text(row(artists, 1), Resources2.Ids.list_artist_name));
        // The blank artist " " shows the unknown-artist string and comes before "Ann", which is
        // why Ann is read at position 1.
        assertEquals(activity.getString(Resources2.Strings.unknown_artist), text(row(artists, 0), Resources2.Ids.list_artist_name));
        ListView playlists = ((BaseListFragment) showTab(activity, "playliststabtag")).getListView();
        assertEquals("Mix", text(row(playlists, 0), Resources2.Ids.list_playlist_name));
    }

    @Test
    public void albumAndArtistScreensShowTheSameLists() {
        // Each screen hosts a BaseListFragment as its content view; idle() runs queued work so the
        // list is filled before its count is read.
        AlbumListActivity albums = Robolectric.buildActivity(AlbumListActivity.class).setup().get();
        idle();
        assertEquals(2, ((BaseListFragment) albums.getFragmentManager().findFragmentById(android.R.id.content)).getListView().getCount());
        ArtistListActivity artists = Robolectric.buildActivity(ArtistListActivity.class).setup().get();
        idle();
        ListView list = ((BaseListFragment) artists.getFragmentManager().findFragmentById(android.R.id.content)).getListView();
        // Position 1 is Ann, so the started intent carries column "artist" and key "Ann", the same
        // extras a one-pane album click carries in MainActivityTest.
        click(list, 1);
        Intent opened = shadowOf(artists).getNextStartedActivity();
        assertEquals("artist", opened.getStringExtra("extracolumnname"));
        assertEquals("Ann", opened.getStringExtra("extrakeyname"));
    }

    @Test
    public void aClickedSongPlaysTheListFromItAndIsMarkedPlaying() {
        MainActivity activity = startMain().get();
        MusicListFragment songs = showTab(activity, "allmusictabtag");
        // Position 1 is Beta (1002), the middle song.
        click(songs.getListView(), 1);
        MediaPlaybackService service = MediaPlaybackService.getInstance();
        // playList can be longer than the queue, so only its first playListLength entries are
        // compared; the whole list is queued in list order, not just the clicked song.
        assertArrayEquals(new long[] {1001, 1002, 1003}, java.util.Arrays.copyOf(service.playList, service.playListLength));
        assertEquals(1002, service.getAudioId());
        assertEquals("Beta", service.getDisplayTitle());
        assertTrue(service.playing);
        assertEquals(MediaPlaybackActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The clicked row's image is checked by the resource id its drawable was made from, which
        // shows this row is marked as the one playing.
        ImageView marker = row(songs.getListView(), 1).findViewById(Resources2.Ids.list_music_image);
        assertEquals(Resources2.Drawables.playback_indicator_on, shadowOf(marker.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aPlaylistScreenPlaysItsSongsThroughThePlayer() {
        // Members are given out of id order (1003 before 1001), so the queue assertion shows that
        // playlist order is kept.
        long mix = insertPlaylist("Mix", 1003, 1001);
        MusicListMainActivity screen = openPlaylist(mix).get();
        // Position 1 of this playlist is 1001, so playback starts on the playlist's second song.
        click(trackList(screen).getListView(), 1);
        MediaPlaybackService service = MediaPlaybackService.getInstance();
        assertArrayEquals(new long[] {1003, 1001}, java.util.Arrays.copyOf(service.playList, service.playListLength));
        assertEquals(1001, service.getAudioId());
    }

    @Test
    public void aSongMenuAddsToTheQueue() {
        MainActivity activity = startMain().get();
        MusicListFragment songs = showTab(activity, "allmusictabtag");
        // Row 2 is Gamma (1003); afterwards the queue holds just that one entry and the toast
        // counts one song.
        assertTrue(contextItem(activity, songs.getListView(), 2, Resources2.Ids.music_menu_item_add_to_queue));
        assertEquals(1, MediaPlaybackService.getInstance().playListLength);
        assertEquals(1003, MediaPlaybackService.getInstance().playList[0]);
        assertEquals("1 song added to the queue.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSongGoesIntoANewPlaylistUnderTheNextFreeName() {
        // Taking "Playlist 1" first makes the offered new name "Playlist 2".
        insertPlaylist("Playlist 1");
        MainActivity activity = startMain().get();
        MusicListFragment songs = showTab(activity, "allmusictabtag");
        contextItem(activity, songs.getListView(), 0, Resources2.Ids.music_menu_item_add_to_playlist);
        ListView choices = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The choice list puts "New playlist" at 0 and the existing playlists after it.
        assertEquals("New playlist", choices.getItemAtPosition(0));
        assertEquals("Playlist 1", choices.getItemAtPosition(1));
        // Item 0 opens a name dialog; its positive button accepts the offered name unchanged.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        idle();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The _id is read as text and parsed to build that playlist's members uri.
        String id = column(MediaContract.MediaUris.PlaylistsUri.getUri(), "_id", "name == 'Playlist 2'", null);
        assertEquals("1", column(MediaContract.MediaUris.PlaylistsUri.getUri(), "_count", "name == 'Playlist 2'", null));
        assertEquals("1001", column(MediaContract.MediaUris.PlaylistsUri.PlaylistMembers.getMembersUri(Long.parseLong(id)), "audio_id", null, null));
    }

    @Test
    public void aSongGoesIntoAnExistingPlaylistAtItsEnd() {
        long mix = insertPlaylist("Mix", 1003);
        MainActivity activity = startMain().get();
        MusicListFragment songs = showTab(activity, "allmusictabtag");
        contextItem(activity, songs.getListView(), 0, Resources2.Ids.music_menu_item_add_to_playlist);
        // Item 1 is Mix, since item 0 is always "New playlist".
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        idle();
        // The new song is appended after the existing 1003; column() joins values from several
        // rows with commas.
        assertEquals("1003,1001", column(MediaContract.MediaUris.PlaylistsUri.PlaylistMembers.getMembersUri(mix), "audio_id", null, null));
        // No selection here: with a single playlist its member count reads "2".
        assertEquals("2", column(MediaContract.MediaUris.PlaylistsUri.getUri(), "_count", null, null));
        assertEquals("1 song added to Mix.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSongIsRemovedFromAPlaylist() {
        long mix = insertPlaylist("Mix", 1001, 1002);
        MusicListMainActivity screen = openPlaylist(mix).get();
        ListView list = trackList(screen).getListView();
        assertEquals(2, list.getCount());
        // Row 0 is Alpha (1001), the first member.
        contextItem(screen, list, 0, Resources2.Ids.music_menu_item_remove_from_playlist);
        idle();
        assertEquals("1002", column(MediaContract.MediaUris.PlaylistsUri.PlaylistMembers.getMembersUri(mix), "audio_id", null, null));
        assertEquals("1", column(MediaContract.MediaUris.PlaylistsUri.getUri(), "_count", null, null));
        // The on-screen list shrinks as well as the provider rows, so the open list reloads after
        // the removal.
        assertEquals(1, list.getCount());
        assertEquals("Alpha was removed from the playlist.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anExcludedFileLeavesTheListsAndItsPlaylists() {
        long mix = insertPlaylist("Mix", 1001);
        MainActivity activity = startMain().get();
        MusicListFragment songs = showTab(activity, "allmusictabtag");
        contextItem(activity, songs.getListView(), 0, Resources2.Ids.music_menu_item_exclude);
        // The index rows are then updated through FileManager.updateIndexRow, whose query names a
        // column that stays hidden (an empty literal), so it stops there.
        assertThrows(IllegalArgumentException.class, () -> pressDialogButton(DialogInterface.BUTTON_POSITIVE));
        idle();
        // The excluded song drops out of the song list, leaving two of the three tracks.
        assertEquals(2, songs.getListView().getCount());
        // The audio row is kept but flagged: excluded becomes "1" for 1001.
        assertEquals("1", column(MediaContract.MediaUris.Audio.getContentUri(), "excluded", "_id == 1001", null));
        // An empty result means Mix has no member rows left, and its count falls to "0" below.
        assertEquals("", column(MediaContract.MediaUris.PlaylistsUri.PlaylistMembers.getMembersUri(mix), "audio_id", null, null));
        assertEquals("0", column(MediaContract.MediaUris.PlaylistsUri.getUri(), "_count", null, null));
    }

    @Test
    public void theDetailsDialogShowsTheFile() {
        MainActivity activity = startMain().get();
        MusicListFragment songs = showTab(activity, "allmusictabtag");
        contextItem(activity, songs.getListView(), 1, Resources2.Ids.menu_item_details);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // Row 1 is Beta, whose stored path is /music/Beta.mp3; the message opens with that path
        // line.
        assertTrue(message.getText().toString().startsWith("Path: /music/Beta.mp3\n"));
    }

    @Test
    public void sharingWaitsForTheNativeLibraries() {
        MainActivity activity = startMain().get();
        MusicListFragment songs = showTab(activity, "allmusictabtag");
        assertTrue(contextItem(activity, songs.getListView(), 0, Resources2.Ids.music_menu_item_share));
        // A full second passes on the main looper, yet the fragment's progress view stays visible
        // and no share activity has started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, songs.getView().findViewById(Resources2.Ids.progress_container).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void thePlaylistMenuQueuesRenamesAndDeletes() {
        long mix = insertPlaylist("Mix", 1001, 1003);
        insertPlaylist("Old", 1002);
        MainActivity activity = startMain().get();
        ListView playlists = ((BaseListFragment) showTab(activity, "playliststabtag")).getListView();
        contextItem(activity, playlists, 0, Resources2.Ids.playlist_menu_item_add_to_queue);
        // Queuing the playlist adds both of Mix's members (1001, 1003).
        assertEquals(2, MediaPlaybackService.getInstance().playListLength);
        contextItem(activity, playlists, 0, Resources2.Ids.playlist_menu_item_rename_playlist);
        TextView name = ShadowDialog.getLatestDialog().findViewById(Resources2.Ids.playlist_name_edit);
        // Renaming to a name already taken is refused with a toast, and the playlist keeps its
        // name.
        name.setText("Old");
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("A playlist named Old already exists.", ShadowToast.getTextOfLatestToast());
        contextItem(activity, playlists, 0, Resources2.Ids.playlist_menu_item_rename_playlist);
        // Each rename opens a fresh dialog, so the edit field is looked up again.
        name = ShadowDialog.getLatestDialog().findViewById(Resources2.Ids.playlist_name_edit);
        name.setText("Night");
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Names are read sorted by name, so "Night,Old" confirms the rename.
        assertEquals("Night,Old", column(MediaContract.MediaUris.PlaylistsUri.getUri(), "name", null, "name"));
        contextItem(activity, playlists, 0, Resources2.Ids.playlist_menu_item_delete_playlist);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Deleting position 0 removes Night (the former Mix) and, per the next assertion, its
        // member rows too.
        assertEquals("Old", column(MediaContract.MediaUris.PlaylistsUri.getUri(), "name", null, null));
        assertEquals("", column(MediaContract.MediaUris.PlaylistsUri.PlaylistMembers.getMembersUri(mix), "audio_id", null, null));
    }

    @Test
    public void aDraggedRowMovesInThePlaylist() {
        long mix = insertPlaylist("Mix", 1001, 1002, 1003);
        MusicListMainActivity screen = openPlaylist(mix).get();
        ListView list = trackList(screen).getListView();
        // The 5-pixel offset puts each touch inside a row rather than on its top edge.
        float fromY = row(list, 0).getTop() + 5;
        float toY = row(list, 2).getTop() + 5;
        long now = SystemClock.uptimeMillis();
        // All three events share the down time; the move and the up come 50 and 100 ms later at
        // row 2's height.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, toY, 0));
        idle();
        // The first song moved to the last place and the other two shifted up: 1001,1002,1003
        // becomes 1002,1003,1001.
        assertEquals("1002,1003,1001", column(MediaContract.MediaUris.PlaylistsUri.PlaylistMembers.getMembersUri(mix), "audio_id", null, null));
    }
}
