/*
 * Plays media through native code: the constructor loads the native libraries in the background,
 * and open() builds an AudioThread and a VideoRenderer and starts a player thread that waits for
 * those libraries before calling the renderer's onDrawFrame. The renderer reports back through
 * rendererListener, which sets prepared and playbackState and forwards events to listeners held by
 * AbstractMediaPlayer. Playback controls and queries act only once prepared; until then they do
 * nothing or return 0 or -1. reset() pauses, asks the renderer to exit and joins the player
 * thread, and it must run before another open() on any instance; stop() also drops all listeners
 * and references.
 */
package com.zaltedor.yxsmusicplayer;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;

public class CustomMediaPlayer extends AbstractMediaPlayer {
    private static final String LOG_TAG = "CustomMediaPlayer";

    /**
     * Static, so the check in open() spans every instance: a second open() throws until reset()
     * sets this back to null.
     */
    private static Thread      playerThread;

    private AsyncTask<Context, Void, Boolean> loaderTask;
    private AudioThread         audioThread;
    private VideoRenderer       videoRenderer;
    private Context             context;
    /**
     * Position captured by the last accepted seekTo(); onSeekCompleted() compares the landed
     * position against it. Stays -1 until the first seek.
     */
    private int                 seekOrigin  = -1;
    /**
     * Set by onVideoPrepared() and cleared by reset(); volatile so the value written from the
     * renderer callback is seen by the threads calling the control methods.
     */
    private volatile boolean    prepared    = false;
    private boolean             seekAllowed = true;
    private boolean             playing     = false;
    /**
     * -1 from open() until onVideoPrepared() sets 0; after that it holds whatever status
     * onStateChanged() last reported.
     */
    private volatile int playbackState = -1;

    public CustomMediaPlayer(Context ctx) {
        context    = ctx;
        loaderTask = new NativeLibLoaderTask();
        // Native libraries load on a background thread; open() may run before they finish, so the
        // player thread polls FileManager.isLibLoaded() instead of using this task's result.
        loaderTask.execute(new Context[] { ctx });
    }

    final class NativeLibLoaderTask extends AsyncTask<Context, Void, Boolean> {

        @Override
        protected Boolean doInBackground(final Context... args) {
            return FileManager.loadNativeLibs(args[0]);
        }

        @Override
        protected void onPostExecute(final Boolean result) {
        }

        @Override protected void onCancelled() { }
    }

    @Override
    public void setAudioCapture(boolean capture) {
        if(!prepared) return;

        if(capture) nativeStartAudioCapture();
        else          nativeStopAudioCapture();
    }

    @Override
    public void fadeDown(final Runnable runnable) {
        if(audioThread == null) return;

        audioThread.fadeDown(runnable);
    }

