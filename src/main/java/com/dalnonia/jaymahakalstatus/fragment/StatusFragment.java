/*
 * Shows a server-paged list of status items in a vertical list, fetching the next page when the
 * last row becomes visible and restarting from page 1 with a new random seed on pull to refresh.
 * loadStatuses posts page number and seed as JSON and appends each parsed page to the static
 * statusList, which the adapter shares. The static page, seed, totalCount and hasMore fields carry
 * paging state between the listeners and callbacks, and a visible progress bar marks a pending
 * request. A click opens StatusDisplayActivity with the item's position, first showing an
 * interstitial ad while AppConfig.showStatusAd is on.
 */
package com.dalnonia.jaymahakalstatus.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.dalnonia.jaymahakalstatus.activity.StatusDisplayActivity;
import com.dalnonia.jaymahakalstatus.adapter.StatusFragmentAdapter;
import com.dalnonia.jaymahakalstatus.config.AppConfig;
import com.dalnonia.jaymahakalstatus.model.StatusResponse;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusFragment extends Fragment {

    FloatingActionButton fab;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    StatusFragmentAdapter adapter;
    /**
     * Static, and a new list each time the view is created; the same object is handed to the
     * adapter, so appending plus notifyDataSetChanged shows new pages, and the position passed on
     * a click indexes it.
     */
    public static ArrayList<StatusResponse> statusList;
    ProgressBar progressBar;
    SwipeRefreshLayout swipeRefresh;
    InterstitialAd interstitialAd;
    /**
     * Ranges from 1 to 5000, chosen per view and per refresh; every page request of one run sends
     * the same value.
     */
    public static int seed;
    /**
     * Item count of the first page; hasMore stays true only while later pages match it.
     */
    public static int totalCount;
    public static boolean hasMore;
    /**
     * Last requested page; advanced by the scroll listener before a request and stepped back by
     * each failure path.
     */
    public static int page=1;
    RequestQueue requestQueue;
    private String tag = getClass().getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_status, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);
        statusList = new ArrayList<>();
        // Reset because static fields outlive the view; without this a recreated view would
        // continue from an old page.
        page = 1;
        swipeRefresh = view.findViewById(R.id.swipe);
        progressBar = view.findViewById(R.id.progressBar);
        fab = view.findViewById(R.id.fab);
        interstitialAd= new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        seed = new Random().nextInt(5000) + 1;
        // A new Volley queue per view; it runs requests off the main thread and delivers results
        // back on it.
        requestQueue = Volley.newRequestQueue(getActivity());
        // Vertical list, so single first and last visible positions drive the button and paging
        // checks.
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new StatusFragmentAdapter(getActivity(), statusList);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new StatusFragmentAdapter.ItemClickListener() {
            @Override
            public void onItemClick(final int position) {

                // With an ad loaded, the status opens only when the ad closes; with none loaded,
                // it opens at once and another ad is requested for a later click.
                if (AppConfig.showStatusAd) {

                    if (interstitialAd.isLoaded()) {
                        if (AppConfig.showStatusAd)
                            interstitialAd.show();

                    } else {
                        Intent intent = new Intent(getActivity(), StatusDisplayActivity.class);
                        intent.putExtra("position", position);
                        getActivity().startActivity(intent);
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                    }

                    // Replaced on every click, so the closed ad opens the latest clicked position.
                    // Closing it turns AppConfig.showStatusAd off, so every later click takes the
                    // direct path below, and no new ad is requested here.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            AppConfig.showStatusAd = false;
                            Intent intent = new Intent(getActivity(), StatusDisplayActivity.class);
                            intent.putExtra("position", position);
                            getActivity().startActivity(intent);

                        }
                    });
                } else {
                    Intent intent = new Intent(getActivity(), StatusDisplayActivity.class);
                    intent.putExtra("position", position);
                    getActivity().startActivity(intent);
                }
            }
        });


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Both positions are -1 when no rows are visible.
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                // The back-to-top button appears once the first visible row is position 6 or later
                // and hides otherwise; the check runs on scroll state changes, not on every
                // scrolled pixel.
                if (firstVisiblePosition > 5) {
                    fab.setVisibility(View.VISIBLE);
                } else {
                    fab.setVisibility(View.INVISIBLE);
                }

                // The next page loads only when lastVisiblePosition equals adapter.getItemCount() - 1, the
                // previous page was full-sized and no page request is pending (the progress bar
                // shows until it answers). page is static, so the increment persists unless the
                // request fails.
                if (lastVisiblePosition == adapter.getItemCount() - 1 && hasMore && progressBar.getVisibility() != View.VISIBLE) {
                    page++;
                    loadStatuses(seed, page);
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is emptied and the view notified before the new page arrives, so old
                // rows vanish at once; the refresh spinner stops immediately and the progress bar
                // covers the wait.
                statusList.clear();
                seed = new Random().nextInt(5000) + 1;
                page = 1;
                loadStatuses(seed, page);
                adapter.notifyDataSetChanged();
                swipeRefresh.setRefreshing(false);
            }
        });

        swipeRefresh.setColorSchemeColors(getResources().getColor(android.R.color.holo_red_light),
                getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_red_light),
                getResources().getColor(android.R.color.black));
        // Jumps without animation to the first row and hides the button until a later scroll shows
        // it again.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // scroll first item to top
                layoutManager.scrollToPosition(0);
                fab.setVisibility(View.INVISIBLE);
            }
        });


        // Loads page 1 for this view with the seed chosen above.
        loadStatuses(seed, page);
        return view;
    }

    /**
     * Shows the progress bar, then queues a POST to AppConfig.mainUrl plus
     * AppConfig.statusEndpoint. The parameters shadow the static page and seed: the body sends the
     * parameter values, while the response and error paths read or write StatusFragment.page.
     */
    public void loadStatuses(final int seed, final int page) {
        Log.d(tag, "seed  :  " + seed);
        Log.d(tag, "page  :  " + page);
        // Made visible before the request is queued, which blocks the scroll listener from
        // starting a second one.
        progressBar.setVisibility(View.VISIBLE);
        String url = AppConfig.mainUrl + AppConfig.statusEndpoint;
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {


                Log.d("response", response);

                try {
                    // The response must be an object whose "data" object holds a
                    // "status_video_list" array; any missing key or malformed text throws
                    // JSONException and runs the failure path below.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject data = jsonObject.getJSONObject("data");
                    String statusVideoList = data.getJSONArray("status_video_list").toString();

                    Gson gson = new Gson();
                    // Gson maps the re-serialised array to StatusResponse objects using the list
                    // type captured by the TypeToken.
                    ArrayList<StatusResponse> pageStatuses = gson.fromJson(statusVideoList, new TypeToken<ArrayList<StatusResponse>>() {
                    }.getType());
                    // Worked example: page 1 returns 15 statuses, so totalCount is 15 and hasMore
                    // true; page 2 with 15 keeps loading on; page 3 with 4 sets hasMore false, and
                    // the scroll listener stops requesting until a refresh resets page.
                    if (StatusFragment.page == 1)
                        totalCount = pageStatuses.size();

                    if (totalCount != pageStatuses.size()) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    if (pageStatuses != null) {
                        // Added to the end of the shared list, so rows already shown keep their
                        // positions.
                        statusList.addAll(pageStatuses);
                        Log.e(tag, "Size videoList: " + statusList.size());
                    }

                    adapter.notifyDataSetChanged();
                    // Hiding the bar ends the pending state, letting the next scroll to the end
                    // request another page.
                    progressBar.setVisibility(View.GONE);
                } catch (JSONException e) {
                    // Counts as a failed request.
                    e.printStackTrace();
                    StatusFragment.page = page - 1;
                    progressBar.setVisibility(View.GONE);
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any request error shows the same toast, unless the fragment has left its
                // activity, hides the progress bar and puts the page back.
                StatusFragment.page = page - 1;
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
                progressBar.setVisibility(View.GONE);
            }

        }) {

            // Marks the body from getBody as JSON.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                return headers;
            }

            @Override
            public byte[] getBody() {

                // For page 2 with seed 317, the body holds page_number 2 and seed 317.
                JSONObject jsonRootObject = new JSONObject();
                try {
                    jsonRootObject.put("page_number", page);
                    jsonRootObject.put("seed", seed);
                } catch (JSONException e) {
                    // Counts as a failed request.
                    e.printStackTrace();
                    StatusFragment.page = page - 1;
                    progressBar.setVisibility(View.GONE);
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }
                // Encoded with the platform default charset.
                return jsonRootObject.toString().getBytes();
            }
        };

        // Once queued, the request runs in the background; the progress bar stays visible until
        // one of the listeners above hides it.
        requestQueue.add(stringRequest);

    }
}
