package com.downloader;

/** Stand-in for the downloader's progress listener. */
public interface OnProgressListener {
    void onProgress(Progress progress);
}
