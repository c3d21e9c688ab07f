/*
 * Shows files from the app folder as a grid of square thumbnails and reports taps by position. The
 * constructor reads the screen width once, and each holder sizes its image to a third of it.
 * bindImage turns a stored file name into a full external-storage path for Glide and wires the
 * click to the shared static listener.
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

public class ImageDownloadAdapter extends RecyclerView.Adapter{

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

    class ImageViewHolder extends RecyclerView.ViewHolder{

        ImageView thumbnail;

        public ImageViewHolder(View v) {
            super(v);
            thumbnail = v.findViewById(R.id.imgVideo);

            // Square cells a third of the screen wide: 1080 px gives 360 by 360, and integer
            // division makes 1081 px give 360 as well.
            thumbnail.getLayoutParams().width = screenWidth/3;
            thumbnail.getLayoutParams().height = screenWidth/3;
        }
    }

    public interface ItemClickListener{
        void onItemClick(int position);
    }

    public ImageDownloadAdapter(FragmentActivity context, ArrayList<String> paths){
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
        return inflateImageHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImage((ImageViewHolder) holder, position);
    }

    public void setItemClickListener(ItemClickListener itemClickListener){
        this.listener = itemClickListener;
    }

    /**
     * Only the app folder is used for the path. A tap passes the bound position to the static
     * listener, which must be set first because it is not null-checked.
     */
    public void bindImage(ImageViewHolder holder, final int position){
        String imagePath = Environment.getExternalStorageDirectory() + File.separator + "Jay Mahakal Status/" + paths.get(position);
        Glide.with(context).load(imagePath).thumbnail(0.3f).into(holder.thumbnail);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
    }

    /**
     * viewType is unused; every row shares the item_download_image layout.
     */
    public ImageViewHolder inflateImageHolder(ViewGroup parent, int viewType){
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.item_download_image, parent, false);
        return new ImageViewHolder(view);
    }


}
