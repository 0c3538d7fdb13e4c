package com.zaltedor.yxsmusicplayer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.zaltedor.startup.StartupGate;
import com.zaltedor.resources.Resources2;
import com.zaltedor.resources.Resources2.Ids;
import com.zaltedor.resources.Resources2.Strings;
import com.zaltedor.yxsmusicplayer.AlbumListActivity.AlbumListFragment;
import com.zaltedor.yxsmusicplayer.ArtistListActivity.ArtistListFragment;

import java.util.ArrayList;

/**
 * Hosts two sibling fragments in main_root, the storage-error pane and the main pane, and picks
 * the visible one through changeFragment. It also owns the MusicPlayer and the receiver for media
 * mount and unmount broadcasts.
 */
public class MainActivity extends Activity implements MusicListFragment.OnPlayListener
{
    /**
     * I N S T A N C E   V A R I A B L E S
     */
    private MusicPlayer musicPlayer;
    /**
     * 0 matches neither page 1 nor page 2, so the first changeFragment call after creation always
     * runs its transaction.
     */
    private int currentPage;
    private BroadcastReceiver mediaReceiver = null;

    final static String TAG = "h";
    FileManager fileManager = FileManager.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        currentPage = 0;
        setContentView(Resources2.Layouts.main);

        // See if the CPU is compatible with the application
        if (FileManager.checkCpuAbi() == false)
        {
            // Create the non-cancelable error dialog
            DialogFragment dialogFragment = CpuErrorDialog.newInstance();
            dialogFragment.setCancelable(false);
            // Show the dialog
            dialogFragment.show(getFragmentManager(), "alertdialogtag");
            // Returning here leaves no fragments and no receiver. onStart and onResume repeat the
            // CPU check, so they never create the player or pick a pane on an unsupported CPU.
            return;
        }

        // Without storage access the panes and the receiver are still set up; the scan then starts
        // only from onRequestPermissionsResult, and only when every result is granted.
        boolean storageAccess = FileManager.checkStorageAccess(this);

        FragmentManager fragmentManager = getFragmentManager();
        // Add the pair only when main_root holds no fragment yet, so a recreated activity does not
        // get a second pair under the same tags.
        if (fragmentManager.findFragmentById(Resources2.Ids.main_root) == null)
        {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment sdErrorFragment = new SdErrorFragment();
            MainFragment mainFragment = new MainFragment();
            // changeFragment looks both fragments up by these tag strings, so the strings must
            // stay identical in both places.
            transaction.add(Resources2.Ids.main_root, sdErrorFragment, "sderrorfragmenttag");
            transaction.add(Resources2.Ids.main_root, mainFragment, "mainfragmenttag");
            // Initially hide the SD Card Error fragment
            transaction.hide(sdErrorFragment);
            // Initially hide the Main fragment as well
            transaction.hide(mainFragment);
            transaction.commit();
        }

        // If there is no saved state and the storage can be read ...
        if (savedInstanceState == null && storageAccess)
        {
            // Only a fresh start scans here. A recreated activity relies on the scan it already
            // had.
            fileManager.startScan(this);
        }

