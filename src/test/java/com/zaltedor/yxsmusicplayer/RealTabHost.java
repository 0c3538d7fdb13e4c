package com.zaltedor.yxsmusicplayer;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Replaces Robolectric's stand-in TabHost (which adds tab indicators to the host itself and has no
 * TabWidget) with the platform's own, which the tab screen is written against.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
    /**
     * Shadows TabSpec with nothing of its own, so the platform's TabSpec methods run unchanged.
     */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
