/*
 * Pages through image paths with a zoomable image view and a loading spinner on each page. The
 * path list may be null at construction and is then replaced by an empty list, so getCount never
 * fails. Tapping opens FullImageDialog on the same list at the tapped index, with the optional
 * comment attached. The public flags and setComment are read when a page is created, so they must
 * be set before the pager builds its pages.
 */
package com.torraro.retail.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import com.torraro.retail.R;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.FullImageDialog;
import com.ortiz.touchview.TouchImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    List<String> images;
    /**
     * Set to true in the constructor, so tapping opens the full-screen dialog unless the caller
     * turns it off.
     */
    public boolean isEnableClickOnImage;
    /**
     * Defaults to false and is passed to the loader for each page created afterwards.
     */
    public boolean isCenterCrop;
    String comment = null;

    public ImageViewPagerAdapter(Context context, List<String> images) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.images = images == null ? new ArrayList<>() : images;
        isEnableClickOnImage = true;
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
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = mLayoutInflater.inflate(R.layout.item_image_slide, container, false);
        final TouchImageView imageView = view.findViewById(R.id.image_gallery);
        final ProgressBar pb_loading = view.findViewById(R.id.pb_loading);
        String path;
        // A null entry still gets a page, but with no image loaded and no tap listener.
        if (images.get(position) != null) {
            // Surrounding whitespace is trimmed before loading, but the dialog receives the
            // untrimmed list.
            path = images.get(position).trim();
            AppUtils.loadImageToImageViewLoading(mContext, pb_loading, imageView, path, isCenterCrop);

            if (isEnableClickOnImage) {
                imageView.setOnClickListener(v -> {
                    FullImageDialog dialog = new FullImageDialog(mContext, images, position);
                    // Null and empty comments are both skipped, so the dialog is only given real
                    // text.
                    if (comment != null && !comment.isEmpty()) {
                        dialog.setComment(comment);
                    }
                    dialog.showDialog();
                });
            }
        }

        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
