package com.torvero.heibei.ui.qrcode;

import android.view.View;

import com.torvero.heibei.common.ActivityContext;

/**
 * Scans a QR code.
 */
public class QrcodeActivity extends ActivityContext {
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initView() {
        initToolbar();
    }

    @Override
    public void initData() {
    }

    @Override
    public void onViewClick(View view) {
    }
}
