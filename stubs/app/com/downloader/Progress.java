package com.downloader;

/** Stand-in for the downloader's progress: bytes so far and the total (-1 when not known). */
public class Progress {

    public final long currentBytes;
    public final long totalBytes;

    Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
