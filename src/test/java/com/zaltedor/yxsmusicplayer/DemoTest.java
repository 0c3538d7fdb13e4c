/*
 * Robolectric tests of the demo build: the DemoService message protocol, the demo screens, and how
 * failing banner loads lead to a demo-end request. The service tests bind a DemoService and
 * register a main-looper Messenger whose handler copies every reply into received. They advance
 * the looper clock to trigger the service's 10-second keep-alives. The ad tests set a failure code
 * through AdRequest and then read the services the list screen started for the TERMINATE_DEMO
 * action.
 */
package com.zaltedor.yxsmusicplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zaltedor.resources.Resources2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DemoTest extends LibraryTestBase {
    /**
     * Copies are kept because Message objects are recycled once handleMessage returns.
     */
    private final ArrayList<Message> received = new ArrayList<>();
    private final Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            received.add(Message.obtain(msg));
        }
    });

    @After
    public void loadsSucceedAgain() {
        // Runs after every test and restores -1, so a failure code set by one test does not carry
        // into the next.
        AdRequest.failLoadsWith(-1);
    }

    private void later(int seconds) {
        // Moves the main looper's clock forward and runs whatever becomes due, such as the
        // service's delayed keep-alive messages.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private Messenger register(DemoService service) throws RemoteException {
        // The binder from onBind is wrapped in a Messenger, just as a bound client would do.
        // Registration (11) sets replyTo to the collecting client.
        Messenger messenger = new Messenger(service.onBind(null));
        Message hello = Message.obtain(null, 11);
        hello.replyTo = client;
        messenger.send(hello);
        idle();
        return messenger;
    }

    /** The demo-end request among the services the screen started, or null. */
    private Intent terminateRequest(android.app.Activity activity) {
        Intent started;
        // Each started service is consumed, so a second call sees only services started after the
        // first.
        while ((started = shadowOf(activity).getNextStartedService()) != null)
            if ("com.zaltedor.yxsmusicplayer.demo.action.TERMINATE_DEMO".equals(started.getAction()))
                return started;
        return null;
    }

    private String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void theDemoServiceKeepsItsClientsAliveAndEndsTheDemo() throws RemoteException {
        ServiceController<DemoService> controller = Robolectric.buildService(DemoService.class).create();
        Messenger service = register(controller.get());
        // On registration the service answers 30 at once and schedules the first keep-alive for 10
        // s later.
        assertEquals(30, received.get(0).what);
        later(10);
        assertEquals(101, received.get(received.size() - 1).what);
        // The reason extra comes back as arg2 of message 20.
        controller.withIntent(new Intent("com.zaltedor.yxsmusicplayer.demo.action.TERMINATE_DEMO")
                .putExtra("com.zaltedor.yxsmusicplayer.demo.extra.REASON", 900)).startCommand(0, 1);
        idle();
        Message end = received.get(received.size() - 1);
        assertEquals(20, end.what);
        assertEquals(900, end.arg2);
        // arg1 120 with no clients left makes the service call stopSelf.
        Message bye = Message.obtain(null, 12, 120, 0);
        bye.replyTo = client;
        service.send(bye);
        idle();
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        int count = received.size();
        // The keep-alive already queued still fires, but it finds no clients, sends nothing and
        // does not reschedule, so the count stays the same.
        later(30);
        assertEquals(count, received.size());
    }

    @Test
    public void theDemoMainScreenEndsWhenThePackageIsNotTheDemos() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        DemoMainActivity activity = Robolectric.buildActivity(DemoMainActivity.class).create().get();
        // Only create() is run, and the screen is already finishing by then.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void demoEndShowsTheDialogOfItsReason() {
        // With no reason extra the dialog shows the demo-ended text. Its positive button opens the
        // product URL with ACTION_VIEW and closes the screen.
        DemoEnd ended = Robolectric.buildActivity(DemoEnd.class, new Intent(app(), DemoEnd.class)).setup().get();
        idle();
        assertEquals("Demo ended", shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        assertEquals(ended.getString(com.zaltedor.yxsmusicplayerdemo.R.string.demo_ended_msg), dialogText(android.R.id.message));
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent buy = shadowOf(ended).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, buy.getAction());
        assertEquals(ended.getString(com.zaltedor.yxsmusicplayerdemo.R.string.google_play_product_url), buy.getDataString());
        assertTrue(ended.isFinishing());

        DemoEnd unknown = Robolectric.buildActivity(DemoEnd.class, new Intent(app(), DemoEnd.class)
                .putExtra("com.zaltedor.yxsmusicplayer.demo.extra.REASON", 5)).setup().get();
        // With reason 5 the screen is finishing right after setup.
        assertTrue(unknown.isFinishing());
    }

    @Test
    public void failedBannersRetryThenEndTheDemoThroughTheServiceAndDemoEnd() throws RemoteException {
        AdRequest.failLoadsWith(2);
        DemoMusicListMainActivity list = Robolectric.buildActivity(DemoMusicListMainActivity.class).setup().get();
        idle();
        ViewGroup root = list.findViewById(Resources2.Ids.main_root);
        assertTrue(root.getChildAt(0) instanceof AdView);
        // With code 2 there is no demo-end request after 15 s, but one with reason 900 exists by
        // 20 s.
        later(15);
        assertNull(terminateRequest(list));
        later(5);
        Intent terminate = terminateRequest(list);
        assertEquals(900, terminate.getIntExtra("com.zaltedor.yxsmusicplayer.demo.extra.REASON", 0));

        ServiceController<DemoService> service = Robolectric.buildService(DemoService.class).create();
        register(service.get());
        // The request from the list screen goes to a fresh service. Its reply's arg2 starts
        // DemoEnd, which picks the network error text for 900.
        service.withIntent(terminate).startCommand(0, 1);
        idle();
        Message end = received.get(received.size() - 1);
        DemoEnd ended = Robolectric.buildActivity(DemoEnd.class, new Intent(app(), DemoEnd.class)
                .putExtra("com.zaltedor.yxsmusicplayer.demo.extra.REASON", end.arg2)).setup().get();
        idle();
        assertEquals(ended.getString(com.zaltedor.yxsmusicplayerdemo.R.string.network_error_msg), dialogText(android.R.id.message));
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ended.isFinishing());
    }

    @Test
    public void theDemoTrackListShowsItsRowsBelowTheBanner() {
        insertTrack(1001, "First Light", "Quiet Harbour", "Rina Vale");
        insertTrack(1002, "Low Tide", "Quiet Harbour", "Rina Vale");
        Intent album = new Intent(app(), DemoMusicListMainActivity.class)
                .putExtra("extracolumnname", "album")
                .putExtra("extrakeyname", "Quiet Harbour")
                .putExtra("extratitle", "Quiet Harbour");
        DemoMusicListMainActivity list = Robolectric.buildActivity(DemoMusicListMainActivity.class, album).setup().get();
        idle();
        ViewGroup root = list.findViewById(Resources2.Ids.main_root);
        View banner = root.getChildAt(0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // 50 dp in pixels. At density 1.5, for example, that is 75.
        assertEquals(Math.round(50 * list.getResources().getDisplayMetrics().density), banner.getHeight());
        ListView tracks = trackList(list).getListView();
        assertTrue(tracks.getHeight() > 0);
        // Both inserted tracks share the album used as the filter, so the list holds two rows.
        assertEquals(2, tracks.getChildCount());
    }

    @Test
    public void bannersRetryWithoutLimitOnNoFillAndEndAtOnceOnOtherErrors() {
        AdRequest.failLoadsWith(3);
        DemoMusicListMainActivity list = Robolectric.buildActivity(DemoMusicListMainActivity.class).setup().get();
        // A full minute with code 3 gives no demo-end request. Code 1 then gives one with reason
        // 999 within 5 s.
        later(60);
        assertNull(terminateRequest(list));
        AdRequest.failLoadsWith(1);
        later(5);
        assertEquals(999, terminateRequest(list)
                .getIntExtra("com.zaltedor.yxsmusicplayer.demo.extra.REASON", 0));
    }

    @Test
    public void theDemoPlayerShowsABannerAndTheInterstitialWhenLeft() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 512 MiB, or 536870912 bytes, reported as free memory.
        memory.availMem = 512L * 1024 * 1024;
        shadowOf((ActivityManager) app().getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        DemoMediaPlaybackActivity player = Robolectric.buildActivity(DemoMediaPlaybackActivity.class).setup().get();
        idle();
        ViewGroup root = player.findViewById(Resources2.Ids.player_root);
        assertTrue(root.getChildAt(0) instanceof AdView);
        assertTrue(player.findViewById(Resources2.Ids.album_image).getHeight() > 0);
        // adManager is private, so it is read by reflection.
        Field field = DemoMediaPlaybackActivity.class.getDeclaredField("adManager");
        field.setAccessible(true);
        AdManager ads = (AdManager) field.get(player);
        assertTrue(ads.interstitial.a.a());
        // finish() then onPause() is the order of leaving the screen, and after it
        // interstitialLoaded must be true.
        player.finish();
        player.onPause();
        assertTrue(ads.interstitialLoaded);
        assertFalse(ads.interstitial.a.a());
    }
}
