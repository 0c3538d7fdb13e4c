package com.zaltedor.yxsmusicplayer;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.zaltedor.yxsmusicplayerdemo.R;

/**
 * Demo build of the main screen. It adds a banner ad, an optional time limit, and a link to the
 * demo service that can end the session.
 */
public class DemoMainActivity extends MainActivity {

    // Used to ensure that the package name hasn't been changed.
    private static final byte[] expectedPackageBytes = {50, 61, 62, 122, 44, 46, 36, 43, 32, 41, 47, 57, 48, 45, 113, 25, 25, 17, 14, 17, 22, 15, 4, 24, 5, 11, 18, 9, 31, 10, 10, 29, 30};

	/**
	 * An overall limit on the demo time - when the build is to run for a limited time.
	 * Set demoPeriodMillis to zero for no limit.
	 */
	private static long demoPeriodMillis = 0L;

    private Messenger serviceMessenger = null;
    private boolean serviceConnected = false;
    
    // True if last bindService call returned true, false otherwise.
    private boolean serviceBound = false;
    
    private boolean demoExpired;
    
    private AdManager adManager = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

    	// The startup checks stop here if the superclass is already finishing.
    	if (!FileManager.checkCpuAbi() || isFinishing()) {
    		return;
    	}
    	
    	String expected;
    	byte[] theBytes = new byte[expectedPackageBytes.length];
    	for (int i = 0; i < theBytes.length; i++) {
    		// Each byte is XORed with 81 plus its index to rebuild the expected name, which is
    		// then compared with the running package name.
    		theBytes[i] = (byte) (expectedPackageBytes[i] ^ (i+81));
    	}
    	expected = new String(theBytes);
    	String pkg = getPackageName();
    	if (!expected.equals(pkg)) {
    		finish();
    		return;
    	}
    	
    	if (demoPeriodMillis > 0) {
    		long firstInstallTime;
        	try {
				PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
				firstInstallTime = info.firstInstallTime;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				finish();
				return;
			}
			// Check whether the demo period has expired.
			long elapsed = System.currentTimeMillis() - firstInstallTime;
			// A negative or zero elapsed time also counts as expired, so setting the clock back
			// before the install time does not extend the demo.
			if ((elapsed <= 0L) || (elapsed > demoPeriodMillis)) {
	    		demoExpired = true;
	    		// Show the demo ended dialog.
				Intent intent = new Intent(this, DemoEnd.class);
				intent.putExtra("com.zaltedor.yxsmusicplayer.demo.extra.REASON", 0);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				// Ensure the service doesn't run
				intent = new Intent(this, DemoService.class);
				// The service is stopped so that playback cannot go on after the demo has expired.
				stopService(intent);
				finish();
				return;
			}
    	}
        
        // The ad setup runs only once every check has passed, so the lifecycle methods below
        // assume adManager is not null.
        adManager = new AdManager(this, getResources().getString(R.string.ad_app_id));
        View adView;
        adView = adManager.createBannerView(this, AdSize.g, getResources().getString(R.string.ad_unit_id_home));
        LinearLayout r = (LinearLayout) findViewById(R.id.main_root);
        r.addView(adView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Link to the demo service, which can end the session.
        serviceBound = bindService(new Intent(this, DemoService.class), serviceConnection, BIND_AUTO_CREATE);
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	adManager.resumeBanner();
    }
    
	@Override
	public void onPause() {
		super.onPause();
		adManager.pauseBanner();
	}
	
	@Override
	public void onDestroy() {
		adManager.destroy();

        // The following prevents messages stacking up in the UI thread when this activity closes.
        handler.removeCallbacksAndMessages(null);
        
        if (serviceConnected) {
            // Tell the service this client is going away: 120 when finishing, 121 otherwise.
            Message msg = Message.obtain(null, 12, !isFinishing() ? 121 : 120, 0);
            msg.replyTo = replyMessenger;
            try {
            	serviceMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            serviceConnected = false;
        }
        if (serviceBound) {
        	// The unbind is guarded by serviceBound so that it is never called without a
        	// successful bind.
        	unbindService(serviceConnection);
            serviceBound = false;
        }

        super.onDestroy();
	}
	
    private final MessageHandler handler = new MessageHandler();    

	private final Messenger replyMessenger = new Messenger(handler);  
	
    // Handles messages sent by the demo service.
    final class MessageHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {        	
        	// Ignore messages when the service is not bound.
        	if (!serviceBound)
        		return;
		    
		    switch (msg.what) {
                case 30:
                case 101:
	            {
	            	// Restart the wait timeout.
	            	removeMessages(102);
	            	if (!demoExpired) {
	            		// While the demo has not ended, each 30 or 101 message pushes the
	            		// 20-second timeout back.
	            		sendEmptyMessageDelayed(102, 20000);
	            	}
	                break;
	            }

                case 102:
	            {
	            	// Wait timed out: end the demo.
	            	sendEmptyMessage(20);
	                break;
	            }
                    
                case 20:
	            {
	            	// arg1 != 0 indicates that the dialog should not be displayed.
	            	if (!demoExpired) {
	                	if (msg.arg1 == 0) {
							Intent intent = new Intent(DemoMainActivity.this, DemoEnd.class);
							// arg2 holds the demo end reason
							intent.putExtra("com.zaltedor.yxsmusicplayer.demo.extra.REASON", msg.arg2);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							// FLAG_ONE_SHOT lets this PendingIntent be sent only once.
							PendingIntent pIntent = PendingIntent.getActivity(DemoMainActivity.this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
							try {
								// Perform the operation associated with our pendingIntent
								pIntent.send();
							} catch (PendingIntent.CanceledException e) {
								e.printStackTrace();
							}
	                	}
	                	finish();
	                	demoExpired = true;
	            	}
	            	removeMessages(102);
	                break;
	            }
                    
		        default:
		        {
		        	super.handleMessage(msg);		        	
		        }
		    }
        }
    }

    /**
	 * Connection to the GUI-less background music service.
	 */
    private final ServiceConnection serviceConnection = new ServiceConnection() {

    	@Override
        public final void onServiceConnected(ComponentName classname, IBinder obj) {
    		// A connection that arrives after serviceBound was cleared is ignored, so no unbound
    		// client gets registered.
    		if (!serviceBound) {
    			return;
    		}
    		
            serviceConnected = true;
            serviceMessenger = new Messenger(obj);
            
            // Register this client with the service.
            Message msg = Message.obtain(null, 11, 0, 0);
            msg.replyTo = replyMessenger;
            try {
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
            	e.printStackTrace();
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName classname) {
            serviceMessenger = null;
            serviceConnected = false;
			// The screen closes if the service connection is lost.
			finish();
        }
    };
}
