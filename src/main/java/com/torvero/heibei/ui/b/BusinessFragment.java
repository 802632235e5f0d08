/*
 * Shows the business index web page in a pull-to-refresh web view whose pull gesture is turned
 * off, under a toolbar that carries a search field, a city label, a level badge and an avatar.
 * initViews builds that bar and assigns webView, which initWebView, onRetry and onRefresh then
 * use. initWebView warns when location permission is missing but loads the page either way. Each
 * onStart re-reads the stored city, avatar URL and level through helper and repaints the bar, and
 * a granted location permission result records the grant and starts locating.
 */
package com.torvero.heibei.ui.b;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.bumptech.glide.Glide;
import com.torvero.heibei.R;
import com.torvero.heibei.common.ActivityContext;
import com.torvero.heibei.common.BaseFragment;
import com.torvero.heibei.ui.LoginWebActivity;
import com.torvero.heibei.utils.AppConfig;
import com.torvero.heibei.utils.CommonUtils;
import com.torvero.heibei.utils.LocationHelper;
import com.torvero.heibei.utils.LogUtils;
import com.torvero.heibei.utils.MediaUtils;
import com.torvero.heibei.view.pulltorefreshlibrary.PullToRefreshBase;
import com.torvero.heibei.web.MyWebView;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class BusinessFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<MyWebView> {

    private String businessUrl;
    public ImageView avatarView, levelIcon;

    @Override
    protected boolean isToolbarTranslucent() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_web;
    }

    @Override
    public void initViews() {
        initSearchBar();
        refreshWebView = findViewInFragment(R.id.bridge_webview);
        webView = refreshWebView.getRefreshableView();
        refreshWebView.setOnRefreshListener(this);
        // With the mode DISABLED the pull gesture does nothing on this page, unlike the index
        // page, which pulls from the start.
        refreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void initWebView() {
        // A missing permission only brings up an advisory dialog whose single confirm button
        // closes it; the setup and loading below run whether or not permission is granted.
        if (!MediaUtils.checkLocationPermission(this)) {
            //弹出对话框
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("提示")
                    .setMessage("为了更好的给您提供服务，请到设置-应用信息-权限管理里面开启定位权限！")
                    .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            dialogInterface.dismiss();
                        }
                    })
                    .show();

        }
            webView.bindFragment(this);
            webView.setLoadingListenter(new MyWebView.LoadingListener() {
                @Override
                public void onTitleReceived(String title) {
                    showTitle(title);
                }

                @Override
                public void onLoadError(String url) {
                    showLoading(false);
                }

                @Override
                public void onLoadFinished() {
                    if (businessUrl.startsWith("http://")) {
                        hideLoading();
                    }
                }
            });

            businessUrl = AppConfig.baseUrl + "/businessIndex-new.html";
            // The loading view goes up before loadUrl so it covers the page until the listener
            // callbacks above react to the outcome.
            showLoading(true);
            webView.loadUrl(businessUrl);
        }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onViewClick(View view) {

    }

    @Override
    protected void onRetry() {
        showLoading(true);
        webView.loadUrl(businessUrl);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void initSearchBar() {
        //设置标题
        showTitle("");
        getTitleView().setVisibility(View.GONE);
        //获取searchBar,添加SearchBar
        final Toolbar toolbar = (Toolbar) getHeaderView();
        if (toolbar.findViewById(R.layout.in_business_search) == null) {
            //添加view
            final View searchBar = View.inflate(context, R.layout.in_business_search, toolbar);
            searchBar.setId(R.layout.in_business_search);
            //搜索框设置图标
        final EditText edt = findView(searchBar, R.id.search_edit);

        Drawable drawable = getResources().getDrawable(R.mipmap.a1_search);
        int imgSize = CommonUtils.dp2px(context,18.0F);
        // setCompoundDrawables uses the drawable's own bounds, so the search icon is first sized
        // to an 18dp square converted to pixels for this screen.
        drawable.setBounds(0,0,imgSize,imgSize);
        edt.setCompoundDrawables(drawable,null,null,null);

        MediaUtils.setupSearchInput((ActivityContext) getActivity(), edt);

        edt.setCursorVisible(false);
        // The touch is consumed and the page opens on the first touch only, when isFastClick allows
        // it, since onTouch runs for every event of a gesture.
        edt.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && !CommonUtils.isFastClick()) {
                    openWebPage(AppConfig.baseUrl + "/businessSearchKeyword.html");
                }
                return true;
            }
        });

        //设置城市
        cityText = findView(searchBar, R.id.search_vLeft);
        cityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebPage(AppConfig.baseUrl + "/chooseCity.html");
            }
        });

        //设置等级
        levelIcon = findView(searchBar, R.id.index_icon_level);
        //设置头像 或者去登录
        avatarView = findView(searchBar, R.id.index_icon);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing or empty token sends the user to the login screen; otherwise the
                // profile page opens.
                if (CommonUtils.isEmpty(helper.getString("token"))) {
                    openPage(LoginWebActivity.class);
                } else {
                    openWebPage(AppConfig.baseUrl + "/userInfo.html", true);
                }
            }
        });
    }
}

