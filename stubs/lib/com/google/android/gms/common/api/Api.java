// Stand-in for Google Play services base (com.google.android.gms:play-services-base): a host service with no Play services here; names an API a client is built for.
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
