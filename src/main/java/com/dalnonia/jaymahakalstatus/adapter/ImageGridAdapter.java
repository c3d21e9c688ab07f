/*
 * Lays out the images of an ImageRef list in half-width cells and reports taps by position. The
 * constructor reads the screen width and sets up eight placeholder colours. bindImage sizes each
 * cell from that width, with one position made shorter so the rows stagger. It then picks a random
 * colour as the placeholder Glide shows until ref.image loads, and hooks the click to the static
 * listener.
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
import com.dalnonia.jaymahakalstatus.model.ImageRef;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Random;

public class ImageGridAdapter extends RecyclerView.Adapter {

    private final int screenWidth;
    FragmentActivity context;
    ArrayList<ImageRef> images;
    /**
     * Hex colours for placeholders. bindImage picks one with nextInt(8), so the array must keep at
     * least eight entries.
     */
    String[] colors;
    /**
     * Static, so it is shared by every instance, and the last setItemClickListener call wins.
     */
    static ItemClickListener listener;

    class ImageGridViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;

        public ImageGridViewHolder(View v) {
            super(v);
            thumbnail = v.findViewById(R.id.imageView2);
        }
    }

    public interface ItemClickListener{
        void onItemClick(int position);
    }

    public ImageGridAdapter(FragmentActivity context, ArrayList<ImageRef> images){
        this.context = context;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;

        this.images = images;

        colors = new String[]{"#9f7474", "#9d9f74", "#799f74", "#748c9f", "#94749f", "#60b1ae", "#a47b28", "#7d56f1"};
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateImageHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImage((ImageGridViewHolder) holder, position);
    }

    public void setItemClickListener(ItemClickListener itemClickListener){
        this.listener = itemClickListener;
    }

    public void bindImage(ImageGridViewHolder holder, final int position){
        ImageRef ref = images.get(position);

        Log.e("path", ref.image);

        // The cast requires the thumbnail to sit inside a RelativeLayout; any other parent makes
        // it throw ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.thumbnail.getLayoutParams();
        double height;
        // The second item is half as tall as the others, giving a staggered grid
        if(position==1){
             // On a 1080 px screen: 1080/2 = 540, times 1.5 = 810, halved = 405. The int division
             // happens first, so 1081 px also starts from 540.
             height = screenWidth/2 * 1.5/2;
        }else{
            // Every other position: 540 × 1.5 = 810 px on a 1080 px screen.
            height = screenWidth/2 * 1.5;
        }
        // The cast truncates, so 541 × 1.5 = 811.5 becomes 811.
        layoutParams.height = (int) height;
        layoutParams.width = (screenWidth/2);

        holder.itemView.setLayoutParams(layoutParams);

        RequestOptions requestOptions = new RequestOptions();
        // A new colour is drawn on every bind, so the same cell can show a different placeholder
        // after scrolling back to it.
        requestOptions.placeholder(new ColorDrawable(Color.parseColor(colors[new Random().nextInt(8)])));

        // Glide shows a copy at a tenth of the size first, then the full image.
        Glide.with(context).applyDefaultRequestOptions(requestOptions).load(ref.image).thumbnail(0.1f).into(holder.thumbnail);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position the row was bound with. The listener must be set before the
                // first tap because it is not null-checked.
                listener.onItemClick(position);
            }
        });
    }

    /**
     * viewType is unused; every cell uses item_image_fragment.
     */
    public ImageGridViewHolder inflateImageHolder(ViewGroup parent, int viewType){
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.item_image_fragment, parent, false);
        return new ImageGridViewHolder(view);
    }

}
