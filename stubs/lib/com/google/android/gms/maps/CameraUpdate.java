// Stand-in for Google Play services Maps (com.google.android.gms:play-services-maps): a host service with no Play services here; a camera move to apply.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    /** Works out the new position from the current one and the map's size in pixels. */
    interface Transform {
        CameraPosition apply(CameraPosition current, int widthPx, int heightPx, float density);
    }

    private final Transform transform;

    CameraUpdate(Transform transform) {
        this.transform = transform;
    }

    CameraPosition apply(CameraPosition current, int widthPx, int heightPx, float density) {
        return transform.apply(current, widthPx, heightPx, density);
    }
}
