/*
 * Shows a two-column staggered grid of video entries fetched page by page from the server, with
 * pull-to-refresh and a scroll-to-top button. A tapped entry opens PlayVideoActivity, going
 * through an interstitial ad while ads are enabled. The paging state (seed, page, totalCount,
 * hasMore) and the videos list are static, so onCreateView resets the list and page, picks a new
 * random seed and loads page 1. Scrolling to the last item advances page and calls loadVideos,
 * whose response appends to videos and recomputes hasMore, while failures roll page back.
 */
package com.dalnonia.jaymahakalstatus.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalnonia.jaymahakalstatus.R;
import com.dalnonia.jaymahakalstatus.activity.PlayVideoActivity;
import com.dalnonia.jaymahakalstatus.adapter.ImageAdapter;
import com.dalnonia.jaymahakalstatus.model.StatusEntry;
import com.dalnonia.jaymahakalstatus.config.AppConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoFragment extends Fragment {

    /**
     * Chosen at random when the view is created and on each refresh, and sent with every page
     * request. nextInt(5000) gives 0 to 4999, so after adding 1 the seed is 1 to 5000.
     */
    public static int seed;
    public static int page = 1;
    public static int totalCount = 0;
    /**
     * Starts false and is changed only by a successful response in loadVideos.
     */
    public static boolean hasMore = false;

    RecyclerView recyclerView;
    /**
     * The adapter holds this same list object. That is why refresh clears it in place rather than
     * assigning a new list.
     */
    public static ArrayList<StatusEntry> videos;
    ImageAdapter adapter;
    RequestQueue requestQueue;
    StaggeredGridLayoutManager layoutManager;
    ProgressBar progressBar;
    FloatingActionButton scrollTopButton;
    SwipeRefreshLayout swipeRefresh;
    InterstitialAd interstitialAd;
    /**
     * Log tag taken from the runtime class's simple name.
     */
    private String tag = getClass().getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);

        videos = new ArrayList<>();
        page = 1;

        swipeRefresh = view.findViewById(R.id.swipe);

        progressBar = view.findViewById(R.id.progressBar);

        scrollTopButton = view.findViewById(R.id.fab);

        interstitialAd = new InterstitialAd(getActivity());
        // The ad unit id comes from a string resource; an ad is requested at once so it may be
        // ready by the first tap.
        interstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial));

        interstitialAd.loadAd(new AdRequest.Builder().build());

        Random random = new Random();
        seed = random.nextInt(5000) + 1;

        requestQueue = Volley.newRequestQueue(getActivity());

        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ImageAdapter(getActivity(), videos);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {


                // If an ad is loaded, it is shown and the video opens from onAdClosed. If not, the
                // video opens directly and another ad is requested.
                if (AppConfig.adEnabled) {


                    if (interstitialAd.isLoaded()) {

                        if (AppConfig.adEnabled) {

                            interstitialAd.show();
                        }

                    } else {

                        Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
                        intent.putExtra("url", videos.get(position).video);
                        intent.putExtra("thumb", videos.get(position).image);
                        intent.putExtra("name", videos.get(position).name);
                        getActivity().startActivity(intent);

                        interstitialAd.loadAd(new AdRequest.Builder().build());

                    }

                    // once the interstitial is closed, open the video and load the next ad
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {


                            // AppConfig.adEnabled is static, so after one ad is closed, later taps
                            // take the branch that opens the video with no ad.
                            AppConfig.adEnabled = false;

                            Intent intent = new Intent(VideoFragment.this.getActivity(), PlayVideoActivity.class);
                            intent.putExtra("url", videos.get(position).video);
                            intent.putExtra("thumb", videos.get(position).image);
                            intent.putExtra("name", videos.get(position).name);
                            VideoFragment.this.getActivity().startActivity(intent);

                            interstitialAd.loadAd(new AdRequest.Builder().build());

                        }

                    });


                } else {

                    Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
                    intent.putExtra("url", videos.get(position).video);
                    intent.putExtra("thumb", videos.get(position).image);
                    intent.putExtra("name", videos.get(position).name);
                    getActivity().startActivity(intent);


                }

            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // These methods return one entry per span, so each array has two entries for the
                // two columns.
                int[] lastVisibleItems = layoutManager.findLastVisibleItemPositions(null);
                int[] firstVisibleItems = layoutManager.findFirstVisibleItemPositions(null);

                int firstVisibleItem = firstVisibleItems[0];

                // The button shows once the first column's first visible position passes 5; at
                // position 6 it appears, and at 5 it is hidden.
                if (firstVisibleItem > 5) {
                    scrollTopButton.setVisibility(View.VISIBLE);
                } else {
                    scrollTopButton.setVisibility(View.INVISIBLE);
                }

                // The next page is requested only when either column shows the last item, the last
                // page was full and no page request is pending (the progress bar shows until it
                // answers).
                if (Math.max(lastVisibleItems[0], lastVisibleItems[1]) == (adapter.getItemCount() - 1) && hasMore && progressBar.getVisibility() != View.VISIBLE) {

                    // The static page is advanced before the request; a failed request puts it
                    // back.
                    page++;
                    loadVideos(seed, page);

                }

            }

        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Clearing and notifying right away empties the grid while the new page-1 request
                // is pending. The swipe spinner stops at once, and the progress bar shows the load
                // instead.
                videos.clear();

                Random random = new Random();
                seed = random.nextInt(5000) + 1;
                page = 1;

                loadVideos(seed, page);

                adapter.notifyDataSetChanged();

                swipeRefresh.setRefreshing(false);

            }
        });
        swipeRefresh.setColorSchemeColors(getResources().getColor(android.R.color.holo_blue_bright),
                getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_red_light),
                getResources().getColor(android.R.color.black)

        );

        scrollTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                layoutManager.scrollToPosition(0);

                scrollTopButton.setVisibility(View.INVISIBLE);

            }
        });

        loadVideos(seed, page);

        return view;

    }

    /**
     * Posts a JSON body with page_number and seed to the video-list endpoint and appends the
     * "status_video_list" array found under "data" to videos. While the request is pending, the
     * visible progress bar is what the scroll listener checks to avoid sending a second request.
     * The caller sets the static page before calling, and failures restore it to page - 1.
     */
    public void loadVideos(final int seed, final int page) {

        Log.d(tag, "seed  :  " + seed);
        Log.d(tag, "page  :  " + page);


        progressBar.setVisibility(View.VISIBLE);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.mainUrl + AppConfig.videoListUrl,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        Log.d("response", response);

                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject result = jsonObject.getJSONObject("data");
                            ArrayList<StatusEntry> videoList = new Gson()
                                    .fromJson(result.getJSONArray("status_video_list").toString(),
                                            new TypeToken<ArrayList<StatusEntry>>() {
                                            }.getType());

                            // This reads the static page, not the parameter. Refresh and
                            // onCreateView set it to 1 before loading, so the first page's size
                            // becomes totalCount; for example 20 items means a later page of 20
                            // keeps hasMore true.
                            if (VideoFragment.page == 1) {
                                totalCount = videoList.size();
                            }

                            // a page smaller than the first one means there is nothing more to load
                            if (totalCount != videoList.size()) {
                                hasMore = false;
                            } else {
                                hasMore = true;
                            }

                            if (videoList != null) {

                                videos.addAll(videoList);

                                Log.e(tag, "Size videoList: " + videos.size());


                            }

                            // The adapter is notified after addAll, since it shows this same list.
                            adapter.notifyDataSetChanged();
                            progressBar.setVisibility(View.GONE);

                        } catch (JSONException e) {
                            // A JSON error leaves videos and hasMore as they were and counts as a
                            // failed request.
                            e.printStackTrace();
                            // For a failed request for page 4, page goes back to 3.
                            VideoFragment.page = page - 1;
                            progressBar.setVisibility(View.GONE);
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                            }

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // There is no retry. The next scroll asks for the failed page again, or a refresh
                // starts anew. A fragment that has left its activity shows no toast.
                VideoFragment.page = page - 1;
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
                progressBar.setVisibility(View.GONE);

            }
        })

        {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                // The Content-Type header is set to JSON explicitly, because getBody below
                // replaces Volley's form-encoded body.
                params.put("Content-Type", "application/json");
                return params;
            }

            @Override
            public byte[] getBody() {
                JSONObject params = new JSONObject();
                try {
                    params.put("page_number", page);
                    params.put("seed", seed);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // For page 2 and seed 321 the body is {"page_number":2,"seed":321}.
                return params.toString().getBytes();
            }
        };

        requestQueue.add(stringRequest);

    }

}
