package com.zaltedor.yxsmusicplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.internal.fu;
import com.google.android.gms.internal.gp;
import com.google.android.gms.internal.rc;

/**
 * Owns one banner view and one interstitial, sharing a single handler for delayed banner retries.
 */
public final class AdManager {
    AdView adView;                    // Admob AdView object
    InterstitialAd interstitial;  // Admob interstitial ad object
    int retryCount = 0;            // number of retries we've done
    final Handler handler = new Handler();  // Handler

    public AdManager(Context context, String appId) {
        // Initialize the ad services once; later calls do nothing.
        gp mobileAds = gp.a();
        // The lock makes the null check and the setup below one step, so concurrent constructors
        // initialize at most once.
        synchronized (gp.a) {
            if (mobileAds.b != null) {
                return;
            }
            try {
                // The service is stored before its calls, so if one of them throws, later
                // constructors still see it set and return early.
                mobileAds.b = fu.b().a(context);
                mobileAds.b.b();
                if (appId != null) {
                    mobileAds.b.a(appId);
                }
            } catch (RemoteException e) {
                rc.a(5);
            }
        }
    }

    /**
     * Create and return an AD request object.
     *
     * @return An initialized request object.
     */
    static AdRequest buildAdRequest() {
        AdRequest.Builder request = new AdRequest.Builder();
        // The request is built fresh on every call, so each retry sends a new request.
        request.a(AdRequest.a);

        return request.a();
    }

    /**
     * Ask the demo service to end the demo. Error code 10 maps to reason 900,
     * any other code to reason 999.
     */
    static void terminateDemo(Activity activity, int errorCode) {
        Intent intent = new Intent(activity, DemoService.class);
        intent.setAction("com.zaltedor.yxsmusicplayer.demo.action.TERMINATE_DEMO");
        // Code 10 is sent when banner retries run out, code 11 for any other unhandled failure
        // code.
        intent.putExtra("com.zaltedor.yxsmusicplayer.demo.extra.REASON", errorCode == 10 ? 900 : 999);
        activity.startService(intent);
    }

    /**
     * Create the AdMob banner view to show and start loading its ad.
     */
    public final View createBannerView(final Activity activity, AdSize size, String adUnitId) {
        // (re-)create the ad view
        retryCount = 0;
        // The application context is used so the view does not hold on to the activity.
        adView = new AdView(activity.getApplicationContext());
        adView.setAdSize(size);
        adView.setAdUnitId(adUnitId);

        // listen to banner ad events
        adView.setAdListener(new AdListener() {
            @Override
            public void a() {
                // A successful load resets the budget, so the retry limit counts consecutive
                // failures only.
                retryCount = 0;
                if (null != adView) {
                    adView.setVisibility(View.VISIBLE);

                    // Load an interstitial if not already loaded
                    if (interstitial != null && !interstitial.a.a()) {
                        loadInterstitial();
                    }
                }
            }

            @Override
            public void a(int err) {
                new StringBuilder("onAdFailedToLoad(").append(err).append(")");
                if (null != adView) {
                    // Dropping pending retries first keeps at most one delayed request queued.
                    handler.removeCallbacksAndMessages(null);
                    adView.setVisibility(View.GONE);
                    switch (err) {
                        case 0:
                        case 2:
                            // Retry up to four times before ending the demo.
                            if (retryCount < 4) {
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        if (null != adView) {
                                            retryCount++;
                                            adView.a(buildAdRequest());
                                        }
                                    }
                                }, 5000);
                            } else {
                                terminateDemo(activity, 10);
                            }
                            break;
                        // Unlike codes 0 and 2, this path never counts retries, so it can repeat
                        // without limit.
                        case 3:
                            // Try again a few seconds later.
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    if (null != adView) {
                                        adView.a(buildAdRequest());
                                    }
                                }
                            }, 5000);
                            break;
                        // Failure codes other than 0, 2 and 3 end the demo on the first failure.
                        default:
                            terminateDemo(activity, 11);
                            break;
                    }
                }
            }

            @Override
            public void c() {
            }

            @Override
            public void b() {
            }

        });

        // Hide the view until we've loaded the ad.
        adView.setVisibility(View.GONE);

        // Load the banner
        retryCount = 0;
        if (null != adView) {
            // The check always passes here, since the view was just created.
            adView.a(buildAdRequest());
        }

        return adView;
    }

    /**
     * Pause the banner
     */
    public final void pauseBanner() {
        // Call the pause method of the AdView to suspend.
        if (null != adView) {
            adView.a();
        }
    }

    /**
     * Resume the banner
     */
    public final void resumeBanner() {
        // Call the resume method of the AdView to restart.
        if (null != adView) {
            adView.b();
        }
    }

    /**
     * Dispose of any Google Play Services views.
     */
    public final void destroy() {
        // Destroy the AdView and any related callbacks.
        if (null != adView) {
            // The listener is removed first so no callback fires on a view being destroyed.
            adView.setAdListener(null);
            adView.c();
            adView = null;
            // Pending retries are removed so none runs after destroy; they also check for a null
            // view.
            handler.removeCallbacksAndMessages(null);
        }
        if (null != interstitial) {
            // Only the listener is detached; the field is cleared so later loads and shows do
            // nothing.
            interstitial.a((AdListener) null);
            interstitial = null;
        }
    }

    /**
     * Create the interstitial and start loading it; showInterstitial displays it once loaded.
     */
    public final void loadAndDisplayInterstitial(String adUnitId) {
        interstitial = new InterstitialAd(adView.getContext());
        interstitial.a(adUnitId);
        interstitial.a(new InterstitialListener(this));
        loadInterstitial();
    }

    /**
     * Load an interstitial if one has been created.
     */
    public final void loadInterstitial() {
        // Kick off the request.
        interstitialLoaded = false;
        if (null != interstitial) {
            interstitial.a(buildAdRequest());
        }
    }

    /**
     * Shows the interstitial only if it is ready; returns whether it was shown.
     */
    public final boolean showInterstitial() {
        // if we have the interstitial loaded then show the interstitial
        if (interstitial != null && interstitial.a.a()) {
            // Show the interstitial.
            interstitial.a.b();

            return true;
        }

        return false;
    }

    boolean interstitialLoaded = false;      // set by the interstitial listener
}
