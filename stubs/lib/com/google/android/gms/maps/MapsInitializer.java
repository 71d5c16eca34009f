// Stand-in for Google Play services Maps (com.google.android.gms:play-services-maps): a host service with no Play services here; nothing has to be loaded before maps are used.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    /** The stand-in map needs no renderer or Play services, so initialisation always succeeds. */
    public static synchronized int initialize(Context context) {
        if (context == null) {
            throw new NullPointerException("Context is null");
        }
        return ConnectionResult.SUCCESS;
    }
}
