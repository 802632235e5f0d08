package com.torvero.heibei.listener;

import android.view.View;

/**
 * Clicks on the header's left and right views, and the start of a page load.
 */
public interface HeaderActionListener {
    void onLoadStart();

    void onLeftClick();

    void onRightClick(View v);
}
