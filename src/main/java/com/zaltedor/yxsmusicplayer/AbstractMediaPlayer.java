/*
 * Declares what a concrete media player must implement: opening, starting, pausing, seeking,
 * fading, ducking, capture and state queries. It also holds duration and position fields shared by
 * two final helpers. setDuration writes duration and may reset position. clampSeek writes position
 * from the subclass's getDuration and may then raise the stored duration. The nested interfaces
 * are the callback types kept in the listener fields.
 */
package com.zaltedor.yxsmusicplayer;

public abstract class AbstractMediaPlayer
{
    /**
     * I N S T A N C E   V A R I A B L E S
     */
    long duration = 0;
    long position = 0;
    EventTag eventTag;
    ErrorListener errorListener;
    PreparedListener preparedListener;
    VideoSizeChangedListener videoSizeChangedListener;
    SeekCompletedListener seekCompletedListener;
    CompletionListener completionListener;

    public abstract boolean isPrepared();

    public abstract void             pause();
    public abstract void             fadeDown(Runnable runnable);
    public abstract void             fadeUp();
    public abstract void             duck();
    public abstract void             stop();
    public abstract void             setAudioCapture(boolean capture);
    public abstract void             mute();
    public abstract void             getSignalLevels(int[] levels);
    public abstract void             start();
    public abstract void             reset();
    public abstract void             open(String path);
    public abstract long             getPosition();
    public abstract long             getDuration();
    public abstract long             seekTo(long pos);
    public abstract int              getSubtitleListIndex();
    public abstract int              getPlaybackState();
    public abstract int              getAudioSessionId();
    public abstract int              getAudioListIndex();
    public abstract boolean          isMuted();

    /**
     * Keeps a 2000 ms margin before the end reported by getDuration and never goes below 0.
     * Example: with getDuration 10000, pos 9000 gives 11000, which is not below 10000, so position
     * becomes 8000. With getDuration 1000, 1000 - 2000 is negative, so position becomes 0.
     */
    public final long clampSeek(long pos)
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
        // Compares with the stored field rather than songDuration. With the initial duration 0 and
        // position 0, this copies songDuration into the field.
        if (position >= duration)
            duration = songDuration;
        return position;
    }

    /**
     * Example: dur 1500 stores 2000, and dur -5 returns the field unchanged. A position of 2000
     * with a new duration of 2000 is reset to 0.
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

    interface VideoSizeChangedListener
    {
        public void onVideoSizeChanged(int width,
                                       int height);
    }

    interface SeekCompletedListener
    {
        public void onSeekCompleted(boolean positionChanged);
    }

    interface CompletionListener
    {
        public void onCompletion();
    }
}
