package com.downloader;

/** Stand-in for the downloader's pause listener (nothing here pauses a download). */
public interface OnPauseListener {
    void onPause();
}
