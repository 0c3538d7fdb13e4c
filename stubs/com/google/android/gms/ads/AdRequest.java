/*
 * Stand-in for the ad SDK's request (no ad server exists here). Loads succeed unless a test
 * calls failLoadsWith(code): then every load fails with that code until it is set back to -1.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class AdRequest {
    /** The emulator's test device id. */
    public static final String a = "B3EEABB8EE11C2BE770B684D95219ECB";

    private static int failureCode = -1;

    private AdRequest() {}

    public static void failLoadsWith(int errorCode) {
        failureCode = errorCode;
    }

    /** Answers a load through the listener on the main thread; true when it succeeds. */
    static void answer(final AdListener listener, final Runnable onLoaded) {
        final int code = failureCode;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (code < 0)
                    onLoaded.run();
                if (listener == null)
                    return;
                if (code < 0)
                    listener.a();
                else
                    listener.a(code);
            }
        });
    }

    public static final class Builder {
        /** Adds a test device; every request is a test one here. */
        public Builder a(String deviceId) {
            return this;
        }

        /** Builds the request. */
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
