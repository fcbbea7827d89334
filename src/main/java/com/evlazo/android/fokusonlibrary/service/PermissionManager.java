package com.evlazo.android.fokusonlibrary.service;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evlazo.android.fokusonlibrary.model.PermissionType;

/**
 * Checks and requests runtime permissions.
 */
public class PermissionManager {

    /**
     * GRANTED when all are granted; REQUEST_PERMISSION_RATIONALE when the platform says to show a
     * rationale for one of them; REQUEST_PERMISSION otherwise.
     */
    public PermissionType checkPermission(Activity activity, String[] permissions) {
        PermissionType permissionType = PermissionType.GRANTED;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    return PermissionType.REQUEST_PERMISSION_RATIONALE;
                }
                permissionType = PermissionType.REQUEST_PERMISSION;
            }
        }
        return permissionType;
    }

    public void requestPermission(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * True only when there are results and every one of them is granted.
     */
    public boolean validatePermission(int[] grantResults, String[] permissions) {
        if (grantResults == null || grantResults.length == 0 || grantResults.length != permissions.length) {
            return false;
        }
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
