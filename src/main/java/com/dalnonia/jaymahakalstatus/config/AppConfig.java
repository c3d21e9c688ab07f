package com.dalnonia.jaymahakalstatus.config;

import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Toast;

/**
 * Server addresses and the flags that the screens share for the whole process.
 */
public class AppConfig {
    /**
     * Answers {"data":{"url":"..."}}; the start and the tests point it at the server they run.
     */
    public static String apiUrl = "http://127.0.0.1:8080/main";
    /**
     * The fetched main URL, null until MainActivity has it. The list paths below are under it.
     */
    public static String mainUrl;
    public static String videoListUrl = "videos";
    public static String imageListUrl = "images";
    public static String statusEndpoint = "statuses";

    public static boolean showImageAd = true;
    public static boolean showStatusAd = true;
    public static boolean showDownloadAd = true;
    public static boolean adEnabled = true;
    public static boolean isDownloading = false;

    /**
     * Shows the text over the given view; safe to call from a background thread.
     */
    public static void showMessage(Activity activity, final View view, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    public static void showNoConnection(Activity activity) {
        Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_LONG).show();
    }
}
