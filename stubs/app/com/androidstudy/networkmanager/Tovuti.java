package com.androidstudy.networkmanager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Tovuti, the connectivity library, which no registry here serves:
 * Tovuti.from(context).monitor(listener) reads the active network from ConnectivityManager and
 * reports it on the main thread after the call returns.
 * No active network reports type -1, not connected.
 */
public class Tovuti {

    private final Context context;

    private Tovuti(Context context) {
        this.context = context;
    }

    public static Tovuti from(Context context) {
        return new Tovuti(context);
    }

    public void monitor(final Monitor.ConnectivityListener listener) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        final int type = info == null ? -1 : info.getType();
        final boolean connected = info != null && info.isConnected();
        final boolean fast = type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConnectivityChanged(type, connected, fast);
            }
        });
    }
}
