/*
 * Runs the app's main screen: a four-page ViewPager (images, videos, text status, downloads) kept
 * in step with a custom bottom navigation bar, where each page switch recolors the background, app
 * bar and status bar from parallel arrays indexed by page. On creation it collects video files
 * from WhatsApp's status folder into a horizontal strip, then registers a connectivity monitor.
 * The pager adapter is attached only once the device is online and AppConfig.mainUrl is known, and
 * the URL is fetched with Volley first if needed. A popup menu opens settings, store, share and
 * Instagram links, and first-time users get a chain of tap-target hints whose seen flag lives in
 * shared preferences.
 */
package com.dalnonia.jaymahakalstatus.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.androidstudy.networkmanager.Monitor;
import com.androidstudy.networkmanager.Tovuti;
import com.dalnonia.jaymahakalstatus.R;
import com.dalnonia.jaymahakalstatus.fragment.DownloadTabsFragment;
import com.dalnonia.jaymahakalstatus.fragment.ImageFragment;
import com.dalnonia.jaymahakalstatus.fragment.StatusFragment;
import com.dalnonia.jaymahakalstatus.fragment.VideoFragment;
import com.dalnonia.jaymahakalstatus.adapter.SavedStatusAdapter;
import com.dalnonia.jaymahakalstatus.bottom.BottomMenuItem;
import com.dalnonia.jaymahakalstatus.bottom.BottomNavigationView;
import com.dalnonia.jaymahakalstatus.bottom.OnTabSelectedListener;
import com.dalnonia.jaymahakalstatus.config.AppConfig;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.getkeepsafe.taptargetview.TapTargetView;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the popup menu listener itself, so the overflow popup built in onCreate routes every
 * item click to onMenuItemClick.
 */
