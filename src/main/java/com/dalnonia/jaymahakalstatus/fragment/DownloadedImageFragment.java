/*
 * Shows the images stored in the app's external storage folder as a three-column grid, and opens a
 * dialog with a swipeable pager over the same images. The dialog also has share, send-to-one-app,
 * set-as and arrow buttons. onCreateView scans the folder, keeps names whose extension maps to an
 * image MIME type, and hands that one list to both the grid adapter and the pager adapter. Because
 * of this, a grid position and a pager page index name the same file. Each full path is rebuilt by
 * joining the external storage root, the folder name and a stored bare file name.
 */
package com.dalnonia.jaymahakalstatus.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalnonia.jaymahakalstatus.R;
import com.dalnonia.jaymahakalstatus.activity.ImageDisplayActivity;
import com.dalnonia.jaymahakalstatus.adapter.ImageDownloadAdapter;
import com.dalnonia.jaymahakalstatus.config.AppConfig;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLConnection;
import java.util.ArrayList;

public class DownloadedImageFragment extends Fragment {
    ImageDownloadAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Bare file names, not paths, shared by the grid adapter, the pager adapter and the dialog
     * buttons; an index into it is a grid position and a pager page at once.
     */
    ArrayList<String> fileNames;

    private String tag = getClass().getSimpleName();
    /**
     * Set in onCreateView from the screen size and applied to each dialog window in
     * showImageDialog.
     */
    int dialogWidth, dialogHeight;


    /**
     * Returns the name of every entry in the folder, subfolders included, in whatever order
     * listFiles gives. The folder is created first, so a fresh install yields an empty list rather
     * than an error.
     */
    private ArrayList<String> listDownloadedFiles() {
        ArrayList<String> fileNameList = new ArrayList<>();

        String path = Environment.getExternalStorageDirectory() + File.separator + "Jay Mahakal Status";
        File directory = new File(path);
// Create the storage directory if it does not exist
        if (!directory.exists()) {
            directory.mkdirs();
        }
        // Checked again because mkdirs can fail, leaving no folder to list.
        if (directory.exists()) {
            File[] files = directory.listFiles();
            // An unreadable folder lists as null and gives an empty list.
            if (files == null) {
                return fileNameList;
            }

            for (int i = 0; i < files.length; i++) {
                fileNameList.add(files[i].getName());
            }
        }
        return fileNameList;
    }

