package com.zaltedor.yxsmusicplayer;

/**
 * The Java side of the native player's audio output: its volume, fades and mute state. The
 * native player registers its callbacks through nativeAudioInitJavaCallbacks.
 */
class AudioThread
{
    private float currentVolume = 1.0f;
    private boolean muted = false;

    /**
     * Lower the volume to nothing, then run the runnable.
     */
    void fadeDown(Runnable runnable)
    {
        fadeDown(0.0f, runnable);
    }

    /**
     * Lower the volume to the given level, then run the runnable.
     */
    void fadeDown(float level, Runnable runnable)
    {
        // Math.min keeps a fade from raising the volume: at 0.3, fadeDown(0.5, r) keeps 0.3. The
        // change is immediate, and the runnable runs on the caller's thread before this returns.
        currentVolume = Math.min(currentVolume, level);
        if (runnable != null)
            runnable.run();
    }

    /**
     * Raise the volume to full, then run the runnable.
     */
    void fadeUp(Runnable runnable)
    {
        // A null runnable is allowed here, as in fadeDown.
        currentVolume = 1.0f;
        if (runnable != null)
            runnable.run();
    }

    void setMute(boolean mute)
    {
        muted = mute;
    }

    boolean getMuteStatus()
    {
        return muted;
    }

    float getCurrentVolume()
    {
        // Mute hides the level without losing it, so unmuting restores the last volume.
        return muted ? 0.0f : currentVolume;
    }

    /**
     * @return 0, the output mix: the session of the native player's own track is not known here
     */
    int getAudioSessionId()
    {
        return 0;
    }

    native void nativeAudioInitJavaCallbacks();
    native void nativeAudioDeinitJavaCallbacks();
}
