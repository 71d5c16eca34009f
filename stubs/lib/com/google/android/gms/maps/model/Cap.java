// Stand-in for Google Play services Maps (com.google.android.gms:play-services-maps): a host service with no Play services here; the end style of a line.
package com.google.android.gms.maps.model;

public class Cap {

    private final int type;

    Cap(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "[Cap: type=" + type + "]";
    }
}
