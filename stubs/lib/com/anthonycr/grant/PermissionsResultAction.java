// Stand-in for Grant (com.anthonycr.grant:permissions): not served by the registry; told when requested permissions are granted or one is denied.
package com.anthonycr.grant;

import android.content.pm.PackageManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Waits for a set of permissions: onGranted once all are granted, or onDenied for the first one
 * refused. Either way the action is then finished and ignores later results.
 */
public abstract class PermissionsResultAction {

    private final Set<String> pending = new HashSet<>();
    private boolean finished;

    public abstract void onGranted();

    public abstract void onDenied(String permission);

    synchronized void registerPermissions(String[] permissions) {
        Collections.addAll(pending, permissions);
    }

    /** Returns true once this action has finished (all granted, or one denied). */
    synchronized boolean onResult(String permission, int result) {
        if (finished) {
            return true;
        }
        pending.remove(permission);
        if (result != PackageManager.PERMISSION_GRANTED) {
            finished = true;
            onDenied(permission);
        } else if (pending.isEmpty()) {
            finished = true;
            onGranted();
        }
        return finished;
    }
}
