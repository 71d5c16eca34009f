/*
 * A NestedScrollView that catches any Exception thrown while the parent handles a size change,
 * prints its stack trace and carries on, so that exception does not propagate out of a resize.
 */
package com.torraro.retail.fragment.question.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

public class FixFocusErrorNestedScrollView  extends NestedScrollView {
    public FixFocusErrorNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        try {
            super.onSizeChanged(w, h, oldw, oldh);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
