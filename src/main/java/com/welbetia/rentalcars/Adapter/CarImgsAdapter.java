/*
 * Pages through a list of picture URLs, creating one center-cropped ImageView per page that Glide
 * fills in the background.
 */
package com.welbetia.rentalcars.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * One page a picture URL.
 */
public class CarImgsAdapter extends PagerAdapter {
    private final Context context;
    private final ArrayList<String> imgsList;

    public CarImgsAdapter(Context context, ArrayList<String> imgsList) {
        this.context = context;
        this.imgsList = imgsList;
    }

    @Override
    public int getCount() {
        return imgsList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the ImageView itself as the page key, so the key and the view
        // are the same object.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The view is returned before the picture arrives; Glide loads it asynchronously into the
        // view.
        Glide.with(context).load(imgsList.get(position)).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removing the view frees the page that instantiateItem added once the pager no longer
        // needs it.
        container.removeView((View) object);
    }
}
