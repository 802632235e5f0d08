/*
 * Shows the exchange centre web page in a web view with pull-to-refresh turned off, under a
 * toolbar with a fixed title and a scan icon on the right. initViews sets up the title and assigns
 * webView before initWebView and onRetry load the page. The page's own title later replaces the
 * fixed one through onTitleReceived.
 */
package com.torvero.heibei.ui.b;

import android.view.View;

import com.torvero.heibei.R;
import com.torvero.heibei.common.BaseFragment;
import com.torvero.heibei.ui.qrcode.QrcodeActivity;
import com.torvero.heibei.utils.AppConfig;
import com.torvero.heibei.utils.LogUtils;
import com.torvero.heibei.view.pulltorefreshlibrary.PullToRefreshBase;
import com.torvero.heibei.web.MyWebView;

public class ExchangeFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<MyWebView> {



    private String exchangeUrl;

    @Override
    public int getLayoutId() {
        return R.layout.act_web;
    }

    @Override
    protected boolean isToolbarTranslucent() {
        return true;
    }

    @Override
    public void initViews() {
        initTitleAndScan();
        refreshWebView = findViewInFragment(R.id.bridge_webview);
        webView = refreshWebView.getRefreshableView();
        refreshWebView.setOnRefreshListener(this);
        refreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    private void initTitleAndScan() {
        showTitle("兑换中心");
        setRightIcon(R.mipmap.merchant_scanqrcode);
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
                if (exchangeUrl.startsWith("http://")) {
                    hideLoading();
                }
            }
        });

        exchangeUrl = AppConfig.baseUrl + "/exchangeCenter-new.html";
        showLoading(true);
        webView.loadUrl(exchangeUrl);

    }

    @Override
    public void onViewClick(View view) {

    }

    @Override
    public void onRightClick(View view) {
        // The web view is put in the app cache under S_SCAN_QRCODE before the QR code screen
        // opens, so the entry is already there when that screen starts.
        getApp().putCache("S_SCAN_QRCODE", this.webView);
        openPage(QrcodeActivity.class);
    }

    @Override
    protected void onRetry() {
        showLoading(true);
        webView.loadUrl(exchangeUrl);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.log(this.getClass(), "onStart()");
        // webView stays null until initViews has run, hence the check.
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
    public void onRefresh(PullToRefreshBase<MyWebView> refreshView) {
        webView.notifyDownloadHtml();
    }
}
