/*
 * Shows the preference screen and turns the stored preference strings and flags into playback and
 * logging settings. applySettings reads the default shared preferences and parses numeric list
 * values with fallbacks. It builds the extra file extension list from the checked video type
 * entries, then pushes everything into PlaybackSettings and FileManager. The activity listens for
 * changes only between onResume and onPause; each change refreshes the matching list summary and
 * then reruns applySettings, so every edit takes effect at once. applySettings is static, so
 * VideoFileChooser also calls it with its own Context.
 */
package com.zaltedor.yxsmusicplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.zaltedor.resources.Resources2;

import java.util.ArrayList;

/**
 * Application settings.
 */
public class SettingsActivity
    extends PreferenceActivity
    implements SharedPreferences.OnSharedPreferenceChangeListener
{
    /**
     * Parse an integer or use the default value.
     */
    private static int parseIntOrDefault(String str, int def)
    {
        // Any exception yields def, so a missing preference silently falls back; this covers a
        // null, empty or non-numeric string and a value outside int range.
        try {
            return Integer.parseInt(str);
        }
        catch (Exception e) {
            return def;
        }
    }

    /**
     * Parse the string inside parentheses.
     */
    private static String extractParenthesized(String str)
    {
        // Returns the text between the first '(' and the first ')', so "x (y)" gives "y". Without
        // '(' the start becomes index 0, and without ')' the end is -1 and substring throws.
        int idx1 = str.indexOf("(");
        int idx2 = str.indexOf(")");
        return str.substring(idx1 + 1, idx2);
    }

    /**
     * Update the summary of a list preference to be the same as its current selection.
     * @param strId the ID of the preference key string.
     */
    private void updateListSummary(int strId)
    {
        // Assumes the key names a ListPreference in the loaded screen. getEntry gives the
        // displayed label of the stored value rather than the raw value, so the summary shows what
        // the user picked.
        ListPreference list = (ListPreference)findPreference(getResources().getString(strId));
        list.setSummary(list.getEntry());
    }

    /**
     * Apply the settings to the global playback parameters.
     */
    public static void applySettings(Context context)
    {
        Resources res = context.getResources();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // List preferences store strings, so numbers are parsed here. An unset or unparsable seek
        // time becomes 5, and an unparsable meter size becomes 1.0.
        PlaybackSettings.setSeekTime(parseIntOrDefault(
            prefs.getString(res.getString(Resources2.Strings.pref_seek_time_key), ""), 5));
        PlaybackSettings.setVuMeterSize(parseFloatOrDefault(
            prefs.getString(res.getString(Resources2.Strings.pref_vu_meter_size_key), "")));
        PlaybackSettings.setDualPaneMode(
            prefs.getBoolean(res.getString(Resources2.Strings.dual_pane_mode_key), false));
        // Each video type checkbox is keyed by the prefix plus its index in the title array, the
        // same keys VideoFileChooser creates, so both depend on the same array order. Each checked
        // title contributes its parenthesized part followed by a comma.
        String[] videoFileNames = res.getStringArray(Resources2.StringArrays.video_file_title_list);
        String videoFileKeyPrefix = res.getString(Resources2.Strings.video_file_key_prefix);
        String videoFileList = "";
        for (int i = 0; i < videoFileNames.length; i++) {
            if (prefs.getBoolean(videoFileKeyPrefix + i, false))
                videoFileList += extractParenthesized(videoFileNames[i]) + ",";
        }
        ArrayList<String> extensionList = new ArrayList<String>();
        // Splits the comma list into extensions without their leading dot. For ".mkv,.mp4," the
        // dot at 0 and the comma at 4 give "mkv"; the search resumes at the dot at 5, and the
        // comma at 9 gives "mp4". No further dot then ends the loop. An empty list adds nothing,
        // and a dot followed directly by a comma stops parsing there.
        int idx1 = videoFileList.indexOf(".");
        while (idx1 >= 0) {
            int idx2 = videoFileList.indexOf(",", idx1 + 1);
            if (idx2 <= idx1 + 1)
                break;
            extensionList.add(videoFileList.substring(idx1 + 1, idx2));
            idx1 = videoFileList.indexOf(".", idx2);
        }
        PlaybackSettings.setAdditionalExtensions(extensionList);
        PlaybackSettings.setEqualizerEnabled(
            prefs.getBoolean(res.getString(Resources2.Strings.enable_equalizer_app_key), false));
        PlaybackSettings.setSoftwareSrc(
            prefs.getBoolean(res.getString(Resources2.Strings.enable_software_src_key), true));
        // Both log levels default to 8; setLogLevel receives the decoder level first and the JNI
        // level second.
        int jniLog = parseIntOrDefault(prefs.getString(res.getString(Resources2.Strings.pref_jni_log_key), ""), 8);
        int decoderLog = parseIntOrDefault(prefs.getString(res.getString(Resources2.Strings.pref_decoder_log_key), ""), 8);
        FileManager.setLogLevel(decoderLog, jniLog);
    }

    /**
     * Parse a float or use the default value.
     */
    private static float parseFloatOrDefault(String str)
    {
        try {
            return Float.parseFloat(str);
        }
        catch (Exception e) {
            return 1.0f;
        }
    }

    /**
     * Create the content view.
     */
    @Override
    public void onCreate(Bundle savedState)
    {
        super.onCreate(savedState);
        // Loads the preference hierarchy from XML; the summary updates in onResume depend on these
        // preferences existing.
        addPreferencesFromResource(Resources2.Preferences.preferences);
    }

    /**
     * Destroy the activity.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Pause the activity.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        // The change listener is attached only while the activity is in the foreground, pairing
        // with the registration in onResume.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Resume the activity.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        // Summaries are set on every resume because the stored values may have changed while
        // paused. Only these two lists are refreshed here; the log level lists get their summary
        // only when they change.
        updateListSummary(Resources2.Strings.pref_seek_time_key);
        updateListSummary(Resources2.Strings.pref_vu_meter_size_key);
    }

    /**
     * Called when a preference is changed.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
    {
        // Only the four list keys update a summary; any other key, checkboxes included, falls
        // through to reapplying.
        if (key.equals(getResources().getString(Resources2.Strings.pref_seek_time_key)))
            updateListSummary(Resources2.Strings.pref_seek_time_key);
        else if (key.equals(getResources().getString(Resources2.Strings.pref_vu_meter_size_key)))
            updateListSummary(Resources2.Strings.pref_vu_meter_size_key);
        else if (key.equals(getResources().getString(Resources2.Strings.pref_jni_log_key)))
            updateListSummary(Resources2.Strings.pref_jni_log_key);
        else if (key.equals(getResources().getString(Resources2.Strings.pref_decoder_log_key)))
            updateListSummary(Resources2.Strings.pref_decoder_log_key);
        // Runs after every change, whatever the key, and rereads all preferences rather than only
        // the changed one.
        applySettings(this);
    }
}
