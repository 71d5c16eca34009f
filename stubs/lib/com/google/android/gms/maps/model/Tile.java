// Stand-in for Google Play services Maps (com.google.android.gms:play-services-maps): a host service with no Play services here; one map tile image.
package com.google.android.gms.maps.model;

public final class Tile {

    public final int width;
    public final int height;
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
