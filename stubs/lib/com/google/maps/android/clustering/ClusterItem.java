// Stand-in for android-maps-utils (com.google.maps.android:android-maps-utils): built on the Maps stand-in, since the real one needs real Play services Maps; an item that can be clustered.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();

    String getTitle();

    String getSnippet();

    Float getZIndex();
}