/**
 * Runs on every start, so the bar picks up a city, avatar or level stored since the last start.
 */
@Override
public void onStart() {
    super.onStart();
    LogUtils.log(this.getClass(), "onStart()");
    // webView is only assigned by initViews, so the null check covers a start before that has
    // happened.
    if (webView != null) {
        webView.getOrderData();
    }

    String city = this.helper.getString("city");
    // With no stored city the label keeps its current text and gets no arrow; otherwise a 16dp
    // arrow is set on its right and the city name replaces the text.
    if (CommonUtils.isNotEmpty(city)) {
        Drawable drawable = getResources().getDrawable(R.mipmap.city_bottom);
        drawable.setBounds(0, 0,
                getResources().getDimensionPixelSize(R.dimen.dp16),
                getResources().getDimensionPixelSize(R.dimen.dp16));
        cityText.setCompoundDrawables(null, null, drawable, null);
        cityText.setText(city);
    }

    String avatarUrl = this.helper.getString("AVATAR_URL");
    // Both branches crop to a circle, so a stored avatar URL and the bundled default look alike.
    if (CommonUtils.isNotEmpty(avatarUrl)) {
        Glide.with(context).load(avatarUrl)
                .bitmapTransform(new CropCircleTransformation(Glide.get(context).getBitmapPool()))
                .into(avatarView);
    } else {
        Glide.with(context).load(R.mipmap.icon_head_av)
                .bitmapTransform(new CropCircleTransformation(Glide.get(context).getBitmapPool()))
                .into(avatarView);
    }
    String levelUser = this.helper.getString("LEVEL_USER");
    // Levels "0" to "5" map one step up to level_1 to level_6, so "3" shows level_4. A missing or
    // empty value falls back to level_1, and any other value leaves the icon as it was.
    if(CommonUtils.isNotEmpty(levelUser)){
        if(levelUser.equals("0")){
            levelIcon.setImageResource(R.mipmap.level_1);
        }else if(levelUser.equals("1")){
            levelIcon.setImageResource(R.mipmap.level_2);
        }else if(levelUser.equals("2")){
            levelIcon.setImageResource(R.mipmap.level_3);
        }else if(levelUser.equals("3")){
            levelIcon.setImageResource(R.mipmap.level_4);
        }else if(levelUser.equals("4")){
            levelIcon.setImageResource(R.mipmap.level_5);
        }else if(levelUser.equals("5")){
            levelIcon.setImageResource(R.mipmap.level_6);
        }
    }else{
        levelIcon.setImageResource(R.mipmap.level_1);
    }
}


@Override
public void onDestroy() {
    super.onDestroy();
    LogUtils.log(this.getClass(), "onDestroy()");
}

@Override
public void onLocationChanged(AMapLocation aMapLocation) {
    super.onLocationChanged(aMapLocation);
}

@Override
public void onRefresh(PullToRefreshBase<MyWebView> refreshView) {
    // Called by the refresh view when a pull refresh fires; asks the web view to download its page
    // again.
    webView.notifyDownloadHtml();
}

@Override
public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    switch (requestCode) {
        case 2003: {
            // An empty grantResults array means the request was interrupted, so it is treated the
            // same as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LogUtils.log("获取定位权限成功1");
                // The grant is stored in a static flag on LocationHelper before location starts,
                // with this fragment passed as the listener.
                LocationHelper.locationPermissionGranted = true;
                LocationHelper.getInstance(context, this).startLocation(null, this);
            } else {
                // Permission request was denied.
                LocationHelper.locationPermissionGranted = false;
            }
            break;
        }
    }
}

}
