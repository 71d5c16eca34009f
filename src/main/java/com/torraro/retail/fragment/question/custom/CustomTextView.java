/*
 * An AppCompatTextView subclass that adds no behaviour; both constructors only pass their
 * arguments to the parent.
 */
package com.torraro.retail.fragment.question.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
