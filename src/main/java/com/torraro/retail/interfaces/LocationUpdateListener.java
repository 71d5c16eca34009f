package com.torraro.retail.interfaces;

import android.location.Location;

/**
 * Receives the device location once it has been updated.
 */
public interface LocationUpdateListener {
    void onUpdateSuccess(Location newLocation);
}
