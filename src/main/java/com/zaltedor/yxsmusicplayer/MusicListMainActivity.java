/*
 * A list screen for one album, artist or playlist. On first creation it adds a MusicListFragment
 * filtered by the intent's column and key. When the user picks tracks the fragment calls
 * playSongs, which hands the ids and start position to a MusicPlayer. The MusicPlayer is told of
 * each resume, pause and destroy.
 */
package com.zaltedor.yxsmusicplayer;

import android.app.Activity;
import android.os.Bundle;

import com.zaltedor.resources.Resources2;

/**
 * The track list of one album, artist or playlist (the extras extracolumnname, extrakeyname and
 * extratitle), above the player controls.
 */
public class MusicListMainActivity extends Activity implements MusicListFragment.OnPlayListener
{
    private MusicPlayer musicPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(Resources2.Layouts.main);
        setTitle(getIntent().getStringExtra("extratitle"));

        // A recreated activity keeps the list it had.
        if (getFragmentManager().findFragmentById(Resources2.Ids.main_root) == null)
        {
            MusicListFragment fragment = MusicListFragment.newInstance(true);
            String keyName = getIntent().getStringExtra("extrakeyname");
            // An empty or absent key leaves the list unfiltered.
            if ((keyName != null) && (keyName.length() > 0))
                fragment.setListFilter(getIntent().getStringExtra("extracolumnname"), keyName);
            getFragmentManager().beginTransaction().add(Resources2.Ids.main_root, fragment).commit();
        }
        musicPlayer = new MusicPlayer(this);
    }

    @Override
    public final void playSongs(long[] ids, int position)
    {
        musicPlayer.playQueue(ids, position);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        musicPlayer.onActivityResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        musicPlayer.onActivityPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The player is released after super.onDestroy(), unlike MediaPlaybackActivity, which
        // releases first.
        musicPlayer.onActivityDestroy();
    }
}
