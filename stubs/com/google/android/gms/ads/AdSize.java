/*
 * Stand-in for the ad SDK's banner size (no ad server exists here); g is the smart banner.
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize g = new AdSize();

    private AdSize() {}
}
