/*
 * Text view that draws each literal "|BLUE|" in its text as the R.drawable.blue image. The setText
 * override sends every text through addImages and always stores the result as a spannable buffer,
 * whatever type was requested. Each match gets its own ImageSpan, built by makeImageSpan and
 * aligned to the text baseline.
 */
package com.torraro.retail.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.torraro.retail.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextViewWithImages extends androidx.appcompat.widget.AppCompatTextView {
    private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();


    public TextViewWithImages(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(final CharSequence text, final BufferType type) {
        // getTextWithImages rebuilds the text from its plain string, so any spans on the incoming
        // text are dropped.
        super.setText(getTextWithImages(getContext(), text), BufferType.SPANNABLE);
    }

    private SpannableString getTextWithImages(final Context context, final CharSequence text) {
        return addImages(context, text.toString());
    }

    private ImageSpan makeImageSpan(Context context) {
        final Drawable drawable = context.getResources().getDrawable(R.drawable.blue);
        // Bounds are one pixel larger than the intrinsic size in each dimension, so a 24x24
        // drawable is drawn at 25x25.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth() + 1, drawable.getIntrinsicHeight() + 1);
        final ImageSpan span = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
        return span;
    }

    private SpannableString addImages(Context context, String text) {
        final SpannableString spannableString = new SpannableString(text);
        // Pattern.quote makes the pipes literal characters instead of regex alternation.
        final Pattern pattern = Pattern.compile(Pattern.quote("|BLUE|"));
        final Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            // Delete any potential previous ImageSpan in the specified range
            final ImageSpan[] spans = spannableString.getSpans(matcher.start(), matcher.end(), ImageSpan.class);
            for (final ImageSpan span : spans) {
                final int spanStart = spannableString.getSpanStart(span);
                final int spanEnd = spannableString.getSpanEnd(span);
                // Removes earlier image spans lying wholly inside this match, and stops at the
                // first one that extends beyond it.
                if ((spanStart >= matcher.start()) && spanEnd <= matcher.end()) {
                    spannableString.removeSpan(span);
                } else {
                    break;
                }
            }

            // The six characters of the marker render as a single image. With INCLUSIVE_EXCLUSIVE,
            // text inserted at the span's start joins it, while text inserted at its end does not.
            spannableString.setSpan(makeImageSpan(context), matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }
}
