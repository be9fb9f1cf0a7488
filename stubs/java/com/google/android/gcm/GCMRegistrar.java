/*
 * Stand-in for the GCM client library's GCMRegistrar (com.google.android.gcm), which no registry
 * serves. Keeps the "registered on the app server" flag.
 */
package com.google.android.gcm;

import android.content.Context;

/**
 * Registration bookkeeping for GCM.
 */
public final class GCMRegistrar {

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_ON_SERVER = "onServer";

    private GCMRegistrar() {
    }

    /**
     * Stores whether the app's server knows this device's registration id, in the shared
     * preferences "com.google.android.gcm" under "onServer".
     */
    public static void setRegisteredOnServer(Context context, boolean flag) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(PROPERTY_ON_SERVER, flag)
                .apply();
    }
}