        // onDestroy nulls the field after unregistering, so each instance registers at most one
        // receiver and releases it there.
        if (mediaReceiver == null)
        {
            mediaReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context,
                                             Intent intent)
                {
                    String action = intent.getAction();
                    // A storage error code of 0 means storage is still usable, so rescan. Any
                    // other value switches to the error pane, but only while this window has
                    // focus. Otherwise onResume picks the pane later.
                    if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action))
                    {
                        // Re-scan for music files if the storage is still usable
                        if (FileManager.getStorageError() == 0)
                            fileManager.startScan(MainActivity.this);
                        else if (MainActivity.this.hasWindowFocus())
                            changeFragment(1);
                    }
                    else if (Intent.ACTION_MEDIA_MOUNTED.equals(action))
                    {
                        // The pane only changes with window focus, but the scan runs either way.
                        if (MainActivity.this.hasWindowFocus())
                            changeFragment(2);

                        fileManager.startScan(MainActivity.this);
                    }
                }
            };

            // Now register for the media mount/unmount broadcasts
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            // Media mount broadcasts carry a file: URI, and a filter without a data scheme would
            // not match them.
            intentFilter.addDataScheme("file");
            this.registerReceiver(mediaReceiver, intentFilter);
        }     //   if (mediaReceiver == null) ...
    }   //   public void onCreate(Bundle savedInstanceState) ...

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // The field is null when onCreate returned early, so unregisterReceiver is never called
        // for a receiver that was not registered.
        if (mediaReceiver != null)
        {
            this.unregisterReceiver(mediaReceiver);
            mediaReceiver = null;
        }

        if (musicPlayer != null)
            musicPlayer.onActivityDestroy();

        // Scanned results are dropped only when the activity is really finishing, not on
        // recreation, and only while a scanner exists. Holding the FileManager monitor keeps the
        // clear from interleaving with other code synchronized on the same instance.
        if (isFinishing() == true)
        {
            FileManager manager = fileManager;
            synchronized (manager)
            {
                if (manager.scanTask != null)
                    manager.pendingResults.clear();
            }
        }
        fileManager = null;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (musicPlayer != null)
            musicPlayer.onActivityPause();
    }

    @Override
    public final void playSongs(long[] queue, int position)
    {
        if (musicPlayer != null)
            musicPlayer.playQueue(queue, position);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults)
    {
        // A single denied result finishes the activity. An empty grantResults array means the
        // request was cancelled: nothing is done.
        if (grantResults.length == 0)
            return;
        boolean finish = false;
        for (int grantResult : grantResults)
        {
            if (grantResult != PackageManager.PERMISSION_GRANTED)
            {
                finish = true;
                break;
            }
        }

        if (finish)
            finish();
        else
        {
            fileManager.startScan(this);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (FileManager.checkCpuAbi() == false)
            return;

        if (musicPlayer != null)
            musicPlayer.onActivityResume();

        // When verification fails, the method returns before a pane is chosen, so currentPage
        // keeps its previous value.
        if (StartupGate.verify(this, true) == false)
        {
            return;
        }

        // Show the SD error fragment if the storage is unusable, else the main fragment
        if (FileManager.getStorageError() != 0)
            changeFragment(1);
        else
            changeFragment(2);
    }   //   public void onResume() {...

    @Override
    public void onStart()
    {
        super.onStart();

        if (FileManager.checkCpuAbi() == false)
            return;

        // Initialize the music player
        if (musicPlayer == null)
            musicPlayer = new MusicPlayer(this);
    }   //   public void onStart() {...

    /**
     * 1 shows the SD error fragment, 2 shows the main fragment
     */
    final void changeFragment(int nextPage)
    {
        // Requesting the current page does nothing. currentPage changes only when both tagged
        // fragments are found, so a call made before they exist leaves it alone and a later call
        // retries. A value other than 1 or 2 commits nothing but is still stored.
        if (currentPage != nextPage)
        {
            FragmentManager fragmentManager = getFragmentManager();
            Fragment sdErrorFragment = fragmentManager.findFragmentByTag("sderrorfragmenttag");
            Fragment mainFragment = fragmentManager.findFragmentByTag("mainfragmenttag");
            if ((sdErrorFragment != null) && (mainFragment != null))
            {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                switch (nextPage)
                {
                    case 1:
                        transaction.hide(mainFragment);
                        transaction.show(sdErrorFragment);
                        transaction.commit();
                        break;
                    case 2:
                        transaction.hide(sdErrorFragment);
                        transaction.show(mainFragment);
                        transaction.commit();
                        break;
                }
                currentPage = nextPage;
            }
        }
    }   //   final void changeFragment(int nextPage) {...

    /**
     * The dialog type travels in the "dialogidkey" argument. newInstance stores 1280, and
     * onCreateDialog builds the CPU alert only for that id; any other id falls back to the
     * superclass.
     */
    public static final class CpuErrorDialog extends DialogFragment
    {
        public static CpuErrorDialog newInstance()
        {
            CpuErrorDialog cpuErrorDialog = new CpuErrorDialog();

            // Supply the dialog type as an argument
            Bundle args = new Bundle();
            args.putInt("dialogidkey", 1280);
            cpuErrorDialog.setArguments(args);

            return cpuErrorDialog;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            int dialogId = getArguments().getInt("dialogidkey");
            if (dialogId != 1280)   // 1280 == our unique id for this dialog
                return super.onCreateDialog(savedInstanceState);
            else
            {
                int resId = Strings.cpu_not_supported_msg;
                return new AlertDialog.Builder(getActivity())
                        .setIconAttribute(android.R.attr.alertDialogIcon)
                        .setTitle(Strings.error_dialog_title)
                        .setMessage(resId)
                        .setPositiveButton(Strings.force_close_msg, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Force close only finishes the hosting activity; nothing else is
                                // released here.
                                getActivity().finish();
                            }
                        })
                        .setOnKeyListener(new DialogInterface.OnKeyListener()
                        {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                            {
                                // Consume the search key
                                if (keyCode == KeyEvent.KEYCODE_SEARCH)   // 84
                                    return true;
                                // Every key other than search is left to the dialog's default
                                // handling.
                                return false;
                            }

                        })
                        .create();
            }
        }
    }

    /**
     * The base fragment of this app
     */
    public static final class MainFragment extends Fragment
    {
        /**
         * I N S T A N C E   V A R I A B L E S
         */
        private PlaybackOptionsMenu actionMenu;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            View layout = inflater.inflate(Resources2.Layouts.media_controller, container, false);
            FragmentManager fragmentManager = getChildFragmentManager();
            // A TabsFragment is added into fragment_base only when no fragment with this tag is
            // found, which keeps recreation from adding a second one.
            if (fragmentManager.findFragmentByTag("mainfragmenttag") == null)
            {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                TabsFragment fragment = new TabsFragment();
                transaction.add(Resources2.Ids.fragment_base, fragment, "mainfragmenttag");
                // Commit changes
                transaction.commit();
            }
            return layout;
        }

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
        }   //   public void onCreate(Bundle savedInstanceState) ...

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
        {
            actionMenu = new PlaybackOptionsMenu(this, menu);
        }   //   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) ...

        @Override
        public void onActivityCreated(Bundle savedInstanceState)
        {
            super.onActivityCreated(savedInstanceState);
            setHasOptionsMenu(true);
        }

        @Override
        public void onResume()
        {
            super.onResume();
            // actionMenu stays null until the menu callback has run, so the equalizer update is
            // skipped before that.
            if (actionMenu != null)
                actionMenu.updateEqualizerVisibility();
        }

        @Override
        public void onPause()
        {
            super.onPause();
        }

        @Override
        public void onDestroy()
        {
            super.onDestroy();
        }

        @Override
        public void onDestroyView()
        {
            super.onDestroyView();
        }
    }   //   public static final class MainFragment extends Fragment {...

    /**
     * Hosts four list tabs kept in step with a ViewPager. The selected tab tag survives recreation
     * through the saved bundle and survives finishing through the "currenttabprefkey" preference.
     */
    public static final class TabsFragment extends Fragment
    {
        TabHost tabHost;
        ViewPager viewPager;
        CustomHorizontalScrollView scrollView;
        TabsPagerAdapter pagerAdapter;
        private SharedPreferences prefs;

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container,
                                 Bundle savedInstanceState)
        {
            /* Inflate the container View for the TabWidget and the TabHost */
            View outerView = inflater.inflate(Resources2.Layouts.fragment_tabs_pager,
                                              container, false);

            /* Layout the View for the TabWidget */
            tabHost = (TabHost) outerView.findViewById(android.R.id.tabhost);
            tabHost.setup();
            // Now initialize the ViewPager and CustomScrollView children elements
            viewPager = (ViewPager) outerView.findViewById(Ids.pager);
            scrollView = (CustomHorizontalScrollView)
                            outerView.findViewById(Ids.h_scroll_view);

            pagerAdapter = new TabsPagerAdapter(getActivity(), tabHost, viewPager, scrollView)
            {
                @Override
                public void onPageSettled(int position)
                {
                    /* Once the pager has come to rest, hide the second pane and
                       clear the selection of the list tabs */
                    super.onPageSettled(position);
                    // Position 0 is the first tab added, all music. Only arriving there clears the
                    // other tabs' selections and hides the second pane.
                    if (position != 0)
                        return;
                    // First, see if the view is available
                    View detailsPane = TabsFragment.this.getActivity().findViewById(Ids.fragment_base2);
                    // The current layout may have no fragment_base2, in which case nothing is
                    // hidden or cleared.
                    if (detailsPane == null)
                        return;
                    detailsPane.setVisibility(View.GONE);

                    // These tags must match the ones given to addTab below. indexOfTag returns -1
                    // for an unknown tag, and getFragment returns null for a page the pager has
                    // not instantiated yet.
                    int index = indexOfTag("albumstabtag");
                    if (index >= 0)
                    {
                        AlbumListFragment albumListFragment =
                            (AlbumListFragment) getFragment(index);
                        if (albumListFragment != null)
                            albumListFragment.clearSelection();
                    }
                    index = indexOfTag("artiststabtag");
                    if (index >= 0)
                    {
                        ArtistListFragment artistListFragment =
                            (ArtistListFragment) getFragment(index);
                        if (artistListFragment != null)
                            artistListFragment.clearSelection();
                    }
                    index = indexOfTag("playliststabtag");
                    if (index >= 0)
                    {
                        PlaylistListFragment playlistListFragment =
                            (PlaylistListFragment) getFragment(index);
                        if (playlistListFragment != null)
                            playlistListFragment.clearSelection();
                    }
                }
            };

            // Add one tab per list fragment
            pagerAdapter.addTab(tabHost.newTabSpec("allmusictabtag")
                                       .setIndicator(getResources().getString(Strings.all_music_tab_indicator)),
                                          MusicListFragment.class);
            pagerAdapter.addTab(tabHost.newTabSpec("albumstabtag")
                                       .setIndicator(getResources().getString(Strings.albums_tab_indicator)),
                                          AlbumListFragment.class);
            pagerAdapter.addTab(tabHost.newTabSpec("artiststabtag")
                                       .setIndicator(getResources().getString(Strings.artists_tab_indicator)),
                                          ArtistListFragment.class);
            pagerAdapter.addTab(tabHost.newTabSpec("playliststabtag")
                                       .setIndicator(getResources().getString(Strings.playlists_tab_indicator)),
                                          PlaylistListFragment.class);

            prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // Saved state takes priority over preferences. With readAgain false, setDefaultValues
            // writes defaults only once and leaves values the user has already set.
            if (savedInstanceState != null)
                tabHost.setCurrentTabByTag(savedInstanceState.getString("currenttabtag"));
            else
            {
                // No saved state: load the default preferences and restore the last selected tab
                PreferenceManager.setDefaultValues(getActivity(), Resources2.Preferences.preferences, false);
                SettingsActivity.applySettings(getActivity());
                // With no stored preference, the first tab is selected.
                String currentTabTag = prefs.getString("currenttabprefkey", "allmusictabtag");
                tabHost.setCurrentTabByTag(currentTabTag);
            }
            return outerView;
        }

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
        }   //   public void onCreate(Bundle savedInstanceState) ...

        @Override
        public void onDestroyView()
        {
            super.onDestroyView();

            // Save the current tab tag into persistent storage when the activity is finishing
            if (getActivity().isFinishing() == true)
            {
                String currentTabTag = tabHost.getCurrentTabTag();
                prefs.edit().putString("currenttabprefkey", currentTabTag).apply();
            }

            tabHost = null;
            prefs = null;
        }   //   public void onDestroyView() {...

        @Override
        public void onDestroy()
        {
            super.onDestroy();
        }   //   public void onDestroy() {...

        @Override
        public void onSaveInstanceState(Bundle savedInstanceState)
        {
            super.onSaveInstanceState(savedInstanceState);
            // This key is read back in onCreateView() when the fragment is recreated.
            savedInstanceState.putString("currenttabtag", tabHost.getCurrentTabTag());
        }

        /**
         * This is a helper class that connects a ViewPager with the associated TabHost.
         * The TabHost's tab content is a dummy view supplied by this adapter; it listens
         * to changes in tabs and switches the ViewPager to the matching page whenever
         * the selected tab changes, and vice versa.
         */
        public static class TabsPagerAdapter extends FragmentPagerAdapter
                implements ViewPager.OnPageChangeListener,
                           TabHost.OnTabChangeListener,
                           CustomHorizontalScrollView.OnSizeChangedListener
        {
            private final Context context;
            private final TabHost tabHost;
            private final ViewPager viewPager;
            private final CustomHorizontalScrollView scrollView;
            private final ArrayList<TabInfo> tabs = new ArrayList<>();

            /**
             * args is always null, so every page fragment is created without arguments. fragment
             * is filled when the pager instantiates that page.
             */
            static final class TabInfo
            {
                private final String tag;
                private final Class<?> fragmentClass;
                private final Bundle args;
                Fragment fragment = null;

                TabInfo(String _tag, Class<?> _fragmentClass)
                {
                    tag = _tag;
                    fragmentClass = _fragmentClass;
                    args = null;
                }
            }

            static final class DummyTabFactory implements TabHost.TabContentFactory
            {
                private final Context mContext;

                public DummyTabFactory(Context context)
                {
                    mContext = context;
                }

                @Override
                public final View createTabContent(String tag)
                {
                    // Zero-size placeholder; the visible tab content lives in the ViewPager page.
                    View v = new View(mContext);
                    v.setMinimumWidth(0);
                    v.setMinimumHeight(0);
                    return v;
                }
            }

            /**
             * The adapter registers itself as the listener on the scroll view, the tab host and
             * the pager, so each such trio should get exactly one adapter.
             */
            public TabsPagerAdapter(Activity activity,
                                    TabHost tabHost,
                                    ViewPager pager,
                                    CustomHorizontalScrollView hScrollView)
            {
                super(activity.getFragmentManager());
                context = activity;
                this.tabHost = tabHost;
                viewPager = pager;
                scrollView = hScrollView;
                scrollView.setOnSizeChangedListener(this);
                this.tabHost.setOnTabChangedListener(this);
                viewPager.setAdapter(this);
                viewPager.setOnPageChangeListener(this);
            }

            /**
             * Positions 0 and 1 scroll the strip to its left edge; 2 and 3 scroll it to its right
             * edge.
             */
            private void scrollForPage(int position)
            {
                // Scroll the tab strip to the right for the later tabs, else to the left
                int direction = (position <= 1) ?
                                    View.FOCUS_LEFT : View.FOCUS_RIGHT;
                scrollView.fullScroll(direction);
            }

            public final void addTab(TabHost.TabSpec tabSpec, Class<?> fragmentClass)
            {
                // Programmatically add a new DummyTab to the TabHost
                tabSpec.setContent(new DummyTabFactory(context));

                // Local copy of tag name
                String tag = tabSpec.getTag();

                // Now create a new POJO that will contain {String tag, Class fragmentClass}
                TabInfo tabInfo = new TabInfo(tag, fragmentClass);

                // Now add this POJO to the List of tabs that are tracked locally by this class
                tabs.add(tabInfo);

                // And also add the tab to the TabHost
                tabHost.addTab(tabSpec);

                // Notify the ViewPager that its data has changed
                notifyDataSetChanged();
            }   //   public final void addTab(TabHost.TabSpec tabSpec, Class<?> fragmentClass) ...

            @Override
            public final int getCount()
            {
                return tabs.size();
            }

            @Override
            public final Fragment getItem(int position)
            {
                TabInfo info = tabs.get(position);
                return Fragment.instantiate(context,
                                            info.fragmentClass.getName(),
                                            info.args);
            }

            @Override
            public final Object instantiateItem(ViewGroup container, int position)
            {
                Object obj = super.instantiateItem(container, position);
                Fragment fragment = (Fragment) obj;
                // Records the instance so getFragment can reach it. The entry stays null for pages
                // that have never been instantiated.
                tabs.get(position).fragment = fragment;
                return obj;
            }

            @Override
            public final void onPageSelected(int position)
            {
                // Block descendant focus while switching so the tab widget doesn't take focus
                TabWidget tabWidget = tabHost.getTabWidget();
                // The old focusability is restored right after, so only the setCurrentTab call
                // runs with descendants blocked.
                int oldFocusability = tabWidget.getDescendantFocusability();
                tabWidget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                // This triggers onTabChanged, which sets the pager to the same position, keeping
                // pager and tabs in step.
                tabHost.setCurrentTab(position);
                tabWidget.setDescendantFocusability(oldFocusability);
            }

            @Override
            public void onPageSettled(int position)
            {}

            @Override
            public final void onSizeChanged()
            {
                // Re-applies the scroll direction for the current tab after the strip is resized.
                scrollForPage(tabHost.getCurrentTab());
            }

            @Override
            public void onTabChanged(String tabId)
            {
                // When a tab in the TabHost is selected, set the current
                // item in the ViewPager to the same position
                int position = tabHost.getCurrentTab();
                viewPager.setCurrentItem(position);
                scrollForPage(position);
            }   //   public void onTabChanged(String tabId) ...

            public final Fragment getFragment(int position)
            {
                return tabs.get(position).fragment;
            }

            /**
             * Linear scan where the first match wins and -1 means not found. A null tag argument
             * throws NullPointerException from compareTo.
             */
            public final int indexOfTag(String tag)
            {
                for (int index = 0; index < tabs.size(); index++)
                    if (tabs.get(index).tag.compareTo(tag) == 0)
                        return index;
                return -1;
            }

        }   //   public static class TabsPagerAdapter ... FragmentPagerAdapter ...
    }   //   public static final class TabsFragment extends Fragment {...

    public static final class SdErrorFragment extends Fragment
    {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            return inflater.inflate(Resources2.Layouts.sd_error, container, false);
        }

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onDestroyView()
        {
            super.onDestroyView();
        }

        @Override
        public void onDestroy()
        {
            super.onDestroy();
        }
    }   //   public static final class SdErrorFragment extends Fragment {...

}   //   public class MainActivity extends Activity {...
