/*
 * Builds a fragment's options menu with three actions: a media-library rescan, a settings screen
 * and an equalizer launcher. The constructor adds each item and wires its click listener, then
 * calls updateEqualizerVisibility. That call shows the equalizer item only when PlaybackSettings
 * enables it and some activity answers one of the two equalizer intents. The fragment and menu are
 * kept so visibility can be refreshed later. Both the click handlers and the visibility check need
 * the fragment to be attached to an activity when they run.
 */
package com.zaltedor.yxsmusicplayer;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.audiofx.AudioEffect;
import android.view.Menu;
import android.view.MenuItem;
import com.zaltedor.resources.Resources2;

public final class PlaybackOptionsMenu {
    /**
     * Intent action tried before the platform's audio-effect panel, so an app that answers it
     * takes priority over the system equalizer.
     */
    private static final String CUSTOM_EQUALIZER_ACTION = "com.zaltedor.funaudioeffector.AUDIO_EFFECT_CONTROL_PANEL";
    private Fragment fragment;
    private Menu menu;

    /**
     * Initializes and populates the menu
     *
     * @param fragment host component that provides the context
     * @param menu menu that will be populated
     */
    public PlaybackOptionsMenu(final Fragment fragment, final Menu menu) {
        this.fragment = fragment;
        this.menu = menu;

        // Items added with only a title get ids from the menu; refresh and settings are never
        // looked up again, so they need no fixed id.
        final MenuItem refresh = menu.add(Resources2.Strings.menu_refresh);
        refresh.setIcon(Resources2.Drawables.ic_menu_refresh);
        refresh.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        refresh.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                // Returning true marks the click as consumed, so the host's onOptionsItemSelected
                // does not also receive it.
                FileManager.getInstance().startScan(fragment.getActivity());
                return true;
            }
        });

        final MenuItem settings = menu.add(Resources2.Strings.menu_settings);
        settings.setIcon(android.R.drawable.ic_menu_preferences);
        settings.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        settings.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                final Intent intent = new Intent(fragment.getActivity(), SettingsActivity.class);
                fragment.startActivity(intent);
                return true;
            }
        });

        // The explicit id is what lets updateEqualizerVisibility find this item again through
        // findItem.
        final MenuItem equalizer = menu.add(0, Resources2.Ids.options_menu_equalizer, 0, Resources2.Strings.menu_equalizer);
        equalizer.setIcon(Resources2.Drawables.ic_menu_equalizer);
        equalizer.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        equalizer.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                // With the equalizer disabled the click does nothing but is still reported as
                // consumed; the item is normally hidden in that state.
                if (PlaybackSettings.equalizerEnabled) {
                    Intent intent = new Intent(CUSTOM_EQUALIZER_ACTION);
                    // Try to resolve the action
                    boolean supportsEq = fragment.getActivity().getPackageManager().resolveActivity(intent, 0) != null;

                    if (!supportsEq) { // fall back to the system equalizer panel
                        intent = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
                        supportsEq = fragment.getActivity().getPackageManager().resolveActivity(intent, 0) != null;
                    }

                    if (supportsEq) {
                        // Send the audio session so the equalizer can control it
                        final MediaPlaybackService service = MediaPlaybackService.getInstance();

                        if (service != null) {
                            // With no running service no session extra is sent, and the panel
                            // opens without being tied to the current playback.
                            intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, service.getAudioSessionId());
                        }

                        // The result for request code 200 is delivered to the fragment's
                        // onActivityResult.
                        fragment.startActivityForResult(intent, 200);
                    }
                }

                return true;
            }
        });

        // Must run after the equalizer item is added, because it looks the item up by id; it is
        // public so the check can be repeated later.
        updateEqualizerVisibility();
    }

    /**
     * Shows or hides the equalizer based on its availability
     */
    public final void updateEqualizerVisibility() {
        if (this.menu != null) {
            final MenuItem equalizer = menu.findItem(Resources2.Ids.options_menu_equalizer);

            if (equalizer != null) {
                boolean visible = false;

                // The item shows when a click would find the custom panel or the system one.
                if (PlaybackSettings.equalizerEnabled) {
                    final Intent intent = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
                    final ResolveInfo info = fragment.getActivity().getPackageManager().resolveActivity(intent, 0);
                    // This checks the system panel first while the click handler tries the custom
                    // action first, but either order makes the item visible exactly when a click
                    // would launch something.
                    visible = info != null || fragment.getActivity().getPackageManager().resolveActivity(
                            new Intent(CUSTOM_EQUALIZER_ACTION), 0) != null;
                }

                equalizer.setVisible(visible);
            }
        }
    }
}
