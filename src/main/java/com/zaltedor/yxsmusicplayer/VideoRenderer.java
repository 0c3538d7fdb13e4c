/*
 * Bridges the player to a native playback engine. It turns PlaybackSettings into integer flags and
 * buffer sizes, runs the playback session, and relays events to a PlaybackCallbacks object.
 * onDrawFrame sets up native and audio callbacks, then runs initLocalMedia, which plays the
 * current file and may keep stepping to the previous or next file until the list ends or a stop is
 * requested. The notification methods post to a Handler, so callbacks run on the thread that built
 * this object. exitApp and videoPrepared share stopRequested and videoReady to decide when
 * nativeDone runs.
 */
package com.zaltedor.yxsmusicplayer;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Render the video frames.
 */
class VideoRenderer
{
    /**
     * Callback class to get events from this class.
     */
    interface PlaybackCallbacks {
        void onStateChanged(int state);
        void onPlaybackCompleted();
        void onSeekCompleted();
        void onVideoPrepared();
        void onVideoSizeChanged(int width, int height);
    }

    /**
     * Public static flags passed to nativePlayerMain; UpdateValuesFromSettings rewrites most of
     * them, and initLocalMedia also resets decoderMode to 0.
     */
    public static int useHardwareDecode = 0;
    public static int useAudioTrack = 1;
    public static int defaultOne = 1;
    public static int decoderMode = 0;
    public static int unusedMode = 0;
    public static int outputMode = 2;

    private static final String TAG = "VideoRenderer";

    private AudioThread audioThread;
    /**
     * Volatile so that a write from exitApp on another thread is seen by the playback loop and by
     * videoPrepared.
     */
    private volatile boolean stopRequested = false;
    private volatile boolean videoReady = false;
    /**
     * Created with the constructing thread's Looper, so every posted callback runs on that thread.
     */
    private final Handler mainHandler = new Handler();
    private PlaybackCallbacks callback;
    /**
     * The file the loop navigates from; it is taken from PlaybackSettings.fileName at
     * construction, not when playback starts.
     */
    private String currentFile = PlaybackSettings.fileName;

    /**
     * Sizes in KB, selected by the buffer index settings; index 0 is 50 KB and index 21 is 20000
     * KB.
     */
    private static int[] bufferSizesKb = new int[] {
            50, 100, 150, 200, 256, 380, 500, 620, 750, 870,
            1024, 1500, 2048, 3000, 4000, 5000, 8000, 10000, 12000, 14000,
            15000, 20000
    };

    private static int hwAccelFlag = 0;//hwDecode
    private static int keepAudioFlag = 0;//keepAudio
    private static int audioEnabledFlag = 1; //audioMode
    private static int sourceModeFlag = 0; //sourceMode


    /**
     * Buffer sizes in bytes. The first set serves files played directly, and the fourth to sixth
     * set serves files whose first line names the source. Each total is recomputed as the sum of
     * its set.
     */
    private static int firstBuffer = 50 * 1024; // buffer1Index
    private static int secondBuffer = 3000 * 1024; // buffer2Index
    private static int firstTotal = 25600000;
    private static int thirdBuffer = 512 * 1024; //buffer3Index
    private static int fourthBuffer = 50 * 1024; //buffer4Index
    private static int fifthBuffer = 3000 * 1024; //buffer5Index
    private static int secondTotal = 25600000;
    private static int sixthBuffer = 512 * 1024; //buffer6Index

    /**
     * Create the video thread.
     */
    VideoRenderer(PlaybackCallbacks callback, AudioThread audioThread)
    {
        this.callback = callback;
        this.audioThread = audioThread;
        UpdateValuesFromSettings();
    }

