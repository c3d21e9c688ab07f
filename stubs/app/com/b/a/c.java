package com.b.a;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the connectivity library's checker: c.a(context).a(listener) reads the active
 * network from ConnectivityManager and reports it on the main thread after the call returns.
 * No active network reports type -1, not connected.
 */
public class c {

    private final Context context;

    private c(Context context) {
        this.context = context;
    }

    public static c a(Context context) {
        return new c(context);
    }

    public void a(final com.b.a.b.a_2 listener) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        final int type = info == null ? -1 : info.getType();
        final boolean connected = info != null && info.isConnected();
        final boolean fast = type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(type, connected, fast);
            }
        });
    }
}
