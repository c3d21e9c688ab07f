/*
 * Lists StatusItem videos as rows with a thumbnail, a title and a fixed label, and reports taps by
 * position. Each bind fills the title from the item's name, falling back to a default text when
 * the name is empty. It also applies a font from the app assets to both text views, loads the
 * item's image with Glide, and attaches a click handler that calls the static listener.
 */
package com.dalnonia.jaymahakalstatus.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnonia.jaymahakalstatus.R;
import com.dalnonia.jaymahakalstatus.activity.PlayVideoActivity;
import com.dalnonia.jaymahakalstatus.model.StatusItem;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class RelatedVideoAdapter extends RecyclerView.Adapter
{

    PlayVideoActivity context;
    ArrayList<StatusItem>    videos;
    /**
     * Static, so it is shared by every instance, and the last setItemClickListener call wins.
     */
    static ItemClickListener listener;

    class RelatedViewHolder extends RecyclerView.ViewHolder
    {

        ImageView thumbnail;
        TextView  title;
        TextView  mahakalLabel;

        public RelatedViewHolder(View v) {
            super(v);
            thumbnail = v.findViewById(R.id.imgThumb);
            title = v.findViewById(R.id.txtTitle);
            mahakalLabel = v.findViewById(R.id.txtMahakal);
        }
    }

    public interface ItemClickListener{
        void onItemClick(int position);
    }


    public RelatedVideoAdapter(PlayVideoActivity context, ArrayList<StatusItem> videos){
        this.context = context;
        this.videos = videos;
    }

    @Override
    public int getItemCount()
    {
        return videos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateRelatedHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,final int position) {
        bindRelated((RelatedViewHolder) holder, position);
    }

    public void setItemClickListener(ItemClickListener itemClickListener){
        this.listener = itemClickListener;
    }

    public void bindRelated(RelatedViewHolder holder,final int position){
        // name must not be null: isEmpty on a null name throws before the fallback is reached.
        if(videos.get(position).name.isEmpty()){
            holder.title.setText("Mahakal Video Status");
        }else{
            holder.title.setText(videos.get(position).name);
        }
        // A TextView only marquee-scrolls while selected, so this lets a long title scroll when
        // the layout sets marquee ellipsizing.
        holder.title.setSelected(true);
        // createFromAsset reads the font file on every bind and throws if fonts/Noh_normal.ttf is
        // missing from the assets.
        holder.title.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Noh_normal.ttf"));

        holder.mahakalLabel.setText("# Mahakal | Video Status");
        holder.mahakalLabel.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Noh_normal.ttf"));

        // Glide shows a copy at a tenth of the size before the full thumbnail.
        Glide.with(context).load(videos.get(position).image).thumbnail(0.1f).into(holder.thumbnail);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the bound position. setItemClickListener must have run before the first
                // tap because the listener is not null-checked.
                listener.onItemClick(position);
            }
        });
    }

    /**
     * viewType is unused; every row uses item_related.
     */
    public RelatedViewHolder inflateRelatedHolder(ViewGroup parent, int viewType){
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.item_related, parent, false);
        return new RelatedViewHolder(view);
    }


}
