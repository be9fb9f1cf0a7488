package com.selrivex;

import com.selrivex.utils.Config;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's own Config, started on this host, which has no Play services: binding to the
 * advertising-id service fails at once, as on a phone without them, instead of waiting forever
 * (Robolectric's default), which would hold the Facebook SDK's background threads.
 */
public class HostApplication extends Config {

    @Override
    public void onCreate() {
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        super.onCreate();
    }
}
