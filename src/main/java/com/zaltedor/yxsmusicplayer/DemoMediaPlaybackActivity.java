/*
 * Adds ads to the playback screen: a banner at the top of the player layout, plus an interstitial.
 * The interstitial is prepared at creation when memory allows and shown when the screen closes,
 * unless the screen was opened from a notification. The banner is paused, resumed and destroyed
 * along with the activity.
 */
package com.zaltedor.yxsmusicplayer;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.zaltedor.yxsmusicplayerdemo.R;

public class DemoMediaPlaybackActivity extends MediaPlaybackActivity {
    private AdManager adManager = null;
    
    private boolean fromNotification;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

        adManager = new AdManager(this, getResources().getString(R.string.ad_app_id));
        View adView = adManager.createBannerView(this, AdSize.g, getResources().getString(R.string.ad_unit_id_player));
        LinearLayout ll = (LinearLayout) findViewById(R.id.player_root);
        ll.addView(adView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (am != null) {
	        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
	        am.getMemoryInfo(memoryInfo);
	        // Only prepare an interstitial when enough memory is available.
	        if ((!memoryInfo.lowMemory) && (memoryInfo.availMem > 64000000L)) {	        	
	        	adManager.loadAndDisplayInterstitial(getResources().getString(R.string.ad_unit_id_interstitial));
	        }
        }

        Intent i = getIntent();
        fromNotification = i.getBooleanExtra("extrafromnotification", false);
    }

	
    @Override
    public void onPause() {
    	super.onPause();
    	adManager.pauseBanner();
    	// isFinishing is true only when the activity is closing, not when it merely goes to the
    	// background, so switching to another app shows no interstitial.
    	if ((!fromNotification) && isFinishing()) {
            adManager.showInterstitial();
    	}
    }

    @Override
    public void onResume() {
    	super.onResume();
    	adManager.resumeBanner();
    }

	@Override
    public void onDestroy() {
        adManager.destroy();
    	super.onDestroy();
    }
}
