// Stand-in for MapScaleView (com.github.pengrad:mapscaleview): not served by the registry; works out the map scale for zoom and latitude and draws no bar.
package com.github.pengrad.mapscaleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Finds the longest round distance (1, 2 or 5 times a power of ten metres) whose bar fits in the
 * view's maximum width at the map's scale, and keeps its text ("500 m", "2 km") as the view's
 * content description.
 */
public class MapScaleView extends View {

    private static final double EARTH_CIRCUMFERENCE_M = 40_075_016.686;
    private static final float MAX_WIDTH_DP = 100f;

    public MapScaleView(Context context) {
        super(context);
    }

    public MapScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void update(float zoom, double latitude) {
        // Web Mercator: metres per dp at this zoom and latitude (256 dp tiles).
        double metersPerDp = EARTH_CIRCUMFERENCE_M * Math.cos(Math.toRadians(latitude)) / (256.0 * Math.pow(2, zoom));
        double maxMeters = metersPerDp * MAX_WIDTH_DP;
        String text = "";
        if (maxMeters > 0 && !Double.isInfinite(maxMeters) && !Double.isNaN(maxMeters)) {
            double magnitude = Math.pow(10, Math.floor(Math.log10(maxMeters)));
            double distance = magnitude;
            for (double step : new double[]{5, 2, 1}) {
                if (step * magnitude <= maxMeters) {
                    distance = step * magnitude;
                    break;
                }
            }
            text = distance >= 1000 ? format(distance / 1000) + " km" : format(distance) + " m";
        }
        setContentDescription(text);
        invalidate();
    }

    private static String format(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }
}
