// Stand-in for Google Play services Maps (com.google.android.gms:play-services-maps): a host service with no Play services here; makes marker images.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Works without maps being initialised, unlike the real factory, which throws until they are.
 */
public final class BitmapDescriptorFactory {

    public static final float HUE_RED = 0.0f;
    public static final float HUE_BLUE = 240.0f;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        if (image == null) {
            throw new NullPointerException("image must not be null");
        }
        return new BitmapDescriptor(image, HUE_RED);
    }

    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor(null, HUE_RED);
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        if (hue < 0.0f || hue >= 360.0f) {
            throw new IllegalArgumentException("Hue must be in the range [0, 360).");
        }
        return new BitmapDescriptor(null, hue);
    }
}
