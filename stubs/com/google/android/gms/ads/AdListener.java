/*
 * Stand-in for the ad SDK's listener (no ad server exists here): a() loaded, a(code) failed to
 * load, b() opened, c() closed.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {}

    public void a(int errorCode) {}

    public void b() {}

    public void c() {}
}
