// Stand-in for Google Play services Maps (com.google.android.gms:play-services-maps): a host service with no Play services here; how line segments join.
package com.google.android.gms.maps.model;

public final class JointType {

    public static final int DEFAULT = 0;
    public static final int ROUND = 2;

    private JointType() {
    }
}
