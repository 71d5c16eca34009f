/*
 * An AppCompatButton subclass that adds nothing; it only forwards the XML inflation constructor to
 * the parent.
 */
package com.torraro.retail.fragment.question.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class CustomButton extends AppCompatButton {

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
