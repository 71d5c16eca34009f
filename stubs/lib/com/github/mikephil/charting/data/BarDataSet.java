// Stand-in for MPAndroidChart v3 (com.github.PhilJay:MPAndroidChart): not served by the registry; a data set of bars, which may be stacked.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends BarLineScatterCandleBubbleDataSet<BarEntry> implements IBarDataSet {

    private String[] mStackLabels = new String[]{"Stack"};

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    /** A stacked bar spans from minus the sum of its negative parts to the sum of its positive parts. */
    @Override
    protected void calcMinMax(BarEntry entry) {
        if (!entry.isStacked()) {
            super.calcMinMax(entry);
            return;
        }
        mXMin = Math.min(mXMin, entry.getX());
        mXMax = Math.max(mXMax, entry.getX());
        mYMin = Math.min(mYMin, -entry.getNegativeSum());
        mYMax = Math.max(mYMax, entry.getPositiveSum());
    }

    @Override
    public boolean isStacked() {
        for (BarEntry entry : mEntries) {
            if (entry.isStacked()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String[] getStackLabels() {
        return mStackLabels;
    }

    public void setStackLabels(String[] labels) {
        mStackLabels = labels;
    }
}
