// Stand-in for MPAndroidChart v3 (com.github.PhilJay:MPAndroidChart): not served by the registry; one bar, plain or stacked.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

/** A stacked bar keeps its segment values; its y is their sum. */
public class BarEntry extends Entry {

    private final float[] yVals;
    private final Drawable icon;
    private float negativeSum;
    private float positiveSum;

    public BarEntry(float x, float y, Object data) {
        super(x, y, data);
        this.yVals = null;
        this.icon = null;
        // For a plain bar the library leaves both sums at 0; this stub fills the one picked by the
        // sign of y, so y = -3 gives a negative sum of 3.
        if (y < 0) {
            negativeSum = -y;
        } else {
            positiveSum = y;
        }
    }

    public BarEntry(float x, float[] vals, Drawable icon, Object data) {
        super(x, sum(vals), data);
        this.yVals = vals;
        this.icon = icon;
        for (float value : vals) {
            if (value <= 0f) {
                negativeSum += Math.abs(value);
            } else {
                positiveSum += value;
            }
        }
    }

    public float[] getYVals() {
        return yVals;
    }

    public boolean isStacked() {
        return yVals != null;
    }

    public Drawable getIcon() {
        return icon;
    }

    public float getNegativeSum() {
        return negativeSum;
    }

    public float getPositiveSum() {
        return positiveSum;
    }

    private static float sum(float[] vals) {
        float total = 0f;
        if (vals != null) {
            for (float value : vals) {
                total += value;
            }
        }
        return total;
    }
}
