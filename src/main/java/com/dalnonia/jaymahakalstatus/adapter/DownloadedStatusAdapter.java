/*
 * Shows status files as a grid of square thumbnails and reports taps by position. The constructor
 * reads the screen width once, and each view holder sizes its image to a third of that width.
 * bindDownloaded turns a stored file name into a full external-storage path, loads it with Glide
 * and wires the row click to the shared listener. The isDownloaded flag is fixed at construction
 * and decides, for every row, whether names are looked up in the app folder or in the statuses
 * folder.
 */
package com.dalnonia.jaymahakalstatus.adapter;

import android.content.Context;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalnonia.jaymahakalstatus.R;
import com.dalnonia.jaymahakalstatus.activity.PlayDownloadActivity;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class DownloadedStatusAdapter extends RecyclerView.Adapter
{

    /**
     * Display width in pixels, read once in the constructor; being final, it keeps that value for
     * the adapter's life.
     */
    private final int       screenWidth;
    PlayDownloadActivity context;
    ArrayList<String>    paths;
    boolean                 isDownloaded;
    /**
     * Static, so one listener is shared by every instance of this adapter, and the last
     * setItemClickListener call on any of them wins.
     */
    static ItemClickListener listener;

    class DownloadedViewHolder extends RecyclerView.ViewHolder
    {
        ImageView thumbnail;

        public DownloadedViewHolder(View v) {
            super(v);
            thumbnail = v.findViewById(R.id.imgThumb);
            // A third of the width gives three columns: on a 1080 px screen each thumbnail is 360
            // by 360.
            thumbnail.getLayoutParams().width = screenWidth/3;
            thumbnail.getLayoutParams().height = screenWidth/3;
        }
    }

    public interface ItemClickListener{
        void onItemClick(int position);
    }

    /**
     * paths holds bare file names, not full paths; bindDownloaded prefixes the folder chosen by
     * isDownloaded.
     */
    public DownloadedStatusAdapter(PlayDownloadActivity context, ArrayList<String> paths, boolean isDownloaded){
        this.context = context;
        this.paths = paths;
        this.isDownloaded = isDownloaded;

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
        return inflateDownloadedHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDownloaded((DownloadedViewHolder) holder, position);
    }

    public void setItemClickListener(ItemClickListener itemClickListener){
        this.listener = itemClickListener;
    }

    /**
     * The click reports the position this row was bound with. The listener is not null-checked, so
     * setItemClickListener must run before the first tap.
     */
    public void bindDownloaded(DownloadedViewHolder holder, final int position){
        String pathToUse;
        // Saved files live in the app folder, others still in WhatsApp's status folder
        if(isDownloaded){
            pathToUse = Environment.getExternalStorageDirectory() + File.separator + "Jay Mahakal Status" + "/" + paths.get(position);
        }else {
            pathToUse = Environment.getExternalStorageDirectory() + File.separator + "WhatsApp/Media/.Statuses/" + paths.get(position);
        }

        // thumbnail(0.3f) makes Glide show a copy at 30% of the size while the full image loads.
        Glide.with(context).load(pathToUse).thumbnail(0.3f).into(holder.thumbnail);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
    }

    /**
     * viewType is ignored because every row uses the same layout. Inflating with attachToRoot
     * false leaves adding the view to the RecyclerView.
     */
    public DownloadedViewHolder inflateDownloadedHolder(ViewGroup parent, int viewType){
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.item_downloaded, parent, false);
        return new DownloadedViewHolder(view);
    }

}
