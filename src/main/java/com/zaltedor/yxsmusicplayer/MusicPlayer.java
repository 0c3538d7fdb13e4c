package com.zaltedor.yxsmusicplayer;

import android.app.Activity;

/**
 * The player controls of a list screen: plays the chosen queue through a PlaybackController and
 * follows the screen's life.
 */
final class MusicPlayer
{
    private final PlaybackController controller;

    MusicPlayer(Activity activity)
    {
        // Built without a listener or data URI, unlike the player screen's controller.
        controller = new PlaybackController(activity);
    }

    void playQueue(long[] queue, int position)
    {
        controller.setQueue(queue, position);
    }

    void onActivityResume()
    {
        // Follows the screen's resume and pause, so playback control runs only while the screen is
        // in the foreground.
        controller.onStart();
    }

    void onActivityPause()
    {
        controller.onStop();
    }

    void onActivityDestroy()
    {
        controller.release();
    }
}
