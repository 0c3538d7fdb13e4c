package com.zaltedor.yxsmusicplayer;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * The demo's background service. Clients register (11) and leave (12) with their replyTo
 * messenger; while any is registered it sends them a keep-alive (101) every 10 seconds, well
 * within their 20-second timeout. The TERMINATE_DEMO action sends them demo-end (20) with the
 * reason in arg2.
 */
public class DemoService extends Service
{
    private final ArrayList<Messenger> clients = new ArrayList<>();

    /**
     * Created on the main thread, so handleMessage, onStartCommand and send all touch clients on
     * that one thread.
     */
    private final Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 11:
                    clients.add(msg.replyTo);
                    // Every registration is answered with 30 before any keep-alive.
                    send(msg.replyTo, 30, 0);
                    // Drops a pending keep-alive first, so that repeated registrations keep a
                    // single 10-second chain.
                    removeMessages(101);
                    sendEmptyMessageDelayed(101, 10000);
                    break;
                case 12:
                    // Removes one matching entry, so a client registered twice stays until it
                    // leaves twice.
                    clients.remove(msg.replyTo);
                    // 120: the client is finishing, 121: it is only being recreated
                    if (msg.arg1 == 120 && clients.isEmpty())
                        stopSelf();
                    break;
                case 101:
                    // Iterates over a copy because send removes clients that have gone.
                    for (Messenger client : new ArrayList<>(clients))
                        send(client, 101, 0);
                    // The chain stops once no client is left, and the next registration restarts
                    // it.
                    if (!clients.isEmpty())
                        sendEmptyMessageDelayed(101, 10000);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    private final Messenger messenger = new Messenger(handler);

    private void send(Messenger client, int what, int arg2)
    {
        try
        {
            // arg1 is always 0, and only arg2 carries a value.
            client.send(Message.obtain(null, what, 0, arg2));
        }
        catch (RemoteException e)
        {
            // the client is gone
            clients.remove(client);
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return messenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if ((intent != null) && "com.zaltedor.yxsmusicplayer.demo.action.TERMINATE_DEMO".equals(intent.getAction()))
        {
            int reason = intent.getIntExtra("com.zaltedor.yxsmusicplayer.demo.extra.REASON", 0);
            for (Messenger client : new ArrayList<>(clients))
                send(client, 20, reason);
        }
        // A killed service is not restarted with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy()
    {
        // Ends the keep-alive chain so that nothing is queued after the service is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
