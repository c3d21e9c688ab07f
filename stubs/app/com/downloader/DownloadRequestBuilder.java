package com.downloader;

/** Stand-in for the downloader's request builder. */
public class DownloadRequestBuilder {

    private final String url;
    private final String dirPath;
    private final String fileName;

    DownloadRequestBuilder(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    /** Builds the request. */
    public DownloadRequest build() {
        return new DownloadRequest(url, dirPath, fileName);
    }
}
