// Stand-in for android-maps-utils (com.google.maps.android:android-maps-utils): built on the Maps stand-in, since the real one needs real Play services Maps; a group of nearby items.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collection;

public interface Cluster<T extends ClusterItem> {
    LatLng getPosition();

    Collection<T> getItems();

    int getSize();
}
