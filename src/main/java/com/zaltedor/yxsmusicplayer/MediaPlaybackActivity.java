/*
 * Shows the current track's title, artist and picture, and hands playback to a PlaybackController
 * it creates with itself as both context and listener. The controller runs only between onResume
 * and onPause and is released when the screen is destroyed; its callbacks update the views or
 * close the screen.
 */
package com.zaltedor.yxsmusicplayer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltedor.resources.Resources2;

/**
 * The player screen: the current track's title, artist and picture above the controls. It plays
 * the intent's data URI when it has one.
 */
public class MediaPlaybackActivity extends Activity implements PlaybackController.PlaybackListener
{
    private PlaybackController controller;
    private boolean finishOnCompletion;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(Resources2.Layouts.player_main_panel);
        // Defaults to false, so the screen stays open after playback ends unless the caller asks
        // otherwise.
        finishOnCompletion = getIntent().getBooleanExtra("android.intent.extra.finishOnCompletion", false);
        // getData() may be null, for example when the screen is opened without a URI.
        controller = new PlaybackController(this, this, getIntent().getData());
    }

    @Override
    public void onResume()
    {
        super.onResume();
        controller.onStart();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        controller.onStop();
    }

    @Override
    public void onDestroy()
    {
        // Released before super.onDestroy(), while the activity is still whole.
        controller.release();
        super.onDestroy();
    }

    @Override
    public void onPlaybackUnavailable()
    {
        // Nothing is left to play: the track ended or failed
        if (finishOnCompletion)
            finish();
    }

    @Override
    public void onMetadataChanged(String media_title, String artist_name, Bitmap thumbnail)
    {
        setTitle(media_title);
        ((TextView) findViewById(Resources2.Ids.artist_name)).setText(artist_name);
        ImageView image = (ImageView) findViewById(Resources2.Ids.album_image);
        // A track without art shows the stock CD picture, so the art of a previous track never
        // stays on screen.
        if (thumbnail != null)
            image.setImageBitmap(thumbnail);
        else
            image.setImageResource(Resources2.Drawables.cd_image);
    }

    @Override
    public void onPlayStateChanged(boolean playing)
    {
    }
}
