/*
 * Pages through a list of image paths in a ViewPager. Each page inflates gallery_item, loads its
 * path into the ImageView, and on tap opens FullImageDialog on the same list at that page's index.
 * The page view itself is the object returned for each position, so isViewFromObject compares by
 * identity and destroyItem removes that view from the container.
 */
package com.torraro.retail.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.torraro.retail.R;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.FullImageDialog;

import java.util.List;

public class ImageSlideAdapterQuestion extends PagerAdapter {

    Activity activity;
    /**
     * Untyped list whose elements are cast to String when loaded, so it must hold only path
     * strings.
     */
    List products;

    public ImageSlideAdapterQuestion(Activity activity, List products) {
        this.activity = activity;
        this.products = products;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.gallery_item, container, false);

        ImageView imageView = view.findViewById(R.id.image_gallery);
        AppUtils.loadImageToImageView(activity, imageView, (String) products.get(position), false);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the whole list plus this page's position, so it can open on the
                // tapped image.
                FullImageDialog dialog = new FullImageDialog(activity,products,position);
                dialog.showDialog();
            }
        });
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
