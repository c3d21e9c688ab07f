package com.d;

/** Stand-in for the downloader's progress listener. */
public interface e_2 {
    void a(i progress);
}
