package com.google.android.gms.ads;

/** Stand-in for the ad service's ad listener. a(): the ad was closed (never, as no ad shows). */
public abstract class AdListener {

    public void a() {
    }
}
