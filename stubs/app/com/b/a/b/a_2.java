package com.b.a.b;

/** Stand-in for the connectivity library's listener: the result of one check. */
public interface a_2 {
    void a(int connectionType, boolean isConnected, boolean isFast);
}