    @Override
    public void getSignalLevels(int[] levels) {
        // With no audio thread the volume is 0, so levels read while playing come out as 0.
        float volume = (audioThread == null) ? 0 : audioThread.getCurrentVolume();
        // levels must hold at least two elements. Both are zeroed while not playing.
        if(!playing) {
            levels[0] = 0;
            levels[1] = 0;
        } else {
            nativeGetSignalLevel(levels);

            // stereo audio
            volume *= 256.0f;
            // The cast applies to the product before the integer divide: volume 0.5 becomes 128,
            // and a level of 200 gives (int)(200 * 128) / 256 = 100.
            levels[0] = (int) (levels[0] * volume) / 256;
            levels[1] = (int) (volume * levels[1]) / 256;
        }
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void open(final String path) {
        if(playerThread != null) {
            throw new IllegalStateException("setDataSource() has already been called for this instance.");
        }

        // Cleared here so a prepared state from a previous file is not reported before the new
        // file is prepared.
        playbackState = -1;
        PlaybackSettings.setCurrentFile(path);

        audioThread   = new AudioThread();
        // The renderer reports through rendererListener and is handed the audio thread created
        // just above.
        videoRenderer = new VideoRenderer(rendererListener,
                                          audioThread);
        seekAllowed   = true;

        playerThread  = new Thread(new Runnable() {
            @Override
            public void run() {
                // wait until the native libraries are loaded, unless the renderer is stopped first
                while(!FileManager.isLibLoaded()) {
                    // Polls every 100 ms. A stop request during loading ends the thread without
                    // drawing, so the join in reset() does not wait for the libraries.
                    SystemClock.sleep(100);

                    if(videoRenderer.isStopRequested()) {
                        return;
                    }
                }

                // Runs on playerThread; reset() calls exitApp() and then joins this thread.
                videoRenderer.onDrawFrame(null);
            }
        });
        playerThread.start();
    }

    private final VideoRenderer.PlaybackCallbacks rendererListener = new VideoRenderer.PlaybackCallbacks() {
        // presentation
        @Override
        public void onVideoSizeChanged(int width,
                                       int height) {
            if(videoSizeChangedListener != null) videoSizeChangedListener.onVideoSizeChanged(width, height);
        }

        // streaming
        @Override
        public void onVideoPrepared() {
            // prepared is set before the listener runs, so onPrepared() can already call start(),
            // seekTo() and getDuration().
            prepared      = true;
            playbackState = 0;
            // Filled only while still zero; reset() sets it back to 0.
            if(duration == 0) duration = getDuration();

            if(preparedListener != null) preparedListener.onPrepared();
        }

        // application
        @Override
        public void onStateChanged(final int status) {
            // The completion listener is called for every state change, whatever the status value
            // is.
            playbackState = status;

            if(completionListener != null) completionListener.onCompletion();
        }

        // streaming
        @Override
        public void onPlaybackCompleted() {
            // Reaching the end is reported as an error, and only if the player is still marked as
            // playing.
            if(playing && (errorListener != null)) errorListener.onError();
        }

        // seeking
        @Override
        public void onSeekCompleted() {
            seekAllowed = true;

            final int actual = (int) getPosition();
            // Example: a seek from 5000 that lands at 5008 differs by 8, so positionChanged is
            // false; landing at 20000 gives true.
            final boolean positionChanged = (Math.abs(actual - seekOrigin) > 10);

            if(seekCompletedListener != null) seekCompletedListener.onSeekCompleted(positionChanged);
        }
    };

    @Override
    public void pause() {
        playing = false;
        if (videoRenderer != null && prepared)
            videoRenderer.nativePlayerPause();
    }

    @Override
    public void start() {
        // Without a renderer or before preparation, start() leaves playing false.
        if(videoRenderer == null) return;
        if(!prepared)             return;

        if (videoRenderer != null && prepared){
            videoRenderer.nativePlayerPlay();
            playing = true;
        }
    }

    @Override
    public void reset() {
        // The native pause is only issued while playing; the flags are cleared either way.
        if((videoRenderer != null) && prepared) {
            if(playing) videoRenderer.nativePlayerPause();
        }
        playing  = false;
        prepared = false;

        // When nothing was opened, or reset() has already run, position and duration are left as
        // they are.
        if(videoRenderer == null) return; // already finished
        position = duration = 0;
        // exitApp() comes before join(); the order is needed because join() waits for the player
        // thread to end.
        videoRenderer.exitApp();
        try {
            playerThread.join();
        } catch(InterruptedException e) {
            e.printStackTrace();
        }
        // Clearing the static thread is what lets the next open() pass its check.
        playerThread  = null;
        videoRenderer = null;
    }

    @Override
    public void stop() {
        // reset() runs first, while videoRenderer is still set, so it can pause and join before
        // the references are dropped.
        reset();

        errorListener        = null;
        eventTag             = null;
        preparedListener     = null;
        videoSizeChangedListener = null;
        seekCompletedListener    = null;
        completionListener   = null;
        videoRenderer        = null;
        audioThread          = null;
        context              = null;
    }

    @Override
    public long getPosition() {
        // Returns the renderer's nativePlayerDuration() value as the position, or 0 when not
        // prepared.
        return (videoRenderer == null || !prepared) ? 0 : videoRenderer.nativePlayerDuration();
    }

    @Override
    public long getDuration() {
        return (videoRenderer == null || !prepared) ? 0 : videoRenderer.nativePlayerTotalDuration();
    }

    @Override
    public long seekTo(long msec) {
        if(videoRenderer == null) return -1;
        if(!prepared)             return -1;

        // A zero or negative total blocks seeking, so unprepared or unknown-length media always
        // returns -1.
        final int maxMs = videoRenderer.nativePlayerTotalDuration();
        if(maxMs <= 0)   return -1;

        // Only one seek may be pending. The flag is cleared here and set again by
        // onSeekCompleted() or open(); until then this returns -1.
        if(seekAllowed) {
            seekAllowed = false;

            // Requests beyond the end are clamped: seekTo(90000) with a total of 60000 seeks to
            // and returns 60000.
            if(msec > maxMs) msec = maxMs;
            // The origin is read before the native seek so that onSeekCompleted() measures the
            // distance actually moved.
            seekOrigin = (int) getPosition();

            videoRenderer.nativePlayerSeek((int) msec);

            return msec;
        }

        return -1;
    }

    @Override
    public int getAudioListIndex() {
        return (videoRenderer == null || !prepared) ? -1 : videoRenderer.nativePlayerGetAudioListIndex();
    }

    @Override
    public int getSubtitleListIndex() {
        return (videoRenderer == null || !prepared) ? -1 : videoRenderer.nativePlayerGetSubtitleListIndex();
    }

    @Override
    public void mute() {
        if(audioThread == null) return;

        audioThread.setMute(true);
    }

    @Override
    public boolean isMuted() {
        // With no audio thread the player reports itself as muted.
        return (audioThread == null) ? true : audioThread.getMuteStatus();
    }

    @Override
    public void fadeUp() {
        if(audioThread == null) return;

        audioThread.fadeUp(null);
    }

    @Override
    public void duck() {
        if(audioThread == null) return;

        // Unlike fadeDown(runnable), duck passes 0.01f as the first argument of the audio thread's
        // fadeDown.
        audioThread.fadeDown(0.01f, null);
    }

    @Override
    public int getAudioSessionId() {
        return (audioThread == null) ? 0 : audioThread.getAudioSessionId();
    }

    /**
     * Native methods resolved from the libraries that NativeLibLoaderTask loads; setAudioCapture()
     * calls them only once prepared.
     */
    private native void nativeStartAudioCapture();
    private native void nativeStopAudioCapture();
    private native void nativeGetSignalLevel(int[] temp);

}
