// Stand-in for Google Play services Maps (com.google.android.gms:play-services-maps): a host service with no Play services here; supplies tile images for an overlay.
package com.google.android.gms.maps.model;

public interface TileProvider {

    /** Returned for a tile that has nothing to show. */
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
