package com.torraro.retail.view;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Height is measured from the width measure spec scaled by 0.5626.
 */
public class RectangleImageView extends AppCompatImageView {

    protected RectangleImageView() {
        super(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, (int)(widthMeasureSpec*0.5626));
    }
}
