/*
 * Runs the album pick and crop flow for either an activity or a fragment. start() sends each
 * intent through the fragment when one is set, so the result arrives at the host that forwards it
 * to onActivityResult. pickPhoto checks the storage permission first and asks for it (2002)
 * instead of picking. A pick result is turned into a file path for the callback, and cropPhoto
 * remembers its output file so the crop result can report that path. Request codes 3001 and 3002
 * tell the two results apart.
 */
package com.torvero.heibei.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import java.io.File;

/**
 * Picks an image from the album and crops it, for an activity or a fragment. Picking needs the
 * storage permission: without it the permission is asked for (2002) and the caller picks again
 * once it is granted.
 */
public class PhotoPicker {
    public static final int REQUEST_PICK = 3001;
    public static final int REQUEST_CROP = 3002;

    private final Activity activity;
    private final Fragment fragment;
    private final PhotoCallback callback;
    /**
     * Set by cropPhoto and read on the crop result; while no crop has been started it stays null,
     * which onActivityResult treats as a cancel.
     */
    private File cropFile;

    public interface PhotoCallback {
        void onCameraPickCancel(String errorcode);

        void onCameraPickSuccess(String uri);

        void onCameraCutSuccess(String filePath);

        void onCameraCutCancel();
    }

    public PhotoPicker(Activity activity, PhotoCallback callback) {
        this(activity, null, callback);
    }

    public PhotoPicker(Fragment fragment, PhotoCallback callback) {
        // getActivity() is read now, so the fragment must already be attached for the permission
        // check, the crop folder and the path lookup to have an activity.
        this(fragment.getActivity(), fragment, callback);
    }

    private PhotoPicker(Activity activity, Fragment fragment, PhotoCallback callback) {
        this.activity = activity;
        this.fragment = fragment;
        this.callback = callback;
    }

    public void pickPhoto() {
        if (!MediaUtils.hasStoragePermission(activity)) {
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (fragment != null) {
                // A fragment's own request sends the result to the fragment's
                // onRequestPermissionsResult. Either way no pick happens now, and the caller picks
                // again after the grant.
                fragment.requestPermissions(permissions, 2002);
            } else {
                ActivityCompat.requestPermissions(activity, permissions, 2002);
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        start(intent, REQUEST_PICK);
    }

    /** Crops the image to aspectX:aspectY, size pixels wide, into a file in the cache folder. */
    public void cropPhoto(Uri uri, int aspectX, int aspectY, int size) {
        // The name carries the current milliseconds, so each crop gets a new file in the app's
        // external cache folder.
        cropFile = new File(activity.getExternalCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", size);
        // The height follows the ratio with integer division; size 300 at 4:3 gives 300*3/4 = 225,
        // and at 3:4 it gives 400.
        intent.putExtra("outputY", size * aspectY / aspectX);
        // No bitmap comes back in the result extras; the image is written to cropFile through
        // EXTRA_OUTPUT, which is why the crop result reports that file's path.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
        start(intent, REQUEST_CROP);
    }

    private void start(Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, or a pick without data, goes to the cancel callbacks.
        // The pick cancel carries the result code as text, e.g. "0" for RESULT_CANCELED.
        boolean ok = resultCode == Activity.RESULT_OK;
        if (requestCode == REQUEST_PICK) {
            if (ok && data != null && data.getData() != null) {
                // getPath may return null when the media store has no row for the uri, and that
                // null is still reported as a success.
                callback.onCameraPickSuccess(getPath(data.getData()));
            } else {
                callback.onCameraPickCancel(String.valueOf(resultCode));
            }
        } else if (requestCode == REQUEST_CROP) {
            if (ok && cropFile != null) {
                callback.onCameraCutSuccess(cropFile.getAbsolutePath());
            } else {
                callback.onCameraCutCancel();
            }
        }
    }

    /** The file path of a picked image: a file uri's path, or the media store's data column. */
    private String getPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Only the DATA column is asked for, so getString(0) reads it from the first row.
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