    /**
     * The MIME type is guessed from the extension alone, so a name ending in .jpg maps to
     * image/jpeg and passes, while an unknown extension gives null and fails.
     */
    public static boolean isImageFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("image");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_downloaded_video, container, false);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        fileNames = new ArrayList<>();
        recyclerView = view.findViewById(R.id.rviewDownload);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Example: a 1080 x 1920 screen gives a dialog 1080 - 100 = 980 wide and (1920 + 200) / 2
        // = 1060 high.
        dialogHeight = metrics.heightPixels;
        dialogWidth = metrics.widthPixels;
        dialogWidth = dialogWidth - 100;
        dialogHeight = (dialogHeight + 200) / 2;


        // listDownloadedFiles is called anew for each bound check and each read, and each call
        // rescans the folder. For a folder holding a.jpg and b.mp4, only a.jpg is kept.
        for (int i = 0; i < listDownloadedFiles().size(); i++) {
            if (isImageFile(listDownloadedFiles().get(i))) {
                fileNames.add(listDownloadedFiles().get(i));
            }
        }

        // Three columns, scrolling vertically, top to bottom.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3, LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        // Two pixels between cells, with no spacing on the outer edges.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 2, false));
        adapter = new ImageDownloadAdapter(getActivity(), fileNames);
        recyclerView.setAdapter(adapter);
        Log.e("Download", String.valueOf(adapter.getItemCount()));
        adapter.setItemClickListener(new ImageDownloadAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The adapter was built on fileNames, so the clicked position indexes the same
                // list. It also becomes the dialog's starting page.
                String url = Environment.getExternalStorageDirectory() + File.separator + "Jay Mahakal Status/" + fileNames.get(position);
                showImageDialog(url, position);
            }
        });


        return view;
    }

    /**
     * Builds a new dialog on every call. pos picks the first page shown; path is only logged.
     */
    void showImageDialog(final String path, int pos) {

        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_custom_image);
        // A transparent window background leaves only the custom layout visible, sized by the
        // values computed in onCreateView.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(dialogWidth, dialogHeight);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setTitle("Title...");

        final ViewPager pager = dialog.findViewById(R.id.viewPager);
        ImageView imgShare = dialog.findViewById(R.id.imgShare);
        ImageView imgWhatsapp = dialog.findViewById(R.id.imgWhatsapp);
        ImageView imgInsta = dialog.findViewById(R.id.imgInsta);
        ImageView leftImg = dialog.findViewById(R.id.imgLeft);
        ImageView rightImg = dialog.findViewById(R.id.imgRight);
        // Each dialog gets its own pager adapter over the shared fileNames list, so pages match
        // grid positions.
        pager.setAdapter(new ImagePagerAdapter(getActivity(), fileNames));
        pager.setCurrentItem(pos);

        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareImage = new Intent(Intent.ACTION_SEND);
                shareImage.setType("image/jpg");
                shareImage.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Environment.getExternalStorageDirectory() + File.separator + "Jay Mahakal Status/" + fileNames.get(pager.getCurrentItem()))));
                getActivity().startActivity(Intent.createChooser(shareImage, "Share image using"));
                dialog.dismiss();
            }
        });

        imgWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent waShareIntent = new Intent();
                    waShareIntent.setAction(Intent.ACTION_SEND);
                    waShareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Environment.getExternalStorageDirectory() + File.separator + "Jay Mahakal Status/" + fileNames.get(pager.getCurrentItem()))));
                    waShareIntent.setType("image/jpeg");
                    // setPackage limits delivery to that one app. If it is missing, startActivity
                    // throws, the catch shows a toast, and the dialog stays open.
                    waShareIntent.setPackage("com.whatsapp");
                    getActivity().startActivity(waShareIntent);
                    dialog.dismiss();
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "WhatsApp Messenger not Found", Toast.LENGTH_SHORT).show();
                }

            }
        });

        imgInsta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Glide decodes the bitmap asynchronously. onResourceReady therefore runs later,
                // after the lines below have already started the view intent and dismissed the
                // dialog.
                Glide.with(getActivity())
                        .asBitmap()
                        .load(Environment.getExternalStorageDirectory() + File.separator + "Jay Mahakal Status/" + fileNames.get(pager.getCurrentItem())).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        try {
                            // A fixed name in the external cache folder, so each use overwrites
                            // the previous copy.
                            File file = new File(getActivity().getExternalCacheDir(), "abc.jpg");
                            Log.e(tag, "file : " + file);
                            FileOutputStream outputStream = new FileOutputStream(file);
                            // Re-encoded as JPEG at quality 90, whatever the source format was.
                            resource.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                            outputStream.flush();
                            outputStream.close();
                            // Passing false for ownerOnly makes the copy readable by every app.
                            file.setReadable(true, false);
                            MediaScannerConnection.scanFile(getActivity(), new String[]{file.getPath()}, new String[]{"image/jpeg"}, null);
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                            intent.setDataAndType(ImageDisplayActivity.getImageUri(getActivity(), file), "image/*");
                            intent.putExtra("png", "image/*");
                            // The chooser is started from this fragment with request code 0,
                            // offering apps that accept the image as attached data.
                            startActivityForResult(Intent.createChooser(intent, "Set as..."), 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppConfig.showMessage(getActivity(), pager, "Something went wrong");
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable placeholder) {
                        super.onLoadFailed(placeholder);
                        // A failed decode shows the same message as a failure while writing the
                        // copy.
                        AppConfig.showMessage(getActivity(), pager, "Something went wrong");
                    }
                });
                Uri uri = Uri.parse("https://instagram.example/sample_account/");
                Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);

                instagramIntent.setPackage("com.instagram.android");

                try {
                    // The package set on the intent is tried first. If no activity matches, the
                    // fallback intent has no package, so any app that handles the URI can open it.
                    startActivity(instagramIntent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            uri));
                }

                dialog.dismiss();
            }
        });

        rightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ViewPager clamps the requested index to the valid page range, so this does
                // nothing on the last page. The left arrow likewise does nothing on the first
                // page.
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            }
        });

        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pager.setCurrentItem(pager.getCurrentItem() - 1, true);

            }
        });
        Log.d("dailog", "" + path);

        dialog.show();

    }

    /**
     * Pages over the file-name list: each page is an inflated view that is added to the container,
     * and that view is returned as the page key.
     */
    public class ImagePagerAdapter extends PagerAdapter {
        FragmentActivity activity;
        ArrayList<String> filePaths;

        public ImagePagerAdapter(FragmentActivity fragmentActivity, ArrayList<String> list) {

            activity = fragmentActivity;
            filePaths = list;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without attaching, because the view is added to the container explicitly
            // below.
            View pageLayout = inflater.inflate(R.layout.item_down_pager, container, false);
            ImageView pageImage = pageLayout.findViewById(R.id.imgPager);
            String url = Environment.getExternalStorageDirectory() + File.separator + "Jay Mahakal Status/" + filePaths.get(position);
            Log.e("downurl", url);
            // A copy at 30% size is shown first and then replaced by the full image once it loads.
            Glide.with(activity).load(url).thumbnail(0.3f).into(pageImage);
            container.addView(pageLayout);

            return pageLayout;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key.
            return view == object;
        }

        @Override
        public int getCount() {
            return filePaths.size();
        }
    }

    /**
     * Gives grid cells offsets so every column ends up the same width, with a spacing gap between
     * neighbours. includeEdge decides whether the outer left, right and top edges get the gap too.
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
                // Example with spacing 2 and three columns: column 0 gets left 2, right 0; column
                // 1 gets left 2, right 1; column 2 gets left 1, right 2. The gaps between cells
                // come out as 2 and 2, with 2 on each outer edge.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Example with spacing 2 and three columns: column 0 gets left 0, right 2; column
                // 1 gets left 0, right 1; column 2 gets left 1, right 0. The inner gaps are 2 and
                // 2, and there is nothing at the outer edges.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
                // Only rows after the first get a top offset, so rows are separated by the spacing
                // while the first row sits flush with the top.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

}
