// Stand-in for MPAndroidChart v3 (com.github.PhilJay:MPAndroidChart): not served by the registry; which value of which data set is highlighted.
package com.github.mikephil.charting.highlight;

public class Highlight {

    private final float x;
    private final float y;
    private final int dataSetIndex;
    private final int stackIndex;

    /** stackIndex is the segment of a stacked bar, or -1 for none. */
    public Highlight(float x, int dataSetIndex, int stackIndex) {
        this.x = x;
        this.y = Float.NaN;
        this.dataSetIndex = dataSetIndex;
        this.stackIndex = stackIndex;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }

    public int getStackIndex() {
        return stackIndex;
    }

    @Override
    public String toString() {
        return "Highlight, x: " + x + ", y: " + y + ", dataSetIndex: " + dataSetIndex + ", stackIndex (only stacked barentry): " + stackIndex;
    }
}
