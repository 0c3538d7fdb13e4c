/*
 * Robolectric tests for MediaPlaybackActivity and the MediaPlaybackService it drives. They cover
 * the repeat and shuffle buttons, the A-B points, next and prev under each mode, and the pause
 * button and what stops playback. They also cover opening file and content uris, closing on
 * completion, and the volume bar. player() builds the activity, optionally with a data uri, and
 * stores the service singleton in a field. queue() then loads ids straight into that service, so
 * player() or startService() must run first. Drawable checks compare the resource id an image was
 * created from.
 */
package com.zaltedor.yxsmusicplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.zaltedor.resources.Resources2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest extends LibraryTestBase {
    /**
     * Set by player() or by startService(); queue() and the assertions read it.
     */
    private MediaPlaybackService service;

    /**
     * A null uri opens the player without a file to play.
     */
    private MediaPlaybackActivity player(Uri data) {
        Intent intent = new Intent(app(), MediaPlaybackActivity.class).setData(data);
        ActivityController<MediaPlaybackActivity> controller = Robolectric.buildActivity(MediaPlaybackActivity.class, intent).setup();
        idle();
        // Read after idle(), so the instance obtained is the service the activity started.
        service = MediaPlaybackService.getInstance();
        return controller.get();
    }

    private void press(MediaPlaybackActivity player, int id) {
        player.findViewById(id).performClick();
        idle();
    }

    private int image(MediaPlaybackActivity player, int id) {
        return shadowOf(((ImageButton) player.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The queue is loaded without starting playback, then the position is set to the first entry
     * and the current-track state is refreshed. Ids need not exist in the library.
     */
    private void queue(long... ids) {
        service.loadQueue(ids, -1);
        service.playPos = 0;
        service.refreshCurrent();
    }

    @Test
    public void theRepeatAndShuffleButtonsCycleTheModes() {
        MediaPlaybackActivity player = player(null);
        press(player, Resources2.Ids.repeat);
        assertEquals(2, service.repeatMode);
        assertEquals(Resources2.Drawables.ic_mp_repeat_all_btn, image(player, Resources2.Ids.repeat));
        press(player, Resources2.Ids.shuffle);
        assertEquals(1, service.shuffleMode);
        // set_a is disabled while shuffle is on and enabled again once a repeat press turns
        // shuffle off.
        assertFalse(player.findViewById(Resources2.Ids.set_a).isEnabled());
        press(player, Resources2.Ids.repeat);
        assertEquals(1, service.repeatMode);
        assertEquals(0, service.shuffleMode);
        assertEquals(Resources2.Drawables.ic_mp_shuffle_off_btn, image(player, Resources2.Ids.shuffle));
        assertTrue(player.findViewById(Resources2.Ids.set_b).isEnabled());
        press(player, Resources2.Ids.shuffle);
        assertEquals(2, service.repeatMode);
        assertEquals(1, service.shuffleMode);
        press(player, Resources2.Ids.repeat);
        press(player, Resources2.Ids.repeat);
        assertEquals(0, service.repeatMode);
        assertEquals(Resources2.Drawables.ic_media_repeat_off_btn, image(player, Resources2.Ids.repeat));
    }

    @Test
    public void theABPointsAreSetAndReset() {
        MediaPlaybackActivity player = player(null);
        CustomSeekBar bar = player.findViewById(Resources2.Ids.mediacontroller_progress);
        // Both point markers have a positive offset as soon as the player opens.
        assertTrue(bar.getPosAindicatorOffset() > 0 && bar.getPosBindicatorOffset() > 0);    // both markers drawn
        service.setRepeatMode(1);
        service.abRepeater.setPointA(4000);
        service.abRepeater.setPointB(9000);
        // Setting point B also updates the stored abEnd to 9000.
        assertEquals(9000, PlaybackSettings.abEnd);
        // A long click resets a point: A to 0 and B to the track's duration, and abStart follows
        // A.
        player.findViewById(Resources2.Ids.set_a).performLongClick();
        player.findViewById(Resources2.Ids.set_b).performLongClick();
        assertEquals(0, service.abRepeater.pointA);
        assertEquals(service.duration(), service.abRepeater.pointB);
        assertEquals(0, PlaybackSettings.abStart);
        service.abRepeater.setPointA(4000);
        // A short click on set_a moves A to the current playback position.
        press(player, Resources2.Ids.set_a);
        assertEquals(service.abRepeater.currentPosition(), service.abRepeater.pointA);
    }

    @Test
    public void nextAndPrevFollowTheModes() {
        player(null);
        queue(1001, 1002, 1003);
        // Position 2 is the last of three entries.
        service.playPos = 2;
        // With the starting modes, next(false) at the end stays at 2 and stops playback, while
        // next(true) at 516 wraps to 0 and prev wraps back to 2.
        service.next(false);
        assertEquals(2, service.playPos);
        assertFalse(service.playing);
        service.next(true);
        assertEquals(0, service.playPos);
        service.prev();
        assertEquals(2, service.playPos);
        service.setRepeatMode(2);
        // With repeat 2, next(false) wraps from 2 to 0; with repeat 1 it stays on 0.
        service.next(false);
        assertEquals(0, service.playPos);
        service.setRepeatMode(1);
        service.next(false);
        assertEquals(0, service.playPos);
        service.setShuffleMode(1);
        service.next(true);
        int shuffled = service.playPos;
        // With shuffle on, prev returns to the entry played before the last next(true).
        service.next(true);
        service.prev();
        assertEquals(shuffled, service.playPos);
    }

    @Test
    public void thePauseButtonPausesAndPlays() {
        insertTrack(1001, "Alpha", "Blue", "Ann");
        MediaPlaybackActivity player = player(null);
        queue(1001, 1002);
        // From paused, one press plays Alpha, shows the pause icon and records Alpha's path as the
        // current file.
        press(player, Resources2.Ids.pause);
        assertTrue(service.playing);
        assertEquals(Resources2.Drawables.ic_media_pause, image(player, Resources2.Ids.pause));
        assertEquals("/music/Alpha.mp3", PlaybackSettings.getCurrentFile());
        press(player, Resources2.Ids.pause);
        assertFalse(service.playing);
        assertEquals(Resources2.Drawables.ic_media_play, image(player, Resources2.Ids.pause));
        press(player, Resources2.Ids.pause);
        // The screen-off broadcast comes while playing, and afterwards playback is stopped.
        player.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));    // as the system sends it
        idle();
        assertFalse(service.playing);
        press(player, Resources2.Ids.pause);
        service.next(true);    // 1002 is not in the library: Alpha stops
        idle();
        assertFalse(service.playing);
        press(player, Resources2.Ids.pause);
        assertFalse(service.playing);
        assertEquals(Resources2.Drawables.ic_media_play, image(player, Resources2.Ids.pause));
        // A controller made separately from the activity's own is released.
        PlaybackController second = new PlaybackController(player, player, null);
        second.release();
        second.release();    // safe more than once
    }

    @Test
    public void aFileUriIsOpened() throws Exception {
        insertTrack(1001, "Alpha", "Blue", "Ann");
        service = startService();
        // Something is queued and opened first, so the file uri below has to replace the current
        // track.
        queue(1001);
        service.openCurrent();
        File song = new File(app().getFilesDir(), "song.mp3");
        // An empty file is created so the uri points at a path that exists.
        new FileOutputStream(song).close();
        player(Uri.fromFile(song));
        // For a plain file the title comes from the file name, there is no artist, and the audio
        // id is -1.
        assertEquals("song.mp3", service.getDisplayTitle());
        assertNull(service.getArtistName());
        assertEquals(-1, service.getAudioId());
        assertEquals(song.getPath(), PlaybackSettings.getCurrentFile());
        assertTrue(service.playing);
    }

    @Test
    public void aPlayerThatFinishesOnCompletionClosesWhenNothingIsLeftToPlay() throws Exception {
        File song = new File(app().getFilesDir(), "song.mp3");
        new FileOutputStream(song).close();
        Intent intent = new Intent(app(), MediaPlaybackActivity.class).setData(Uri.fromFile(song))
                .putExtra("android.intent.extra.finishOnCompletion", true);
        // The extra asks the player to close once playback completes.
        MediaPlaybackActivity player = Robolectric.buildActivity(MediaPlaybackActivity.class, intent).setup().get();
        idle();
        assertFalse(player.isFinishing());
        // A service error with nothing else queued ends playback, and the player then finishes.
        MediaPlaybackService.getInstance().onError();
        idle();
        assertTrue(player.isFinishing());
    }

    @Test
    public void aContentUriIsOpenedThroughItsPath() {
        insertTrack(1001, "Alpha", "Blue", "Ann");
        // A content uri for 1001 is resolved to the path stored for that track.
        player(ContentUris.withAppendedId(MediaContract.MediaUris.Audio.getContentUri(), 1001));
        assertEquals("/music/Alpha.mp3", PlaybackSettings.getCurrentFile());
    }

    @Test
    public void theVolumeBarSetsTheMusicVolume() {
        MediaPlaybackActivity player = player(null);
        View bar = player.findViewById(Resources2.Ids.volume_seekbar);
        // The bar is given a fixed 40 by 200 size so the touch coordinates land on it.
        bar.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 40, 200);
        long now = SystemClock.uptimeMillis();
        // A tap at the top edge (y = 0) sets the music stream to its maximum volume.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 0, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 20, 0, 0));
        AudioManager audio = (AudioManager) app().getSystemService(AudioManager.class);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
