package com.torraro.retail.utils;

import android.content.Context;
import android.util.TypedValue;

public final class UIHelper {

    private UIHelper() {
    }

    /**
     * dp to whole pixels for this context's display, rounded to the nearest pixel.
     */
    public static int getPxFromDp(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
