package com.norvefen.aichat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.norvefen.aichat.R;

import java.util.List;

/**
 * Pager over image URLs. Each page is an inflated zoomable view whose image Glide loads.
 */
public class ImagePagerAdapter extends PagerAdapter {
    private Context context;
    private List<String> imageUrls;

    public ImagePagerAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.open_file_item, container, false);
        PhotoView imageView = view.findViewById(R.id.image_view_iv);

        String imageUrl = imageUrls.get(position);
        Glide.with(context).load(imageUrl).into(imageView);

        // The page is inflated with attachToRoot false, so it must be added here to appear.
        container.addView(view);
        // The page view is its own key. This is why isViewFromObject compares identity and
        // destroyItem casts the key back to a View.
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
