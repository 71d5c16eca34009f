// Stand-in for TouchImageView (com.github.MikeOrtiz:TouchImageView): not served by the registry; an image view without pinch zoom (gesture handling is left out).
package com.ortiz.touchview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchImageView extends AppCompatImageView {

    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
