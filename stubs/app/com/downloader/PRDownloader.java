package com.downloader;

/** Stand-in for the entry point of PRDownloader, the downloader, which no registry here serves. */
public class PRDownloader {

    /** A builder for downloading url into dirPath/fileName. */
    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    /** Cancels the running download with this id. */
    public static void cancel(int downloadId) {
        DownloadRequest request = DownloadRequest.running.get(downloadId);
        if (request != null) {
            request.cancelled = true;
        }
    }
}
