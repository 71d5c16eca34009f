// Stand-in for Google Play services Maps (com.google.android.gms:play-services-maps): a host service with no Play services here; a line kept by the stand-in map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Made by GoogleMap.addPolyline; keeps its points and style. */
public final class Polyline {

    private final List<LatLng> points;
    private final boolean clickable;
    private float width;
    private int color;
    private List<PatternItem> pattern;
    private Cap startCap = new Cap(0);
    private Cap endCap = new Cap(0);
    private int jointType = JointType.DEFAULT;

    /**
     * Only points, width, colour and clickability come from the options; caps start as type-0 caps
     * and the joint as DEFAULT, and no setter redraws a line as the real Polyline's setters do.
     */
    public Polyline(PolylineOptions options) {
        this.points = new ArrayList<>(options.points);
        this.width = options.width;
        this.color = options.color;
        this.clickable = options.clickable;
    }

    public List<LatLng> getPoints() {
        return Collections.unmodifiableList(points);
    }

    public boolean isClickable() {
        return clickable;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public List<PatternItem> getPattern() {
        return pattern;
    }

    public void setPattern(List<PatternItem> pattern) {
        this.pattern = pattern == null ? null : new ArrayList<>(pattern);
    }

    public Cap getStartCap() {
        return startCap;
    }

    public void setStartCap(Cap startCap) {
        if (startCap == null) {
            throw new NullPointerException("startCap must not be null");
        }
        this.startCap = startCap;
    }

    public Cap getEndCap() {
        return endCap;
    }

    public void setEndCap(Cap endCap) {
        if (endCap == null) {
            throw new NullPointerException("endCap must not be null");
        }
        this.endCap = endCap;
    }

    public int getJointType() {
        return jointType;
    }

    public void setJointType(int jointType) {
        this.jointType = jointType;
    }
}
