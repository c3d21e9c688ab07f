package com.d;

/** Stand-in for the downloader's start listener: the download began. */
public interface f_2 {
    void a();
}
