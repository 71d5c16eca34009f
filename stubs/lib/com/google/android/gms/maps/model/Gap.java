// Stand-in for Google Play services Maps (com.google.android.gms:play-services-maps): a host service with no Play services here; a gap in a stroke pattern.
package com.google.android.gms.maps.model;

public final class Gap extends PatternItem {

    public final float length;

    public Gap(float length) {
        super(2, Math.max(length, 0.0f));
        this.length = Math.max(length, 0.0f);
    }
}
