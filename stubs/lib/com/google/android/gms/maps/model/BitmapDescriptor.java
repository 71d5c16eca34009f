// Stand-in for Google Play services Maps (com.google.android.gms:play-services-maps): a host service with no Play services here; the image of a marker.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** Either a bitmap, or the default pin in a hue. */
public final class BitmapDescriptor {

    private final Bitmap bitmap;
    private final float hue;

    BitmapDescriptor(Bitmap bitmap, float hue) {
        this.bitmap = bitmap;
        this.hue = hue;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getHue() {
        return hue;
    }
}
