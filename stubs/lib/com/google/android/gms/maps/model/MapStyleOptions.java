// Stand-in for Google Play services Maps (com.google.android.gms:play-services-maps): a host service with no Play services here; a map style given as JSON.
package com.google.android.gms.maps.model;

public final class MapStyleOptions {

    private final String json;

    public MapStyleOptions(String json) {
        if (json == null) {
            throw new NullPointerException("json must not be null");
        }
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}
