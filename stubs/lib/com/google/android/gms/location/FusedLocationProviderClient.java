// Stand-in for Google Play services location (com.google.android.gms:play-services-location): a host service with no Play services here; hands on the fixes known to Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {

    private final Context context;
    private final Map<LocationCallback, AndroidLocationSource.Subscription> subscriptions = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    /** A callback registered again replaces its earlier request. A null looper means the calling thread's. */
    public synchronized void requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        AndroidLocationSource.Subscription subscription = AndroidLocationSource.subscribe(context, request, looper,
                (Location location) -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location))));
        subscriptions.put(callback, subscription);
    }

    public synchronized void removeLocationUpdates(LocationCallback callback) {
        AndroidLocationSource.Subscription subscription = subscriptions.remove(callback);
        if (subscription != null) {
            subscription.cancel();
        }
    }
}
