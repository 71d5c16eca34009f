// Stand-in for PageIndicatorView (com.romandanylyk:pageindicatorview): not served by the registry; keeps the page count and selection and draws no dots.
package com.rd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicatorView extends View {

    private int count;
    private int selection;

    public PageIndicatorView(Context context) {
        super(context);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Wrapped, the indicator is one row of dots high (8dp), not the whole height its parent offers. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int dotRow = Math.round(8 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(dotRow, heightMeasureSpec));
    }

    public int getCount() {
        return count;
    }

    /** A negative count is ignored; the selection is kept inside the new count. */
    public void setCount(int count) {
        if (count >= 0 && this.count != count) {
            this.count = count;
            selection = Math.max(0, Math.min(selection, count - 1));
            requestLayout();
            invalidate();
        }
    }

    public int getSelection() {
        return selection;
    }

    /** Selects a page; positions outside 0..count-1 are brought inside. */
    public void setSelected(int position) {
        int last = Math.max(0, count - 1);
        selection = Math.max(0, Math.min(position, last));
        invalidate();
    }
}
