/*
 * Stand-in for the ad SDK's banner view (no ad server exists here): a blank view whose loads are
 * answered through its listener.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public final class AdView extends View {
    private AdSize size;
    private String adUnitId;
    private AdListener listener;
    private boolean paused;

    public AdView(Context context) {
        super(context);
        setMinimumHeight(50 * (int) context.getResources().getDisplayMetrics().density);
    }

    public void setAdSize(AdSize size) {
        this.size = size;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads an ad. */
    public void a(AdRequest request) {
        AdRequest.answer(listener, new Runnable() {
            @Override
            public void run() {}
        });
    }

    /** Pause. */
    public void a() {
        paused = true;
    }

    /** Resume. */
    public void b() {
        paused = false;
    }

    /** Destroy. */
    public void c() {
        listener = null;
    }
}
