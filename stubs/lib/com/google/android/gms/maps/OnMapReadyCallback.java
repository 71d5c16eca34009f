// Stand-in for Google Play services Maps (com.google.android.gms:play-services-maps): a host service with no Play services here; told when a map is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
