/*
 * Shows StatusResponse texts as animated rows and reports taps by position. Each StatusViewHolder
 * has its txtStatus view filled in by ButterKnife from the @BindView annotation. onBindViewHolder
 * sets the text and a font from assets, plays R.anim.animation on the row, and wires its click to
 * the static listener, which setItemClickListener must have set first.
 */
package com.dalnonia.jaymahakalstatus.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalnonia.jaymahakalstatus.R;
import com.dalnonia.jaymahakalstatus.model.StatusResponse;

import java.util.ArrayList;

public class StatusFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    FragmentActivity                         context;
    ArrayList<StatusResponse> statuses;
    /**
     * Static, so it is shared by every instance, and the last setItemClickListener call wins.
     */
    static ItemClickListener listener;

    public static class StatusViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.txtStatus)
        TextView txtStatus;

        public StatusViewHolder(View v){
            super(v);
            // Fills txtStatus through the StatusViewHolder binding class. The returned Unbinder is
            // discarded, so the field stays set for the holder's life.
            ButterKnife.bind(this, v
            );
        }
    }

    public interface ItemClickListener{
        void onItemClick(int position);
    }

    public StatusFragmentAdapter(FragmentActivity context, ArrayList<StatusResponse> statuses){
        this.context = context;
        this.statuses = statuses;
    }

    @Override
    public int getItemCount() {
        return statuses.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.item_status_fragment, parent, false);
        return new StatusViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        StatusViewHolder statusHolder = (StatusViewHolder) holder;
        StatusResponse status = statuses.get(position);

        statusHolder.txtStatus.setText(status.status);
        // The font is read from assets again on every bind, and a missing fonts/ages.ttf throws.
        statusHolder.txtStatus.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/ages.ttf"));
        final Animation animation = AnimationUtils.loadAnimation(context, R.anim.animation);
        // Runs each time a row is bound, so rows animate again whenever they scroll back into
        // view.
        statusHolder.itemView.startAnimation(animation);

        statusHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position the row was bound with; the listener is not null-checked.
                listener.onItemClick(position);
            }
        });
    }

    public void setItemClickListener(ItemClickListener itemClickListener){
        this.listener = itemClickListener;
    }
}
