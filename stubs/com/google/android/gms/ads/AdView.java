/*
 * Stand-in for the ad SDK's banner view (no ad server exists here): a blank view whose loads are
 * answered through its listener.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * A plain View here, unlike the SDK's AdView, which is a ViewGroup holding the ad.
 */
public final class AdView extends View {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
        setMinimumHeight(Math.round(50 * context.getResources().getDisplayMetrics().density));
    }

    /** A banner keeps its own height and leaves the rest of the screen to the content. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    /** No ad server picks ads here, so the size and unit id are not used. */
    public void setAdSize(AdSize size) {}

    public void setAdUnitId(String adUnitId) {}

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

    /** Pause: a blank banner has nothing to pause. */
    public void a() {}

    /** Resume. */
    public void b() {}

    /** Destroy. */
    public void c() {
        listener = null;
    }
}
