// Stand-in for android-maps-utils (com.google.maps.android:android-maps-utils): built on the Maps stand-in, since the real one needs real Play services Maps; puts clusters and items on the map as markers.
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Groups smaller than the minimum cluster size are drawn item by item. Markers are kept across
 * renders: an item or cluster still present keeps its marker and gets the "updated" hook, new ones
 * get a new marker and the "rendered" hook, and markers of groups that went away are removed. Icons
 * are not drawn (a cluster gets the default pin unless a subclass sets one).
 */
public class DefaultClusterRenderer<T extends ClusterItem> {

    private final GoogleMap map;
    private int minClusterSize = 4;

    private final Map<T, Marker> itemMarkers = new HashMap<>();
    private final Map<Set<T>, Marker> clusterMarkers = new HashMap<>();
    private final Map<Marker, Cluster<T>> markerToCluster = new HashMap<>();
    private final Map<Marker, T> markerToItem = new HashMap<>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.map = map;
    }

    public int getMinClusterSize() {
        return minClusterSize;
    }

    public void setMinClusterSize(int minClusterSize) {
        this.minClusterSize = minClusterSize;
    }

    public Cluster<T> getCluster(Marker marker) {
        return markerToCluster.get(marker);
    }

    public T getClusterItem(Marker marker) {
        return markerToItem.get(marker);
    }

    /** Called by the ClusterManager with the groups for the current zoom. */
    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        if (map == null) {
            return;
        }
        Map<T, Marker> oldItemMarkers = new HashMap<>(itemMarkers);
        Map<Set<T>, Marker> oldClusterMarkers = new HashMap<>(clusterMarkers);
        itemMarkers.clear();
        clusterMarkers.clear();
        markerToCluster.clear();
        markerToItem.clear();

        for (Cluster<T> cluster : clusters) {
            if (cluster.getSize() < minClusterSize) {
                for (T item : cluster.getItems()) {
                    Marker marker = oldItemMarkers.remove(item);
                    if (marker != null) {
                        marker.setPosition(item.getPosition());
                        onClusterItemUpdated(item, marker);
                    } else {
                        MarkerOptions options = new MarkerOptions().position(item.getPosition());
                        onBeforeClusterItemRendered(item, options);
                        marker = map.addMarker(options);
                        onClusterItemRendered(item, marker);
                    }
                    itemMarkers.put(item, marker);
                    markerToItem.put(marker, item);
                }
            } else {
                Set<T> key = new HashSet<>(cluster.getItems());
                Marker marker = oldClusterMarkers.remove(key);
                if (marker != null) {
                    marker.setPosition(cluster.getPosition());
                    onClusterUpdated(cluster, marker);
                } else {
                    MarkerOptions options = new MarkerOptions().position(cluster.getPosition());
                    onBeforeClusterRendered(cluster, options);
                    marker = map.addMarker(options);
                    onClusterRendered(cluster, marker);
                }
                clusterMarkers.put(key, marker);
                markerToCluster.put(marker, cluster);
            }
        }

        List<Marker> gone = new ArrayList<>(oldItemMarkers.values());
        gone.addAll(oldClusterMarkers.values());
        for (Marker marker : gone) {
            marker.remove();
        }
    }

    /** Sets the marker's title and snippet from the item, as the real renderer does. */
    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
        if (item.getTitle() != null) {
            markerOptions.title(item.getTitle());
        }
        if (item.getSnippet() != null) {
            markerOptions.snippet(item.getSnippet());
        }
    }

    /** The real renderer draws a bubble with the count; the stand-in uses the default pin. */
    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker());
    }

    /** Hook for subclasses, called once an item's new marker is on the map; the base adds nothing. */
    protected void onClusterItemRendered(T clusterItem, Marker marker) {
    }

    /** Called when an item keeps its marker across a re-render; an open info window is refreshed. */
    protected void onClusterItemUpdated(T item, Marker marker) {
        if (marker.isInfoWindowShown()) {
            marker.showInfoWindow();
        }
    }

    /** Hook for subclasses, called once a cluster's new marker is on the map; the base adds nothing. */
    protected void onClusterRendered(Cluster<T> cluster, Marker marker) {
    }

    /** Called when a cluster keeps its marker across a re-render; its icon is set again. */
    protected void onClusterUpdated(Cluster<T> cluster, Marker marker) {
        marker.setIcon(BitmapDescriptorFactory.defaultMarker());
    }
}
