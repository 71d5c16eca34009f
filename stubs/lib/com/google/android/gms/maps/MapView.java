// Stand-in for Google Play services Maps (com.google.android.gms:play-services-maps): a host service with no Play services here; a view that draws no map and hands out a recording GoogleMap.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * As with the real view, the map exists once onCreate has been forwarded; getMapAsync callbacks
 * (given before or after that) are then called on the main thread.
 */
public class MapView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
    private GoogleMap map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void onCreate(Bundle savedInstanceState) {
        if (map == null) {
            map = new GoogleMap(this);
        }
        deliverPendingCallbacks();
    }

    /** The map is shown again once the host resumes. */
    public void onResume() {
        invalidate();
    }

    public void onPause() {
    }

    /** The map is released; a later onCreate makes a new one. */
    public void onDestroy() {
        map = null;
        pendingCallbacks.clear();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (callback == null) {
            throw new NullPointerException("callback must not be null.");
        }
        pendingCallbacks.add(callback);
        if (map != null) {
            deliverPendingCallbacks();
        }
    }

    private void deliverPendingCallbacks() {
        final GoogleMap readyMap = map;
        for (final OnMapReadyCallback callback : pendingCallbacks) {
            mainHandler.post(() -> callback.onMapReady(readyMap));
        }
        pendingCallbacks.clear();
    }
}
