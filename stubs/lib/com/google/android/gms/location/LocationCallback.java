// Stand-in for Google Play services location (com.google.android.gms:play-services-location): a host service with no Play services here; receives batches of fixes.
package com.google.android.gms.location;

/** Subclasses override the callbacks they need; as in the real class the base ignores results. */
public class LocationCallback {

    public void onLocationResult(LocationResult result) {
        // The base class takes no action on a result, like the real one.
    }
}
