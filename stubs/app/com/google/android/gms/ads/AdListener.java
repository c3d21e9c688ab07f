package com.google.android.gms.ads;

/** Stand-in for the ad service's ad listener. onAdClosed(): the ad was closed (never here). */
public abstract class AdListener {

    public void onAdClosed() {
    }
}
