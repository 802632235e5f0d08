/*
 * Reads a QR code from the camera preview and routes its text. initData takes the web view stored
 * under S_SCAN_QRCODE, removes it from the cache and asks for the camera permission if it is
 * missing. openCamera is called from the permission result, onResume and surfaceCreated, and it
 * starts only once the surface and the permission both exist and no camera is open. Frames come
 * one at a time through a one-shot callback that is armed again after each failed decode, and
 * onPause releases the camera so onResume can open it again.
 */
package com.torvero.heibei.ui.qrcode;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.torvero.heibei.R;
import com.torvero.heibei.common.ActivityContext;
import com.torvero.heibei.ui.ScanBusinessActivity;
import com.torvero.heibei.utils.ToastUtils;
import com.torvero.heibei.web.MyWebView;
import com.torvero.heibei.web.WebActivity;

import java.io.IOException;

/**
 * Scans a QR code: the camera preview (opened once the camera permission is there and the
 * surface exists) hands its frames to the decoder until one holds a code. The text goes back to
 * the page whose web view was stored under S_SCAN_QRCODE (taken when the scanner opens), else a
 * page address opens in WebActivity with the scan type.
 */
public class QrcodeActivity extends ActivityContext implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private Camera camera;
    private SurfaceHolder holder;
    private MyWebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.act_qrcode;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    public void initView() {
        initToolbar();
        ((SurfaceView) findView(R.id.qrcode_preview)).getHolder().addCallback(this);
    }

    @Override
    public void initData() {
        // The web view is taken and removed at once, so a later scan does not pick it up.
        webView = (MyWebView) getApp().getCache("S_SCAN_QRCODE");
        getApp().removeCache("S_SCAN_QRCODE");
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // 2005 is the request code that onRequestPermissionsResult matches. When the
            // permission is already held nothing is asked, and the camera opens from onResume or
            // surfaceCreated.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 2005);
        }
    }

    @Override
    public void onViewClick(View view) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 2005) {
            // An empty grantResults counts as a denial: the scanner shows the toast and closes.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                ToastUtils.showToast(context, "您没有相机权限，请去权限管理中心开启");
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    /** Starts the preview once the surface exists and the permission is there. */
    private void openCamera() {
        // This guard covers all three callers: with a camera already open, before the surface
        // exists, or without the permission, the call returns without action, so whichever caller
        // comes last opens the camera.
        if (camera != null || holder == null
                || ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        camera = Camera.open();
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Turning the display 90 degrees shows the landscape sensor image upright on a portrait
        // screen. It changes only the display, not the frame bytes passed to onPreviewFrame.
        camera.setDisplayOrientation(90);
        camera.startPreview();
        // A one-shot callback delivers a single frame, and onPreviewFrame registers it again after
        // each failed decode, so frames are decoded one at a time.
        camera.setOneShotPreviewCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the holder makes openCamera wait for the next surfaceCreated.
        this.holder = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The NV21 preview data starts with the Y plane, so the luminance source reads width x
        // height bytes from offset 0; a 1280x720 preview, for example, uses its first 921600
        // bytes.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
        String text;
        try {
            text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            camera.setOneShotPreviewCallback(this);
            return;
        }
        if (webView != null) {
            // A scanner opened by a page hands the text, whatever it is, to that page's scanQRCode
            // handler.
            webView.callHandler("scanQRCode", text, null);
        } else if (text.startsWith("http://") || text.startsWith("https://") || text.startsWith("file://")) {
            Bundle bundle = new Bundle();
            bundle.putString("C_FLAG", text);
            bundle.putString(ScanBusinessActivity.EXTRA_SCAN_TYPE, getBundle().getString(ScanBusinessActivity.EXTRA_SCAN_TYPE));
            openPage(WebActivity.class, bundle);
        } else {
            ToastUtils.showToast(context, "不是有效的网页地址");
        }
        // Every branch reaches this line after a decoded code, so one successful read closes the
        // scanner.
        finish();
    }
}
