// Stand-in for Google Play services location (com.google.android.gms:play-services-location): a host service with no Play services here; receives location fixes.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
