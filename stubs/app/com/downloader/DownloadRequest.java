package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the downloader's request: start(listener) starts an HTTP GET on a background
 * thread into dirPath/fileName and returns the download's id. Every listener is called on the main
 * thread.
 * A cancelled or failed download leaves no file behind.
 */
public class DownloadRequest {

    /** Downloads started and not yet reported, by id; touched on the main thread only. */
    static final Map<Integer, DownloadRequest> running = new HashMap<>();
    private static int lastId;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String url;
    private final File file;
    private OnStartOrResumeListener startListener;
    private OnCancelListener cancelListener;
    private OnProgressListener progressListener;
    private OnDownloadListener listener;
    volatile boolean cancelled;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.file = new File(dirPath, fileName);
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener startListener) {
        this.startListener = startListener;
        return this;
    }

    /** Nothing here pauses a download, so the pause listener is never called. */
    public DownloadRequest setOnPauseListener(OnPauseListener pauseListener) {
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    /** Starts the download and returns its id. */
    public int start(OnDownloadListener listener) {
        this.listener = listener;
        final int id = ++lastId;
        running.put(id, this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(id);
            }
        }).start();
        return id;
    }

    private void download(final int id) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                startListener.onStartOrResume();
            }
        });
        Error error = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() >= 400) {
                error = new Error();
            } else {
                long total = connection.getContentLengthLong();
                long done = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while (!cancelled && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        final Progress progress = new Progress(done, total);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressListener.onProgress(progress);
                            }
                        });
                    }
                }
            }
            connection.disconnect();
        } catch (IOException e) {
            error = new Error();
        }
        final Error failure = error;
        // Decided on the main thread, so a cancel made there before this runs always wins.
        handler.post(new Runnable() {
            @Override
            public void run() {
                running.remove(id);
                if (cancelled || failure != null) {
                    file.delete();
                }
                if (cancelled) {
                    cancelListener.onCancel();
                } else if (failure != null) {
                    listener.onError(failure);
                } else {
                    listener.onDownloadComplete();
                }
            }
        });
    }
}
