/*
 * Puts a MyWebView, built without the layout's attributes, into the pull-to-refresh container and
 * allows a pull only while the page is scrolled to its top.
 */
package com.torvero.heibei.view.pulltorefreshlibrary;

import android.content.Context;
import android.util.AttributeSet;

import com.torvero.heibei.web.MyWebView;

/**
 * Pull-to-refresh around the app's web view.
 */
public class PullToRefreshWebView extends PullToRefreshBase<MyWebView> {
    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected MyWebView createRefreshableView(Context context, AttributeSet attrs) {
        return new MyWebView(context, null);
    }

    @Override
    protected boolean isReadyForPull() {
        // A vertical scroll of zero means the top of the page is showing.
        return getRefreshableView().getScrollY() == 0;
    }
}
