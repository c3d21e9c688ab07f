/*
 * Wraps a VideoView with a thumbnail that covers it until playback starts, a text control that
 * cycles start, pause and resume, and a text control that toggles full screen. The static current
 * field, shared by all players, holds the one player that last started or went full screen.
 * startVideo stops any other player before taking current over, and the static pauseCurrent,
 * releaseAll and quitFullScreen act on that player alone. Each user action and each end or error
 * is passed through report to VideoPlaybackManager with this player's url, screen and title.
 */
package com.dalnonia.jaymahakalstatus.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalnonia.jaymahakalstatus.R;
import com.dalnonia.jaymahakalstatus.videoplayer.core.VideoPlaybackManager;

/**
 * Plays one url in a VideoView, with a thumbnail over it until it plays, a start/pause control and
 * a full-screen control. Only one player plays at a time: the current one.
 */
public class VideoPLayer extends FrameLayout {

    public static final int SCREEN_NORMAL = 0;
    public static final int SCREEN_FULL = 1;

    public static final int EVENT_START = 0;
    public static final int EVENT_ERROR = 1;
    public static final int EVENT_PAUSE = 3;
    public static final int EVENT_RESUME = 4;
    public static final int EVENT_COMPLETE = 6;
    public static final int EVENT_ENTER_FULLSCREEN = 7;
    public static final int EVENT_QUIT_FULLSCREEN = 8;
    public static final int EVENT_CLICK_THUMB = 101;

    /**
     * Shared by every instance; null until a player starts or goes full screen, and again after
     * releaseAll.
     */
    static VideoPLayer current;

    public ImageView thumbImageView;
    VideoView videoView;
    TextView startText, fullText;
    String url, title;
    int screen = SCREEN_NORMAL;
    /**
     * True from startVideo until the player is stopped or the video ends; pausing keeps it.
     */
    boolean started;
    /**
     * The layout size saved on entering full screen and put back on leaving it.
     */
    int normalWidth, normalHeight;

    public VideoPLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.video_player, this);
        videoView = findViewById(R.id.videoSurface);
        thumbImageView = findViewById(R.id.imgVideoThumb);
        startText = findViewById(R.id.txtVideoStart);
        fullText = findViewById(R.id.txtVideoFull);

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The player is stopped before the event is reported, so a listener sees it back
                // at its thumbnail with started false.
                stop();
                report(EVENT_COMPLETE);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stop();
                report(EVENT_ERROR);
                // Returning true marks the error handled, so the VideoView does not also call the
                // completion listener.
                return true;
            }
        });
        thumbImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                report(EVENT_CLICK_THUMB);
                startVideo();
            }
        });
        startText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three cases. Not yet started loads and plays the url. Playing pauses. Started
                // but paused resumes where it stopped, without reloading the path.
                if (!started) {
                    report(EVENT_START);
                    startVideo();
                } else if (videoView.isPlaying()) {
                    report(EVENT_PAUSE);
                    pause();
                } else {
                    report(EVENT_RESUME);
                    videoView.start();
                    startText.setText("Pause");
                }
            }
        });
        fullText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (screen == SCREEN_FULL) {
                    report(EVENT_QUIT_FULLSCREEN);
                    setFullScreen(false);
                } else {
                    report(EVENT_ENTER_FULLSCREEN);
                    // The player becomes current even when it is not playing, so quitFullScreen
                    // and back handling find it.
                    current = VideoPLayer.this;
                    setFullScreen(true);
                }
            }
        });
    }

    public void setUp(String url, String title, int screen) {
        // Stopping first drops any playback of the previous url before the new one is set.
        stop();
        this.url = url;
        this.title = title;
        setFullScreen(screen == SCREEN_FULL);
    }

    public String getCurrentUrl() {
        return url;
    }

    public void startVideo() {
        // Only one player plays at a time: another current player is stopped, which shows its
        // thumbnail again.
        if (current != null && current != this) {
            current.stop();
        }
        current = this;
        // Setting the path every time reloads the video from the start.
        videoView.setVideoPath(url);
        videoView.start();
        started = true;
        thumbImageView.setVisibility(GONE);
        startText.setText("Pause");
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public static void pauseCurrent() {
        if (current != null) {
            current.pause();
        }
    }

    /**
     * Stops the current player, returns it to the normal screen and forgets it.
     */
    public static void releaseAll() {
        if (current != null) {
            current.stop();
            // The player leaves full screen before it is forgotten, so its saved layout size is
            // restored.
            current.setFullScreen(false);
            current = null;
        }
    }

    /**
     * Used by VideoPlaybackManager.handleBackPress: takes the current player out of full screen.
     */
    public static boolean quitFullScreen() {
        if (current == null || current.screen != SCREEN_FULL) {
            return false;
        }
        current.report(EVENT_QUIT_FULLSCREEN);
        current.setFullScreen(false);
        return true;
    }

    /**
     * started stays true, so the start control resumes rather than reloads.
     */
    void pause() {
        videoView.pause();
        startText.setText("Play");
    }

    void stop() {
        videoView.stopPlayback();
        started = false;
        thumbImageView.setVisibility(VISIBLE);
        startText.setText("Play");
    }

    /**
     * Full screen: the player takes the whole of its parent and the system bars hide.
     */
    void setFullScreen(boolean full) {
        // Returning when already in the asked state keeps a second full-screen call from
        // overwriting normalWidth and normalHeight with MATCH_PARENT. It also keeps a leave call
        // from applying sizes that were never saved.
        if (full == (screen == SCREEN_FULL)) {
            return;
        }
        // The player must be attached to a parent, which gives it layout params.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (full) {
            normalWidth = params.width;
            normalHeight = params.height;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setSystemUiVisibility(SYSTEM_UI_FLAG_FULLSCREEN | SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            fullText.setText("Exit");
        } else {
            params.width = normalWidth;
            params.height = normalHeight;
            setSystemUiVisibility(SYSTEM_UI_FLAG_VISIBLE);
            fullText.setText("Full");
        }
        screen = full ? SCREEN_FULL : SCREEN_NORMAL;
        // setLayoutParams requests a new layout at the changed size.
        setLayoutParams(params);
    }

    void report(int event) {
        // Listeners receive the title as objects[0].
        VideoPlaybackManager.onEvent(event, url, screen, title);
    }
}
