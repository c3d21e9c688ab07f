/*
 * Feeds a pager one text page per StatusResponse. instantiateItem inflates a page, shows the
 * status text in a font from assets, adds the page to the container and returns the view as its
 * key. isViewFromObject can then match pages by identity, and destroyItem can remove them.
 */
package com.dalnonia.jaymahakalstatus.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnonia.jaymahakalstatus.R;
import com.dalnonia.jaymahakalstatus.activity.StatusDisplayActivity;
import com.dalnonia.jaymahakalstatus.model.StatusResponse;

import java.util.ArrayList;

public class StatusPagerAdapter extends PagerAdapter {

    StatusDisplayActivity context;
    /**
     * Static: each constructor call overwrites it, so every instance and any reader of
     * StatusPagerAdapter.statuses sees the latest list.
     */
    public static ArrayList<StatusResponse> statuses;

    public StatusPagerAdapter(StatusDisplayActivity context, ArrayList<StatusResponse> statuses){
        this.context = context;
        this.statuses = statuses;
    }

    @Override
    public boolean isViewFromObject(View container, Object object) {
        return container == object;
    }

    @Override
    public int getCount() {
        return statuses.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.item_pager_status, container, false);

        // Loaded again for each page created; throws if fonts/ages.ttf is missing from the assets.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ages.ttf");

        TextView txtStatus = view.findViewById(R.id.txtStatus);
        txtStatus.setText(statuses.get(position).status);
        txtStatus.setTypeface(typeface);

        // PagerAdapter leaves adding the page to instantiateItem, so this line is what puts the
        // page on screen.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }
}
