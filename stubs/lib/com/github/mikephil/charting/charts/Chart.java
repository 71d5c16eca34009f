// Stand-in for MPAndroidChart v3 (com.github.PhilJay:MPAndroidChart): not served by the registry; a chart view that keeps its data and settings and draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Rendering, touch handling and animation are a renderer's work and are left out: setData works
 * out the axes as the real chart does, and highlightValue (what a tap on a value resolves to in the
 * real chart) tells the selection listener.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    protected T mData;
    protected XAxis mXAxis = new XAxis();
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private OnChartValueSelectedListener mSelectionListener;
    private boolean mTouchEnabled = true;
    private boolean mHighlightPerTapEnabled = true;
    private float mExtraBottomOffset;
    private Highlight mHighlighted;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
        mHighlighted = null;
        if (data != null) {
            notifyDataSetChanged();
        }
        invalidate();
    }

    /** Recomputes what depends on the data (axis ranges and labels). */
    public abstract void notifyDataSetChanged();

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public boolean isTouchEnabled() {
        return mTouchEnabled;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public boolean isHighlightPerTapEnabled() {
        return mHighlightPerTapEnabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    public float getExtraBottomOffset() {
        return mExtraBottomOffset;
    }

    public void setExtraBottomOffset(float offset) {
        mExtraBottomOffset = offset;
    }

    public OnChartValueSelectedListener getOnChartValueSelectedListener() {
        return mSelectionListener;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    /** Nothing is drawn, so the animation ends at once with the chart in its final state. */
    public void animateX(int durationMillis, Easing.EasingFunction easing) {
        invalidate();
    }

    /** Nothing is drawn, so the animation ends at once with the chart in its final state. */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        invalidate();
    }

    /**
     * Highlights the value the highlight points at (null clears it) and, when asked, tells the
     * selection listener: onValueSelected with the entry, or onNothingSelected when there is none.
     */
    public void highlightValue(Highlight highlight, boolean callListener) {
        Entry entry = null;
        if (highlight != null && mData != null) {
            entry = mData.getEntryForHighlight(highlight);
        }
        mHighlighted = entry == null ? null : highlight;
        if (callListener && mSelectionListener != null) {
            if (mHighlighted == null) {
                mSelectionListener.onNothingSelected();
            } else {
                mSelectionListener.onValueSelected(entry, mHighlighted);
            }
        }
        invalidate();
    }

    public Highlight[] getHighlighted() {
        return mHighlighted == null ? new Highlight[0] : new Highlight[]{mHighlighted};
    }
}
