package com.torraro.retail.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that shrinks its text size until the text fits its width within maxLines. The size set
 * in the layout or by setTextSize is the largest size used; 8sp is the smallest.
 */
public class AutofitTextView extends AppCompatTextView {

    private static final float MIN_TEXT_SIZE_SP = 8f;
    /**
     * Steps are at most half a pixel apart, fine enough to be invisible.
     */
    private static final float PRECISION_PX = 0.5f;

    private float maxTextSize;
    private float minTextSize;
    private boolean initialized;
    private boolean refitting;

    public AutofitTextView(Context context) {
        super(context);
        init();
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutofitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        maxTextSize = getTextSize();
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
        // A maximum already below 8sp stays as it is.
        if (minTextSize > maxTextSize) {
            minTextSize = maxTextSize;
        }
        initialized = true;
        refit();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (initialized && !refitting) {
            maxTextSize = getTextSize();
            refit();
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            refit();
        }
    }

    private void refit() {
        // Called from the TextView constructor before the sizes are known.
        if (!initialized || refitting) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        CharSequence text = getText();
        if (width <= 0 || TextUtils.isEmpty(text)) {
            return;
        }
        float size = maxTextSize;
        if (!fits(text, size, width)) {
            // Binary search for the largest size that still fits.
            float low = Math.min(minTextSize, maxTextSize);
            float high = maxTextSize;
            while (high - low > PRECISION_PX) {
                float mid = (low + high) / 2f;
                if (fits(text, mid, width)) {
                    low = mid;
                } else {
                    high = mid;
                }
            }
            size = low;
        }
        if (size != getTextSize()) {
            refitting = true;
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            refitting = false;
        }
    }

    private boolean fits(CharSequence text, float size, int width) {
        TextPaint paint = new TextPaint(getPaint());
        paint.setTextSize(size);
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                .setIncludePad(getIncludeFontPadding())
                .build();
        // Without maxLines the text may wrap freely, so it always fits.
        int maxLines = getMaxLines();
        return maxLines <= 0 || layout.getLineCount() <= maxLines;
    }
}
