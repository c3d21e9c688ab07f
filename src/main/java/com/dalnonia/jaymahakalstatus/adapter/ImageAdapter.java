/*
 * A RecyclerView adapter that shows each StatusEntry's image in a cell half the screen wide. The
 * constructor reads the display width once. onCreateViewHolder inflates item_demo through
 * inflateViewHolder. onBindViewHolder hands off to bindItem, which sizes the cell, loads the image
 * with Glide over a random-colour placeholder and sends taps to the click listener. That listener
 * is static, so every adapter instance shares it and the last setOnItemClickListener call wins.
 */
package com.dalnonia.jaymahakalstatus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalnonia.jaymahakalstatus.R;
import com.dalnonia.jaymahakalstatus.model.StatusEntry;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Random;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder>{

    /**
     * Pixel width of the default display, read once in the constructor; each cell is half of it.
     */
    private final int screenWidth;
    FragmentActivity activity;
    ArrayList<StatusEntry> items;
    static ImageAdapter.OnItemClickListener clickListener;
    /**
     * Eight placeholder colours picked with nextInt(8) in bindItem, so the bound and the array
     * length must change together.
     */
    String colors[];
    public ImageAdapter(FragmentActivity activity, ArrayList<StatusEntry> items) {
        this.activity = activity;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        this.items = items;
        colors = new String[]{"#9f7474","#9d9f74","#799f74","#748c9f","#94749f","#60b1ae","#a47b28","#7d56f1"};

    }

    @Override
    public int getItemCount() {
        // The adapter keeps the caller's list itself, not a copy, so the count follows that list.
        return items.size();
    }


    @Override
    public void onBindViewHolder(ImageAdapter.ImageViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public ImageAdapter.ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public void setOnItemClickListener(ImageAdapter.OnItemClickListener listener) {
        clickListener = listener;
    }
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void bindItem(final ImageViewHolder holder, final int position) {

        final StatusEntry item = items.get(position);
        Log.e("path", item.image);
        Log.e("path1", item.video);


        // The image view's params are resized in place and then set on the item view too, so both
        // views get the new size.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
        // the item at position 1 gets half the usual height
        int height = (int) (position ==1 ? (screenWidth / 2) * 1.5 / 2 : (screenWidth / 2) * 1.5);
        params.height = height;
        params.width = screenWidth/2;
        holder.itemView.setLayoutParams(params);


        RequestOptions options = new RequestOptions();
        // A new Random on every bind, so a row can show a different placeholder colour each time
        // it is rebound.
        options.placeholder(new ColorDrawable(Color.parseColor(colors[new Random().nextInt(8)])));

        // The request follows the activity's lifecycle and shows a tenth-size thumbnail before the
        // full image reaches imageView.
        Glide
                .with(activity)

                .applyDefaultRequestOptions(options)
                .load(item.image)
                .thumbnail(0.1f)
                .into(holder.imageView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured when the row was bound, not the holder's current
                // adapter position.
                clickListener.onItemClick(position);
            }
        });



    }

    public ImageViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the layout's params resolve.
        View view = layoutInflater.inflate(R.layout.item_demo, parent, false);
        return new ImageViewHolder(view);
    }


    class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);

            // item_demo must have imageView2 with RelativeLayout params, or the cast in bindItem
            // fails.
            imageView = itemView.findViewById(R.id.imageView2);
        }
    }
}
