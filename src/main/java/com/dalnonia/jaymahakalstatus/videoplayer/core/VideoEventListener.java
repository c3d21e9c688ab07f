package com.dalnonia.jaymahakalstatus.videoplayer.core;

/**
 * Receives the player's events: the event code (see VideoPLayer.EVENT_*), the url playing, the
 * screen (VideoPLayer.SCREEN_NORMAL or SCREEN_FULL) and the title as objects[0].
 */
public interface VideoEventListener {
    void onEvent(int event, Object url, int screen, Object... objects);
}
