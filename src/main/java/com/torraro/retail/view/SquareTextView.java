package com.torraro.retail.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * a class which is an implementation of {@link android.widget.TextView} whose height is same as it's width
 */

public class SquareTextView extends AppCompatTextView {
    public SquareTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The height spec is ignored. Under an exact 300px width spec, the text view measures 300 by
     * 300.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //set the measured dimension to be a square whose height and width are the same
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
