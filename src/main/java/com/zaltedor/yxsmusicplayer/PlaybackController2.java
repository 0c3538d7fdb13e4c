package com.zaltedor.yxsmusicplayer;

/**
 * Keeps position and duration in milliseconds and clamps them against each other. Subclasses
 * supply playback and report through the listener interfaces below.
 */
public abstract class PlaybackController2
{
    /**
     * I N S T A N C E   V A R I A B L E S
     */
    long duration = 0;
    long position = 0;
    EventTag eventTag;
    ErrorListener errorListener;
    PreparedListener preparedListener;
    ProgressListener progressListener;
    PlayStateListener playStateListener;
    CompletionListener completionListener;

    public abstract boolean isPrepared();

    public abstract void             prepare();
    public abstract void             post(Runnable runnable);
    public abstract void             skipNext();
    public abstract void             skipPrevious();
    public abstract void             stop();
    public abstract void             setRepeat(boolean loopMode);
    public abstract void             release();
    public abstract void             setQueue(int[] songs);
    public abstract void             pause();
    public abstract void             resume();
    public abstract void             play(String title);
    public abstract long             getPosition();
    public abstract long             getDuration();
    public abstract long             clampSeek(long pos);
    public abstract int              getQueueSize();
    public abstract int              getIndex();
    public abstract int              getRepeatMode();
    public abstract int              getCurrentIndex();
    public abstract boolean          isPlaying();

    /**
     * With getDuration 60000, pos 59000 becomes 58000 and pos 10000 stays 10000. With getDuration
     * 1500, any pos becomes 0.
     */
    public final long seekTo(long pos)
    {
        long songDuration = getDuration();
        // Keep the position at least 2 seconds before the end of the song
        if ((pos + 2000) < songDuration)
            position = pos;
        else
        {
            position = songDuration - 2000;
            if (position < 0)
                position = 0;
        }
        // The stored duration is refreshed from getDuration only when the clamped position has
        // reached it.
        if (position >= duration)
            duration = songDuration;
        return position;
    }

    /**
     * Returns the stored duration in every case. For example, -5 leaves it unchanged and 1000
     * stores 2000.
     */
    public final long setDuration(long dur)
    {
        // Ignore a negative value
        if (dur < 0)
            return duration;
        // The duration is never shorter than 2 seconds
        if (dur > 2000)
            duration = dur;
        else
            duration = 2000;
        // Reset the position if it lies past the new duration
        if (position >= duration)
            position = 0;
        // For example, with position 2500 and a new duration of 2400, position is reset to 0.
        return duration;
    }

    interface EventTag
    { }

    interface ErrorListener
    {
        public void onError();
    }

    interface PreparedListener
    {
        public void onPrepared();
    }

    interface ProgressListener
    {
        public void onVideoSizeChanged(int width,
                                       int height);
    }

    interface PlayStateListener
    {
        public void onSeekCompleted(boolean positionChanged);
    }

    interface CompletionListener
    {
        public void onCompletion();
    }
}
