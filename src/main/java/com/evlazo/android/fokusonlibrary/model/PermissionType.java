package com.evlazo.android.fokusonlibrary.model;

/**
 * Where a permission check stands.
 */
public enum PermissionType {
    GRANTED, REQUEST_PERMISSION, REQUEST_PERMISSION_RATIONALE
}
