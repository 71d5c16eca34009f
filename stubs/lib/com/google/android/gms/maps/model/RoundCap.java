// Stand-in for Google Play services Maps (com.google.android.gms:play-services-maps): a host service with no Play services here; a round line end.
package com.google.android.gms.maps.model;

public final class RoundCap extends Cap {

    public RoundCap() {
        super(2);
    }
}
