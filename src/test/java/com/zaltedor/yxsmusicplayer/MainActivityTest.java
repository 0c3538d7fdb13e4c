package com.zaltedor.yxsmusicplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TabHost;

import com.zaltedor.resources.Resources2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends LibraryTestBase {
    @Test
    public void mainPaneShowsTheFourTabs() {
        ActivityController<MainActivity> controller = startMain();
        MainActivity activity = controller.get();
        activity.changeFragment2(2);
        idle();
        TabHost tabs = activity.findViewById(android.R.id.tabhost);
        assertNotNull(tabs);
        assertEquals(4, tabs.getTabWidget().getTabCount());
        assertTrue(tabs.isShown());
    }
}
