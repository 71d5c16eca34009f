/*
 * Builds one ViewPager page per image entry and returns the inflated view as the page key, so
 * isViewFromObject compares by identity and destroyItem removes that same view. The entries can be
 * of any type, because each one is turned into a path or URL through toString before loading
 * through AppUtils with the page's progress bar. A null list counts as empty.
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
import com.torraro.retail.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen, zoomable pages of the current question's images (paths or URLs), shown when the
 * device is turned to landscape during a survey.
 */
public class CustomPagerQuestionAdapter extends PagerAdapter {

    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private final List images;

    public CustomPagerQuestionAdapter(Context context, List images) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.images = images == null ? new ArrayList() : images;
    }

    @Override
    public int getCount() {
        return images.size();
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
        // Entries are not cast, so anything whose toString yields a path works; for example, a
        // File gives its path string.
        Object path = images.get(position);
        // A null entry still keeps its page, so page positions stay matched to the list's indexes.
        if (path != null) {
            AppUtils.loadImageToImageViewLoading(mContext, pbLoading, imageView, path.toString().trim(), false);
        } else if (pbLoading != null) {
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
