/*
 * Lets the user pick which kind of QR scan to start and opens the scanner with that choice, or
 * closes. Both scan buttons open QrcodeActivity with EXTRA_SCAN_TYPE set to one of the two values
 * below. The close button and the page's main layout both just finish.
 */
package com.torvero.heibei.ui;

import android.os.Bundle;
import android.view.View;

import com.torvero.heibei.R;
import com.torvero.heibei.common.ActivityContext;
import com.torvero.heibei.ui.qrcode.QrcodeActivity;

/**
 * @description 选择扫描跳转商家
 */
public class ScanBusinessActivity extends ActivityContext {
    /**
     * Key under which the chosen scan type is passed to the scanner page.
     */
    public static final String EXTRA_SCAN_TYPE ="SCAN_TYPE" ; //扫描类型
    public static final String VALUE_SCAN_EXCHANGE ="SCAN_EXCHANGE" ; //扫码换购
    public static final String VALUE_SCAN_CAIBEI ="SCAN_CAIBEI" ; //扫码采贝

    @Override
    public int getLayoutId() {
        return R.layout.act_scanbusiness;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    public void initView() {
        initToolbar();
        bindClick(R.id.scan_close);
        bindClick(R.id.scan_exchange);
        bindClick(R.id.scan_caibei);
        bindClick(R.id.main_layout);
    }

    @Override
    public void initData() {

    }


    @Override
    public void onViewClick(View view) {
        Bundle bundle = new Bundle() ;
        switch (view.getId()) {
            case R.id.scan_close:
                finish();
                break;
            case R.id.scan_exchange:
                bundle.putString(EXTRA_SCAN_TYPE,VALUE_SCAN_EXCHANGE);
                openPage(QrcodeActivity.class,bundle);
                break;
            case R.id.scan_caibei:
                bundle.putString(EXTRA_SCAN_TYPE,VALUE_SCAN_CAIBEI);
                openPage(QrcodeActivity.class,bundle);
                break;
            // Tapping the outer layout closes the page, like the close button.
            case R.id.main_layout:
                finish();
                break;
        }
    }
}
