// Stand-in for android-maps-utils (com.google.maps.android:android-maps-utils): built on the Maps stand-in, since the real one needs real Play services Maps; keeps the heatmap's points; tiles are not rendered.
package com.google.maps.android.heatmaps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class HeatmapTileProvider implements TileProvider {

    private final List<LatLng> data;

    private HeatmapTileProvider(List<LatLng> data) {
        this.data = Collections.unmodifiableList(data);
    }

    public List<LatLng> getData() {
        return data;
    }

    /** The heat image is a renderer's work; the stand-in map draws nothing, so every tile is empty. */
    @Override
    public Tile getTile(int x, int y, int zoom) {
        return NO_TILE;
    }

    public static final class Builder {
        private List<LatLng> data;

        public Builder data(Collection<LatLng> latLngs) {
            if (latLngs.isEmpty()) {
                throw new IllegalArgumentException("No input points.");
            }
            this.data = new ArrayList<>(latLngs);
            return this;
        }

        public HeatmapTileProvider build() {
            if (data == null) {
                throw new IllegalStateException("No input data: you must use either .data or .weightedData before building");
            }
            return new HeatmapTileProvider(data);
        }
    }
}
