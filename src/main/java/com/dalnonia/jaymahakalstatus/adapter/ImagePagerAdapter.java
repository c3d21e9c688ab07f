/*
 * Feeds a pager one full-image page per ImageRef. instantiateItem inflates a page, starts a Glide
 * load of its image, adds the page to the container and returns the view itself as the page key.
 * isViewFromObject then matches pages by identity, and destroyItem removes the same view.
 */
package com.dalnonia.jaymahakalstatus.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalnonia.jaymahakalstatus.R;
import com.dalnonia.jaymahakalstatus.activity.ImageDisplayActivity;
import com.dalnonia.jaymahakalstatus.model.ImageRef;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {

    ImageDisplayActivity context;
    /**
     * Static: each constructor call overwrites it, so every instance, and any code reading
     * ImagePagerAdapter.images, sees the list of the most recently constructed adapter.
     */
    public static ArrayList<ImageRef> images;

    public ImagePagerAdapter(ImageDisplayActivity context, ArrayList<ImageRef> images){
        this.context = context;
        this.images = images;
    }

    @Override
    public boolean isViewFromObject(View container, Object object) {
        return container == object;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.item_pager, container, false);
        ImageView imgWallpaper = view.findViewById(R.id.imgWallpaper);

        Glide.with(context).load(images.get(position).image).into(imgWallpaper);
        // PagerAdapter leaves adding the page to instantiateItem, so without this line the page
        // would never appear.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }
}
