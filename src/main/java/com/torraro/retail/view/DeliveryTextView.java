/*
 * Shows any text with a string-resource header in front of it, and gives that header larger, bold,
 * coloured styling.
 */
package com.torraro.retail.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.torraro.retail.R;

public class DeliveryTextView extends AppCompatTextView {

    /**
     * This initializer runs only after the super constructor returns, so the first setText call
     * cannot see it.
     */
    private String header = getResources().getString(R.string.delivery_to);

    public DeliveryTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(CharSequence title, BufferType type) {
        // header is still null while the super constructor sets the initial text
        if (header == null) {
            header = getResources().getString(R.string.delivery_to);
        }
        // The added space is part of header.length(). With a 10-character header, for example, the
        // spans cover indexes 0 to 11 and the title starts at 11.
        if (!header.endsWith(" ")) {
            header += " ";
        }
        // Joining as a String drops any spans on the given title, and a null title shows as the
        // text "null".
        super.setText(setSpanableTitle(header + title), type);
    }


    private Spannable setSpanableTitle(String title) {
        Spannable stringBuilder = new SpannableString(title);
        // All three spans use the same range: the header and its trailing space.
        stringBuilder.setSpan(new RelativeSizeSpan(1.15f), 0, header.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#0D0041")), 0, header.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, header.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return stringBuilder;
    }
}
