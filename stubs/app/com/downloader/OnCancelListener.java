package com.downloader;

/** Stand-in for the downloader's cancel listener: the download was cancelled, its file removed. */
public interface OnCancelListener {
    void onCancel();
}
