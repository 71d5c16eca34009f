/*
 * Builds one page per slide for a ViewPager and hands back the inflated page view itself as the
 * key object, so isViewFromObject can compare by identity and destroyItem can remove that same
 * view from the container. Each page loads its image through AppUtils together with that page's
 * own progress bar. getCount reads the list directly, so the list should only change when the
 * pager is told of it.
 */
package com.torraro.retail.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import com.torraro.retail.R;
import com.torraro.retail.models.ElearningSlideModel;
import com.torraro.retail.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen, zoomable pages of an e-learning slide show, one per slide image.
 */
public class CustomPagerAdapter extends PagerAdapter {

    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private final List slides;

    public CustomPagerAdapter(Context context, List slides) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        // A null list becomes an empty one, giving zero pages; any other list is kept as given
        // rather than copied, so later changes to it show up in getCount.
        this.slides = slides == null ? new ArrayList() : slides;
    }

    @Override
    public int getCount() {
        return slides.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mLayoutInflater.inflate(R.layout.item_image_slide, container, false);
        ImageView imageView = view.findViewById(R.id.image_gallery);
        ProgressBar pbLoading = view.findViewById(R.id.pb_loading);
        // Every entry is cast to ElearningSlideModel, so an entry of any other type throws
        // ClassCastException here.
        ElearningSlideModel slide = (ElearningSlideModel) slides.get(position);
        // A slide without an image still gets its page, so positions match the slide numbers.
        if (slide != null && slide.content_url != null) {
            // The URL is trimmed first, so stray spaces around it do not reach the loader.
            AppUtils.loadImageToImageViewLoading(mContext, pbLoading, imageView, slide.content_url.trim(), false);
        } else if (pbLoading != null) {
            // With nothing to load, the indicator is hidden so the empty page does not keep
            // showing it.
            pbLoading.setVisibility(View.GONE);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
