package com.torraro.retail.utils

import android.app.Activity
import android.location.Location
import android.os.Handler
import android.os.Looper

import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

/**
 * One-shot location fix for screens that must know where the user is before they can go on
 * (check-in screen, reopening a checked-in task).
 */
class LocationUntil {

    companion object {
        /** Longest wait for a fresh fix before the last known location is used instead. */
        private const val FIX_TIMEOUT_MS = 15000L

        /**
         * Calls onLocation exactly once, on the main thread: with the first fresh fix (which is
         * also stored through AppHelper.setCurrentLocation, so the current_latitude/longitude
         * preferences and the fake-GPS flag follow it), or, when GPS use is off ("enable_gps" not
         * "1"), location permission is missing (it is requested) or no fix arrives in time, with
         * the last known location, which may be null.
         */
        fun startLocationUpdates(activity: Activity, onLocation: (Location?) -> Unit) {
            val lastKnown = { DataSingletonHelper.getInstance().currentLocation }
            if (AppHelper.sp.getString("enable_gps", "1") != "1"
                || !PermissionUtil.checkAccessLocationPermissionGranted(activity)
            ) {
                onLocation(lastKnown())
                return
            }

            val client = LocationServices.getFusedLocationProviderClient(activity)
            val handler = Handler(Looper.getMainLooper())
            var delivered = false
            lateinit var callback: LocationCallback
            val deliver: (Location?) -> Unit = { location ->
                if (!delivered) {
                    delivered = true
                    handler.removeCallbacksAndMessages(null)
                    client.removeLocationUpdates(callback)
                    location?.let { AppHelper.setCurrentLocation(it) }
                    onLocation(location ?: lastKnown())
                }
            }
            callback = object : LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult) {
                    super.onLocationResult(locationResult)
                    locationResult.locations.firstOrNull()?.let { deliver(it) }
                }
            }
            val request = LocationRequest.create().apply {
                interval = 1000L
                fastestInterval = 500L
                priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            }
            try {
                client.requestLocationUpdates(request, callback, Looper.getMainLooper())
            } catch (e: SecurityException) {
                deliver(null)
                return
            }
            handler.postDelayed({ deliver(null) }, FIX_TIMEOUT_MS)
        }
    }
}
