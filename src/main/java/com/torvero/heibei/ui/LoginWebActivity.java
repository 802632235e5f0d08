/*
 * Shows the login page from the configured base URL in a web view inside a pull-to-refresh wrapper
 * that has pulling turned off. The title follows the page, a loading view covers the page while it
 * loads, and reloadPage loads the same address again.
 */
package com.torvero.heibei.ui;

import android.view.View;

import com.torvero.heibei.R;
import com.torvero.heibei.common.ActivityContext;
import com.torvero.heibei.utils.AppConfig;
import com.torvero.heibei.view.pulltorefreshlibrary.PullToRefreshBase;
import com.torvero.heibei.view.pulltorefreshlibrary.PullToRefreshWebView;
import com.torvero.heibei.web.MyWebView;

/**
 * @title 登录
 * @description 登录web页面
 */
public class LoginWebActivity extends ActivityContext implements PullToRefreshBase.OnRefreshListener<MyWebView> {
    private PullToRefreshWebView pullToRefreshWebView;
    private MyWebView webView;
    private String loginUrl;
    @Override
    public int getLayoutId() {
        return R.layout.act_web;
    }

    @Override
    public void initView() {
        initToolbar();
        // The view is kept in the inherited refreshWebView field as well as in the local field.
        refreshWebView = pullToRefreshWebView = (PullToRefreshWebView) findView(R.id.bridge_webview);
        webView = pullToRefreshWebView.getRefreshableView();
        pullToRefreshWebView.setOnRefreshListener(this);
        pullToRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void initData() {
        loginUrl = AppConfig.baseUrl + "/login.html";
        webView.bindActivity(this);

        webView.setLoadingListenter(new MyWebView.LoadingListener() {
            @Override
            public void onTitleReceived(String title) {
                setTitle(title);
            }

            @Override
            public void onLoadError(String errorCode) {
                showLoading(false);
            }

            @Override
            public void onLoadFinished() {
                if (loginUrl.startsWith("http://")) {
                    hideLoading();
                }
            }

        });

        showLoading(true);
        webView.loadUrl(loginUrl);

    }

    @Override
    public void onViewClick(View view) {
    }

    @Override
    protected void reloadPage() {
        showLoading(true);
        webView.loadUrl(loginUrl);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (webView != null) {
            // Runs on every start, including when the user comes back from another page.
            webView.getOrderData();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<MyWebView> refreshView) {
        // The wrapper calls this on refresh, but initView set the mode to disabled, so pulling
        // does not start it.
        webView.notifyDownloadHtml();
    }
}
