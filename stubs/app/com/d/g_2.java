package com.d;

/** Stand-in for the downloader's entry point. */
public class g_2 {

    /** A builder for downloading url into dirPath/fileName. */
    public static DownloadRequestBuilder a(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    /** Cancels the running download with this id. */
    public static void a(int downloadId) {
        DownloadRequest request = DownloadRequest.running.get(downloadId);
        if (request != null) {
            request.cancelled = true;
        }
    }
}
