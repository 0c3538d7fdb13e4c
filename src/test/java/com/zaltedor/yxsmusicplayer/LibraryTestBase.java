package com.zaltedor.yxsmusicplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * Shared steps of the tests: start the main screen with storage access granted, put rows into
 * the provider, and let the main thread and the loaders run.
 */
abstract class LibraryTestBase {
    private ServiceController<MediaPlaybackService> service;

    Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The system creates the provider when the process starts, before any screen. */
    @Before
    public void createProvider() {
        Robolectric.setupContentProvider(CustomMediaProvider.class, "com.zaltedor.yxsmusicplayer.provider");
    }

    /**
     * Creates the playback service and lets bindService hand it to its clients, as the system
     * does.
     */
    MediaPlaybackService startService() {
        if (service == null) {
            service = Robolectric.buildService(MediaPlaybackService.class);
            service.create();
            shadowOf(app()).setComponentNameAndServiceForBindService(
                    new ComponentName(app(), MediaPlaybackService.class), service.get().onBind(null));
        }
        return service.get();
    }

    @After
    public void stopService() {
        if (service != null)
            service.destroy();
    }

    ActivityController<MainActivity> startMain() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        startService();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    /** Runs the main thread until the background loads are delivered. */
    void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    long insertTrack(long id, String title, String album, String artist) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("_data", "/music/" + title + ".mp3");
        values.put("_display_name", title + ".mp3");
        values.put("title", title);
        values.put("album", album);
        values.put("artist", artist);
        values.put("genre", "Rock");
        values.put("duration", "03:00");
        values.put("excluded", 0);
        app().getContentResolver().insert(MediaContract.MediaUris.Audio.getContentUri(), values);
        return id;
    }

    void insertIndexRow(long id, String column, String name) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("_data", "");
        values.put("album", "");
        values.put("artist", "");
        values.put("genre", "");
        values.put(column, name);
        values.put("excluded", 0);
        app().getContentResolver().insert(MediaContract.MediaUris.Audio.getContentUri(), values);
    }
}
