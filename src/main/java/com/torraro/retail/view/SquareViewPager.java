package com.torraro.retail.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * a class which is an implementation of {@link ViewPager} whose height is same as it's width
 */

public class SquareViewPager extends ViewPager {
    public SquareViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The height spec is ignored. Under an exact 300px width spec, the pager measures 300 by 300.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //set the measured dimension to be a square whose height and width are the same
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
