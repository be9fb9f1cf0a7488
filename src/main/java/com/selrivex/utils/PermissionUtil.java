/*
 * Shows a dialog after a required permission has been refused, with a way into this app's settings
 * page.
 */
package com.selrivex.utils;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.selrivex.R;

public class PermissionUtil {

    /**
     * Explains that a required permission was refused and offers to open this app's page in the
     * system settings, where it can be granted.
     */
    public static void showPermissionDailog(final FragmentActivity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(R.string.Pleaseacceptrequiredpermission)
                .setPositiveButton(R.string.Settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before the settings screen opens.
                        dialog.dismiss();
                        // The package Uri opens this app's own details page rather than the
                        // general app list.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the dialog: the permission stays refused and the
                        // caller gets no callback.
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
