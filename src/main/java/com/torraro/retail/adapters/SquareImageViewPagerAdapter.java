/*
 * Pages through a list of image URLs, one inflated thumbnail per page, loading each image and
 * opening a full-screen dialog of that single image on tap. A null list becomes empty, so the
 * pager then shows no pages.
 */
package com.torraro.retail.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.torraro.retail.R;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.FullImageDialog;
import com.torraro.retail.view.SquareImageView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class SquareImageViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    List images;

    public SquareImageViewPagerAdapter(Context context, List images) {
        this.mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = mLayoutInflater.inflate(R.layout.view_pager_thumbnail, container, false);
        SquareImageView imageView = view.findViewById(R.id.imageView);
        // A null entry leaves the page with no image and no click handler; a blank string shows
        // the default product drawable, which is also the error image.
        if (images.get(position) != null) {
            if (((String) images.get(position)).trim().length() == 0) {
                Glide.with(mContext)
                        .load(R.drawable.default_product_update).fitCenter()
                        .error(R.drawable.default_product_update)
                        .into(imageView);
            } else {
                AppUtils.loadImageToImageView(mContext, imageView, ((String) images.get(position)).trim(), false);
            }

            imageView.setOnClickListener(l -> {
                ArrayList<String> listURL = new ArrayList<>();
                // The URL is read again at tap time, so the dialog shows whatever the list holds
                // at that position then, trimmed, opened at index 0 of its one-item list.
                listURL.add(((String) images.get(position)).trim());
                new FullImageDialog(mContext, listURL, 0).showDialog();
            });
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Assumes the thumbnail layout's root is a LinearLayout; object is the view that
        // instantiateItem returned.
        container.removeView((LinearLayout) object);
    }
}
