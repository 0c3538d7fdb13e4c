/*
 * Inserts a banner ad as the first child of the music list's root layout and ties the ad's pause,
 * resume and destroy to the activity lifecycle.
 */
package com.zaltedor.yxsmusicplayer;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.zaltedor.yxsmusicplayerdemo.R;

public class DemoMusicListMainActivity extends MusicListMainActivity {
    private AdManager adManager = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

        adManager = new AdManager(this, getResources().getString(R.string.ad_app_id));
        View adView = adManager.createBannerView(this, AdSize.g, getResources().getString(R.string.ad_unit_id_home));
        LinearLayout r = (LinearLayout) findViewById(R.id.main_root);
        // Index 0 places the banner above the list content, full width and as tall as its own
        // content.
        r.addView(adView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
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
		super.onDestroy();
	}
}
