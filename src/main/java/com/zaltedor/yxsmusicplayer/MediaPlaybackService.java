/*
 * Holds the play queue of audio ids and drives one CustomMediaPlayer at a time over it. Each move
 * (play, next, prev) goes through refreshCurrent, which reads the track's row from the provider,
 * then openCurrent/openFile, which replaces the player. It then broadcasts metachanged. The
 * player's callbacks come back through onPrepared, onSeekCompleted, onError and onCompletion, and
 * onCompletion chains into next(false). Every broadcast goes through send, which adds the current
 * audio id and the playing flag.
 */
package com.zaltedor.yxsmusicplayer;

import android.app.Service;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * Plays the queue of audio ids through CustomMediaPlayer. The screens bind to it, call it
 * directly and hear of its changes through local broadcasts named com.zaltedor.yxsmusicplayer.*.
 */
public class MediaPlaybackService extends Service
        implements AbstractMediaPlayer.PreparedListener, AbstractMediaPlayer.ErrorListener,
                   AbstractMediaPlayer.SeekCompletedListener, AbstractMediaPlayer.CompletionListener
{
    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while the service exists.
     */
    private static MediaPlaybackService instance = null;

    /**
     * @return the running service, or null
     */
    public static MediaPlaybackService getInstance()
    {
        return instance;
    }

    final class ServiceBinder extends Binder
    {
        MediaPlaybackService getService()
        {
            return MediaPlaybackService.this;
        }
    }

    /**
     * A-B repeat points in milliseconds, handed to the renderer through the settings.
     */
    final class ABRepeater
    {
        long pointA = 0;
        long pointB = 0;

        long currentPosition()
        {
            return position();
        }

        void setPointA(long pos)
        {
            pointA = pos;
            // The settings keep int milliseconds, so the long position is narrowed here.
            PlaybackSettings.abStart = (int) pos;
        }

        void setPointB(long pos)
        {
            pointB = pos;
            PlaybackSettings.abEnd = (int) pos;
        }
    }

    final ABRepeater abRepeater = new ABRepeater();
    final Random shuffler = new Random();
    // Queue positions played in shuffle mode, for prev()
    final ArrayList<Integer> history = new ArrayList<>();
    /**
     * playListLength always equals playList.length after loadQueue, and playPos -1 means no track
     * has been chosen yet.
     */
    long[] playList = new long[0];
    int playListLength = 0;
    int playPos = -1;
    // 0: off, 1: the current track, 2: the whole queue
    int repeatMode = 0;
    // 0: off, 1: on
    int shuffleMode = 0;
    boolean playing = false;
    boolean quitting = false;
    boolean changingQueue = false;
    // The player's state: -1 while opening, 0 when prepared, else the state it ended in
    int playerState = -1;

    private final IBinder binder = new ServiceBinder();
    private CustomMediaPlayer player = null;
    private boolean seekWithPreview = false;
    private long audioId = -1;
    private String mediaTitle = null;
    private String artistName = null;
    private String filePath = null;
    private Bitmap thumbnail = null;

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    @Override
    public void onDestroy()
    {
        quitting = true;
        if (player != null)
            player.stop();
        player = null;
        instance = null;
        super.onDestroy();
    }

    private void send(Intent intent)
    {
        // Every broadcast carries the current id and the playing flag, so a listener never needs a
        // second call to read them.
        intent.putExtra("id", Long.valueOf(audioId));
        intent.putExtra("playing", playing);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    void notifyChange(String action)
    {
        send(new Intent(action));
    }

    /**
     * Keeps the first position entries of the queue (none when negative) and appends the list.
     */
    void loadQueue(long[] list, int position)
    {
        // Clamps the kept prefix to 0..playListLength. For example, with 5 queued, position 2 and
        // a list of 3, it keeps 2 and the queue becomes q0,q1,l0,l1,l2. Position -1 replaces the
        // whole queue, and position 9 appends. playPos is not changed.
        int kept = Math.max(0, Math.min(position, playListLength));
        playList = Arrays.copyOf(playList, kept + list.length);
        System.arraycopy(list, 0, playList, kept, list.length);
        playListLength = playList.length;
    }

    void enqueue(long[] list)
    {
        loadQueue(list, playListLength);
        notifyChange("com.zaltedor.yxsmusicplayer.queuechanged");
    }

    /**
     * Reads the current track from the provider.
     */
    void refreshCurrent()
    {
        // A playPos outside the queue gives id -1, and the fields cleared below stay null.
        audioId = (playPos >= 0 && playPos < playListLength) ? playList[playPos] : -1;
        mediaTitle = artistName = filePath = null;
        thumbnail = null;
        if (audioId < 0)
            return;
        // The columns are read back by index 0 to 3 in this projection's order.
        Cursor cursor = getContentResolver().query(
                ContentUris.withAppendedId(MediaContract.MediaUris.Audio.getContentUri(), audioId),
                new String[]{"title", "artist", "_data", "thumbnail"}, null, null, null);
        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                mediaTitle = cursor.getString(0);
                artistName = cursor.getString(1);
                filePath = cursor.getString(2);
                byte[] art = cursor.getBlob(3);
                // decodeByteArray gives null for bytes it can't decode, which leaves the thumbnail
                // null.
                if (art != null)
                    thumbnail = BitmapFactory.decodeByteArray(art, 0, art.length);
            }
            cursor.close();
        }
    }

    /**
     * Opens the current track; when it has left the library, the previous file stops.
     */
    void openCurrent()
    {
        // filePath is null when refreshCurrent found no row, so the old player is stopped rather
        // than left playing a removed track.
        if (filePath != null)
            openFile(filePath);
        else
        {
            if (player != null)
                player.stop();
            player = null;
            setPlaying(false);
        }
    }

    /**
     * Starts a new player on the file; it plays once the player is prepared. A file other than the
     * current track's carries none of its data.
     */
    void openFile(String path)
    {
        if (player != null)
            player.stop();
        // Compared before filePath is overwritten. Opening the current track's own path keeps its
        // metadata, and any other path clears it.
        if (!path.equals(filePath))
        {
            audioId = -1;
            mediaTitle = artistName = null;
            thumbnail = null;
        }
        filePath = path;
        // Stays -1 until onPrepared sets 0.
        playerState = -1;
        player = new CustomMediaPlayer(this);
        player.preparedListener = this;
        player.errorListener = this;
        player.seekCompletedListener = this;
        player.completionListener = this;
        player.open(path);
        // Marked playing at once so that onPrepared starts the player as soon as it is ready.
        setPlaying(true);
    }

    File getCacheFile(String name)
    {
        return new File(getCacheDir(), name);
    }

    private void setPlaying(boolean state)
    {
        playing = state;
        notifyChange("com.zaltedor.yxsmusicplayer.playstatechanged");
    }

    boolean isPlaybackAvailable()
    {
        return (player != null) && player.isPrepared();
    }

    void setPreviewMode(boolean enabled)
    {
        // Audio has no picture to preview while seeking.
    }

    void play()
    {
        if (player == null)
        {
            // With an empty queue there is nothing to open. With no choice yet, playback starts at
            // the first track.
            if (playListLength == 0)
                return;
            if (playPos < 0)
                playPos = 0;
            moveToCurrent();
            if (player == null)
                return;    // the track has left the library
        }
        // If the player is still preparing, only the flag is set, and onPrepared calls start once
        // it is ready.
        if (isPlaybackAvailable())
        {
            player.fadeUp();
            player.start();
        }
        setPlaying(true);
    }

    void pause(boolean fade)
    {
        if (!playing)
            return;
        if (isPlaybackAvailable())
        {
            // The player at the time of the call is captured, so a fade that ends after the next
            // track has opened still pauses the player it faded.
            final CustomMediaPlayer current = player;
            Runnable stop = new Runnable()
            {
                @Override
                public void run()
                {
                    current.pause();
                }
            };
            if (fade)
                current.fadeDown(stop);
            else
                stop.run();
        }
        setPlaying(false);
    }

    long position()
    {
        return (player == null) ? 0 : player.getPosition();
    }

    long duration()
    {
        return (player == null) ? 0 : player.getDuration();
    }

    /**
     * Seek from the seek bar.
     * @return the position sought, or a negative value while the player can't seek
     */
    long seek(long pos)
    {
        // The flag is echoed in the seekcompleted broadcast and tells a seek-bar seek apart from
        // rewind and fast-forward.
        seekWithPreview = true;
        return seekTo(pos);
    }

    private long seekTo(long pos)
    {
        if (!isPlaybackAvailable())
            return -1;
        return player.seekTo(player.clampSeek(pos));
    }

    void rewind()
    {
        seekWithPreview = false;
        // seekTime is in seconds. For example, at 4000 ms with seekTime 10 the target is max(0,
        // -6000) = 0.
        seekTo(Math.max(0, position() - PlaybackSettings.seekTime * 1000L));
    }

    void fastForward()
    {
        seekWithPreview = false;
        seekTo(position() + PlaybackSettings.seekTime * 1000L);
    }

    void resetPointA()
    {
        abRepeater.setPointA(0);
    }

    void resetPointB(long duration)
    {
        abRepeater.setPointB(duration);
    }

    void setRepeatMode(int mode)
    {
        repeatMode = mode;
    }

    void setShuffleMode(int mode)
    {
        shuffleMode = mode;
    }

    private void moveToCurrent()
    {
        refreshCurrent();
        openCurrent();
        notifyChange("com.zaltedor.yxsmusicplayer.metachanged");
    }

    /**
     * @param force true when asked for by the user, false when a track has ended
     */
    void next(boolean force)
    {
        if (playListLength == 0)
            return;
        // Repeat-one after a track ends reopens the same file without moving playPos. A user skip
        // still moves on.
        if (repeatMode == 1 && !force)
        {
            openCurrent();
            return;
        }
        if (shuffleMode != 0)
        {
            // The current position is pushed so prev() can step back. nextInt may pick the same
            // track again.
            history.add(playPos);
            playPos = shuffler.nextInt(playListLength);
        }
        else if (playPos < playListLength - 1)
            playPos++;
        else if (repeatMode == 2 || force)
            playPos = 0;
        else
        {
            // the end of the queue
            pause(false);
            return;
        }
        moveToCurrent();
    }

    void prev()
    {
        if (playListLength == 0)
            return;
        // In shuffle mode prev pops the history. Otherwise it steps back and wraps from 0 to the
        // last track, whatever the repeat mode.
        if (shuffleMode != 0 && !history.isEmpty())
            playPos = history.remove(history.size() - 1);
        else if (playPos > 0)
            playPos--;
        else
            playPos = playListLength - 1;
        moveToCurrent();
    }

    long getAudioId()
    {
        return audioId;
    }

    String getMediaTitle()
    {
        return mediaTitle;
    }

    String getArtistName()
    {
        return artistName;
    }

    Bitmap getThumbnail()
    {
        return thumbnail;
    }

    /**
     * @return the title, else the file name, else null
     */
    String getDisplayTitle()
    {
        if (mediaTitle != null)
            return mediaTitle;
        // For example, "/music/Low Tide.mp3" with no title gives "Low Tide.mp3".
        return (filePath != null) ? new File(filePath).getName() : null;
    }

    int getAudioSessionId()
    {
        return (player == null) ? 0 : player.getAudioSessionId();
    }

    @Override
    public void onPrepared()
    {
        playerState = 0;
        // Each newly prepared track resets A-B repeat to the whole track: A at 0 and B at its
        // duration.
        resetPointA();
        resetPointB(duration());
        if (playing)
            player.start();
        notifyChange("com.zaltedor.yxsmusicplayer.mediaprepared");
    }

    @Override
    public void onError()
    {
        // The player's playback state goes out as the error code.
        send(new Intent("com.zaltedor.yxsmusicplayer.mediaerrordetected").putExtra("errorcode", player.getPlaybackState()));
    }

    @Override
    public void onSeekCompleted(boolean positionChanged)
    {
        send(new Intent("com.zaltedor.yxsmusicplayer.seekcompleted")
                .putExtra("seekwithpreview", seekWithPreview)
                .putExtra("positionchanged", positionChanged));
    }

    @Override
    public void onCompletion()
    {
        // The state is recorded before next(false) replaces the player.
        playerState = player.getPlaybackState();
        notifyChange("com.zaltedor.yxsmusicplayer.playback");
        next(false);
    }
}
