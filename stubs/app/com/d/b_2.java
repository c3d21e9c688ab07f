package com.d;

/** Stand-in for the downloader's cancel listener: the download was cancelled, its file removed. */
public interface b_2 {
    void a();
}
