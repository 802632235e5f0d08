/*
 * Base fragment that builds a screen around a toolbar header, uses the subclass layout when it
 * holds that toolbar and otherwise nests it inside act_base. onCreateView resets dataLoaded, so
 * the first onStart after each new view runs initViews and initWebView once. All header, retry and
 * content clicks go through onClick, which filters fast taps and sends each to onLeftClick,
 * onRightClick, onRetry or onViewClick. The photo flow runs pickPhoto, the result forwarded by
 * onActivityResult, a crop, compression and an upload whose JSON reply goes to the web view.
 * Permission results restart the photo pick or the location request, and location fixes update
 * cityText, the web view and MyApplication.locationInfo.
 */
package com.torvero.heibei.common;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.torvero.heibei.R;
import com.torvero.heibei.listener.HeaderActionListener;
import com.torvero.heibei.api.ApiClient;
import com.torvero.heibei.utils.CommonUtils;
import com.torvero.heibei.utils.ContextHelper;
import com.torvero.heibei.utils.LocationHelper;
import com.torvero.heibei.utils.LogUtils;
import com.torvero.heibei.utils.MediaUtils;
import com.torvero.heibei.utils.PhotoPicker;
import com.torvero.heibei.utils.ToastUtils;
import com.torvero.heibei.view.pulltorefreshlibrary.PullToRefreshWebView;
import com.torvero.heibei.web.MyWebView;
import com.torvero.heibei.web.WebActivity;

