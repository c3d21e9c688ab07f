package com.d;

/** Stand-in for the downloader's progress: bytes so far and the total (-1 when not known). */
public class i {

    public final long currentBytes;
    public final long totalBytes;

    i(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
