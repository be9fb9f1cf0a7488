/*
 * Stand-in for TedPermission (com.gun0912.tedpermission), which no registry serves:
 * PermissionListener.
 */
package com.gun0912.tedpermission;

import java.util.List;

/**
 * Told whether the permissions a check asked for are granted.
 */
public interface PermissionListener {

    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