import java.io.File;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseFragment extends Fragment implements View.OnClickListener, AMapLocationListener, HeaderActionListener, PhotoPicker.PhotoCallback {
    protected Context context;
    protected MyWebView webView;
    public PullToRefreshWebView refreshWebView;
    protected ContextHelper helper;
    public TextView cityText;

    @Override
    public void onLoadStart() {
    }

    private MyApplication app;
    private Toolbar toolbar;
    /**
     * False after each onCreateView and set true by the first onStart, so view setup runs once per
     * created view and not on every restart.
     */
    private boolean dataLoaded;
    /**
     * The base_flyMain frame, which the error variant of the loading dialog hides and hideLoading
     * shows again.
     */
    private FrameLayout contentLayout;
    private View statusBarView;
    private Dialog loadingDialog;

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initWebView();

    public abstract void onViewClick(View view);

    /** Called when the tab is shown again: the page is asked for its data anew. */
    public void onDataRefresh() {
        if (webView != null) {
            webView.getOrderData();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag is set before the init calls, so a later onStart never repeats setup even if
        // those calls throw.
        if (!dataLoaded) {
            dataLoaded = true;
            initViews();
            initWebView();
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        app = (MyApplication) getActivity().getApplication();
        helper = MyApplication.contextHelper;
        View v = null;
        boolean contentLayoutAvailable = false;
        int layoutId = getLayoutId();
        // A layout id of 0 means the subclass has no own layout, and only act_base is used.
        if (layoutId != 0) {
            v = inflater.inflate(layoutId, container, false);
            toolbar = findView(v, R.id.head_toolBar);
            contentLayoutAvailable = true;
        }
        // When the subclass layout lacks head_toolBar, act_base supplies the toolbar and the
        // subclass layout is inflated into its base_flyMain frame further down.
        if (v == null || toolbar == null) {
            v = inflater.inflate(R.layout.act_base, container, false);
            toolbar = findView(v, R.id.head_toolBar);
            contentLayoutAvailable = false;
        }
        toolbar = findView(v, R.id.head_toolBar);
        // The built-in toolbar title is blanked because showTitle adds its own centered title
        // view.
        toolbar.setTitle("");

        statusBarView = findView(v, R.id.status_bar_background);

        int statusBarHeight = getStatusBarHeight();
        // For a translucent toolbar, the toolbar reaches under the status bar: with a 63-pixel
        // status bar and a 144-pixel header_height, it gets 63 pixels of top padding and a height
        // of 207.
        if (isToolbarTranslucent() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && statusBarHeight > 0) {
            statusBarView.setVisibility(View.GONE);
            toolbar.setPadding(0, statusBarHeight, 0, 0);
            if (toolbar.getLayoutParams() != null) {
                toolbar.getLayoutParams().height = statusBarHeight + getResources().getDimensionPixelSize(R.dimen.header_height);
            }
        } else {
            // Otherwise the separate status bar view is sized to the status bar height above the
            // toolbar, with LinearLayout params that require its parent to be a LinearLayout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && statusBarHeight > 0) {
                toolbar.setVisibility(View.VISIBLE);
                statusBarView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams baseLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
                statusBarView.setLayoutParams(baseLp);
            }
        }

        contentLayout = findView(v, R.id.base_flyMain);
        if (!contentLayoutAvailable) {
            if (contentLayout != null && layoutId > 0) {
                // Passing contentLayout as the root attaches the inflated subclass layout to it.
                View.inflate(context, layoutId, contentLayout);
            }
        }
        // Reset so that the next onStart initializes the views just created.
        dataLoaded = false;

        return v;
    }

    protected boolean isToolbarTranslucent() {
        // Returns false when the hosting activity is not an ActivityContext.
        return (getActivity() != null && getActivity() instanceof ActivityContext) ? ((ActivityContext) getActivity()).isTranslucentToolbar() : false;
    }

    public int getStatusBarHeight() {
        int result = 0;
        // When the system dimension is not found, the height stays 0 and both status-bar branches
        // in onCreateView are skipped.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    protected void hideHeader() {
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
        if (statusBarView != null) {
            statusBarView.setVisibility(View.GONE);
        }
    }

    public MyApplication getApp() {
        return app;
    }

    public void showTitleRes(@StringRes int titleResId) {
        showTitle(getString(titleResId));
    }

    public void showTitle(CharSequence title) {
        // The title view is added once and centered; later calls only replace its text.
        if (toolbar.findViewById(R.id.head_vTitle) == null) {
            View v = View.inflate(context, R.layout.in_head_title, null);
            Toolbar.LayoutParams lp = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (lp != null) lp.gravity = Gravity.CENTER;
            toolbar.addView(v, lp);
        }

        TextView vTitle = findView(toolbar, R.id.head_vTitle);
        vTitle.setText(title);
    }

    protected void setLeftText(@StringRes int iconTxt) {
        // Resource ids are positive, so 0 or a negative value leaves the header unchanged.
        if (iconTxt > 0) {
            if (toolbar.findViewById(R.id.head_vLeft) == null) {
                // View.inflate with the toolbar as root attaches the view and returns the toolbar,
                // so the new view is found by id inside it. The click listener is set only when
                // the view is first created.
                TextView vLeft = findView(View.inflate(context, R.layout.in_head_tleft, toolbar), R.id.head_vLeft);
                vLeft.setOnClickListener(this);
                vLeft.setText(iconTxt);
            } else {
                TextView vLeft = findView(toolbar, R.id.head_vLeft);
                vLeft.setText(iconTxt);
            }

        }
    }

    protected void setLeftIcon(@DrawableRes int iconRes) {
        if (iconRes > 0) {
            // The text and icon variants share the head_vLeft id, so a toolbar can use only one of
            // them: a later call of the other kind casts the existing view to the wrong type.
            if (toolbar.findViewById(R.id.head_vLeft) == null) {
                ImageView vLeft = findView(View.inflate(context, R.layout.in_head_left, toolbar), R.id.head_vLeft);
                vLeft.setOnClickListener(this);
                vLeft.setImageResource(iconRes);
            } else {
                ImageView vLeft = findView(toolbar, R.id.head_vLeft);
                vLeft.setImageResource(iconRes);
            }

        }
    }

    protected void setRightText(@StringRes int iconTxt) {
        if (iconTxt > 0) {
            // The text and icon variants share the head_vRight id, so only one of them can be used
            // per toolbar.
            if (toolbar.findViewById(R.id.head_vRight) == null) {
                TextView vRight = findView(View.inflate(context, R.layout.in_head_tright, toolbar), R.id.head_vRight);
                vRight.setOnClickListener(this);
                vRight.setText(iconTxt);
            } else {
                TextView vRight = findView(toolbar, R.id.head_vRight);
                vRight.setText(iconTxt);
            }

        }
    }

    protected void setRightIcon(@DrawableRes int iconRes) {
        if (iconRes > 0) {
            if (toolbar.findViewById(R.id.head_vRight) == null) {
                ImageView vRight = findView(View.inflate(context, R.layout.in_head_right, toolbar), R.id.head_vRight);
                vRight.setOnClickListener(this);
                vRight.setImageResource(iconRes);
            } else {
                ImageView vRight = findView(toolbar, R.id.head_vRight);
                vRight.setImageResource(iconRes);
            }
        }
    }

    protected void setRightSecondIcon(@DrawableRes int iconRes) {
        if (iconRes > 0) {
            // The second right slot has its own id, but onClick routes its taps to onRightClick as
            // well, and the receiver tells them apart by the view passed in.
            if (toolbar.findViewById(R.id.head_vRight_vRight) == null) {
                ImageView vRightRight = findView(View.inflate(context, R.layout.in_head_right_right, toolbar), R.id.head_vRight_vRight);
                vRightRight.setOnClickListener(this);
                vRightRight.setImageResource(iconRes);
            } else {
                ImageView vRightRight = findView(toolbar, R.id.head_vRight_vRight);
                vRightRight.setImageResource(iconRes);
            }
        }
    }

    protected View getHeaderView() {
        return toolbar;
    }

    protected View getTitleView() {
        return toolbar.findViewById(R.id.head_vTitle);
    }

    protected View getRightView() {
        return toolbar.findViewById(R.id.head_vRight);
    }

    protected View getRightSecondView() {
        return toolbar.findViewById(R.id.head_vRight_vRight);
    }

    protected View getLeftView() {
        return toolbar.findViewById(R.id.head_vLeft);
    }


    @Override
    public void onClick(View v) {
        if (!CommonUtils.isFastClick()) {
            // Ids are checked in order: the left header, either right header view, the retry
            // button of the error dialog, then everything else.
            if (v.getId() == R.id.head_vLeft) {
                onLeftClick();
            } else if (v.getId() == R.id.head_vRight || v.getId() == R.id.head_vRight_vRight) {
                onRightClick(v);
            } else if (v.getId() == R.id.btn_retry) {
                onRetry();
            } else {
                onViewClick(v);
            }
        }
    }

    protected void onRetry() {

    }

    @Override
    public void onLeftClick() {
    }

    @Override
    public void onRightClick(View v) {
    }

    public <T extends View> T findView(View v, @IdRes int resId) {
        // Returns null when the id is absent, and the cast to T fails at the assignment if the
        // type does not match.
        return v.findViewById(resId);
    }

    public <T extends View> T findViewInFragment(@IdRes int resId) {
        // getView is null before onCreateView returns, so this can only be called after that.
        return findView(getView(), resId);
    }

    protected <T extends View> T findAndBindClickInFragment(@IdRes int resId) {
        T v = findViewInFragment(resId);
        v.setOnClickListener(this);
        return v;
    }

    protected <T extends View> T findAndBindClick(View vRoot, @IdRes int resId) {
        T v = findView(vRoot, resId);
        v.setOnClickListener(this);
        return v;
    }

    protected void openPage(Class<?> target) {
        openPage(target, null);
    }

    protected void openPage(Class<?> target, Bundle data) {
        openPageWithIntent(null, target, data);
    }

    protected void openPageWithIntent(Intent it, Class<?> target, Bundle data) {
        if (it == null) it = new Intent();
        // The optional bundle is nested under TAG_BUNDLE, and this fragment's simple class name is
        // added under LAST_ACT.
        if (data != null) it.putExtra("TAG_BUNDLE", data);
        it.putExtra("LAST_ACT", this.getClass().getSimpleName());
        it.setClass(getActivity(), target);
        getActivity().startActivity(it);
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);//切换activity的动画
    }

    public void openWebPage(String url) {
        LogUtils.log(this.getClass(), "toNext: " + url);
        if (url.startsWith("file://")) {
            Bundle args = new Bundle();
            args.putString("C_FLAG", url);
            openPage(WebActivity.class, args);
        }
    }

    public void openWebPage(String url, boolean isTransLucentTrue) {
        LogUtils.log(this.getClass(), "toNext: " + url);
        if (url.startsWith("file://")) {
            Bundle args = new Bundle();
            args.putString("C_FLAG", url);
            args.putBoolean("ISTRANSLUCENTTOOLBAR", isTransLucentTrue);
            openPage(WebActivity.class, args);
        }
    }

    public void showLoading(boolean isRequest) {
        showLoading(isRequest, "");
    }

    public void showLoading(boolean isRequest, String loadingNotice) {
        // One dialog is created lazily and reused; it is dismissed first because its content view
        // is replaced below.
        if (loadingDialog == null)
            loadingDialog = new Dialog(getActivity(), R.style.progress_dialog);
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // A non-empty notice wins over isRequest: showLoading(false, "x") shows the normal layout
        // with "x", not the error layout.
        if (CommonUtils.isNotEmpty(loadingNotice)) {
            loadingDialog.setContentView(R.layout.in_dialog);
            TextView msg = loadingDialog.findViewById(R.id.id_tv_loadingmsg);
            msg.setText(loadingNotice);
        } else if (isRequest) {
            loadingDialog.setContentView(R.layout.in_dialog);
            TextView msg = loadingDialog.findViewById(R.id.id_tv_loadingmsg);
            msg.setText("加载中...");
        } else {
            // The error variant also hides the content frame and routes its retry button through
            // onClick to onRetry.
            loadingDialog.setContentView(R.layout.in_dialogerror);

            TextView msg = loadingDialog.findViewById(R.id.id_tv_loadingmsg);
            msg.setText("网络出现问题！");
            if (contentLayout != null)
                contentLayout.setVisibility(View.GONE);
            loadingDialog.findViewById(R.id.btn_retry).setOnClickListener(this);
        }
        loadingDialog.setCancelable(true);
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            // Shows the content frame again because the error variant may have hidden it.
            if (contentLayout != null)
                contentLayout.setVisibility(View.VISIBLE);
            loadingDialog.dismiss();
        }
    }

    private PhotoPicker photoPicker;

    public void initPhotoPicker() {
        // The picker is kept in a field so that onActivityResult and the permission callback can
        // reach the same instance.
        photoPicker = new PhotoPicker(this, this);
        photoPicker.pickPhoto();
    }

    @Override
    public void onCameraPickCancel(String uri) {

    }

    @Override
    public void onCameraPickSuccess(String uri) {
        // The "no jurisdiction" marker and a null URI are both logged and not cropped.
        if (uri != null && !uri.equals("no jurisdiction")) {
            Uri mImageCaptureUri = Uri.parse("file://" + uri);
            photoPicker.cropPhoto(mImageCaptureUri, 1, 1, 640);
        } else {
            LogUtils.log(this.getClass(), "uri == null || uri.equals(\"no jurisdiction\")");
        }
    }

    @Override
    public void onCameraCutSuccess(String uri) {
        LogUtils.log("uri = " + uri);
        if (uri != null) {
            MediaUtils.compressImage(uri, 600);
            File file = new File(uri);
            // The token from ContextHelper is sent as a request body with no media type, next to
            // the image part.
            Call<ResponseBody> call = ApiClient.getService().uploadImage(ApiClient.createImagePart(file), RequestBody.create(null, helper.getString("token")));
            // enqueue runs the upload off the calling thread and reports back through these
            // callbacks.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // The response's "info" is copied to "imageUrl" and the whole object is
                        // sent to the web view. A null body, non-JSON text, a missing "info" or a
                        // null webView is printed and shown as a failed upload.
                        String result = response.body().string();
                        JSONObject object = new JSONObject(result);
                        object.put("imageUrl", object.getString("info"));
                        LogUtils.log("onResponse : " + result);
                        webView.sendCartUrl(object.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showToast(getContext(), "上传失败！");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    LogUtils.log("onFailure : " + t.getMessage());
                    ToastUtils.showToast(getContext(), "上传失败！");
                }
            });
        }
    }

    @Override
    public void onCameraCutCancel() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed to the picker so that its camera and crop steps see them; when no
        // picker has been created, they are only logged.
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.log("requestCode：" + requestCode);

        if (photoPicker != null) {
            photoPicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 2002:
                // The 2002 case checks the write-storage permission directly instead of reading
                // grantResults, and on success starts the photo pick again.
                int writeResult = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (writeResult == PackageManager.PERMISSION_GRANTED) {
                    LogUtils.log("获取文件写权限成功");
                    if (photoPicker != null) {
                        photoPicker.pickPhoto();
                    }
                } else {
                    ToastUtils.showToast(context, "您没有文件存储权限，请去权限管理中心开启");
                }
                break;
            case 2003:
                // The 2003 case sets the static LocationHelper flag and, when granted, starts
                // location with this fragment as listener, so fixes arrive in onLocationChanged.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogUtils.log("获取定位权限成功1");
                    LocationHelper.locationPermissionGranted = true;
                    LocationHelper.getInstance(context, this).startLocation(null, this);
                } else {
                    LocationHelper.locationPermissionGranted = false;
                    ToastUtils.showToast(context, "您没有定位权限，请去权限管理中心开启");
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Only a zero error code is treated as a fix; any other code is turned into a toast
        // message.
        if (amapLocation.getErrorCode() == 0) {
            //可在其中解析amapLocation获取相应内容。
            String city = helper.getString("city");
            // A saved city name is shown in preference to the located one, but the payload sent
            // below always holds the located city.
            if (CommonUtils.isEmpty(city) && cityText != null)
                cityText.setText(amapLocation.getCity());
            else if (cityText != null)
                cityText.setText(city);
            JSONObject object = new JSONObject();
            try {
                // Latitude and longitude are joined with a comma, for example "39.9,116.4".
                String address = amapLocation.getLatitude() + "," + amapLocation.getLongitude();

                object.put("city", amapLocation.getCity());
                object.put("address_details", amapLocation.getAddress());
                object.put("address", address);
                this.webView.sendLocationInfo(object.toString());
                // The same JSON string is kept in MyApplication.locationInfo so other code can
                // read the last fix.
                MyApplication.locationInfo = object.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.showToast(context, MediaUtils.getLocationErrorMessage(amapLocation.getErrorCode()));

        }
    }
}
