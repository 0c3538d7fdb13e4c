/*
 * Stand-in for the support library's LocalBroadcastManager: broadcasts inside the process,
 * delivered on the main thread to each receiver whose filter matches.
 */
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class LocalBroadcastManager {
    private static LocalBroadcastManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedHashMap<BroadcastReceiver, IntentFilter> receivers = new LinkedHashMap<>();

    private LocalBroadcastManager(Context context) {
        this.context = context;
    }

    public static synchronized LocalBroadcastManager getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application)
            instance = new LocalBroadcastManager(application);
        return instance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Registering the same receiver again replaces its filter in this stub, whereas the
        // support library keeps every filter it was registered with.
        receivers.put(receiver, filter);
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        receivers.remove(receiver);
    }

    /**
     * Returns nothing here, while the support library's sendBroadcast returns whether any receiver
     * matched.
     */
    public void sendBroadcast(final Intent intent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<Map.Entry<BroadcastReceiver, IntentFilter>> targets;
                synchronized (LocalBroadcastManager.this) {
                    targets = new ArrayList<>(receivers.entrySet());
                }
                for (Map.Entry<BroadcastReceiver, IntentFilter> target : targets) {
                    boolean registered;
                    synchronized (LocalBroadcastManager.this) {
                        registered = receivers.containsKey(target.getKey());
                    }
                    if (registered && target.getValue().match(context.getContentResolver(), intent,
                            false, "LocalBroadcastManager") >= 0)
                        target.getKey().onReceive(context, intent);
                }
            }
        });
    }
}