    /**
     * Copies PlaybackSettings into the static flags; because they are static, a change affects
     * every renderer and any later playback.
     */
    public static void UpdateValuesFromSettings() {

        if(PlaybackSettings.hwDecode) {
            hwAccelFlag = 1;
        } else {
            hwAccelFlag = 0;
        }

        if(PlaybackSettings.keepAudio) {
            keepAudioFlag = 1;
        } else {
            keepAudioFlag = 0;
        }

        if(PlaybackSettings.audioTrack) {
            useAudioTrack = 1;
        } else {
            useAudioTrack = 0;
        }


        if(PlaybackSettings.useHwDecode) {
            useHardwareDecode = 1;
        }
        else {
            useHardwareDecode = 0;
        }


        // An out-of-range selection leaves the previous mode in place rather than resetting it.
        if(PlaybackSettings.decoderSel>=0 && PlaybackSettings.decoderSel<=2 ) {
            decoderMode = PlaybackSettings.decoderSel;
        }


        // Both flags are inverted: a setting of 0 turns the native flag on, and any other value
        // turns it off.
        if(PlaybackSettings.sourceMode == 0) { // sourceMode
            sourceModeFlag = 1;
        } else {
            sourceModeFlag = 0;
        }

        if(PlaybackSettings.audioMode == 0) { //audioMode
            audioEnabledFlag = 1; //Enabled
        } else {
            audioEnabledFlag = 0; //Disabled
        }

        if(PlaybackSettings.outputSel >=0 && PlaybackSettings.outputSel<=2) { // outputMode
            outputMode = PlaybackSettings.outputSel;
        }

        // Each index has its own upper bound. The first and fourth buffers reach at most 2048 KB
        // (index 12), the second and fifth 20000 KB (index 21), and the third and sixth 5000 KB
        // (index 15). An index outside its range keeps the previous size.
        if(PlaybackSettings.buffer1Index >=0 && PlaybackSettings.buffer1Index<=12) { //buffer1Index
            firstBuffer = bufferSizesKb[PlaybackSettings.buffer1Index] * 1024;
        }

        // Anything below 50 KB is raised here to 50 KB; the second and fifth buffers use 1000 KB
        // instead, and the third and sixth use 256 KB.
        if(firstBuffer<50*1024) {
            firstBuffer = 50*1024;
        }

        if(PlaybackSettings.buffer2Index >=0 && PlaybackSettings.buffer2Index<=21) { //buffer2Index
            secondBuffer = bufferSizesKb[PlaybackSettings.buffer2Index] * 1024;
        }
        if(secondBuffer<50*1024) {
            secondBuffer = 1000*1024;
        }

        if(PlaybackSettings.buffer3Index >=0 && PlaybackSettings.buffer3Index<=15) { //buffer3Index
            thirdBuffer = bufferSizesKb[PlaybackSettings.buffer3Index] * 1024;
        }
        if(thirdBuffer<50*1024) {
            thirdBuffer = 256*1024;
        }

        // Example: indices 0, 13 and 9 give 51200 + 3072000 + 890880 = 4014080 bytes.
        firstTotal = firstBuffer + secondBuffer + thirdBuffer;


        if(PlaybackSettings.buffer4Index >=0 && PlaybackSettings.buffer4Index<=12) { //buffer4Index
            fourthBuffer = bufferSizesKb[PlaybackSettings.buffer4Index] * 1024;
        }

        if(fourthBuffer<50*1024) {
            fourthBuffer = 50*1024;
        }

        if(PlaybackSettings.buffer5Index >=0 && PlaybackSettings.buffer5Index<=21) { //buffer5Index
            fifthBuffer = bufferSizesKb[PlaybackSettings.buffer5Index] * 1024;
        }
        if(fifthBuffer<50*1024) {
            fifthBuffer = 1000*1024;
        }

        if(PlaybackSettings.buffer6Index >=0 && PlaybackSettings.buffer6Index<=15) { //buffer6Index
            sixthBuffer = bufferSizesKb[PlaybackSettings.buffer6Index] * 1024;
        }
        if(sixthBuffer<50*1024) {
            sixthBuffer = 256*1024;
        }

        secondTotal = fourthBuffer + fifthBuffer + sixthBuffer;

    }

    public void changePlayMode(final int playMode) {
        nativePlayerChangePlayMode(playMode);
    }

    /**
     * Drops pending posted callbacks, then requests a stop. If the video is not ready yet,
     * videoPrepared later sees stopRequested and calls nativeDone itself, so either order reaches
     * nativeDone.
     */
    public void exitApp() {
        synchronized (this) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        stopRequested = true;
        if (videoReady)
            nativeDone();
    }

    /**
     * Preparing for exit for native player thread.
     *
     * @return always 1
     */
    public int exitFromNativePlayerView() {
        return 1;
    }

    /**
     * Cleanup at object cleanup time.
     */
    @Override
    protected void finalize()
    {
        try {
            super.finalize();
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Is a stop requested.
     */
    public boolean isStopRequested()
    {
        return stopRequested;
    }

    public native int nativePlayerChangeAudioStream(int index);
    public native int nativePlayerChangePlayMode(int playMode);
    public native int nativePlayerChangeSubtitle(int index);
    public native int nativePlayerDuration();
    public native int nativePlayerForward();
    public native int nativePlayerGetAudioListIndex();
    public native String[] nativePlayerGetAudioStreamInfo(int index);
    public native String[] nativePlayerGetSubtitleInfo(int index);
    public native int nativePlayerGetSubtitleListIndex();
    public native int nativePlayerNext();
    public native int nativePlayerPause();
    public native int nativePlayerPlay();
    public native int nativePlayerPrev();
    public native int nativePlayerRewind();
    public native int nativePlayerSeek(int position);
    public native int nativePlayerSetAspectRatio(int aspRatio);
    public native int nativePlayerTotalDuration();

    /**
     * Called when the GL surface needs to draw a frame.
     */
    public void onDrawFrame(GL10 gl)
    {
        // Runs a whole playback session inside the draw call. Native and audio callbacks are set
        // up first, then the engine is initialised with audioEnabledFlag. initLocalMedia does not
        // return until its file loop ends.
        nativeInitJavaCallbacks();
        audioThread.nativeAudioInitJavaCallbacks();
        nativePlayerInit("", 1, 0, 0, audioEnabledFlag);
        initLocalMedia();
    }

    /**
     * The surface size changed.
     */
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        nativeResize(width, height);
    }

    /**
     * This is called during start up.
     */
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        // Do nothing
    }

