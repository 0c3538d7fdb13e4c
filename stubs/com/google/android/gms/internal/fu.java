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

    public static final class Service {
        boolean initialized;
        String appId;

        public void b() throws RemoteException {
            initialized = true;
        }

        public void a(String appId) throws RemoteException {
            this.appId = appId;
        }
    }
}
