/*
 * Shows the user profile web page with the header hidden and a non-translucent toolbar setting, in
 * a web view whose pull-to-refresh is off. initViews assigns webView, which initWebView, onRetry
 * and onStart then use, and every start asks the web view for order data again.
 */
package com.torvero.heibei.ui.b;

import android.view.View;

import com.torvero.heibei.R;
import com.torvero.heibei.common.BaseFragment;
import com.torvero.heibei.utils.AppConfig;
import com.torvero.heibei.utils.LogUtils;
import com.torvero.heibei.view.pulltorefreshlibrary.PullToRefreshBase;
import com.torvero.heibei.web.MyWebView;

public class UserInfoFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<MyWebView> {

    private String userInfoUrl;

    @Override
    protected boolean isToolbarTranslucent() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_web;
    }

    @Override
    public void initViews() {
        hideHeader();
        refreshWebView = findViewInFragment(R.id.bridge_webview);
        webView = refreshWebView.getRefreshableView();
        refreshWebView.setOnRefreshListener(this);
        refreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void initWebView() {
        webView.bindFragment(this);
        webView.setLoadingListenter(new MyWebView.LoadingListener() {
            @Override
            public void onTitleReceived(String title) {
                showTitle( title);
            }

            @Override
            public void onLoadError(String url) {
                showLoading(false);
            }

            @Override
            public void onLoadFinished() {
                if (userInfoUrl.startsWith("http://")) {
                    hideLoading();
                }
            }
        });
        userInfoUrl = AppConfig.baseUrl + "/userInfo.html";
        showLoading(true);
        webView.loadUrl(userInfoUrl);

    }

    @Override
    public void onViewClick(View view) {

    }

    @Override
    protected void onRetry() {
        // Reloads the address built in initWebView; it is null until that method has run.
        showLoading(true);
        webView.loadUrl(userInfoUrl);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.log(this.getClass(), "onStart()");
        // Skipped when initViews has not yet assigned webView.
        if (webView != null) {
            webView.getOrderData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.log(this.getClass(), "onDestroy()");
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onRefresh(PullToRefreshBase<MyWebView> refreshView) {
        // Downloads the page again when the refresh view reports a pull.
        webView.notifyDownloadHtml();
    }
}