public class MainActivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener {
    /**
     * Parallel per-page lookup tables, along with titles and icons: index 0 to 3 is Images,
     * Videos, Status, Downloads, the same order as the bottom tabs and MainPagerAdapter, so a
     * position from either can index all of them directly. Adding or reordering a page means
     * changing every array, the tabs and getCount together.
     */
    int[] icons, colors, statusBarColors;
    private BottomNavigationView bottomNavigation;
    ViewPager viewPager;
    RequestQueue requestQueue;
    String[] titles;
    ImageView titleImage, whatsappImage, moreImage;
    RelativeLayout rootLayout;
    AppBarLayout appBar;
    TextView titleText;
    /**
     * Set by the first back press and cleared 2000 ms later by a posted runnable; only a second
     * press while it is true finishes the activity.
     */
    boolean exitPressed = false;
    RecyclerView recyclerView;
    SavedStatusAdapter savedStatusAdapter;
    /**
     * Static, so it is reachable through the class rather than one instance; onCreate replaces it
     * with a new list each time, and clears it and notifies the strip adapter when the strip is
     * hidden.
     */
    public static ArrayList<String> statusFiles;
    /**
     * Decides by file name only: the JDK guesses a MIME type from the extension, so a name such as
     * clip.mp4 maps to a video type and counts, clip.jpg maps to an image type and does not, and a
     * name with no known extension yields null and returns false. File contents are never read.
     */
    public static boolean isVideoFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("video");
    }
    // Names of the files in WhatsApp's status folder
    private ArrayList<String> getStatusFileNames() {
        ArrayList<String> list = new ArrayList<>();
        // Built from the shared external storage root plus a fixed relative folder; every entry is
        // returned unfiltered, so picking out video files is left to the caller in onCreate.
        String statusFolderPath = Environment.getExternalStorageDirectory() + File.separator + "WhatsApp/Media/.Statuses";
        File statusFolder = new File(statusFolderPath);
        File[] files = statusFolder.listFiles();
        // A missing or unreadable folder (listed as null) leaves the list empty, and then no saved
        // statuses are shown.
        if (files != null) {
            for (File f : files) {
                list.add(f.getName());
            }
        }
        return list;
    }
    /**
     * Recolors the screen for one page: the same color fills the root layout and the app bar, the
     * title becomes the fixed prefix plus the page title (position 1 gives "Mahakal Videos"), and
     * the page icon is shown beside it. Callers pass values taken from the same index of the
     * per-page arrays.
     */
    void applyTheme(int color, int statusBarColor, int resId, String title) {
        rootLayout.setBackgroundColor(color);
        appBar.setBackgroundColor(color);
        titleText.setText("Mahakal " + title);
        titleImage.setImageResource(resId);
        // Status bar coloring exists only from Lollipop (API 21); on older devices just the layout
        // and app bar change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // The window must draw the system bar backgrounds itself, otherwise setStatusBarColor
            // has no visible effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(statusBarColor);
        }

    }


    // создание самой страницы
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        setContentView(R.layout.activity_main);
        // Order matters below: prefs are opened before the tour at the end reads and writes them,
        // and savedStatusAdapter exists before any tour callback asks for its item count.
        prefs = getSharedPreferences("mypref", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        bottomNavigation = findViewById(R.id.bottomNavigation);
        viewPager = findViewById(R.id.pager);
        // One Volley queue for this activity; fetchMainUrl adds its request here.
        requestQueue = Volley.newRequestQueue(this);
        rootLayout = findViewById(R.id.relative);
        appBar = findViewById(R.id.appbar);
        titleText = findViewById(R.id.txtTitle);
        titleText.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Noh_normal.ttf"));
        titleImage = findViewById(R.id.imgTitle);
        whatsappImage = findViewById(R.id.imgWhatsapp);
        moreImage = findViewById(R.id.imgMore);
        // The overflow icon opens a popup inflated from the option_menu resource, with this
        // activity as its click listener.
        moreImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(MainActivity.this, view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.option_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(MainActivity.this);
                popup.show();
            }
        });
        titles = new String[]{
                "Images",
                "Videos",
                "Status",
                "Downloads"
        };
        icons = new int[]{
                R.drawable.ic_image,
                R.drawable.ic_video,
                R.drawable.ic_text,
                R.drawable.ic_download
        };
        //цвет баров




        colors = new int[]{
                ContextCompat.getColor(this, R.color.firstColor),//картинка
                ContextCompat.getColor(this, R.color.secondColor),//видео
                ContextCompat.getColor(this, R.color.thirdColor),//статус
                ContextCompat.getColor(this, R.color.fourthColor)//загрузки
        };

        statusBarColors = new int[]{
                ContextCompat.getColor(this, R.color.firstStatusbar),
                ContextCompat.getColor(this, R.color.secondStatusbar),
                ContextCompat.getColor(this, R.color.thirdStatusbar),
                ContextCompat.getColor(this, R.color.fourthStatusbar)
        };

        // Keeps only the video files from the status folder; images there are dropped.
        statusFiles = new ArrayList<>();
        for (int i = 0; i < getStatusFileNames().size(); i++) {
            if (isVideoFile(getStatusFileNames().get(i))) {
                statusFiles.add(getStatusFileNames().get(i));
            }
        }
        // Starts the connectivity monitor; the pager gets its adapter later, inside that monitor's
        // callback or after fetchMainUrl succeeds, not here.
        checkConnectionAndLoad();
        recyclerView = findViewById(R.id.rviewSaveStatus);
        LinearLayoutManager llManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(llManager);
        // Horizontal strip of saved status videos, fed from statusFiles.
        savedStatusAdapter = new SavedStatusAdapter(this, statusFiles);
        recyclerView.setAdapter(savedStatusAdapter);
        // The app bar's parent is a CoordinatorLayout, so its params are cast to that type; moving
        // the app bar under a different parent would make this cast fail.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();


        // Threshold of four: with 4 or fewer videos the app bar gets 0 dp and collapses; with 5 or
        // more it gets 70 dp. The tour uses the same threshold to decide whether its WhatsApp step
        // is shown.
        int heightDp = savedStatusAdapter.getItemCount() <= 4 ? 0 : 70;
        // too few saved statuses: hide the strip
        if (savedStatusAdapter.getItemCount() <= 4) {
            statusFiles.clear();
            savedStatusAdapter.notifyDataSetChanged();
        }
        // Converts dp to pixels, rounding to nearest: at density 2.0, 70 dp gives 70 * 2.0 + 0.5 =
        // 140.5, cast to 140 px; 0 dp stays 0.
        int heightPx = (int) (heightDp * getResources().getDisplayMetrics().density + 0.5f);
        params.height = heightPx;
        // The params must be set back on the view for the new height to be laid out.
        appBar.setLayoutParams(params);
        if (bottomNavigation != null) {

            // Styling for the custom bottom bar; its text sizes come from dimension resources and
            // its font is the same asset font as the title.
            bottomNavigation.setWithText(false);
            bottomNavigation.setColoredBackground(true);
            bottomNavigation.setTextActiveSize(getResources().getDimension(R.dimen.text_active));
            bottomNavigation.setTextInactiveSize(getResources().getDimension(R.dimen.text_inactive));
            bottomNavigation.setItemActiveColorWithoutColoredBackground(ContextCompat.getColor(this, R.color.firstColor));
            bottomNavigation.setFont(Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Noh_normal.ttf"));
        }


        // Each tab gets the title, color and icon at its index in the per-page arrays, and tabs
        // are added in page order so a tab position equals the pager position.
        BottomMenuItem imageItem = new BottomMenuItem(
                "Images",
                colors[0],
                icons[0]
        );
        BottomMenuItem videoItem = new BottomMenuItem(
                "Videos",
                colors[1],
                icons[1]
        );
        BottomMenuItem statusItem = new BottomMenuItem(
                "Status",
                colors[2],
                icons[2]
        );
        BottomMenuItem downloadItem = new BottomMenuItem(
                "Downloads",
                colors[3],
                icons[3]
        );
        bottomNavigation.addTab(imageItem);
        bottomNavigation.addTab(videoItem);
        bottomNavigation.addTab(statusItem);
        bottomNavigation.addTab(downloadItem);
        // Videos (index 1) is the start page; the pager has no adapter yet, so the connectivity
        // callback or fetchMainUrl selects page 1 again once the adapter is attached.
        viewPager.setCurrentItem(1);
        bottomNavigation.selectTab(1);
        applyTheme(colors[1], statusBarColors[1], icons[1], titles[1]);
        // The WhatsApp icon jumps straight to the Downloads page (index 3) and applies its theme.
        whatsappImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(3);
                bottomNavigation.selectTab(3);
                applyTheme(colors[3], statusBarColors[3], icons[3], titles[3]);
            }
        });
        // A tab click drives the pager, and the page listener below drives the tab back, so swipes
        // and taps both keep bar, pager and colors in step.
        bottomNavigation.setOnBottomNavigationItemClickListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {

                viewPager.setCurrentItem(position);

                // position comes from the bar and indexes the four arrays directly, so it must be
                // 0 to 3.
                applyTheme(colors[position], statusBarColors[position], icons[position], titles[position]);


            }
        });
        // Handles swipes: when a page is selected, the matching tab is selected and that page's
        // colors are applied.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                bottomNavigation.selectTab(position);
                applyTheme(colors[position], statusBarColors[position], icons[position], titles[position]);

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Defaults to true, so a fresh install shows the tour; showMoreSettingsTour stores false
        // before showing anything, so the tour runs once per install unless started again from the
        // menu.
        isNewUser = prefs.getBoolean("new", true);
        if (isNewUser) {
            showMoreSettingsTour();
        }
    }



    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // Returns true for each handled menu item and false for any other id.
        Intent intent;
        switch (item.getItemId()) {
            case R.id.setting:
                intent = new Intent(this, SettingsActivity.class);
                // Passes the current page's colors so the settings screen can match them;
                // getCurrentItem is 0 to 3, a valid index into both arrays.
                intent.putExtra("color", colors[viewPager.getCurrentItem()]);
                intent.putExtra("status", statusBarColors[viewPager.getCurrentItem()]);
                startActivity(intent);
                return true;

            case R.id.moreapp:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=SampleDeveloper&hl=en"));
                startActivity(intent);
                return true;
            case R.id.rateus:
                // Opens the store listing for this app's own package; if no app handles the market
                // scheme the exception is swallowed and nothing happens, though the item still
                // counts as handled.
                Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
                Intent gotoMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    this.startActivity(gotoMarket);
                } catch (ActivityNotFoundException e) {

                }

                return true;
            case R.id.shareus:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);

                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "VidStatus");
                // Html.fromHtml returns styled text, but string concatenation keeps only its plain
                // characters, so the shared message is plain text that ends with this app's store
                // link.
                String shareBody = "\nYour Friend just sent you " +
                        Html.fromHtml("<b>Vidgram - Video Status</b>") +
                        " app with new Status." +
                        "Watch and Download it to get new video status with various categories\n\n";
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody + "https://play.google.com/store/apps/details?id=" + getPackageName());
                // Wrapping in a chooser lets the user pick the target app each time.
                intent = Intent.createChooser(shareIntent, "Share Us Via");
                startActivity(intent);
                return true;
            case R.id.insta:
                Uri instagramUri = Uri.parse("https://www.instagram.com/sample_status_account/");
                Intent instagramIntent = new Intent(Intent.ACTION_VIEW, instagramUri);
                // Pins the intent to the Instagram app; if it is not installed, the catch below
                // opens the same link with whatever app handles it.
                instagramIntent.setPackage("com.instagram.android");

                try {
                    startActivity(instagramIntent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, instagramUri));
                    return true;
                }

            case R.id.guide:
                // Replays the whole hint chain from its first step.
                showMoreSettingsTour();

                return true;
            default:
                break;
        }

        return false;
    }
    /**
     * First step of the hint chain. Each step starts the next from onTargetDismissed, which the
     * library calls when the hint closes: more options, then the WhatsApp icon only when the strip
     * has more than four videos, then images, videos, text status and downloads. The "new" flag is
     * committed synchronously before anything is shown.
     */
    void showMoreSettingsTour() {
        prefsEditor.putBoolean("new", false);
        prefsEditor.commit();
        final TapTargetSequence tapTargetSequence = new TapTargetSequence(this);
        SpannableString description = new SpannableString("More Options to set App...");
        int start = description.length() - "".length();
        int end = description.length();
        description.setSpan(new UnderlineSpan(), start, end, 0);
        // tintTarget is set twice in this builder; the later false is the one in effect.
        TapTargetView.showFor(
                this, // activity
                TapTarget.forView(moreImage, "More Settings", description)
                        .drawShadow(true)
                        .titleTextDimen(R.dimen._10sdp)
                        .outerCircleColor(R.color.secondColor)
                        .textTypeface(Typeface.SANS_SERIF)
                        .icon(getResources().getDrawable(R.drawable.ic_more_black))
                        .tintTarget(true)
                        .drawShadow(true)
                        .cancelable(true)
                        .targetCircleColor(R.color.firstColor)
                        .outerCircleAlpha(0.75f)
                        .tintTarget(false)
                ,
                new TapTargetView.Listener() {

                    public void onTargetClick(TapTargetView tapTargetView) {
                        super.onTargetClick(tapTargetView);
                        tapTargetSequence.start();

                    }

                    @Override
                    public void onTargetDismissed(TapTargetView tapTarget,
                                               boolean targetClicked) {
                        Log.d("TapTargetViewSample", "You dismissed me :(");
                        // Same threshold as onCreate: with four or fewer videos the strip was
                        // cleared and collapsed, so the WhatsApp step is skipped and the chain
                        // goes straight to the image hint.
                        if (savedStatusAdapter.getItemCount() <= 4) {
                            showImageTour();
                        } else {
                            showSaveStatusTour();
                        }

                    }

                    @Override
                    public void onTargetCancel(TapTargetView tapTargetView) {
                        super.onTargetCancel(tapTargetView);
                    }
                });
    }
    /**
     * Second step, shown only from the first step's dismissal; it points at the WhatsApp icon and
     * continues to the image hint.
     */
    void showSaveStatusTour() {
        final TapTargetSequence tapTargetSequence = new TapTargetSequence(this);

        SpannableString description = new SpannableString("Save WhatsApp Story Status you have seen Before");
        int start = description.length() - "".length();
        int end = description.length();
        description.setSpan(new UnderlineSpan(), start, end, 0);
        // The earlier cancelable(false) is overridden by the later cancelable(true), so a tap
        // outside also closes this hint; the same holds for the later hints.
        TapTargetView.showFor(
                this, // activity
                TapTarget.forView(whatsappImage, "WhatsApp Story Status", description)
                        .cancelable(false)
                        .drawShadow(true)
                        .titleTextDimen(R.dimen._10sdp)
                        .outerCircleColor(R.color.secondColor)
                        .textTypeface(Typeface.SANS_SERIF)
                        .icon(getResources().getDrawable(R.drawable.ic_whatsapp_intro))
                        .tintTarget(true)
                        .drawShadow(true)
                        .cancelable(true)
                        .targetCircleColor(R.color.firstColor)
                        .outerCircleAlpha(0.6f)
                        .tintTarget(false)
                ,
                new TapTargetView.Listener() {

                    public void onTargetClick(TapTargetView tapTargetView) {
                        super.onTargetClick(tapTargetView);
                        tapTargetSequence.start();

                    }

                    @Override
                    public void onTargetDismissed(TapTargetView tapTarget,
                                               boolean targetClicked) {
                        Log.d("TapTargetViewSample", "You dismissed me :(");
                        showImageTour();
                    }

                    @Override
                    public void onTargetCancel(TapTargetView tapTargetView) {
                        super.onTargetCancel(tapTargetView);
                    }
                });
    }
    /**
     * Points at the view with id imgImage, looked up from the activity's layout when called, then
     * hands off to the video hint.
     */
    void showImageTour() {
        final TapTargetSequence tapTargetSequence = new TapTargetSequence(this);

        SpannableString description = new SpannableString("Mahakal Image and Wallpaper Download and set as Wallpaper");
        int start = description.length() - "".length();
        int end = description.length();
        description.setSpan(new UnderlineSpan(), start, end, 0);
        TapTargetView.showFor(
                this, // activity
                TapTarget.forView(findViewById(R.id.imgImage), "Mahakal Images / Wallpaper", description)
                        .cancelable(false)
                        .drawShadow(true)
                        .titleTextDimen(R.dimen._10sdp)
                        .outerCircleColor(R.color.secondColor)
                        .textTypeface(Typeface.SANS_SERIF)
                        .icon(getResources().getDrawable(R.drawable.ic_image_intro))
                        .tintTarget(true)
                        .drawShadow(true)
                        .cancelable(true)
                        .targetCircleColor(R.color.firstColor)
                        .outerCircleAlpha(0.6f)
                        .tintTarget(false)
                ,
                new TapTargetView.Listener() {

                    public void onTargetClick(TapTargetView tapTargetView) {
                        super.onTargetClick(tapTargetView);
                        tapTargetSequence.start();

                    }

                    @Override
                    public void onTargetDismissed(TapTargetView tapTarget,
                                               boolean targetClicked) {
                        Log.d("TapTargetViewSample", "You dismissed me :(");
                        showVideoTour();
                    }

                    @Override
                    public void onTargetCancel(TapTargetView tapTargetView) {
                        super.onTargetCancel(tapTargetView);
                    }
                });
    }
    /**
     * Points at the view with id imgVideo and continues with the text-status hint.
     */
    void showVideoTour() {
        final TapTargetSequence tapTargetSequence = new TapTargetSequence(this);

        SpannableString description = new SpannableString("Watch , Download and Share Mahakal Status Videos");
        int start = description.length() - "".length();
        int end = description.length();
        description.setSpan(new UnderlineSpan(), start, end, 0);
        TapTargetView.showFor(
                this, // activity
                TapTarget.forView(findViewById(R.id.imgVideo), "Mahakal Status Videos", description)
                        .cancelable(false)
                        .drawShadow(true)
                        .titleTextDimen(R.dimen._10sdp)
                        .outerCircleColor(R.color.secondColor)
                        .textTypeface(Typeface.SANS_SERIF)
                        .icon(getResources().getDrawable(R.drawable.ic_video_intro))
                        .tintTarget(true)
                        .drawShadow(true)
                        .cancelable(true)
                        .targetCircleColor(R.color.firstColor)
                        .outerCircleAlpha(0.6f)
                        .tintTarget(false)
                ,
                new TapTargetView.Listener() {

                    public void onTargetClick(TapTargetView tapTargetView) {
                        super.onTargetClick(tapTargetView);
                        tapTargetSequence.start();

                    }

                    @Override
                    public void onTargetDismissed(TapTargetView tapTarget,
                                               boolean targetClicked) {
                        Log.d("TapTargetViewSample", "You dismissed me :(");
                        showTextTour();
                    }

                    @Override
                    public void onTargetCancel(TapTargetView tapTargetView) {
                        super.onTargetCancel(tapTargetView);
                    }
                });
    }

    /**
     * Points at the view with id imgStatusIntro and continues with the downloads hint.
     */
    void showTextTour() {
        final TapTargetSequence tapTargetSequence = new TapTargetSequence(this);

        SpannableString description = new SpannableString("Share and Copy Mahakal Text Status");
        int start = description.length() - "".length();
        int end = description.length();
        description.setSpan(new UnderlineSpan(), start, end, 0);
        TapTargetView.showFor(
                this, // activity
                TapTarget.forView(findViewById(R.id.imgStatusIntro), "Mahakal Text Status", description)
                        .cancelable(false)
                        .drawShadow(true)
                        .titleTextDimen(R.dimen._10sdp)
                        .outerCircleColor(R.color.secondColor)
                        .textTypeface(Typeface.SANS_SERIF)
                        .icon(getResources().getDrawable(R.drawable.ic_text_intro))
                        .tintTarget(true)
                        .drawShadow(true)
                        .cancelable(true)
                        .targetCircleColor(R.color.firstColor)
                        .outerCircleAlpha(0.6f)
                        .tintTarget(false)
                ,
                new TapTargetView.Listener() {

                    public void onTargetClick(TapTargetView tapTargetView) {
                        super.onTargetClick(tapTargetView);
                        tapTargetSequence.start();

                    }

                    @Override
                    public void onTargetDismissed(TapTargetView tapTarget,
                                               boolean targetClicked) {
                        Log.d("TapTargetViewSample", "You dismissed me :(");
                        showDownloadTour();
                    }

                    @Override
                    public void onTargetCancel(TapTargetView tapTargetView) {
                        super.onTargetCancel(tapTargetView);
                    }
                });
    }
    /**
     * Last step: its dismissal only logs, which ends the chain.
     */
    void showDownloadTour() {
        final TapTargetSequence tapTargetSequence = new TapTargetSequence(this);

        SpannableString description = new SpannableString("Watch and Share Mahakal Videos and Images");
        int start = description.length() - "".length();
        int end = description.length();
        description.setSpan(new UnderlineSpan(), start, end, 0);
        TapTargetView.showFor(
                this, // activity
                TapTarget.forView(findViewById(R.id.imgDownloadIntro), "Downloaded Videos and Images", description)
                        .cancelable(false)
                        .drawShadow(true)
                        .titleTextDimen(R.dimen._10sdp)
                        .outerCircleColor(R.color.secondColor)
                        .textTypeface(Typeface.SANS_SERIF)
                        .icon(getResources().getDrawable(R.drawable.ic_download_intro))
                        .tintTarget(true)
                        .drawShadow(true)
                        .cancelable(true)
                        .targetCircleColor(R.color.firstColor)
                        .outerCircleAlpha(0.6f)
                        .tintTarget(false)
                ,
                new TapTargetView.Listener() {

                    public void onTargetClick(TapTargetView tapTargetView) {
                        super.onTargetClick(tapTargetView);
                        tapTargetSequence.start();

                    }

                    @Override
                    public void onTargetDismissed(TapTargetView tapTarget,
                                               boolean targetClicked) {
                        Log.d("TapTargetViewSample", "You dismissed me :(");

                    }

                    @Override
                    public void onTargetCancel(TapTargetView tapTargetView) {
                        super.onTargetCancel(tapTargetView);
                    }
                });
    }
    boolean isNewUser;
    /**
     * Opened in onCreate from the private "mypref" file; the editor is kept in a field for the
     * tour, which commits the "new" flag.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Log tag set to the runtime class's simple name when the activity is constructed.
     */
    private String tag=getClass().getSimpleName();

    // метод проверки статуса
    void checkConnectionAndLoad() {
        // AppConfig.mainUrl is static, so once fetched it survives activity re-creation and later
        // screens skip the fetch. The branch is chosen once: the listener registered here stays
        // for later connectivity changes, so in the null branch each connected event calls
        // fetchMainUrl again, even after an earlier fetch succeeded.
        if (AppConfig.mainUrl == null) {
            Tovuti.from(this).monitor(new Monitor.ConnectivityListener() {
                @Override
                public void onConnectivityChanged(int connectionType, boolean isConnected, boolean isFast) {

                    Log.d(tag, "connectionType" + connectionType);
                    Log.d(tag, "isConnected" + isConnected);
                    Log.d(tag, "isFast" + isFast);
                    // Offline shows AppConfig's no-connection notice instead; the pager stays
                    // empty until a connected event arrives.
                    if (isConnected) {
                        fetchMainUrl();
                    } else {
                        AppConfig.showNoConnection(MainActivity.this);
                    }
                }
            });
        } else {


            Tovuti.from(this).monitor(new Monitor.ConnectivityListener() {
                @Override
                public void onConnectivityChanged(int connectionType, boolean isConnected, boolean isFast) {
                    Log.d(tag, "connectionType" + connectionType);
                    Log.d(tag, "isConnected" + isConnected);
                    Log.d(tag, "isFast" + isFast);

                    if (isConnected) {
                        // Every connected event builds a fresh adapter and returns to the Videos
                        // page, so regaining connectivity puts the user back on page 1.
                        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());
                        viewPager.setAdapter(adapter);
                        viewPager.setCurrentItem(1);
                        bottomNavigation.selectTab(1);
                        applyTheme(colors[1], statusBarColors[1], icons[1], titles[1]);

                    } else {
                        AppConfig.showNoConnection(MainActivity.this);
                    }
                }
            });
        }

    }
    @Override
    public void onBackPressed() {
        // Example: a press at 0 s shows the toast; another at 1.5 s finishes the activity, but one
        // at 2.5 s finds the flag cleared and shows the toast again.
        if (exitPressed) {
            super.onBackPressed();
            return;
        }
        exitPressed = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        // The Handler is bound to the main thread's looper, so the reset runs on the UI thread,
        // where the flag is also read.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                exitPressed = false;
            }
        }, 2000);
    }



    /**
     * Expects a body shaped like {"data":{"url":"..."}}. If the request or parsing fails, it says
     * so, mainUrl stays null and no pager adapter is set, so the next checkConnectionAndLoad tries
     * the fetch again.
     */
    public void fetchMainUrl() {
        // Volley delivers both listeners on the main thread, so they may update views directly.
        StringRequest request = new StringRequest(Request.Method.GET, AppConfig.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A body without a "data" object or a "url" string throws
                            // JSONException here, leaving mainUrl unchanged.
                            AppConfig.mainUrl= jsonObject.getJSONObject("data").getString("url");

                            // Same setup as the connected branch of checkConnectionAndLoad: attach
                            // a new adapter, then select Videos and apply its theme; mainUrl is
                            // already stored when the adapter is built.
                            MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());
                            viewPager.setAdapter(adapter);
                            viewPager.setCurrentItem(1);
                            bottomNavigation.selectTab(1);
                            applyTheme(colors[1], statusBarColors[1], icons[1], titles[1]);




                            Log.e(tag, "main_url  :  " + AppConfig.mainUrl);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(MainActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(MainActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                });

        requestQueue.add(request);

    }


    /**
     * getItem builds a new fragment on each call, but FragmentPagerAdapter calls it only for
     * positions whose fragment is not already held by the FragmentManager.
     */
    class MainPagerAdapter extends FragmentPagerAdapter {
        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Positions follow the per-page array order; with getCount at 4 the pager asks only
            // for 0 to 3, so the trailing null is not reached through the pager.
            if (i == 0) {
                return new ImageFragment();
            } else if (i == 1) {
                return new VideoFragment();
            } else if (i == 2) {
                return new StatusFragment();
            } else if (i == 3) {
                return new DownloadTabsFragment();
            }
            return null;
        }


        @Override
        public int getCount() {
            return 4;
        }
    }


}
