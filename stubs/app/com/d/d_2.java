package com.d;

/** Stand-in for the downloader's pause listener (nothing here pauses a download). */
public interface d_2 {
    void a();
}
