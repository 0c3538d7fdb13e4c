/*
 * Receives interstitial ad callbacks for the AdManager passed in; only b() acts, setting that
 * manager's interstitialLoaded flag, which loadInterstitial resets to false before each new
 * request.
 */
package com.zaltedor.yxsmusicplayer;

import com.google.android.gms.ads.AdListener;

final class InterstitialListener extends AdListener {
    final AdManager adManager;

    InterstitialListener(final AdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void a() {
    }

    @Override
    public void a(int err) {
        new StringBuilder("Interstitial: onAdFailedToLoad(").append(err).append(")");
    }

    @Override
    public void c() {
    }

    @Override
    public void b() {
        adManager.interstitialLoaded = true;
    }
}
