// Stand-in for Google Play services Maps (com.google.android.gms:play-services-maps): a host service with no Play services here; makes camera moves, with Web Mercator maths for fitting bounds.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private static final float TILE_SIZE_DP = 256f;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        if (cameraPosition == null) {
            throw new NullPointerException("cameraPosition must not be null");
        }
        return new CameraUpdate((current, w, h, d) -> cameraPosition);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        if (latLng == null) {
            throw new NullPointerException("latLng must not be null");
        }
        return new CameraUpdate((current, w, h, d) -> new CameraPosition(latLng, zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate((current, w, h, d) -> new CameraPosition(current.target, current.zoom + 1f, current.tilt, current.bearing));
    }

    /**
     * Centres the bounds and takes the largest zoom at which they fit inside the map less the
     * padding (in pixels, as in the real API).
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        if (bounds == null) {
            throw new NullPointerException("bounds must not be null");
        }
        // The real API throws IllegalStateException if this update is applied before the map has
        // been laid out; this stub's GoogleMap falls back to the display size instead.
        return new CameraUpdate(new BoundsTransform(bounds, padding));
    }

    static final class BoundsTransform implements CameraUpdate.Transform {
        final LatLngBounds bounds;
        final int paddingPx;

        BoundsTransform(LatLngBounds bounds, int paddingPx) {
            this.bounds = bounds;
            this.paddingPx = paddingPx;
        }

        @Override
        public CameraPosition apply(CameraPosition current, int widthPx, int heightPx, float density) {
            float usableWidth = Math.max(1f, (widthPx - 2f * paddingPx) / density);
            float usableHeight = Math.max(1f, (heightPx - 2f * paddingPx) / density);
            double latFraction = (latRad(bounds.northeast.latitude) - latRad(bounds.southwest.latitude)) / Math.PI;
            double lngDiff = bounds.northeast.longitude - bounds.southwest.longitude;
            double lngFraction = (lngDiff < 0 ? lngDiff + 360.0 : lngDiff) / 360.0;
            double latZoom = zoomFor(usableHeight, latFraction);
            double lngZoom = zoomFor(usableWidth, lngFraction);
            float zoom = (float) Math.min(latZoom, lngZoom);
            return new CameraPosition(bounds.getCenter(), zoom, current.tilt, current.bearing);
        }

        private static double latRad(double latitude) {
            double sin = Math.sin(Math.toRadians(latitude));
            double radX2 = Math.log((1 + sin) / (1 - sin)) / 2;
            return Math.max(Math.min(radX2, Math.PI), -Math.PI) / 2;
        }

        private static double zoomFor(float sizeDp, double fraction) {
            if (fraction <= 0) {
                return Double.POSITIVE_INFINITY;
            }
            return Math.log(sizeDp / TILE_SIZE_DP / fraction) / Math.log(2);
        }
    }
}
