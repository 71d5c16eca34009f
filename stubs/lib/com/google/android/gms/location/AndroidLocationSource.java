// Stand-in for Google Play services location (com.google.android.gms:play-services-location): a host service with no Play services here; fixes come from Android's own LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The fused provider's work done with the platform LocationManager: the last known fix of any
 * provider (the most recent wins) is handed on first, then every fix the enabled providers report.
 * Providers the app lacks the permission for are skipped.
 */
final class AndroidLocationSource {

    interface Sink {
        void onLocation(Location location);
    }

    /** One subscription to the platform providers; cancel() stops it. */
    static final class Subscription {
        private final LocationManager manager;
        private final List<android.location.LocationListener> listeners = new ArrayList<>();
        private volatile boolean cancelled;

        private Subscription(LocationManager manager) {
            this.manager = manager;
        }

        void cancel() {
            cancelled = true;
            if (manager != null) {
                for (android.location.LocationListener listener : listeners) {
                    manager.removeUpdates(listener);
                }
            }
            listeners.clear();
        }

        boolean isCancelled() {
            return cancelled;
        }
    }

    private AndroidLocationSource() {
    }

    static Subscription subscribe(Context context, LocationRequest request, Looper looper, final Sink sink) {
        final LocationManager manager = context == null ? null
                : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        final Subscription subscription = new Subscription(manager);
        if (manager == null) {
            return subscription;
        }
        Looper deliveryLooper = looper != null ? looper
                : Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();

        final Location last = lastKnownLocation(manager);
        if (last != null) {
            new Handler(deliveryLooper).post(() -> {
                if (!subscription.isCancelled()) {
                    sink.onLocation(last);
                }
            });
        }

        for (String provider : manager.getProviders(true)) {
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                continue;
            }
            android.location.LocationListener listener = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (!subscription.isCancelled()) {
                        sink.onLocation(location);
                    }
                }
            };
            try {
                manager.requestLocationUpdates(provider, request.getInterval(),
                        request.getSmallestDisplacement(), listener, deliveryLooper);
                subscription.listeners.add(listener);
            } catch (SecurityException | IllegalArgumentException e) {
                // No permission for this provider, or it went away: it is left out.
            }
        }
        return subscription;
    }

    private static Location lastKnownLocation(LocationManager manager) {
        Location best = null;
        for (String provider : manager.getAllProviders()) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // No permission for this provider: its fix is not handed on.
            }
        }
        return best;
    }
}
