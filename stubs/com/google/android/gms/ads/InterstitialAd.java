/*
 * Stand-in for the ad SDK's interstitial (no ad server exists here): a load answers through the
 * listener; a loaded one can be shown once, which reports it opened.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    /** Its state: a() loaded, b() show. */
    public final State a = new State();

    private AdListener listener;

    public InterstitialAd(Context context) {}

    /** Sets the ad unit id; no ad server picks ads here, so it is not used. */
    public void a(String adUnitId) {}

    public void a(AdListener listener) {
        this.listener = listener;
    }

    /** Loads an ad. */
    public void a(AdRequest request) {
        a.loaded = false;
        AdRequest.answer(listener, new Runnable() {
            @Override
            public void run() {
                a.loaded = true;
            }
        });
    }

    public final class State {
        boolean loaded;

        public boolean a() {
            return loaded;
        }

        public void b() {
            if (!loaded)
                return;
            loaded = false;
            if (listener != null)
                listener.b();
        }
    }
}
