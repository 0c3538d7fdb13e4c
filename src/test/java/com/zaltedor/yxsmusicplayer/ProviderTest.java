/*
 * Exercises the app's content provider through a ContentResolver under Robolectric, using tracks
 * and playlists created by the inherited insertTrack and insertPlaylist helpers. The assertions
 * compare comma-joined values of one column in query order, so each expected string also fixes the
 * row order. The tests cover four areas: moving playlist members, which URI reaches which table,
 * how ids in a path narrow updates and deletes, and how the playlist _count column follows its
 * members.
 */
package com.zaltedor.yxsmusicplayer;

import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProviderTest extends LibraryTestBase {
    private Uri members(long playlistId) {
        return MediaContract.MediaUris.PlaylistsUri.PlaylistMembers.getMembersUri(playlistId);
    }

    @Test
    public void aMemberMovesDownAndUpThePlayOrder() {
        for (int i = 1; i <= 5; i++)
            insertTrack(1000 + i, "T" + i, "Blue", "Ann");
        long mix = insertPlaylist("Mix", 1001, 1002, 1003, 1004, 1005);
        ContentResolver resolver = app().getContentResolver();
        // Moving position 2 to 4 shifts 1003 and 1004 up one place and puts 1002 after them, so
        // three rows get a new play_order, which is the count returned.
        assertEquals(3, MediaContract.MediaUris.PlaylistsUri.PlaylistMembers.moveItem(resolver, mix, 2, 4));
        assertEquals("1001,1003,1004,1002,1005", column(members(mix), "audio_id", null, null));
        // Moving the last item to position 2 touches positions 2 through 5, so four rows change.
        assertEquals(4, MediaContract.MediaUris.PlaylistsUri.PlaylistMembers.moveItem(resolver, mix, 5, 2));
        assertEquals("1001,1005,1003,1004,1002", column(members(mix), "audio_id", null, null));
        // A move onto its own position changes nothing and returns 0, and after the earlier moves
        // play_order is still a gapless 1 to 5.
        assertEquals(0, MediaContract.MediaUris.PlaylistsUri.PlaylistMembers.moveItem(resolver, mix, 3, 3));
        assertEquals("1,2,3,4,5", column(members(mix), "play_order", null, null));
    }

    @Test
    public void eachUriReachesItsTable() {
        insertTrack(1001, "Alpha", "Blue", "Ann");
        // The same track listed twice gives two member rows, which are read back below as
        // Alpha,Alpha.
        long mix = insertPlaylist("Mix", 1001, 1001);
        insertPlaylist("Other");
        ContentResolver resolver = app().getContentResolver();
        Uri audio = MediaContract.MediaUris.Audio.getContentUri();
        Uri playlists = MediaContract.MediaUris.PlaylistsUri.getUri();
        // An id after the audio path still reports the directory type, not an item type.
        assertEquals("vnd.android.cursor.dir/vnd.com.zaltedor.yxsmusicplayer.provider.audio_table",
                resolver.getType(ContentUris.withAppendedId(audio, 1001)));
        assertEquals("vnd.android.cursor.dir/vnd.com.zaltedor.yxsmusicplayer.provider.playlist_members_table",
                resolver.getType(members(mix)));
        assertEquals("Alpha", column(ContentUris.withAppendedId(audio, 1001), "title", null, null));
        // A track id followed by playlists lists the playlists holding that track, and a further
        // playlist id narrows this to one.
        assertEquals("Mix", column(Uri.parse(audio + "/1001/playlists"), "name", null, null));
        assertEquals("Mix", column(Uri.parse(audio + "/1001/playlists/" + mix), "name", null, null));
        assertEquals("Alpha,Alpha", column(members(mix), "title", null, null));

        ContentValues values = new ContentValues();
        values.put("name", "Renamed");
        assertEquals(1, resolver.update(ContentUris.withAppendedId(playlists, mix), values, null, null));
        values = new ContentValues();
        values.put("play_order", 9);
        // A member update flagged move with an empty value set is expected to be rejected; the
        // play_order value built above is used only by the later update.
        assertThrows(IllegalArgumentException.class, () -> resolver.update(
                members(mix).buildUpon().appendPath("1").appendQueryParameter("move", "true").build(),
                new ContentValues(), null, null));
        // The first member's row id is the first entry of the _id list, read in the provider's
        // default order.
        String first = column(members(mix), "_id", null, null).split(",")[0];
        assertEquals(1, resolver.update(Uri.parse(members(mix) + "/" + first), values, null, null));
        // Setting that row's play_order to 9 lists it after the row at 2, so the default order
        // follows play_order.
        assertEquals("2,9", column(members(mix), "play_order", null, null));
        assertEquals(1, resolver.delete(members(mix), "play_order == 9", null));
        // The test expects 1 even though the renamed playlist's name is not 'none'.
        assertEquals(1, resolver.delete(ContentUris.withAppendedId(playlists, mix), "name == 'none'", null));
        assertEquals("Other", column(playlists, "name", null, null));
        // A non-numeric id in the audio path is rejected.
        assertThrows(IllegalArgumentException.class, () -> resolver.query(Uri.parse(audio + "/x"), null, null, null, null));
    }

    @Test
    public void theIdsInThePathLimitDeletesAndUpdates() {
        insertTrack(1001, "Alpha", "Blue", "Ann");
        insertTrack(1002, "Beta", "Blue", "Ann");
        long mix = insertPlaylist("Mix", 1001, 1002);
        long other = insertPlaylist("Other", 1001, 1002);
        insertPlaylist("Lone", 1002);
        ContentResolver resolver = app().getContentResolver();
        Uri playlists = MediaContract.MediaUris.PlaylistsUri.getUri();
        Uri ofAlpha = Uri.parse(MediaContract.MediaUris.Audio.getContentUri() + "/1001/playlists");
        ContentValues values = new ContentValues();
        values.put("play_order", 7);
        // Only Other's 1001 row changes, and the next check shows Mix's members still at
        // play_order 1 and 2.
        assertEquals(1, resolver.update(members(other), values, "audio_id == 1001", null));
        assertEquals("1,2", column(members(mix), "play_order", null, null));
        // Both of Mix's members go while Other keeps both rows; that read sorts by audio_id
        // because Other's play_order is now 7 and 2.
        assertEquals(2, resolver.delete(members(mix), "audio_id == 1001 OR audio_id == 1002", null));
        assertEquals("1001,1002", column(members(other), "audio_id", null, "audio_id"));
        values = new ContentValues();
        values.put("name", "Has Alpha");
        // Mix is empty by now and Lone holds only 1002, so of the playlists holding 1001 only
        // Other is renamed.
        assertEquals(1, resolver.update(ofAlpha, values, null, null));
        assertEquals("Has Alpha,Lone,Mix", column(playlists, "name", null, "name"));
        // The same path deletes just that one playlist.
        assertEquals(1, resolver.delete(ofAlpha, null, null));
        assertEquals("Lone,Mix", column(playlists, "name", null, "name"));
    }

    @Test
    public void playlistCountsFollowTheirMembers() {
        insertTrack(1001, "Alpha", "Blue", "Ann");
        insertTrack(1002, "Beta", "Blue", "Ann");
        long mix = insertPlaylist("Mix", 1001, 1002, 1001);
        long solo = insertPlaylist("Solo", 1001);
        // Writes a wrong count of 1 onto Mix, which holds three members, so the later check shows
        // the count is recomputed rather than kept.
        ContentValues stale = new ContentValues();
        stale.put("_count", 1);
        app().getContentResolver().update(ContentUris.withAppendedId(MediaContract.MediaUris.PlaylistsUri.getUri(), mix), stale, null, null);
        PlaylistActions.removeAudioFromAllPlaylists(app(), 1001);
        assertEquals("1002", column(members(mix), "audio_id", null, null));
        // Sorted by name: Mix keeps one member once both 1001 rows are gone, and Solo has none.
        assertEquals("1,0", column(MediaContract.MediaUris.PlaylistsUri.getUri(), "_count", null, "name"));
        // Tracks are appended to the playlist found by name, in the order given, numbered from 1.
        PlaylistActions.addToPlaylist(app(), "Solo", new long[] {1002, 1001});
        assertEquals("1002,1001", column(members(solo), "audio_id", null, null));
        assertEquals("1,2", column(members(solo), "play_order", null, null));
        // A name with no playlist leaves both counts unchanged and adds no row, so only two counts
        // come back.
        PlaylistActions.addToPlaylist(app(), "None", new long[] {1002});
        assertEquals("1,2", column(MediaContract.MediaUris.PlaylistsUri.getUri(), "_count", null, "name"));
    }
}
