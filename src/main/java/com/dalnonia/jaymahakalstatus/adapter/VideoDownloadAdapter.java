/*
 * Shows saved files from the app folder as a three-column grid of tall thumbnails and reports taps
 * by position. The constructor reads the screen width once, and each holder derives its image size
 * from it. bindVideo turns a stored file name into a full external-storage path, lets Glide draw a
 * frame from it, and wires the click to the shared static listener.
 */
package com.dalnonia.jaymahakalstatus.adapter;

import android.content.Context;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalnonia.jaymahakalstatus.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class VideoDownloadAdapter extends RecyclerView.Adapter {

    /**
     * Display width in pixels, read once in the constructor and fixed afterwards.
     */
    private final int screenWidth;
    FragmentActivity context;
    ArrayList<String> paths;
    /**
     * Static, so it is shared by every instance, and the last setItemClickListener call wins.
     */
    static ItemClickListener listener;

    class VideoViewHolder extends RecyclerView.ViewHolder{

        ImageView thumbnail;

        public VideoViewHolder(View v) {
            super(v);
            thumbnail = v.findViewById(R.id.imgVideo);
            thumbnail.getLayoutParams().width = screenWidth/3;
            // Cells are a third of the width and 1.5 times as tall: 1080 px gives 360 by 540. The
            // int division happens first, so 1081 px also gives 360 by 540.
            thumbnail.getLayoutParams().height = (int) (screenWidth/3*1.5);
        }
    }

    public interface ItemClickListener{
        void onItemClick(int position);
    }

    public VideoDownloadAdapter(FragmentActivity context, ArrayList<String> paths){
        this.context = context;
        this.paths = paths;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateVideoHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindVideo((VideoViewHolder) holder, position);
    }

    public void setItemClickListener(ItemClickListener itemClickListener){
        this.listener = itemClickListener;
    }

    /**
     * Looks only in the app folder. A tap passes the bound position to the listener, which must be
     * set first because it is not null-checked.
     */
    public void bindVideo(VideoViewHolder holder, final int position){
        String videoPath = Environment.getExternalStorageDirectory() + File.separator + "Jay Mahakal Status/" + paths.get(position);
        Glide.with(context).load(videoPath).thumbnail(0.3f).into(holder.thumbnail);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
    }

    /**
     * viewType is unused; every row uses item_download_video.
     */
    public VideoViewHolder inflateVideoHolder(ViewGroup parent, int viewType){
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.item_download_video, parent, false);
        return new VideoViewHolder(view);
    }

}
