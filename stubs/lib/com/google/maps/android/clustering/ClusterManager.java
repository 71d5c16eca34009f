// Stand-in for android-maps-utils (com.google.maps.android:android-maps-utils): built on the Maps stand-in, since the real one needs real Play services Maps; groups items by distance and has the renderer put them on the map.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Like the real manager it re-clusters when the camera comes to rest (it is the map's camera-idle
 * listener) and dispatches marker clicks (it is the map's marker-click listener) to the cluster or
 * item clicked. Clustering follows the real default algorithm in outline: items within 100 dp of an
 * unclustered item at the current zoom join its cluster.
 */
public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener {

    private static final double MAX_DISTANCE_DP = 100;

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    private final GoogleMap map;
    private final List<T> items = new ArrayList<>();
    private DefaultClusterRenderer<T> renderer;
    private OnClusterClickListener<T> onClusterClickListener;
    private OnClusterItemClickListener<T> onClusterItemClickListener;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        this.renderer = new DefaultClusterRenderer<>(context, map, this);
    }

    public boolean addItem(T item) {
        return items.add(item);
    }

    public DefaultClusterRenderer<T> getRenderer() {
        return renderer;
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer = renderer;
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        this.onClusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        this.onClusterItemClickListener = listener;
    }

    /** Groups the items for the current zoom and hands the groups to the renderer. */
    public void cluster() {
        if (map == null) {
            return;
        }
        renderer.onClustersChanged(computeClusters(map.getCameraPosition().zoom));
    }

    @Override
    public void onCameraIdle() {
        cluster();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> cluster = renderer.getCluster(marker);
        if (cluster != null) {
            return onClusterClickListener != null && onClusterClickListener.onClusterClick(cluster);
        }
        T item = renderer.getClusterItem(marker);
        if (item != null) {
            return onClusterItemClickListener != null && onClusterItemClickListener.onClusterItemClick(item);
        }
        return false;
    }

    private Set<Cluster<T>> computeClusters(float zoom) {
        // Positions in world units where the whole world is 256 dp wide at zoom 0.
        double span = MAX_DISTANCE_DP / Math.pow(2, zoom) / 256.0;
        Set<Cluster<T>> result = new LinkedHashSet<>();
        List<T> remaining = new ArrayList<>(items);
        while (!remaining.isEmpty()) {
            T seed = remaining.remove(0);
            double[] seedPoint = project(seed.getPosition());
            List<T> members = new ArrayList<>();
            members.add(seed);
            for (int i = remaining.size() - 1; i >= 0; i--) {
                double[] point = project(remaining.get(i).getPosition());
                if (Math.abs(point[0] - seedPoint[0]) <= span && Math.abs(point[1] - seedPoint[1]) <= span) {
                    members.add(remaining.remove(i));
                }
            }
            result.add(new StaticCluster<>(seed.getPosition(), members));
        }
        return result;
    }

    /** Spherical Mercator onto the unit square. */
    private static double[] project(LatLng latLng) {
        double x = latLng.longitude / 360.0 + 0.5;
        double sin = Math.sin(Math.toRadians(latLng.latitude));
        double y = 0.5 * Math.log((1 + sin) / (1 - sin)) / -(2 * Math.PI) + 0.5;
        return new double[]{x, y};
    }

    private static final class StaticCluster<T extends ClusterItem> implements Cluster<T> {
        private final LatLng center;
        private final List<T> members;

        StaticCluster(LatLng center, List<T> members) {
            this.center = center;
            this.members = Collections.unmodifiableList(new ArrayList<>(members));
        }

        @Override
        public LatLng getPosition() {
            return center;
        }

        @Override
        public Collection<T> getItems() {
            return members;
        }

        @Override
        public int getSize() {
            return members.size();
        }

        @Override
        public String toString() {
            return "StaticCluster{center=" + center + ", items.size=" + members.size() + "}";
        }
    }
}
