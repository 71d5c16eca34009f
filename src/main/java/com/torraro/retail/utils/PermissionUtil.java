package com.torraro.retail.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks. Each check returns true when the permission is held; otherwise it
 * asks for it (the system dialog answers the activity's onRequestPermissionsResult with the
 * request code below) and returns false, so the caller stops and runs again after the grant.
 * A null activity gives false.
 */
public final class PermissionUtil {

    static final int REQUEST_LOCATION_PERMISSION = 1001;
    static final int REQUEST_CAMERA_PERMISSION = 1002;
    static final int REQUEST_AUDIO_PERMISSION = 1003;

    private PermissionUtil() {
    }

    /**
     * Fine or coarse location is enough; both are requested.
     */
    public static boolean checkAccessLocationPermissionGranted(Activity activity) {
        if (activity == null) return false;
        if (isGranted(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                || isGranted(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
        return false;
    }

    public static boolean checkCameraPermissionGranted(Activity activity) {
        return check(activity, Manifest.permission.CAMERA, REQUEST_CAMERA_PERMISSION);
    }

    public static boolean checkAccessAudioPermissionGranted(Activity activity) {
        return check(activity, Manifest.permission.RECORD_AUDIO, REQUEST_AUDIO_PERMISSION);
    }

    private static boolean check(Activity activity, String permission, int requestCode) {
        if (activity == null) return false;
        if (isGranted(activity, permission)) return true;
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }

    private static boolean isGranted(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
