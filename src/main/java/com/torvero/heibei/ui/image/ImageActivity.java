package com.torvero.heibei.ui.image;

import android.view.View;

import com.torvero.heibei.common.ActivityContext;

/**
 * Shows the images of a page.
 */
public class ImageActivity extends ActivityContext {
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
