package com.downloader;

/** Stand-in for the downloader's start listener: the download began. */
public interface OnStartOrResumeListener {
    void onStartOrResume();
}
