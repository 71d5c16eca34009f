package com.torraro.retail.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The zoomable image view of news and e-learning pages: the library's TouchImageView under the
 * project's name, so AppUtils treats both alike when loading images.
 */
public class TouchImageView extends com.ortiz.touchview.TouchImageView {

    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
