/*
 * Supplies ViewPager pages, one per catalog image. Each page is built on demand in instantiateItem
 * and removed in destroyItem, and the returned view itself serves as the page key. The isZoomable
 * flag, fixed at construction, picks between a pinch-zoom view loaded through Glide and a
 * fixed-aspect view that opens the full-screen viewer when tapped.
 */
package com.brarovel.gotoshop.adapters.action;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.brarovel.gotoshop.api.model.catalog.CatalogImage;
import com.brarovel.gotoshop.app.view.AdjustableImageView;
import com.brarovel.gotoshop.utils.FullScreenImageUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageSliderAdapter extends PagerAdapter {

    private static ExecutorService executorServiceForFullScreenImages = Executors.newFixedThreadPool(2);

    private List<CatalogImage> list;
    private Context context;
    private Boolean isZoomable;

    public ImageSliderAdapter(Context context, List<CatalogImage> list, Boolean isZoomable) {
        this.context = context;
        this.list = list;
        this.isZoomable = isZoomable;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        CatalogImage image = list.get(position);
        if (isZoomable) {
            PhotoView view = new PhotoView(context);
            // Glide first shows a thumbnail at 20% of full size while the full image loads.
            Glide.with(context).load(image.getSrc()).thumbnail(0.2f).into(view);
            view.setMaximumScale(5f);
            view.setMediumScale(3f);
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        } else {
            AdjustableImageView view = new AdjustableImageView(context);
            view.setScaleType(ImageView.ScaleType.CENTER);
            view.setImageURI(Uri.parse(image.getSrc()));
            // Width over height as floats, so 800 by 400 gives 2.0 rather than a truncated integer
            // quotient.
            view.setAspectRatio(((float) image.getW() / (float) image.getH()));
            // The cast requires the constructor's context to be an Activity. A tap on any page
            // passes the whole list, not just this image.
            view.setOnClickListener((v) -> FullScreenImageUtils.showFullScreenImages((Activity) context, list));
            container.addView(view, 0);
            return view;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This holds because instantiateItem returns the page view itself as its key object.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
