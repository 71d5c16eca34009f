// Stand-in for Google Play services location (com.google.android.gms:play-services-location): a host service with no Play services here; the GoogleApiClient form of the fused provider.
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;

public interface FusedLocationProviderApi {

    /** Requires a connected client; updates stop once the client disconnects. */
    void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener);
}
