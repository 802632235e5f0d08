/*
 * Puts the H5 zip on disk and unpacks it. An asset copy and an OkHttp response body both go
 * through save(), which streams into the target file, and zip4j extracts a zip into a folder. Each
 * method that is handed a stream or body closes it in a finally block.
 */
package com.torvero.heibei.utils;

import android.content.Context;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * Copies, downloads and unzips the H5 pages' zip.
 */
public class DownloadUtils {

    /** Copies the asset into the folder under the same name. */
    public static void copyAssetsToSdcard(Context context, String assetName, String dir) throws IOException {
        InputStream in = context.getAssets().open(assetName);
        try {
            save(in, new File(dir, assetName));
        } finally {
            in.close();
        }
    }

    public static void unzipFile(File zipFile, String saveDir) throws ZipException {
        new ZipFile(zipFile).extractAll(saveDir);
    }

    public static void downloadFile(ResponseBody body, File file) throws IOException {
        try {
            save(body.byteStream(), file);
        } finally {
            body.close();
        }
    }

    /** The file in the folder named as the url's last path segment. */
    public static File getDownloadFile(String url, String dir) {
        String path = url.split("\\?")[0];
        return new File(dir, path.substring(path.lastIndexOf('/') + 1));
    }

    private static void save(InputStream in, File file) throws IOException {
        // Missing parent folders are created first; the loop then copies 8 KB at a time until read
        // returns -1.
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            out.close();
        }
    }
}
