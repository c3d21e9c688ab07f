/*
 * Lists the files in the app's download folder on external storage, keeps those whose names look
 * like video by MIME type, and shows them in a three-column grid. onCreateView builds the list
 * once into the static fileNames and hands it to the adapter. A click turns the chosen position
 * back into a full path under the same folder. That path goes to PlayDownloadActivity, either
 * directly or after an interstitial ad closes, depending on AppConfig.showDownloadAd. The inner
 * decoration class sets the pixel gaps between grid cells.
 */
package com.dalnonia.jaymahakalstatus.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnonia.jaymahakalstatus.R;
import com.dalnonia.jaymahakalstatus.activity.PlayDownloadActivity;
import com.dalnonia.jaymahakalstatus.adapter.VideoDownloadAdapter;
import com.dalnonia.jaymahakalstatus.config.AppConfig;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;

public class DownloadedVideoFragment extends Fragment {
    VideoDownloadAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Returns names, not paths, of every entry in the folder, subfolders included, in the order
     * File.listFiles gives them. The folder is created first if missing, so a fresh install lists
     * as empty rather than failing.
     */
    private ArrayList<String> listDownloadedFiles() {

        ArrayList<String> names = new ArrayList<>();

        String path = Environment.getExternalStorageDirectory() + File.separator + "Jay Mahakal Status";
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // Checked again because mkdirs can fail, for example without storage permission, in which
        // case the empty list is returned.
        if (folder.exists()) {

            File[] files = folder.listFiles();
            // An unreadable folder lists as null and gives an empty list.
            if (files == null) {
                return names;
            }
            for (int i = 0; i < files.length; i++) {
                names.add(files[i].getName());
            }
        }

        return names;
    }
    int itemWidth;
    int itemHeight;
    /**
     * The MIME type is guessed only from the name's extension; an unknown or absent extension
     * gives null and so false, and the type must begin with "video" to pass.
     */
    public static boolean isVideoFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("video");
    }
    /**
     * Static and replaced with a new list each time the view is created; the same list object is
     * passed to the adapter, so an adapter position indexes it directly in the click handler.
     */
    public static ArrayList<String> fileNames;
    InterstitialAd interstitialAd;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_downloaded_video, container, false);
        fileNames = new ArrayList<>();
        interstitialAd= new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        recyclerView = view.findViewById(R.id.rviewDownload);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Worked example: a 1080 by 1920 pixel screen gives itemWidth 980 and itemHeight (1920 +
        // 200) / 2 = 1060.
        itemHeight = displayMetrics.heightPixels;
        itemWidth = displayMetrics.widthPixels;
        itemWidth = itemWidth - 100;
        itemHeight = (itemHeight + 200) / 2;

        // Keeps only names that pass isVideoFile; each call of listDownloadedFiles reads the
        // folder again.
        for (int i=0; i<listDownloadedFiles().size();i++){
            if (isVideoFile(listDownloadedFiles().get(i))){
                fileNames.add(listDownloadedFiles().get(i));
            }
        }


        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Gaps of 2 pixels with no outer edge; the span count given here must equal the layout
        // manager's 3, or cells get offsets for the wrong column.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 2, false));
        adapter = new VideoDownloadAdapter(getActivity(),fileNames);
        recyclerView.setAdapter(adapter);

        Log.e("Download", String.valueOf(adapter.getItemCount()));



        adapter.setItemClickListener(new VideoDownloadAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                final String  filePath = Environment.getExternalStorageDirectory() + File.separator + "Jay Mahakal Status/" + fileNames.get(position);

                // When ads are on and one is loaded, the player opens only from onAdClosed; when
                // none is loaded yet, the player opens at once and a new ad is requested for a
                // later click.
                if (AppConfig.showDownloadAd) {

                    if (interstitialAd.isLoaded()) {
                        if (AppConfig.showDownloadAd)
                            interstitialAd.show();

                    } else {
                        Intent intent = new Intent(getActivity(), PlayDownloadActivity.class);
                        intent.putExtra("url", filePath);
                        intent.putExtra("boolean",true);
                        startActivity(intent);
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                    }

                    // A new listener replaces the previous one on each click, so closing the ad
                    // opens the file of the latest click; it also turns the flag off, so later
                    // clicks go straight to the player.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            AppConfig.showDownloadAd = false;
                            Intent intent = new Intent(getActivity(), PlayDownloadActivity.class);
                            intent.putExtra("url",filePath);
                            intent.putExtra("boolean",true);
                            startActivity(intent);
                            interstitialAd.loadAd(new AdRequest.Builder().build());
                        }
                    });
                }

                else {
                    Intent intent = new Intent(getActivity(), PlayDownloadActivity.class);
                    intent.putExtra("url",filePath);
                    intent.putExtra("boolean",true);
                    startActivity(intent);
                }
            }
        });


        return view;
    }



    /**
     * Gives each cell left and right offsets from its column so that every column ends up with
     * about the same total gap; integer division rounds each share down.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With the outer edge included, column 0 gets the full spacing on its left and the
                // last column the full spacing on its right; every row gets a bottom gap and the
                // first row also a top gap.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Example with spanCount 3 and spacing 2: columns 0, 1, 2 get left 0, 0, 1 and
                // right 2, 1, 0, so both inner gaps come to 2 pixels and the outer sides get 0.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
                // Only rows after the first get a top gap, which spaces rows apart without a gap
                // above the first row.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
