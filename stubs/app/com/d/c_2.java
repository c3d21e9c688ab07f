package com.d;

/** Stand-in for the downloader's result listener: a() when complete, a(error) on a failure. */
public interface c_2 {
    void a();

    void a(a_2 error);
}
