// Stand-in for Google Play services location (com.google.android.gms:play-services-location): a host service with no Play services here; entry points of the fused provider.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class LocationServices {

    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new ClientBoundFusedApi();

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    private static final class ClientBoundFusedApi implements FusedLocationProviderApi {
        private final Map<LocationListener, AndroidLocationSource.Subscription> subscriptions = new HashMap<>();

        @Override
        public synchronized void requestLocationUpdates(final GoogleApiClient client, LocationRequest request,
                                                        final LocationListener listener) {
            if (!client.isConnected()) {
                throw new IllegalStateException("GoogleApiClient is not connected yet.");
            }
            AndroidLocationSource.Subscription previous = subscriptions.remove(listener);
            if (previous != null) {
                previous.cancel();
            }
            final AndroidLocationSource.Subscription[] holder = new AndroidLocationSource.Subscription[1];
            // Updates always arrive on the main looper here, whereas the real method delivers them
            // on the calling thread, which must already be a prepared looper thread.
            holder[0] = AndroidLocationSource.subscribe(client.getContext(), request, Looper.getMainLooper(),
                    (Location location) -> {
                        if (client.isConnected()) {
                            listener.onLocationChanged(location);
                        } else if (holder[0] != null) {
                            // The client was disconnected: its updates end here.
                            holder[0].cancel();
                            removeSubscription(listener, holder[0]);
                        }
                    });
            subscriptions.put(listener, holder[0]);
        }

        private synchronized void removeSubscription(LocationListener listener, AndroidLocationSource.Subscription subscription) {
            if (subscriptions.get(listener) == subscription) {
                subscriptions.remove(listener);
            }
        }
    }
}
