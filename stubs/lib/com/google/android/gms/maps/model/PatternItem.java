// Stand-in for Google Play services Maps (com.google.android.gms:play-services-maps): a host service with no Play services here; one element of a stroke pattern.
package com.google.android.gms.maps.model;

public class PatternItem {

    private final int type;
    private final Float length;

    PatternItem(int type, Float length) {
        this.type = type;
        this.length = length;
    }

    @Override
    public String toString() {
        return "[PatternItem: type=" + type + " length=" + length + "]";
    }
}