    /**
     * Notify the playback completed.
     */
    public void playbackCompleted()
    {
        // Posting happens under the instance lock that exitApp also holds while clearing the
        // queue; the callback is checked for null when the posted task runs.
        if (mainHandler != null) {
            synchronized (this) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run()
                    {
                        if (callback != null)
                            callback.onPlaybackCompleted();
                    }
                });
            }
        }
    }

    /**
     * Notify the seek completed.
     */
    public void seekCompleted()
    {
        if ((mainHandler != null)) {
            synchronized (this) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run()
                    {
                        if (callback != null) {
                            callback.onSeekCompleted();
                        }
                    }
                });
            }
        }
    }

    /**
     * Swap the buffers.
     */
    public int swapBuffers()
    {
        return 1;
    }

    /**
     * Notify that the video is prepared for playback.
     */
    public void videoPrepared()
    {
        // videoReady is set before stopRequested is read, mirroring exitApp, which sets
        // stopRequested before reading videoReady. A stop requested earlier ends the session here
        // instead of notifying.
        videoReady = true;
        if (stopRequested) {
            nativeDone();
            return;
        }
        if (mainHandler != null) {
            synchronized (this) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run()
                    {
                        if (callback != null) {
                            callback.onVideoPrepared();
                        }
                    }
                });
            }
        }
    }

    /**
     * Notify the size of the video changed.
     */
    public void videoSizeChanged(final int width,
        final int height)
    {
        if (mainHandler != null) {
            synchronized (this) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run()
                    {
                        if (callback != null) {
                            callback.onVideoSizeChanged(width, height);
                        }
                    }
                });
            }
        }
    }

    /**
     * Pass control to the native player.
     */
    private native int nativePlayerInit(String fileName, int backEnds, int audioMode, int hwDecode, int audioEnabled);
    private native void nativeDone();
    private native int nativePlayerExit();
    private native void nativeDeinitJavaCallbacks();
    // initialize the mechanism for java callbacks.
    private native void nativeInitJavaCallbacks();
    private native void nativeResize(int width, int height);
    private native int nativePlayerMain(String cmd,
                                        int abStart,
                                        int abEnd,
                                        int nativeSampleRate,
                                        int isLoop,
                                        int mediaType,
                                        int hwAccel,
                                        int audioEnabled,
                                        int sourceMode,
                                        int keepAudio,
                                        int firstBuffer,
                                        int secondBuffer,
                                        int priBufferTotal1,
                                        int thirdBuffer,
                                        int useHwDecode,
                                        int useAudioTrack,
                                        int decoderMode,
                                        int unusedMode,
                                        int outputMode);

    /**
     * Play the current file and then, depending on its media type, the following ones.
     */
    private void initLocalMedia() {
        // Media type 0 plays once, 2 loops the single file, and 3 or any other id continues
        // through the following files.
        String nextFile;
        boolean autoNext;
        boolean loop;
        int audioFileType;

        switch (FileManager.getMediaTypeId(PlaybackSettings.fileName)) {
            case 0:
                autoNext = false;
                loop = false;
                break;
            case 2:
                loop = true;
                autoNext = false;
                break;
            case 3:
                autoNext = true;
                loop = false;
                break;
            default:
                loop = false;
                autoNext = true;
                break;
        }

        // Passes 0 unless nativeRate is set, in which case the device's native output rate for the
        // music stream is used. The decoderMode from settings is overridden with 0 for the whole
        // session.
        int nativeSampleRate = 0;
        if (PlaybackSettings.nativeRate)
            nativeSampleRate = AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_MUSIC);
        decoderMode = 0;

        String fileName;
        int result;

        // For an image file, the first line of that file is the source played, with the fourth to
        // sixth buffers; other files play directly with the first set. Both calls pass media type
        // 1.
        if(FileManager.isImageFile(PlaybackSettings.fileName)) {
            fileName = FileManager.readFirstLine(PlaybackSettings.fileName);
            result = nativePlayerMain(fileName,
                    PlaybackSettings.abStart,
                    PlaybackSettings.abEnd,
                    nativeSampleRate,
                    (loop ? 1 : 0),
                    1,
                    hwAccelFlag,
                    audioEnabledFlag,
                    sourceModeFlag,
                    keepAudioFlag,
                    fourthBuffer,
                    fifthBuffer,
                    secondTotal,
                    sixthBuffer,
                    useHardwareDecode,
                    useAudioTrack,
                    decoderMode,
                    unusedMode,
                    outputMode);
        }
        else {
            fileName = PlaybackSettings.fileName;
            result = nativePlayerMain(fileName,
                    PlaybackSettings.abStart,
                    PlaybackSettings.abEnd,
                    nativeSampleRate,
                    (loop ? 1 : 0),
                    1,
                    hwAccelFlag,
                    audioEnabledFlag,
                    sourceModeFlag,
                    keepAudioFlag,
                    firstBuffer,
                    secondBuffer,
                    firstTotal,
                    thirdBuffer,
                    useHardwareDecode,
                    useAudioTrack,
                    decoderMode,
                    unusedMode,
                    outputMode);
        }

        // FileManager.playedFiles is cleared once the first file returns, before any automatic
        // navigation.
        FileManager.playedFiles.clear();

        boolean cont = autoNext;
        while (!stopRequested && cont) {

            // A result of 100 steps back to the previous file, and any other result moves forward.
            // Navigation is relative to currentFile, which is updated together with
            // PlaybackSettings.fileName.
            if (result == 100) {
                nextFile=FileManager.getPreviousFile(currentFile);
            }
            else {
                nextFile=FileManager.getNextFile(currentFile);
            }
            currentFile = nextFile;
            PlaybackSettings.fileName = nextFile;

            // An empty name from FileManager ends the sequence; stopRequested also ends it between
            // files.
            if (nextFile.equals("")) {
                cont = false;
            }
            else {
                // Non-playlist files are sent with media type 1 and decoder mode 0; playlist files
                // go with media type 0.
                if (!FileManager.isPlaylistFile(nextFile))
                    audioFileType = 1;
                else
                    audioFileType = 0;


                if (audioFileType == 1) {
                    decoderMode = 0;
                }

                int bufSize4 = firstBuffer;
                int bufSize5 = secondBuffer;
                int totalSize = firstTotal;
                int bufSize6 = thirdBuffer;

                // The alternate buffer set and first-line source serve a non-playlist image file,
                // or a playlist that is also a video file. Everything else plays nextFile with the
                // first set.
                if (audioFileType == 1 && FileManager.isImageFile(nextFile)) {
                    fileName = FileManager.readFirstLine(nextFile);
                    bufSize4 = fourthBuffer;
                    bufSize5 = fifthBuffer;
                    totalSize = secondTotal;
                    bufSize6 = sixthBuffer;
                }
                else if (audioFileType == 0 && FileManager.isVideoFile(nextFile)) {
                    fileName = FileManager.readFirstLine(nextFile);
                    bufSize4 = fourthBuffer;
                    bufSize5 = fifthBuffer;
                    totalSize = secondTotal;
                    bufSize6 = sixthBuffer;
                }
                else {
                    fileName = nextFile;
                }

                result = nativePlayerMain(fileName,
                        PlaybackSettings.abStart,
                        PlaybackSettings.abEnd,
                        nativeSampleRate,
                        (loop ? 1 : 0),
                        audioFileType,
                        hwAccelFlag,
                        audioEnabledFlag,
                        sourceModeFlag,
                        keepAudioFlag,
                        bufSize4,
                        bufSize5,
                        totalSize,
                        bufSize6,
                        useHardwareDecode,
                        useAudioTrack,
                        decoderMode,
                        unusedMode,
                        outputMode);
            }
        } // end of while loop

        // Teardown mirrors onDrawFrame: the engine exits first, then the native and audio
        // callbacks are removed.
        nativePlayerExit();

        nativeDeinitJavaCallbacks();
        audioThread.nativeAudioDeinitJavaCallbacks();

        // Only a final result of 0 reports a state: 1 if the video never became ready, otherwise
        // 100. The state is taken here, before videoReady is cleared below.
        if (result == 0) {
            final int state = (!videoReady) ? 1 : 100;
            synchronized (this) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run()
                    {
                        if (callback != null)
                            callback.onStateChanged(state);
                    }
                });
            }
        }
        // Releases the audio thread reference and clears videoReady only after the final state
        // above has been captured.
        audioThread = null;
        videoReady = false;
    }
}
