/*
 * Stand-in for TedPermission (com.gun0912.tedpermission), which no registry serves. It checks
 * and requests runtime permissions through the platform (ContextCompat / ActivityCompat).
 */
package com.gun0912.tedpermission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Entry point: {@code TedPermission.with(context)...check()}.
 */
public class TedPermission {

    /**
     * Request code of the platform permission request that check() makes.
     */
    private static final int REQUEST_CODE = 2364;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * Collects the permissions to check, the listener and the texts of the dialogs, then checks.
     */
    public static class Builder {

        private final Context context;
        private PermissionListener listener;
        private List<String> permissions = new ArrayList<>();
        private String rationaleTitle;
        private String rationaleMessage;
        private String deniedTitle;
        private String deniedMessage;
        private String gotoSettingButtonText;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setRationaleTitle(String rationaleTitle) {
            this.rationaleTitle = rationaleTitle;
            return this;
        }

        public Builder setRationaleMessage(String rationaleMessage) {
            this.rationaleMessage = rationaleMessage;
            return this;
        }

        public Builder setDeniedTitle(String deniedTitle) {
            this.deniedTitle = deniedTitle;
            return this;
        }

        public Builder setDeniedMessage(String deniedMessage) {
            this.deniedMessage = deniedMessage;
            return this;
        }

        public Builder setGotoSettingButtonText(String gotoSettingButtonText) {
            this.gotoSettingButtonText = gotoSettingButtonText;
            return this;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = Arrays.asList(permissions);
            return this;
        }

        /**
         * If every permission is granted already, the listener hears onPermissionGranted at once.
         * Otherwise the missing ones are requested from the activity through the platform, whose
         * answer arrives in the activity's onRequestPermissionsResult.
         * A context that is not an activity cannot ask, so the listener hears onPermissionDenied
         * with the missing permissions.
         */
        public void check() {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                listener.onPermissionGranted();
            } else if (context instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), REQUEST_CODE);
            } else {
                listener.onPermissionDenied(missing);
            }
        }
    }
}
