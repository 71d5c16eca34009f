// Stand-in for Google Play services Maps (com.google.android.gms:play-services-maps): a host service with no Play services here; a tile overlay kept by the stand-in map.
package com.google.android.gms.maps.model;

/** Made by GoogleMap.addTileOverlay; nothing is rendered, the provider is kept. */
public final class TileOverlay {

    private final TileProvider tileProvider;

    public TileOverlay(TileOverlayOptions options) {
        if (options.getTileProvider() == null) {
            throw new IllegalArgumentException("TileOverlayOptions needs a tile provider");
        }
        this.tileProvider = options.getTileProvider();
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }
}
