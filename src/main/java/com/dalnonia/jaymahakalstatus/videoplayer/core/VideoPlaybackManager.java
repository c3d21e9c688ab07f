package com.dalnonia.jaymahakalstatus.videoplayer.core;

import com.dalnonia.jaymahakalstatus.videoplayer.VideoPLayer;

/**
 * Holds the listener every player reports to, and acts on the player that plays now.
 */
public class VideoPlaybackManager {

    static VideoEventListener listener;

    public static void setEventListener(VideoEventListener eventListener) {
        listener = eventListener;
    }

    /**
     * Called by the players; passes the event on to the listener, if one is set.
     */
    public static void onEvent(int event, Object url, int screen, Object... objects) {
        if (listener != null) {
            listener.onEvent(event, url, screen, objects);
        }
    }

    public static void releaseAll() {
        VideoPLayer.releaseAll();
    }

    /**
     * Returns true when the current player was in full screen and has left it.
     */
    public static boolean handleBackPress() {
        return VideoPLayer.quitFullScreen();
    }
}
