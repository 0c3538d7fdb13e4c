/*
 * Stand-in for the ad SDK's service factory (no ad server exists here): b() the factory,
 * a(context) the service, whose b() initialises it and a(appId) sets the application id.
 */
package com.google.android.gms.internal;

import android.content.Context;
import android.os.RemoteException;

public final class fu {
    private static final fu factory = new fu();

    public static fu b() {
        return factory;
    }

    public Service a(Context context) throws RemoteException {
        return new Service();
    }

    /** With no ad server there is nothing to set up, so both calls only succeed. */
    public static final class Service {
        public void b() throws RemoteException {}

        public void a(String appId) throws RemoteException {}
    }
}
