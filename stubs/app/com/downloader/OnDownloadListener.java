package com.downloader;

/** Stand-in for the downloader's result listener: onDownloadComplete(), or onError on a failure. */
public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
