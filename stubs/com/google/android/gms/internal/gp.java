/*
 * Stand-in for the ad SDK's process-wide settings (no ad server exists here): a() the instance,
 * a its lock, b the ads service once it is set up.
 */
package com.google.android.gms.internal;

public final class gp {
    public static final Object a = new Object();
    private static final gp instance = new gp();

    public fu.Service b;

    public static gp a() {
        return instance;
    }
}
