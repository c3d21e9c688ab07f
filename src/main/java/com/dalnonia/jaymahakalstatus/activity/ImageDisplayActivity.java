/*
 * Shows a swipeable pager over the static image list held by ImageFragment and offers wallpaper,
 * download and share actions on the current image. When the user reaches the last page, it fetches
 * more images from the server. Paging state is shared with ImageFragment through its static page,
 * seed, totalCount, hasMore and imageList, so both screens move the same cursor over the same
 * list. Each action button sets pendingAction and then runs an ImageActionTask; the wallpaper
 * button first waits for Glide to deliver the bitmap into currentBitmap. Two static helpers fetch
 * a bitmap over HTTP and map a file to a media-store Uri.
 */
package com.dalnonia.jaymahakalstatus.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalnonia.jaymahakalstatus.R;
import com.dalnonia.jaymahakalstatus.adapter.ImagePagerAdapter;
import com.dalnonia.jaymahakalstatus.fragment.ImageFragment;
import com.dalnonia.jaymahakalstatus.model.ImageRef;
import com.dalnonia.jaymahakalstatus.config.AppConfig;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageDisplayActivity extends AppCompatActivity {


    /**
     * Page index taken from the launching intent's "position" extra, 0 when the extra is absent;
     * it is applied once in onCreate.
     */
    int startPosition;
    FloatingActionButton downloadButton, shareButton, wallpaperButton;
    FloatingActionsMenu actionMenu;
    ViewPager viewPager;
    RequestQueue requestQueue;
    ImagePagerAdapter pagerAdapter;
    ProgressBar progressBar;
    /**
     * Holds one of "wallpaper", "download" or "share". The button handlers set it just before
     * building a task, because the task reads it when it is constructed.
     */
    String pendingAction;
    /**
     * Only the wallpaper path fills this, from the Glide target, and the wallpaper branch
     * compresses it; it must be set before that task executes.
     */
    private Bitmap currentBitmap;
    /** True while a page request is pending. */
    boolean loading;

    /**
     * Opens an HTTP connection and decodes the whole response stream as a bitmap, synchronously on
     * the calling thread. It returns null when an IOException occurs or when BitmapFactory cannot
     * decode the data.
     */
    public static Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            URL address = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) address.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * Finds the media-store row whose DATA column equals the file's absolute path and returns the
     * images content Uri with that row id appended. With no match, it inserts a row for the path,
     * but only when the file exists, and returns the inserted Uri.
     */
    public static Uri getImageUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            // The cursor is closed on both branches before returning.
            cursor.close();
            Uri baseUri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "");
            // For a row id of 42, this yields the external images Uri followed by "/42".
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return Uri.parse("");
            }
        }
    }


    /**
     * Writes the bitmap as a JPEG at quality 90 into the app's folder under external storage,
     * named imageName. It creates the folder if needed and deletes any same-named file first, so
     * the new write replaces it. Errors are printed and swallowed, so the caller cannot tell
     * whether the file was saved.
     */
    private void saveBitmap(Bitmap bitmap, String imageName) {

        String storagePath = Environment.getExternalStorageDirectory().toString();
        File dir = new File(storagePath + "/Jay Mahakal Status");
        if (!dir.exists())
            dir.mkdirs();
        File file = new File(dir, imageName);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the bare file names, without paths, in the same folder that saveBitmap writes to.
     * The download branch checks against these names, so both methods must build the same folder
     * path.
     */
    private ArrayList<String> getDownloadedFiles() {
        ArrayList<String> files = new ArrayList<String>();
        String path = Environment.getExternalStorageDirectory() + File.separator + "Jay Mahakal Status";
        File directory = new File(path);
        if (!directory.exists()) {
            directory.mkdirs();
        }

        File[] listFiles = directory.listFiles();
        // An unreadable folder lists as null and gives an empty list.
        if (listFiles == null) {
            return files;
        }
        for (int i = 0; i < listFiles.length; i++) {
            files.add(listFiles[i].getName());
        }

        return files;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_display);


        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        startPosition = getIntent().getIntExtra("position", 0);

        viewPager = findViewById(R.id.pager);
        progressBar = findViewById(R.id.progressBar);

        wallpaperButton = findViewById(R.id.btnWallpaper);
        downloadButton = findViewById(R.id.btnDownload);
        shareButton = findViewById(R.id.btnShare);

        actionMenu = findViewById(R.id.right_labels);

        requestQueue = Volley.newRequestQueue(this);

        // The adapter is given ImageFragment.imageList, the same list that loadImages appends to,
        // so new pages appear after notifyDataSetChanged.
        pagerAdapter = new ImagePagerAdapter(this, ImageFragment.imageList);

        viewPager.setAdapter(pagerAdapter);

        viewPager.setCurrentItem(startPosition);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Collapses the menu on every page change, so the action buttons are not left open
                // over a different image.
                actionMenu.collapse();

                // reaching the last page loads the next one
                // No page is asked for while one is pending.
                if (position == (ImageFragment.imageList.size() - 1) && ImageFragment.hasMore && !loading) {

                    // The page counter is static on ImageFragment, so the fragment sees the
                    // advanced page afterwards; a failed request puts it back.
                    ImageFragment.page++;
                    loadImages(ImageFragment.seed, ImageFragment.page);


                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        wallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                actionMenu.collapse();

                // Each ImageActionTask keeps the pendingAction it was made with, so a tap on
                // another button while it runs does not change what it does.
                pendingAction = "wallpaper";
                // The task is built now so it captures "wallpaper". It executes only once Glide
                // hands over the bitmap, so currentBitmap is already set when it runs.
                final ImageActionTask task = new ImageActionTask();

                Glide.with(ImageDisplayActivity.this)
                        .asBitmap()
                        .load(ImageFragment.imageList.get(viewPager.getCurrentItem()).image)
                        .into(new SimpleTarget<Bitmap>() {
                               @Override
                               public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                   currentBitmap = resource;
                                   task.execute();
                               }

                               @Override
                               public void onLoadFailed(Drawable drawable) {
                                   super.onLoadFailed(drawable);
                                   // On a load failure, the task never executes and only a message
                                   // is shown.
                                   AppConfig.showMessage(ImageDisplayActivity.this, viewPager, "Something went wrong");
                               }
                           }

                        );

            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                actionMenu.collapse();

                pendingAction = "download";

                // Download and share need no preloaded bitmap; their branches fetch the image by
                // URL themselves on the background thread.
                new ImageActionTask().execute();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                actionMenu.collapse();

                pendingAction = "share";

                new ImageActionTask().execute();

            }
        });


    }

    /**
     * Posts a JSON body with page_number and seed to the image-list endpoint and appends the
     * "status_video_list" array found under "data" to ImageFragment.imageList. The caller must
     * already have advanced ImageFragment.page to the requested page. On any failure the page is
     * set to page - 1, so a failed request for page 3 leaves it at 2, and the next arrival at the
     * last page asks for 3 again. loading stays true from sending until the response or error has
     * been handled.
     */
    public void loadImages(final int seed, final int page) {

        Log.d("ImageDisplayActivity", "seed  :  " + seed);
        Log.d("ImageDisplayActivity", "page  :  " + page);


        progressBar.setVisibility(View.VISIBLE);
        loading = true;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.mainUrl + AppConfig.imageListUrl,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        Log.d("response", response);

                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject result = jsonObject.getJSONObject("data");
                            ArrayList<ImageRef> imageList = new Gson()
                                    .fromJson(result.getJSONArray("status_video_list").toString(),
                                            new TypeToken<ArrayList<ImageRef>>() {
                                            }.getType());

                            // The size of the first page becomes the reference page size. For
                            // example, if page 1 has 20 items, a later page of 20 keeps hasMore
                            // true; any other size, larger or smaller, ends paging.
                            if (ImageFragment.page == 1) {
                                ImageFragment.totalCount = imageList.size();
                            }

                            // a page smaller than the first one means there is nothing more to load
                            if (ImageFragment.totalCount != imageList.size()) {
                                ImageFragment.hasMore = false;
                            } else {
                                ImageFragment.hasMore = true;
                            }

                            if (imageList != null) {

                                ImageFragment.imageList.addAll(imageList);

                                Log.e("ImageDisplayActivity", "Size videoList: " + ImageFragment.imageList.size());


                            }

                            // The adapter is notified after addAll so the pager's page count
                            // includes the new items.
                            pagerAdapter.notifyDataSetChanged();
                            progressBar.setVisibility(View.GONE);
                            loading = false;

                        } catch (JSONException e) {
                            // A JSON error leaves the list and hasMore unchanged and counts as a
                            // failed request.
                            e.printStackTrace();
                            ImageFragment.page = page - 1;
                            loading = false;
                            Toast.makeText(ImageDisplayActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.GONE);

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                ImageFragment.page = page - 1;
                loading = false;
                Toast.makeText(ImageDisplayActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);

            }
        })

        {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                // The Content-Type header is set to JSON explicitly, because getBody below
                // supplies a JSON body in place of Volley's form-encoded parameters.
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
                // For page 3 and seed 1234 the body is {"page_number":3,"seed":1234}; both values
                // are numbers, so the default-charset encoding gives plain ASCII.
                return params.toString().getBytes();
            }
        };

        requestQueue.add(stringRequest);

    }

    /**
     * Fetches the image by URL on the calling thread and inserts it into the media store under the
     * title "title". It then opens an ACTION_SEND chooser carrying the resulting Uri as the
     * stream, plus a store-link text built from the package name. A failed fetch shows a message
     * and sends nothing.
     */
    void shareImage(String imageUrl) {
        Log.d("ImageDisplayActivity", "myUrl : " + imageUrl);

        Bitmap bitmap = downloadBitmap(imageUrl);
        if (bitmap == null) {
            AppConfig.showMessage(this, viewPager, "Something went wrong");
            return;
        }
        Uri bmpUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "title", null));

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/png");
        String shareBody = "https://play.google.com/store/apps/details?id=" + getPackageName();
        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(shareIntent, "Share Image using"));

    }


    /**
     * Runs the action that pendingAction named when the task was made, off the main thread. Only
     * the branch whose string matches does anything.
     */
    private class ImageActionTask extends AsyncTask<Void, Void, Void> {

        final String action = pendingAction;

        @Override
        protected void onPreExecute() {
            // This is the same progress bar that loadImages uses. It is shown before the
            // background work and hidden in onPostExecute.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            if (action.equals("wallpaper")) {

                try {

                    // The file name is fixed inside the external cache dir, so each wallpaper
                    // action overwrites the previous file.
                    File file = new File(ImageDisplayActivity.this.getExternalCacheDir(), "abc.jpg");
                    Log.e("ImageDisplayActivity", "file : " + file);
                    FileOutputStream out = new FileOutputStream(file);
                    currentBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.flush();
                    out.close();
                    // Passing false for ownerOnly makes the file readable by all users, since the
                    // chooser target receives a file Uri to it.
                    file.setReadable(true, false);
                    // The scan runs asynchronously with a null callback, so getImageUri below may
                    // not yet find a row and can fall back to inserting one.
                    MediaScannerConnection.scanFile(ImageDisplayActivity.this,
                            new String[]{file.getPath()},
                            new String[]{"image/jpeg"},
                            null);


                    // ACTION_ATTACH_DATA with image data offers "Set as" targets. The file Uri
                    // also travels as EXTRA_STREAM alongside the content Uri set as the data.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

                    intent.setDataAndType(getImageUri(ImageDisplayActivity.this, file), "image/*");

                    intent.putExtra("png", "image/*");

                    startActivityForResult(Intent.createChooser(intent, "Set as..."), 0);


                } catch (Exception e) {
                    e.printStackTrace();
                    AppConfig.showMessage(ImageDisplayActivity.this, viewPager, "Something went wrong");
                }


            }


            if (action.equals("download")) {

                // Compares the text after the last '/' of the current image URL with the saved
                // names. A URL ending in "/77.jpg" matches a saved file named 77.jpg.
                if (getDownloadedFiles().contains(new File(ImagePagerAdapter.images.get(viewPager.getCurrentItem()).image).getName())) {

                    AppConfig.showMessage(ImageDisplayActivity.this, viewPager, "Image has already Downloaded");

                } else {

                    // If the fetch fails, bitmap is null and nothing is saved.
                    Bitmap bitmap = downloadBitmap(ImagePagerAdapter.images.get(viewPager.getCurrentItem()).image);
                    if (bitmap == null) {
                        AppConfig.showMessage(ImageDisplayActivity.this, viewPager, "Something went wrong");
                        return null;
                    }
                    // The file is saved under the same name used for the check above, so a second
                    // tap finds it and reports it as already downloaded.
                    saveBitmap(bitmap, new File(ImagePagerAdapter.images.get(viewPager.getCurrentItem()).image).getName());
                    AppConfig.showMessage(ImageDisplayActivity.this, viewPager, "Download Successfully");


                }

            }


            if (action.equals("share")) {


                shareImage(ImagePagerAdapter.images.get(viewPager.getCurrentItem()).image);


            }

            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Runs after every branch, including the early return in the download branch, so the
            // bar is always hidden.
            progressBar.setVisibility(View.GONE);

        }


    }

}
