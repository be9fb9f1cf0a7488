/*
 * Saves bitmaps and downloads files into public external storage. Both confirm methods first check
 * the write-storage permission and show a toast if it is missing. Otherwise they ask through
 * Utility.showConfirmDialog and act only on the positive button. Downloads are handed to the
 * system DownloadManager, and bitmaps are written as JPEG by createSentImageFile. Folder paths are
 * fixed when the class loads, and makeDirs must create them before an image can be saved.
 */
package com.selrivex.utils;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.selrivex.R;
import com.selrivex.listener.OnConfirmDialogButtonListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtility {

    public static final String BASE_APP_NAME = "SelriVex";
    public static final String IMAGE = "Image";


    public static final String IMAGE_EXTENSION = ".jpg";
    /**
     * Evaluated once when the class loads: the app folder sits under the external storage root,
     * and the image folder sits one level below it.
     */
    public final static String ParentDir = Environment.getExternalStorageDirectory() + File.separator + BASE_APP_NAME;
    public final static String MainImageDir = ParentDir + File.separator + IMAGE;



    public static void downloadFile(Context context, String url, String filename) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDescription(context.getString(R.string.app_name));
        request.setTitle(filename);

        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // The saved name is the text after the last slash of the URL, not filename: a URL ending
        // in /files/report.pdf saves as report.pdf. A URL with no slash gives lastIndexOf -1, so
        // the whole URL is used.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, url.substring(url.lastIndexOf('/') + 1));
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        // enqueue returns at once; the transfer and its completion notification are run by the
        // system download service.
        manager.enqueue(request);
    }

    public static void confirmToDownload(final Context context, final String filename, final String url) {
        // Uses the default download question text.
        confirmToDownload(context, filename, url, R.string.msg_are_sure_to_download);
    }

    public static void confirmToDownload(final Context context, final String filename, final String url, @StringRes int message) {
        // Only checks the permission and never requests it, so nothing is downloaded until it has
        // been granted elsewhere.
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(context, R.string.msg_storage_permission, Toast.LENGTH_SHORT).show();
        } else {

            Utility.showConfirmDialog(context, context.getString(message), new OnConfirmDialogButtonListener() {
                @Override
                public void onPositiveClick(DialogInterface dialog) {
                    dialog.dismiss();
                    // The dialog is dismissed first, then the download is queued with the captured
                    // url and filename.
                    downloadFile(context, url, filename);

                }

                @Override
                public void onNegativeClick(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
        }
    }

    public static void confirmToSave(final Context context, final String filename, final Bitmap bitmap) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(context, R.string.msg_storage_permission, Toast.LENGTH_SHORT).show();
        } else {

            Utility.showConfirmDialog(context, context.getString(R.string.msg_are_sure_to_save), new OnConfirmDialogButtonListener() {
                @Override
                public void onPositiveClick(DialogInterface dialog) {
                    dialog.dismiss();
                    try {
                        createSentImageFile(filename, bitmap);
                        Toast.makeText(context, context.getString(R.string.Imagedownloaded), Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNegativeClick(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * mkdir creates one level only, so the parent folder must be made before the image folder. In
     * the other order, the image folder would not be created on a fresh device.
     */
    public static void makeDirs() {
        File ParentDirectory = new File(ParentDir);
        if (!ParentDirectory.exists()) {
            ParentDirectory.mkdir();
        }
        File rootImageDir = new File(MainImageDir);
        if (!rootImageDir.exists()) {
            rootImageDir.mkdir();
        }

    }

    private static File getImagesDir() {
        return new File(MainImageDir);
    }


    public static File createSentImageFile(String name, Bitmap bitmap) throws IOException {
        // Write the bitmap as JPEG into the images directory
        File image = new File(getImagesDir(), name);
        // The name is used as given, so callers supply any extension; an existing file with that
        // name is overwritten.
        FileOutputStream fos = new FileOutputStream(image);
        // written becomes true only once compress and flush return without throwing. Otherwise the
        // finally block closes the stream, deletes the partial file and lets the exception
        // propagate.
        boolean written = false;
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            written = true;
        } finally {
            fos.close();
            if (!written) {
                image.delete();
            }
        }
        return image;
    }
}
