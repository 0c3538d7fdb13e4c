/*
 * Checks how stored preferences reach the static fields of PlaybackSettings in four ways: through
 * SettingsActivity.applySettings, the settings screen, the video file type screen and the main
 * screen's options menu. Those fields are static, so a value one test sets lasts into later tests
 * unless it is reset, as the last test does with the equalizer flag.
 */
package com.zaltedor.yxsmusicplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.media.audiofx.AudioEffect;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import com.zaltedor.resources.Resources2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends LibraryTestBase {
    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    private String key(int id) {
        return app().getString(id);
    }

    @Test
    public void applySettingsReadsEachValueWithItsDefault() {
        // Stores an unparseable seek time and an empty VU meter size next to valid values, to show
        // each bad value falls back to its default.
        prefs().edit()
                .putString(key(Resources2.Strings.pref_seek_time_key), "ten")
                .putString(key(Resources2.Strings.pref_vu_meter_size_key), "")
                .putBoolean(key(Resources2.Strings.dual_pane_mode_key), true)
                .putBoolean(key(Resources2.Strings.enable_equalizer_app_key), true)
                .putBoolean(key(Resources2.Strings.enable_software_src_key), false)
                .putBoolean("video_file_1", true)
                .putBoolean("video_file_2", true)
                .commit();
        SettingsActivity.applySettings(app());
        // "ten" is not a number, so the seek time is the default of 5.
        assertEquals(5, PlaybackSettings.seekTime);
        // The empty size string gives the default 1.0.
        assertEquals(1.0f, PlaybackSettings.vuMeterSize, 0.0f);
        assertTrue(PlaybackSettings.twoPaneMode);
        assertTrue(PlaybackSettings.equalizerEnabled);
        assertFalse(PlaybackSettings.nativeRate);
        // The checked keys video_file_1 and video_file_2 become the extensions mkv and avi, in
        // that order.
        assertEquals(Arrays.asList("mkv", "avi"), PlaybackSettings.getAdditionalExtensions());
        // A numeric string is used as given and replaces the 5.
        prefs().edit().putString(key(Resources2.Strings.pref_seek_time_key), "30").commit();
        SettingsActivity.applySettings(app());
        assertEquals(30, PlaybackSettings.seekTime);
    }

    @Test
    public void theSettingsScreenShowsAndAppliesTheChoices() {
        // Writes the screen's default values first, so the seek list starts at its default, shown
        // as 5 seconds.
        PreferenceManager.setDefaultValues(app(), Resources2.Preferences.preferences, false);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListPreference seek = (ListPreference) settings.findPreference(key(Resources2.Strings.pref_seek_time_key));
        assertEquals("5 seconds", seek.getSummary());
        // Changing the value refreshes the summary and applies the setting at once, with no call
        // to applySettings.
        seek.setValue("10");
        assertEquals("10 seconds", seek.getSummary());
        assertEquals(10, PlaybackSettings.seekTime);
        ((CheckBoxPreference) settings.findPreference(key(Resources2.Strings.dual_pane_mode_key))).setChecked(true);
        assertTrue(PlaybackSettings.twoPaneMode);
    }

    @Test
    public void theVideoFileTypesScreenRescansWhenClosedAfterAChange() {
        ActivityController<VideoFileChooser> controller = Robolectric.buildActivity(VideoFileChooser.class).setup();
        VideoFileChooser chooser = controller.get();
        // Expects seven file type checkboxes, the first keyed video_file_1.
        assertEquals(7, chooser.getPreferenceScreen().getPreferenceCount());
        CheckBoxPreference mkv = (CheckBoxPreference) chooser.findPreference("video_file_1");
        assertEquals("MKV (.mkv)", mkv.getTitle());
        mkv.setChecked(true);
        assertEquals(Arrays.asList("mkv"), PlaybackSettings.getAdditionalExtensions());
        // Checking a box starts no rescan; closing the screen after a change does, as the next
        // lines show.
        assertFalse(FileManager.getInstance().isScanning());
        controller.pause().stop().destroy();
        assertTrue(FileManager.getInstance().isScanning());
    }

    /** Taps a menu item as the action bar does. */
    private void tap(MenuItem item) throws Exception {
        // MenuItem does not declare invoke, so it is looked up by reflection on the item's runtime
        // class, where getMethod finds it only if it is public.
        item.getClass().getMethod("invoke").invoke(item);
    }

    @Test
    public void theOptionsMenuRefreshesOpensSettingsAndTheEqualizer() throws Exception {
        MainActivity activity = startMain().get();
        activity.changeFragment(2);
        idle();
        Menu menu = shadowOf(activity).getOptionsMenu();
        MenuItem equalizer = menu.findItem(Resources2.Ids.options_menu_equalizer);
        // The equalizer item starts hidden.
        assertFalse(equalizer.isVisible());
        // Index 1 is expected to open SettingsActivity, and index 0 to start a library scan.
        tap(menu.getItem(1));
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        FileManager.getInstance().scanTask = null;    // as once the scan at start has ended
        tap(menu.getItem(0));
        assertTrue(FileManager.getInstance().isScanning());

        PlaybackSettings.setEqualizerEnabled(true);
        ResolveInfo panel = new ResolveInfo();
        panel.activityInfo = new android.content.pm.ActivityInfo();
        panel.activityInfo.packageName = "audio.effects";
        panel.activityInfo.name = "Panel";
        // Registers an activity for the effect control panel intent so the equalizer item has a
        // panel to open.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL), panel);
        // Running onResume again is what re-evaluates the equalizer item's visibility after the
        // setting and the panel change.
        activity.getFragmentManager().findFragmentByTag("mainfragmenttag").onResume();
        assertTrue(equalizer.isVisible());
        tap(equalizer);
        // The panel is expected to be started for a result.
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL, opened.getAction());
        // Resets the static flag so later tests start with the equalizer off.
        PlaybackSettings.setEqualizerEnabled(false);
    }
}
