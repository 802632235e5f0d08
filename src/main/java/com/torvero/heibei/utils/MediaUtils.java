package com.torvero.heibei.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Permissions, the keyboard, image compression and location error texts. A check named check...
 * or hasPermission asks for the permission when it is missing.
 */
public class MediaUtils {
    public static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private static boolean granted(Context context, String permission) {
        return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** The location permission; asked for (2003) when missing. */
    public static boolean hasPermission(Activity activity) {
        if (granted(activity, Manifest.permission.ACCESS_FINE_LOCATION)) return true;
        ActivityCompat.requestPermissions(activity, LOCATION, 2003);
        return false;
    }

    /** The location permission of a fragment's page; asked for (2003) when missing. */
    public static boolean checkLocationPermission(Fragment fragment) {
        if (granted(fragment.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) return true;
        fragment.requestPermissions(LOCATION, 2003);
        return false;
    }

    /** The call permission; asked for (2004) when missing. */
    public static boolean checkCallPermission(Activity activity) {
        if (granted(activity, Manifest.permission.CALL_PHONE)) return true;
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 2004);
        return false;
    }

    public static boolean hasStoragePermission(Activity activity) {
        return granted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A search field that only opens the search page: it never brings up the keyboard. */
    public static void setupSearchInput(Activity activity, EditText edit) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        edit.setInputType(InputType.TYPE_NULL);
    }

    public static void hideKeyboard(Activity activity, EditText edit) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }

    /** Re-encodes the image as JPEG in place, lowering the quality until it fits in maxKb. */
    public static void compressImage(String path, int maxKb) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) return;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() / 1024 > maxKb && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        try {
            FileOutputStream fos = new FileOutputStream(path);
            out.writeTo(fos);
            fos.close();
        } catch (IOException e) {
            LogUtils.e("compressImage: " + e.getMessage());
        }
    }

    public static String getLocationErrorMessage(int errorCode) {
        switch (errorCode) {
            case 4:
                return "定位失败，暂时无法获取位置";
            case 12:
                return "缺少定位权限，请去权限管理中心开启";
            default:
                return "定位失败，错误码：" + errorCode;
        }
    }
}
