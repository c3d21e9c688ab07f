/*
 * Plays a status video and lets the user pick another one, share it, send it to WhatsApp or save
 * it, in one of two modes chosen by the intent's "boolean" extra. onCreate loads an interstitial
 * ad, binds the views and calls either setupDownloadedView, which lists files from the app's save
 * folder, or setupStatusView, which lists WhatsApp status files and adds a save button. The share,
 * WhatsApp and save clicks share one pattern. If an ad is loaded, it is shown, the player is
 * released, and the action runs later in the AdListener's onAdClosed. If not, the action runs at
 * once and a new ad is requested. Each action works on the player's current URL, and
 * listDownloadedFiles rereads the save folder on every call.
 */
package com.dalnonia.jaymahakalstatus.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnonia.jaymahakalstatus.R;
import com.dalnonia.jaymahakalstatus.fragment.DownloadedVideoFragment;
import com.dalnonia.jaymahakalstatus.adapter.DownloadedStatusAdapter;
import com.dalnonia.jaymahakalstatus.adapter.SavedStatusAdapter;
import com.dalnonia.jaymahakalstatus.config.AppConfig;
import com.dalnonia.jaymahakalstatus.videoplayer.VideoPLayer;
import com.dalnonia.jaymahakalstatus.videoplayer.core.VideoEventListener;
import com.dalnonia.jaymahakalstatus.videoplayer.core.VideoPlaybackManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PlayDownloadActivity extends AppCompatActivity {

    /**
     * One interstitial serves every button. It is reloaded after each action so that a later click
     * may find it ready, and its AdListener is replaced on each click.
     */
    private InterstitialAd interstitialAd;
    /**
     * Holds a reference to a static list owned by another class: DownloadedVideoFragment.fileNames
     * or MainActivity.statusFiles. The grid and the item click handlers index into that same list.
     */
    ArrayList<String> fileNames;
    ImageView backImage;
    TextView moreTitle;
    /**
     * Holds only the URL the activity was opened with. After a grid item is picked, the actions
     * read videoPlayer.getCurrentUrl() instead, so this field no longer matches what is playing.
     */
    String videoUrl;
    /**
     * True selects the downloaded-videos mode. It defaults to true when the intent has no
     * "boolean" extra.
     */
    boolean openedFromDownloads;
    VideoPLayer videoPlayer;
    RecyclerView relatedRecycler;
    GridLayoutManager layoutManager;
    DownloadedStatusAdapter relatedAdapter;

    /**
     * downloadImage is shown only in status mode, where its icon tells whether the playing file is
     * already in the save folder.
     */
    ImageView downloadImage,shareAllImage,whatsAppImage;

    @Override
    public void onBackPressed() {
        // When the playback manager reports that it handled the back press (for example by leaving
        // a player state), the activity stays open. Otherwise it finishes.
        if (VideoPlaybackManager.handleBackPress()) {
            return;
        }
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_download);

        // The ad is requested here, before any view is bound, so it has time to load before the
        // first share or save click.
        interstitialAd = new InterstitialAd(PlayDownloadActivity.this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        openedFromDownloads = getIntent().getBooleanExtra("boolean",true);

        relatedRecycler = findViewById(R.id.rviewRelated);
        videoPlayer = findViewById(R.id.videoPlayer);
        // The back arrow belongs to the player's own layout, so it is looked up inside videoPlayer
        // rather than in the activity view.
        backImage = videoPlayer.findViewById(R.id.imgBack);
        moreTitle = findViewById(R.id.txtMore);
        Typeface type = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Noh_normal.ttf");
        moreTitle.setTypeface(type);
        fileNames = new ArrayList<>();
        downloadImage = findViewById(R.id.imgDownloadVideo);
        shareAllImage = findViewById(R.id.imgShareAll);
        whatsAppImage = findViewById(R.id.imgWhatsAppShare);
        // Three columns, scrolling vertically, not reversed.
        layoutManager = new GridLayoutManager(this,3,LinearLayoutManager.VERTICAL,false);
        relatedRecycler.setLayoutManager(layoutManager);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Exactly one setup method runs. That method fills fileNames, sets up the adapter and
        // attaches every button listener for that mode.
        if(openedFromDownloads){
            setupDownloadedView();
        }else{
            setupStatusView();
        }
    }

    /**
     * Called right after an ad is shown, so the video does not keep playing behind it. It does
     * nothing when the player is already stopped.
     */
    private void releasePlayer(){
        if(videoPlayer.isPlaying()){
            VideoPLayer.releaseAll();
            VideoPlaybackManager.releaseAll();
        }
    }

    /**
     * Called from each onAdClosed to restart playback after the ad. It skips the call when the
     * player is already playing, so the video is not started twice.
     */
    private void resumePlayer(){
        if(!videoPlayer.isPlaying()){
            videoPlayer.startVideo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        VideoPlaybackManager.releaseAll();
    }


    void setupDownloadedView(){
        videoUrl = getIntent().getStringExtra("url");
        // Shares the fragment's static list instead of copying it, so the grid shows whatever that
        // list holds at this moment.
        fileNames = DownloadedVideoFragment.fileNames;
        downloadImage.setVisibility(View.GONE);
        moreTitle.setText("# More Downloaded Videos");
        // The empty string is passed as the title argument of setUp, and the listener is set again
        // before each start so the manager reports events through a UserEventListener.
        videoPlayer.setUp(videoUrl, "", VideoPLayer.SCREEN_NORMAL);
        VideoPlaybackManager.setEventListener(new UserEventListener());
        videoPlayer.startVideo();
        // The true flag tells the adapter that these entries come from the save folder. The status
        // view passes false.
        relatedAdapter = new DownloadedStatusAdapter(this,fileNames,true);
        relatedRecycler.setAdapter(relatedAdapter);
        relatedAdapter.setItemClickListener(new DownloadedStatusAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Builds the path from the save folder and the stored name. For example, an entry
                // "a.mp4" plays <external storage>/Jay Mahakal Status/a.mp4. The entries must
                // therefore be bare file names.
                String url = Environment.getExternalStorageDirectory() + File.separator + "Jay Mahakal Status/" + fileNames.get(position);
                videoPlayer.setUp(url, "", VideoPLayer.SCREEN_NORMAL);
                VideoPlaybackManager.setEventListener(new UserEventListener());
                videoPlayer.startVideo();
            }
        });

        shareAllImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When an ad is ready, the share does not happen here. It is deferred to
                // onAdClosed below, so the chooser appears only after the user dismisses the ad.
                if(interstitialAd.isLoaded()){

                    interstitialAd.show();
                    releasePlayer();
                }
                else {
                    // Requests a fresh ad before sharing, so the next click has a chance of
                    // finding one loaded.
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    Uri videoUri = Uri.fromFile(new File(videoPlayer.getCurrentUrl()));
                    sendIntent.setType("video/*");
                    sendIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                    startActivity(Intent.createChooser(sendIntent, "Share Video using"));
                }
                // Set on every click, whichever branch ran. Only the listener from the most recent
                // click decides what happens when an ad closes.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {

                        // Playback restarts first, then the ad is reloaded and the same share
                        // intent as the no-ad branch is sent.
                        resumePlayer();
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        Uri videoUri = Uri.fromFile(new File(videoPlayer.getCurrentUrl()));
                        sendIntent.setType("video/*");
                        sendIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                        startActivity(Intent.createChooser(sendIntent, "Share Video using"));
                    }
                });
            }
        });

        whatsAppImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same ad-first flow as the share button, but the intent is limited to one
                // package.
                if(interstitialAd.isLoaded()){

                    interstitialAd.show();
                    releasePlayer();
                }
                else {

                    try {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        Uri videoUri = Uri.fromFile(new File(videoPlayer.getCurrentUrl()));
                        sendIntent.setType("video/*");
                        // Restricts the send to the WhatsApp package. Any exception from building
                        // or starting this intent shows the "not Found" message, and the ad reload
                        // below still runs.
                        sendIntent.setPackage("com.whatsapp");
                        sendIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                        startActivity(Intent.createChooser(sendIntent, "Share Video using"));
                    } catch (Exception e) {
                        AppConfig.showMessage(PlayDownloadActivity.this, videoPlayer, "WhatsApp Messenger not Found");
                    }
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
                // Replaces the share button's listener when this button is clicked, so onAdClosed
                // then runs the WhatsApp send instead.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {

                        resumePlayer();
                        try {
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            Uri videoUri = Uri.fromFile(new File(videoPlayer.getCurrentUrl()));
                            sendIntent.setType("video/*");
                            sendIntent.setPackage("com.whatsapp");
                            sendIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                            startActivity(Intent.createChooser(sendIntent, "Share Video using"));
                        } catch (Exception e) {
                            AppConfig.showMessage(PlayDownloadActivity.this, videoPlayer, "WhatsApp Messenger not Found");
                        }
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                });
            }
        });
    }

    void setupStatusView(){
        videoUrl = getIntent().getStringExtra("url");
        // Shares MainActivity's static status list, which holds bare names that are resolved
        // against the WhatsApp status folder below.
        fileNames = MainActivity.statusFiles;
        downloadImage.setVisibility(View.VISIBLE);

        moreTitle.setText("# More WhatsApp Statuses");
        // Compares only the last path segment of the opening URL with names in the save folder. A
        // file saved earlier under the same name starts with the done icon.
        if(listDownloadedFiles().contains(new File(videoUrl).getName())){
            downloadImage.setImageResource(R.drawable.download_done_status);
        }
        videoPlayer.setUp(videoUrl, "", VideoPLayer.SCREEN_NORMAL);
        VideoPlaybackManager.setEventListener(new UserEventListener());
        videoPlayer.startVideo();
        relatedAdapter = new DownloadedStatusAdapter(this,fileNames,false);
        relatedRecycler.setAdapter(relatedAdapter);
        relatedAdapter.setItemClickListener(new DownloadedStatusAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // For an entry "b.mp4" the path is <external
                // storage>/WhatsApp/Media/.Statuses/b.mp4. The same bare name is later used as the
                // copy's file name in the save folder.
                String url = Environment.getExternalStorageDirectory() + File.separator + "WhatsApp/Media/.Statuses/" + fileNames.get(position);
                // The icon is reset both ways on every pick, so a saved video's done icon does not
                // carry over to the next unsaved one.
                if(listDownloadedFiles().contains(new File(fileNames.get(position)).getName())){
                    downloadImage.setImageResource(R.drawable.download_done_status);
                }else{
                    downloadImage.setImageResource(R.drawable.ic_download_status);
                }
                videoPlayer.setUp(url, "", VideoPLayer.SCREEN_NORMAL);
                VideoPlaybackManager.setEventListener(new UserEventListener());
                videoPlayer.startVideo();
            }
        });

        downloadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved file is named after the currently playing file, so the copy keeps the
                // original status file name.
                final String fileName = new File(videoPlayer.getCurrentUrl()).getName();
                String path = Environment.getExternalStorageDirectory() + File.separator + "Jay Mahakal Status/";
                File folder = new File(path);
                // Makes sure the target folder exists before the copy. listDownloadedFiles would
                // also create it when called just below.
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                // A single & evaluates both operands, so the downloads folder is listed even when
                // isLoaded() is false. A file already in the folder never takes the ad branch and
                // goes straight to the "already Downloaded" message.
                if(interstitialAd.isLoaded() & !listDownloadedFiles().contains(fileName)){

                    // Only an unsaved file with a ready ad reaches this branch. Its copy then
                    // happens in onAdClosed once the ad is dismissed.
                    interstitialAd.show();
                    releasePlayer();
                }
                else {
                    if (listDownloadedFiles().contains(fileName)) {
                        AppConfig.showMessage(PlayDownloadActivity.this, videoPlayer, "Status has been already Downloaded");
                    } else {
                        // The source is always taken from the WhatsApp status folder by name,
                        // whatever folder the player's URL pointed to.
                        File src = new File(Environment.getExternalStorageDirectory() + File.separator + "WhatsApp/Media/.Statuses/", fileName);
                        File dst = new File(Environment.getExternalStorageDirectory() + File.separator + "Jay Mahakal Status/", fileName);
                        try {
                            // On success the message confirms the save. The icon update below
                            // rereads the folder, so it shows done only when dst exists.
                            SavedStatusAdapter.copyFile(src, dst);
                            AppConfig.showMessage(PlayDownloadActivity.this, videoPlayer, "Status Saved Successfully");
                        } catch (IOException e) {
                            e.printStackTrace();
                            // copyFile may have made an empty file, which would then count as saved.
                            dst.delete();
                            AppConfig.showMessage(PlayDownloadActivity.this, videoPlayer, "Something went wrong");
                        }

                    }
                    // Reloaded on both the save path and the "already Downloaded" path of this
                    // branch.
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                    // The done icon is set after both the save and the "already Downloaded" path,
                    // and not after a failed save.
                    downloadImage.setImageResource(listDownloadedFiles().contains(fileName) ? R.drawable.download_done_status : R.drawable.ic_download_status);
                }
                // The listener is replaced on every click and captures this click's final
                // fileName. When its onAdClosed() callback runs, it saves and checks the file from
                // the latest click, not the one playing at that time.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // Checks the folder again at close time instead of trusting the click-time
                        // check. A file saved in the meantime gets the "already Downloaded"
                        // message instead of a second copy.
                        resumePlayer();
                        if (listDownloadedFiles().contains(fileName)) {
                            AppConfig.showMessage(PlayDownloadActivity.this, videoPlayer, "Status has been already Downloaded");
                        } else {
                            File src = new File(Environment.getExternalStorageDirectory() + File.separator + "WhatsApp/Media/.Statuses/", fileName);
                            File dst = new File(Environment.getExternalStorageDirectory() + File.separator + "Jay Mahakal Status/", fileName);
                            try {
                                SavedStatusAdapter.copyFile(src, dst);
                                AppConfig.showMessage(PlayDownloadActivity.this, videoPlayer, "Status Saved Successfully");
                            } catch (IOException e) {
                                e.printStackTrace();
                                dst.delete();
                                AppConfig.showMessage(PlayDownloadActivity.this, videoPlayer, "Something went wrong");
                            }
                        }
                        // Recomputes the icon from disk after the copy attempt. For example, a
                        // failed copy whose dst was deleted leaves the download icon in place.
                        downloadImage.setImageResource(listDownloadedFiles().contains(fileName) ? R.drawable.download_done_status : R.drawable.ic_download_status);
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                });

            }
        });

        // Unlike the downloaded view's share button, both send paths here catch exceptions and
        // show "Something went wrong" instead of letting a failed chooser launch escape.
        shareAllImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When an ad is loaded, it is shown and sharing waits for onAdClosed. Otherwise
                // the file is shared at once and a new ad is requested.
                if(interstitialAd.isLoaded()){

                    interstitialAd.show();
                    releasePlayer();
                }
                else{
                    try {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        Uri videoUri = Uri.fromFile(new File(videoPlayer.getCurrentUrl()));
                        sendIntent.setType("video/*");
                        sendIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                        startActivity(Intent.createChooser(sendIntent, "Share Video using"));
                    }catch (Exception e){
                        AppConfig.showMessage(PlayDownloadActivity.this,videoPlayer,"Something went wrong");
                    }

                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }

                // Replaces whatever listener the download or WhatsApp button set, so a later ad
                // close shares the current file.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {

                        resumePlayer();
                        try{
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            Uri videoUri = Uri.fromFile(new File(videoPlayer.getCurrentUrl()));
                            sendIntent.setType("video/*");
                            sendIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                            startActivity(Intent.createChooser(sendIntent, "Share Video using"));
                        }catch (Exception e){
                            AppConfig.showMessage(PlayDownloadActivity.this,videoPlayer,"Something went wrong");
                        }

                        interstitialAd.loadAd(new AdRequest.Builder().build());

                    }
                });
            }
        });

        whatsAppImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same deferral as the share button. The intent targets the WhatsApp package, and
                // a failure shows the not-found message.
                if(interstitialAd.isLoaded()){

                    interstitialAd.show();
                    releasePlayer();
                }
                else {
                    try {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        Uri videoUri = Uri.fromFile(new File(videoPlayer.getCurrentUrl()));
                        sendIntent.setType("video/*");
                        sendIntent.setPackage("com.whatsapp");
                        sendIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                        startActivity(Intent.createChooser(sendIntent, "Share Video using"));
                    } catch (Exception e) {
                        AppConfig.showMessage(PlayDownloadActivity.this, videoPlayer, "WhatsApp Messenger Not Found");
                    }

                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
                // This listener wins over the one from earlier clicks. Closing an ad after this
                // click resends the currently playing file to WhatsApp.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {

                        resumePlayer();
                        try {
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            Uri videoUri = Uri.fromFile(new File(videoPlayer.getCurrentUrl()));
                            sendIntent.setType("video/*");
                            sendIntent.setPackage("com.whatsapp");
                            sendIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                            startActivity(Intent.createChooser(sendIntent, "Share Video using"));
                        } catch (Exception e) {
                            AppConfig.showMessage(PlayDownloadActivity.this, videoPlayer, "WhatsApp Messenger Not Found");
                        }
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                });
            }
        });
    }

    /**
     * One instance is created and registered each time a video is set up, and the player's events
     * are reported to it through VideoPlaybackManager.
     */
    class UserEventListener implements VideoEventListener {

        // Logs player user actions; the event codes are the player's action ids
        @Override
        public void onEvent(int state, Object url, int screen, Object... objects) {
            // Kept as "unknow" only for codes that match no case. Such codes log just this word
            // and return before the url and screen line.
            String title = "unknow";
            switch (state) {
                // Each matched case sets a label and appends the first extra object when one is
                // passed. For example, EVENT_PAUSE with "x" logs "ON_CLICK_PAUSE title is : x url
                // is : … screen is : …".
                case VideoPLayer.EVENT_START:
                    title = "ON_CLICK_START_ICON title is : ";
                    if (objects.length != 0) {
                        title = title + objects[0];
                    }
                    break;
                case VideoPLayer.EVENT_ERROR:
                    title = "ON_CLICK_START_ERROR title is : ";
                    if (objects.length != 0) {
                        title = title + objects[0];
                    }
                    break;
                // Some cases match bare int literals rather than VideoPLayer constants. They are
                // matched only by value and must not share a value with a named case.
                case 2:
                    title = "ON_CLICK_START_AUTO_COMPLETE title is : ";
                    if (objects.length != 0) {
                        title = title + objects[0];
                    }
                    break;
                case VideoPLayer.EVENT_CLICK_THUMB:
                    title = "ON_CLICK_START_THUMB title is : ";
                    if (objects.length != 0) {
                        title = title + objects[0];
                    }
                    break;
                case 102:
                    title = "ON_CLICK_BLANK title is : ";
                    if (objects.length != 0) {
                        title = title + objects[0];
                    }
                    break;
                case VideoPLayer.EVENT_PAUSE:
                    title = "ON_CLICK_PAUSE title is : ";
                    if (objects.length != 0) {
                        title = title + objects[0];
                    }
                    break;
                case VideoPLayer.EVENT_RESUME:
                    title = "ON_CLICK_RESUME title is : ";
                    if (objects.length != 0) {
                        title = title + objects[0];
                    }
                    break;
                case 5:
                    title = "ON_SEEK_POSITION title is : ";
                    if (objects.length != 0) {
                        title = title + objects[0];
                    }
                    break;
                case VideoPLayer.EVENT_COMPLETE:
                    title = "ON_AUTO_COMPLETE title is : ";
                    if (objects.length != 0) {
                        title = title + objects[0];
                    }
                    break;
                case VideoPLayer.EVENT_ENTER_FULLSCREEN:
                    title = "ON_ENTER_FULLSCREEN title is : ";
                    if (objects.length != 0) {
                        title = title + objects[0];
                    }
                    break;
                case VideoPLayer.EVENT_QUIT_FULLSCREEN:
                    title = "ON_QUIT_FULLSCREEN title is : ";
                    if (objects.length != 0) {
                        title = title + objects[0];
                    }
                    break;
                case 9:
                    title = "ON_ENTER_TINYSCREEN title is : ";
                    if (objects.length != 0) {
                        title = title + objects[0];
                    }
                    break;
                case 10:
                    title = "ON_QUIT_TINYSCREEN title is : ";
                    if (objects.length != 0) {
                        title = title + objects[0];
                    }
                    break;
                case 11:
                    title = "ON_TOUCH_SCREEN_SEEK_VOLUME title is : ";
                    if (objects.length != 0) {
                        title = title + objects[0];
                    }
                    break;
                case 12:
                    title = "ON_TOUCH_SCREEN_SEEK_POSITION title is : ";
                    if (objects.length != 0) {
                        title = title + objects[0];
                    }
                    break;
                // Unmatched codes log here and return early, so the combined line after the switch
                // is written only for matched codes.
                default:
                    Log.i("USER_EVENT", title);
                    return;
            }
            // Written once per matched event, after the switch, with the player's url and screen
            // arguments appended to the label.
            Log.i("USER_EVENT", title + " url is : " + url + " screen is : " + screen);
        }
    }

    /**
     * Returns the bare names, not paths, of every entry in the save folder, read fresh on each
     * call. This list decides the done icon and whether a save is skipped. For example, a folder
     * holding a.mp4 and b.mp4 yields ["a.mp4", "b.mp4"].
     */
    private ArrayList<String> listDownloadedFiles(){
        ArrayList<String> fileNames = new ArrayList<>();
        String path = Environment.getExternalStorageDirectory() + File.separator + "Jay Mahakal Status";
        File folder = new File(path);
        // Creates the folder on first use. If mkdirs fails, the exists check below fails and an
        // empty list is returned.
        if(!folder.exists()){
            folder.mkdirs();
        }
        if(folder.exists()){
            File[] fileArray = folder.listFiles();
            // listFiles returns null when the folder cannot be read. An empty list is returned in
            // that case too, so every file then counts as not saved.
            if(fileArray == null){
                return fileNames;
            }
            // Adds every entry, subfolders included, with no filter on file type.
            for(int i=0;i<fileArray.length;i++){
                fileNames.add(fileArray[i].getName());
            }
        }
        return fileNames;
    }
}
