package com.androidstudy.networkmanager;

/** Stand-in for the connectivity library's Monitor, which holds its listener. */
public interface Monitor {

    /** The result of one check. */
    interface ConnectivityListener {
        void onConnectivityChanged(int connectionType, boolean isConnected, boolean isFast);
    }
}
