/*
 * Plays one status video chosen by the launching intent, lists related videos fetched page by page
 * from a server, and lets the user download the current video, share it, or send it to WhatsApp.
 * onCreate wires the views, starts playback and requests page 1. The scroll listener asks for
 * further pages through loadVideoPage, which appends them to videoList, the list the adapter
 * shows. The three action buttons share the static AppConfig.isDownloading gate, may first show an
 * interstitial ad, and end in downloadVideo or a share call. The flags isDownloadOnly and
 * isWhatsAppShare, together with pendingFileName, tell onDownloadComplete which of the three
 * outcomes to finish with. Downloads go to a "Jay Mahakal Status" folder on external storage and
 * are recognized by file name alone.
 */
package com.dalnonia.jaymahakalstatus.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.dalnonia.jaymahakalstatus.R;
import com.dalnonia.jaymahakalstatus.adapter.RelatedVideoAdapter;
import com.dalnonia.jaymahakalstatus.model.StatusItem;
import com.dalnonia.jaymahakalstatus.config.AppConfig;
import com.dalnonia.jaymahakalstatus.videoplayer.VideoPLayer;
import com.dalnonia.jaymahakalstatus.videoplayer.core.VideoEventListener;
import com.dalnonia.jaymahakalstatus.videoplayer.core.VideoPlaybackManager;
import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayVideoActivity extends AppCompatActivity {
    VideoPLayer videoPlayer;
    LinearLayoutManager layoutManager;
    RelatedVideoAdapter adapter;
    /**
     * The same instance is handed to RelatedVideoAdapter in onCreate, so pages appended here show
     * after notifyDataSetChanged. Items are never removed, and the positions passed to item clicks
     * index into this list.
     */
    ArrayList<StatusItem> videoList;
    ProgressBar progressBar;
    RequestQueue requestQueue;
    String thumbUrl,videoUrl,videoName;
    /**
     * Starts as false, so the scroll listener cannot ask for page 2 before page 1 has answered.
     * After that it is set from the page-size comparison in onResponse.
     */
    boolean hasMore;
    /**
     * Size of the first page, taken as the full page size; every later page is compared against
     * it.
     */
    int totalCount;
    /**
     * Highest page asked for so far. The scroll listener raises it, and the failure paths lower it
     * again.
     */
    int pageNumber = 1;
    /**
     * Chosen once in onCreate, in the range 1..5000, and sent with every page request made by this
     * activity.
     */
    int seed;
    RecyclerView relatedRecycler;
    TextView titleText, durationText, moreText;
    ImageView backButton, whatsAppButton, downloadButton, shareAllButton;
    /**
     * Set to true by PlayerEventLogger on event code 2 and never reset in this class.
     */
    boolean playbackCompleted = false;
    SmoothProgressBar downloadProgress;
    LinearLayout progressLayout;
    /**
     * Id that PRDownloader returned for the most recent download. The download button's cancel
     * branch passes it to PRDownloader.cancel, whichever button started that download.
     */
    private int downloadId;
    private InterstitialAd interstitialAd;
    /**
     * File name that the WhatsApp and share buttons leave for onDownloadComplete. The download
     * button does not set it, because its path ends in a message rather than a share.
     */
    private String pendingFileName;
    /**
     * Together with isWhatsAppShare this picks the outcome in onDownloadComplete: isDownloadOnly
     * wins, then isWhatsAppShare, and otherwise the general share chooser runs. Both are fields,
     * so the values left by the last button tapped are the ones that apply.
     */
    private boolean isDownloadOnly = false;
    private boolean isWhatsAppShare = false;
    private String logTag=getClass().getSimpleName();

    /**
     * Pauses and releases only while playing, so an idle or already paused player is left alone.
     * It is called right after an interstitial is shown.
     */
    private void stopPlayer() {
        if (videoPlayer.isPlaying()) {
            VideoPLayer.pauseCurrent();
            VideoPlaybackManager.releaseAll();
        }
    }

    /**
     * Starts the current video again unless it is already playing. The ad-closed handlers call it.
     */
    private void startPlayer() {
        if (!videoPlayer.isPlaying()) {
            videoPlayer.startVideo();
        }
    }

    /**
     * Returns bare file names, not paths, so callers test a video by comparing the last segment of
     * its URL. For example, a URL ending in /abc.mp4 matches a stored abc.mp4. The folder is
     * created on first use, and each call rereads the disk.
     */
    private ArrayList<String> getDownloadedFiles() {

        ArrayList<String> files = new ArrayList<>();
        String folderPath = Environment.getExternalStorageDirectory() + File.separator + "Jay Mahakal Status";
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File[] folderFiles = folder.listFiles();
        // An unreadable folder lists as null and gives an empty list.
        if (folderFiles == null) {
            return files;
        }

        // No filter is applied, so any entry in the folder counts as downloaded if its name
        // matches.
        for (int i = 0; i < folderFiles.length; i++) {

            files.add(folderFiles[i].getName());
        }


        return files;

    }

    /**
     * The playback manager gets the first chance at the back key. The activity finishes only when
     * handleBackPress returns false.
     */
    @Override
    public void onBackPressed() {
        if (VideoPlaybackManager.handleBackPress()) {
            return;
        }

        PlayVideoActivity.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        // Lifts every StrictMode thread check, so disk and network work on the main thread, such
        // as the folder listings in the click handlers, is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // The interstitial is loaded once here. After that, the onAdClosed handlers and the no-ad
        // branches of the download and share buttons reload it, so a later tap can show another.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        relatedRecycler = findViewById(R.id.rviewRelated);
        titleText = findViewById(R.id.txtTitle);
        titleText.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Noh_normal.ttf"));
        durationText = findViewById(R.id.txtDuration);
        durationText.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Noh_normal.ttf"));
        moreText = findViewById(R.id.txtMore);
        moreText.setText("# More Mahakal Videos");
        moreText.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Noh_normal.ttf"));
        downloadButton = findViewById(R.id.imgDownloadVideo);
        whatsAppButton = findViewById(R.id.imgWhatsAppShare);
        shareAllButton= findViewById(R.id.imgShareAll);
        downloadProgress = findViewById(R.id.progressDownload);
        progressLayout = findViewById(R.id.layoutProgress);
        videoPlayer = findViewById(R.id.videoPlayer);
        // The intent supplies the starting video's URL, its thumbnail URL and its title.
        videoUrl = getIntent().getStringExtra("url");
        thumbUrl = getIntent().getStringExtra("thumb");
        videoName =  getIntent().getStringExtra("name");
        // The download icon shows as done when the folder already holds a file with the same name
        // as the URL's last segment.
        if (getDownloadedFiles().contains((new File(videoUrl).getName()))) {
            downloadButton.setImageResource(R.drawable.download_done);
        }
        videoList = new ArrayList<>();
        videoList.clear();
        progressBar = findViewById(R.id.progressBar);
        requestQueue = Volley.newRequestQueue(this);
        Random random = new Random();
        // nextInt(5000) gives 0..4999, so the seed falls in 1..5000.
        seed = random.nextInt(5000) + 1;
        // The back arrow belongs to the player's own layout, so it is looked up inside videoPlayer
        // rather than in the activity.
        backButton = videoPlayer.findViewById(R.id.imgBack);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        relatedRecycler.setLayoutManager(layoutManager);
        adapter = new RelatedVideoAdapter(this, videoList);
        relatedRecycler.setAdapter(adapter);
        // setUp only prepares the player and startVideo below begins playback. The same pair is
        // used when a related item is tapped.
        videoPlayer.setUp(videoUrl, "", VideoPLayer.SCREEN_NORMAL);
        Glide.with(this).load(thumbUrl).into(videoPlayer.thumbImageView);
        VideoPlaybackManager.setEventListener(new PlayerEventLogger());
        videoPlayer.startVideo();
        // Both branches set the same subtitle. Only the title differs, falling back to a fixed
        // heading when the name is empty.
        if (videoName.isEmpty()) {
            titleText.setText("Mahakal Video Status");
            durationText.setText(getPrayerEmoji() + " Har Har Mahadev " + getPrayerEmoji());
        } else {
            titleText.setText(videoName);
            durationText.setText(getPrayerEmoji() + " Har Har Mahadev " + getPrayerEmoji());
        }
        // A TextView must be selected for a marquee to scroll, in case the layout sets ellipsize
        // to marquee.
        titleText.setSelected(true);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Sends the video now in the player to WhatsApp, downloading it first when the folder
        // lacks it. The file name comes from getCurrentUrl, not from the intent, so after a
        // related item is tapped it is that item that gets sent.
        whatsAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // AppConfig.isDownloading is a static flag shared with the other buttons. While it
                // is set, this button only shows a wait message.
                if (!AppConfig.isDownloading) {
                    final String fileName = new File(videoPlayer.getCurrentUrl()).getName();
                    pendingFileName = fileName;
                    final String folderPath = Environment.getExternalStorageDirectory() + File.separator + "Jay Mahakal Status/";
                    File folder = new File(folderPath);
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                    // The flag is raised before any ad or download starts, so a second tap during
                    // the ad already gets the wait message. The download's complete, error and
                    // cancel paths lower it. For a file that is already present the flag stays
                    // false, since only a share follows.
                    if (!getDownloadedFiles().contains(fileName)) {
                        AppConfig.isDownloading = true;
                    }
                    // When interstitialAd.isLoaded() returns false, the share or download runs
                    // right away. Otherwise show() is called, playback stops, and the same work is
                    // done in the listener set below once the ad is closed.
                    if (!interstitialAd.isLoaded()) {
                        isDownloadOnly = false;
                        isWhatsAppShare = true;
                        if (!getDownloadedFiles().contains(fileName)) {
                            Toast.makeText(PlayVideoActivity.this, "whatsapp", Toast.LENGTH_SHORT).show();
                            downloadVideo(videoPlayer.getCurrentUrl(), folderPath, fileName);
                        } else {
                            shareToWhatsApp(fileName);
                        }


                    } else {
                        // Showing the ad hands the screen to it. The share or download then waits
                        // for onAdClosed below.
                        interstitialAd.show();
                        stopPlayer();

                    }
                    // Once the ad is closed, resume playback and continue the share
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            startPlayer();
                            // The flags are set again here because in the branch that calls show()
                            // they were never set before this point.
                            isDownloadOnly = false;
                            isWhatsAppShare = true;
                            // Reloading here readies the next interstitial before the share or
                            // download begins.
                            interstitialAd.loadAd(new AdRequest.Builder().build());
                            if (!getDownloadedFiles().contains(fileName)) {
                                downloadVideo(videoPlayer.getCurrentUrl(), folderPath, fileName);
                            } else {
                                shareToWhatsApp(fileName);
                            }
                        }
                    });
                } else {
                    AppConfig.showMessage(PlayVideoActivity.this, videoPlayer, "Please Wait for Download Complete");
                }
            }
        });

        // With no download running, this saves the current video and shows an ad first when one is
        // ready and the file is new. With a download running, the same tap cancels it.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppConfig.isDownloading) {
                    // Only isDownloadOnly is set here. Since onDownloadComplete tests it first, a
                    // value left in isWhatsAppShare by earlier taps has no effect.
                    isDownloadOnly = true;
                    String fileName = new File(videoPlayer.getCurrentUrl()).getName();
                    final String folderPath = Environment.getExternalStorageDirectory() + File.separator + "Jay Mahakal Status/";
                    File folder = new File(folderPath);
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                    if (!getDownloadedFiles().contains(fileName)) {
                        AppConfig.isDownloading = true;
                    }
                    boolean adReady = interstitialAd.isLoaded();
                    // An ad is shown only when one is loaded and the file is new. A video that is
                    // already saved gets its message at once, with no ad.
                    if (!getDownloadedFiles().contains(fileName) & adReady) {
                        interstitialAd.show();
                        stopPlayer();

                    } else {
                        if (!getDownloadedFiles().contains(fileName)) {
                            downloadVideo(videoPlayer.getCurrentUrl(), folderPath, fileName);
                        } else {
                            AppConfig.showMessage(PlayVideoActivity.this, videoPlayer, "Video has been already Downloaded");
                        }
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                    // Runs once the ad shown above closes. The folder is checked again at that
                    // point rather than reusing the earlier result.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            startPlayer();
                            if (!getDownloadedFiles().contains(fileName)) {
                                downloadVideo(videoPlayer.getCurrentUrl(), folderPath, fileName);
                            } else {
                                AppConfig.showMessage(PlayVideoActivity.this, videoPlayer, "Video has been already Downloaded");
                            }
                            interstitialAd.loadAd(new AdRequest.Builder().build());
                        }
                    });
                } else {
                    // A download is running: tapping again cancels it
                    progressLayout.setVisibility(View.GONE);
                    // The layout is hidden here because the onCancel callback in downloadVideo
                    // resets only the flag and the icon. downloadId refers to the latest download
                    // started by any of the three buttons.
                    PRDownloader.cancel(downloadId);
                    downloadButton.setImageResource(R.drawable.ic_download);
                    AppConfig.isDownloading = false;
                }
            }
        });

        // Follows the WhatsApp button's steps but ends in the system share chooser. Like the
        // download button, it shows an ad only for a file not yet saved, and it reloads the ad
        // whenever none is shown.
        shareAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppConfig.isDownloading) {
                    final String fileName = new File(videoPlayer.getCurrentUrl()).getName();
                    // Read by onDownloadComplete when the download started below finishes.
                    pendingFileName = fileName;
                    final String folderPath = Environment.getExternalStorageDirectory() + File.separator + "Jay Mahakal Status/";
                    File folder = new File(folderPath);
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                    if (!getDownloadedFiles().contains(fileName)) {
                        AppConfig.isDownloading = true;
                    }
                    boolean adReady = interstitialAd.isLoaded();
                    if (adReady & !getDownloadedFiles().contains(fileName)) {
                        interstitialAd.show();
                        stopPlayer();

                    } else {
                        // Both flags are cleared so that onDownloadComplete falls through to
                        // shareVideo.
                        isDownloadOnly = false;
                        isWhatsAppShare = false;
                        if (!getDownloadedFiles().contains(fileName)) {
                            downloadVideo(videoPlayer.getCurrentUrl(), folderPath, fileName);
                        } else {
                            shareVideo(fileName);
                        }
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            startPlayer();
                            isDownloadOnly = false;
                            isWhatsAppShare = false;
                            interstitialAd.loadAd(new AdRequest.Builder().build());
                            if (!getDownloadedFiles().contains(fileName)) {
                                downloadVideo(videoPlayer.getCurrentUrl(), folderPath, fileName);
                            } else {
                                shareVideo(fileName);
                            }
                        }
                    });
                } else {
                    AppConfig.showMessage(PlayVideoActivity.this, videoPlayer, "Please Wait for Download Complete");
                }
            }
        });

        // A related item replaces the current video in the same player, and the download icon and
        // title are refreshed for it. Because the buttons read getCurrentUrl, they act on this
        // item from now on.
        adapter.setItemClickListener(new RelatedVideoAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                videoPlayer.setUp(videoList.get(position).video, "", VideoPLayer.SCREEN_NORMAL);
                Glide.with(PlayVideoActivity.this).load(videoList.get(position).image).into(videoPlayer.thumbImageView);
                // A fresh logger is registered for each new video, as in onCreate.
                VideoPlaybackManager.setEventListener(new PlayerEventLogger());
                videoPlayer.startVideo();
                if (getDownloadedFiles().contains((new File(videoList.get(position).video).getName()))) {
                    downloadButton.setImageResource(R.drawable.download_done);
                } else {
                    downloadButton.setImageResource(R.drawable.ic_download);
                }
                if (videoList.get(position).name.isEmpty()) {
                    titleText.setText("Mahakal Video Status");
                    durationText.setText(getPrayerEmoji() + " Har Har Mahadev " + getPrayerEmoji());
                } else {
                    titleText.setText(videoList.get(position).name);
                    durationText.setText(getPrayerEmoji() + " Har Har Mahadev " + getPrayerEmoji());
                }
            }
        });

        // Load the next page when the last item is reached
        relatedRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // The check runs when the scroll state changes, not on every scrolled pixel, so
            // reaching the end needs a scroll gesture that starts or stops there.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // No page is asked for while one is pending: the progress bar shows until it answers.
                if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1 && hasMore && progressBar.getVisibility() != View.VISIBLE) {
                    // pageNumber is raised before the request is sent and put back if it fails. The
                    // response handler reads this field, not its parameter, so only the very first
                    // load counts as page 1.
                    pageNumber++;
                    loadVideoPage(seed, pageNumber);
                }

            }
        });
        // Page 1 is requested last, after the adapter and listeners exist, so its response has a
        // list and an adapter to fill.
        loadVideoPage(seed, pageNumber);
    }

    /**
     * Every player is released whenever the activity pauses, for example while an interstitial or
     * a share target is in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        VideoPlaybackManager.releaseAll();
    }

    /**
     * Posts the seed and page number as JSON to AppConfig.mainUrl plus videoListUrl and appends
     * the returned videos to videoList. The parameters shadow the fields of the same name: the
     * body and the failure paths use the parameters, while the page-1 check in onResponse reads
     * the field through PlayVideoActivity.this.
     */
    public void loadVideoPage(final int seed, final int pageNumber) {
        // The visible progress bar also serves as the in-flight marker that the scroll listener
        // checks.
        progressBar.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.mainUrl + AppConfig.videoListUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // Gson maps each element of data.status_video_list to a StatusItem. A
                            // missing data object or array throws JSONException and lands in the
                            // catch below.
                            ArrayList<StatusItem> pageVideos = new Gson().fromJson(object.getJSONObject("data").getJSONArray("status_video_list").toString(), new TypeToken<ArrayList<StatusItem>>() {
                            }.getType());
                            // A page shorter than the first one means there are no more pages
                            if (PlayVideoActivity.this.pageNumber == 1)
                                totalCount = pageVideos.size();
                            // Example: a first page of 20 sets totalCount to 20. A later page of
                            // 20 keeps hasMore true, while one of 7 sets it false and stops
                            // further requests.
                            if (totalCount != pageVideos.size())
                                hasMore = false;
                            else
                                hasMore = true;
                            if (pageVideos != null) {
                                // Appending rather than replacing keeps earlier pages, and
                                // notifyDataSetChanged then redraws the whole list.
                                videoList.addAll(pageVideos);
                            }
                            adapter.notifyDataSetChanged();
                            progressBar.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            // Counts as a failed request.
                            e.printStackTrace();
                            PlayVideoActivity.this.pageNumber = pageNumber - 1;
                            Toast.makeText(PlayVideoActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.GONE);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error videoList is left as it was, and pageNumber is put back so that the
                // next scroll asks for the failed page again.
                PlayVideoActivity.this.pageNumber = pageNumber - 1;
                Toast.makeText(PlayVideoActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // This matches the JSON body built in getBody() below.
                headers.put("Content-Type", "application/json");
                return headers;
            }

            @Override
            public byte[] getBody() {
                JSONObject object = new JSONObject();
                try {
                    object.put("page_number", pageNumber);
                    object.put("seed", seed);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return object.toString().getBytes();
            }
        };
        // Volley delivers both listeners on the main thread, so they may touch views directly.
        requestQueue.add(stringRequest);
    }

    /**
     * Offers the saved file to any app that accepts video, through the system chooser. It uses a
     * file Uri built from the same folder path the downloads use.
     */
    void shareVideo(String fileName) {
        Log.d(logTag, "myUrl : " + fileName);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        String filePath = Environment.getExternalStorageDirectory() + File.separator + "Jay Mahakal Status/" + fileName;
        Uri uri = Uri.fromFile(new File(filePath));
        shareIntent.setType("video/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(shareIntent, "Share image using"));
    }

    /**
     * Starts a PRDownloader download of url into dirPath under fileName and records its id so it
     * can be cancelled. Progress is shown only by making progressLayout visible; the pause and
     * progress listeners are empty.
     */
    void downloadVideo(String url, String dirPath, String fileName) {
        progressLayout.setVisibility(View.VISIBLE);
        downloadButton.setImageResource(R.drawable.download_cancel);
        downloadId = PRDownloader.download(url, dirPath, fileName).build().setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
                Log.d(logTag, "Start  : ");
            }
        }).setOnPauseListener(new OnPauseListener() {
            @Override
            public void onPause() {

            }
        }).setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {
                // Resets only the flag and the icon. The cancel branch of the download button
                // hides progressLayout itself.
                Log.d(logTag, "Cancel  : ");
                AppConfig.isDownloading = false;
                downloadButton.setImageResource(R.drawable.ic_download);
            }
        }).setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress progress) {


            }
        }).start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                Log.d(logTag, "Done  : ");
                progressLayout.setVisibility(View.GONE);
                // isDownloadOnly is tested first, so a download from the download button ends in a
                // message even if isWhatsAppShare is still true from an earlier tap. The share
                // branches use pendingFileName, which the last WhatsApp or share tap set.
                if (isDownloadOnly) {
                    AppConfig.showMessage(PlayVideoActivity.this, videoPlayer, "Download Successfully");
                } else if (isWhatsAppShare) {
                    // The share calls are wrapped so that a missing target, such as WhatsApp not
                    // being installed, becomes a message instead of an uncaught exception.
                    try {
                        shareToWhatsApp(pendingFileName);
                    } catch (Exception e) {
                        AppConfig.showMessage(PlayVideoActivity.this, videoPlayer, "WhatsApp Messenger Not Found");
                    }
                } else {
                    try {
                        shareVideo(pendingFileName);
                    } catch (Exception e) {
                        AppConfig.showMessage(PlayVideoActivity.this, videoPlayer, "Something went wrong");
                    }
                }
                // The icon turns to done for every outcome, because the file now exists whichever
                // branch ran.
                downloadButton.setImageResource(R.drawable.download_done);

                // The shared flag is lowered last, after the share has been started, letting any
                // button act again.
                AppConfig.isDownloading = false;
            }

            @Override
            public void onError(Error error) {
                progressLayout.setVisibility(View.GONE);
                AppConfig.showMessage(PlayVideoActivity.this, videoPlayer, "Download Failed");
                AppConfig.isDownloading = false;
                downloadButton.setImageResource(R.drawable.ic_download);
            }
        });
    }

    /**
     * setPackage limits the intent to the WhatsApp app, so startActivity throws
     * ActivityNotFoundException when that app is not installed. The call in onDownloadComplete
     * catches this and shows a message.
     */
    void shareToWhatsApp(String fileName) {
        String filePath = Environment.getExternalStorageDirectory() + File.separator + "Jay Mahakal Status/" + fileName;
        Uri uri = Uri.fromFile(new File(filePath));
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/*");
        share.setPackage("com.whatsapp");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(share);
    }

    /**
     * 0x1F64F lies above 0xFFFF, so Character.toChars returns a surrogate pair and the resulting
     * String has length 2 while showing one symbol.
     */
    public String getPrayerEmoji() {
        return new String(Character.toChars(0x1F64F));
    }

    /**
     * Turns player event codes into log lines tagged USER_EVENT. Its only effect on the activity
     * is setting playbackCompleted on code 2.
     */
    class PlayerEventLogger implements VideoEventListener {
        @Override
        public void onEvent(int event, Object url, int viewType, Object... objects) {

            String msg;
            // Codes are matched against VideoPLayer constants and bare numbers side by side. Java
            // rejects duplicate case labels, so none of the constants can equal 2, 5, 9, 10, 11,
            // 12 or 102.
            switch (event) {

                case VideoPLayer.EVENT_CLICK_THUMB:
                    // objects[0], when given, is logged as the title. An empty varargs array logs
                    // an empty title.
                    msg = "ON_CLICK_START_THUMB title is : " + (objects.length == 0 ? "" : objects[0]);
                    break;
                case VideoPLayer.EVENT_ERROR:
                    msg = "ON_CLICK_START_ERROR title is : " + (objects.length == 0 ? "" : objects[0]);
                    break;
                case 2:
                    playbackCompleted = true;
                    msg = "ON_CLICK_START_AUTO_COMPLETE title is : " + (objects.length == 0 ? "" : objects[0]);
                    break;
                case VideoPLayer.EVENT_PAUSE:
                    msg = "ON_CLICK_PAUSE title is : " + (objects.length == 0 ? "" : objects[0]);
                    break;
                case VideoPLayer.EVENT_RESUME:
                    msg = "ON_CLICK_RESUME title is : " + (objects.length == 0 ? "" : objects[0]);
                    break;
                case 5:
                    msg = "ON_SEEK_POSITION title is : " + (objects.length == 0 ? "" : objects[0]);
                    break;
                case VideoPLayer.EVENT_COMPLETE:
                    msg = "ON_AUTO_COMPLETE title is : " + (objects.length == 0 ? "" : objects[0]);
                    break;
                case VideoPLayer.EVENT_ENTER_FULLSCREEN:
                    msg = "ON_ENTER_FULLSCREEN title is : " + (objects.length == 0 ? "" : objects[0]);
                    break;
                case VideoPLayer.EVENT_QUIT_FULLSCREEN:
                    msg = "ON_QUIT_FULLSCREEN title is : " + (objects.length == 0 ? "" : objects[0]);
                    break;
                case 9:
                    msg = "ON_ENTER_TINYSCREEN title is : " + (objects.length == 0 ? "" : objects[0]);
                    break;
                case 10:
                    msg = "ON_QUIT_TINYSCREEN title is : " + (objects.length == 0 ? "" : objects[0]);
                    break;
                case 11:
                    msg = "ON_TOUCH_SCREEN_SEEK_VOLUME title is : " + (objects.length == 0 ? "" : objects[0]);
                    break;
                case 12:
                    msg = "ON_TOUCH_SCREEN_SEEK_POSITION title is : " + (objects.length == 0 ? "" : objects[0]);
                    break;
                case VideoPLayer.EVENT_START:
                    msg = "ON_CLICK_START_ICON title is : " + (objects.length == 0 ? "" : objects[0]);
                    break;
                case 102:
                    msg = "ON_CLICK_BLANK title is : " + (objects.length == 0 ? "" : objects[0]);
                    break;
                default:
                    // Unknown codes log a fixed word and return before the url and screen suffix
                    // is added.
                    Log.i("USER_EVENT", "unknow");
                    return;
            }
            // Every known code ends here, so each logged line carries the url and the view type
            // after its event name.
            msg += " url is : " + url + " screen is : " + viewType;
            Log.i("USER_EVENT", msg);
        }
    }

}
