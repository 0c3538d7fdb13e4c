/*
 * Lets the user tick which video file types to include, and starts a media rescan when the choices
 * change. onCreate adds one checkbox per title in the video type array, keyed with the shared
 * prefix plus index, so SettingsActivity.applySettings can read them back. Each change reapplies
 * all settings at once and marks the screen as changed. When the activity is destroyed, a changed
 * screen starts one FileManager scan.
 */
package com.zaltedor.yxsmusicplayer;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.zaltedor.resources.Resources2;

/**
 * Activity to select the video file types.
 */
public class VideoFileChooser
    extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
    /**
     * Set by any change while the listener is registered and consumed in onDestroy, so several
     * edits lead to a single scan.
     */
    private boolean preferencesChanged = false;

    /**
     * Create the content view.
     */
    @Override
    public void onCreate(Bundle savedState)
    {
        super.onCreate(savedState);
        addPreferencesFromResource(Resources2.Preferences.pref_video_file);
        PreferenceScreen root = getPreferenceScreen();
        String[] videoFileNames = getResources().getStringArray(Resources2.StringArrays.video_file_title_list);
        String videoFileKeyPrefix = getResources().getString(Resources2.Strings.video_file_key_prefix);
        for (int i = 0; i < videoFileNames.length; i++) {
            CheckBoxPreference videoFile = new CheckBoxPreference(this);
            videoFile.setTitle(videoFileNames[i]);
            // The key depends only on the position in the array, so reordering the titles would
            // move stored selections to other types.
            videoFile.setKey(videoFileKeyPrefix + i);
            root.addPreference(videoFile);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The scan starts after super.onDestroy, once per visit that changed anything.
        if (preferencesChanged)
            FileManager.getInstance().startScan(this);
        preferencesChanged = false;
    }

    // The following 2 standard methods of this class are added to register and unregister
    // the Preference Change Listeners
    @Override
    protected void onPause()
    {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
    {
        SettingsActivity.applySettings(this);
        preferencesChanged = true;
    }
}
