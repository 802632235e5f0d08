/*
 * Hosts one MyWebView page inside a pull-to-refresh container and adapts the native toolbar to the
 * page's URL. initData takes the URL from the intent data or the "C_FLAG" bundle extra, sets up
 * the toolbar and share button by URL prefix, and loads it; with neither source present the
 * activity finishes. Native events flow back into the page: search terms through callHandler,
 * uploaded image results through sendCartUrl, and location fixes through sendLocationInfo. Once
 * set by openImagePicker, the photoPicker field decides where activity results and the storage
 * permission result go. The cache key "S_SEARCH_RESULT" carries a search term from the keyword
 * page to the result page.
 */
package com.torvero.heibei.web;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.umeng.socialize.UMShareAPI;
import com.torvero.heibei.R;
import com.torvero.heibei.api.ApiClient;
import com.torvero.heibei.common.ActivityContext;
import com.torvero.heibei.common.MyApplication;
import com.torvero.heibei.utils.AppConfig;
import com.torvero.heibei.utils.CommonUtils;
import com.torvero.heibei.utils.LocationHelper;
import com.torvero.heibei.utils.LogUtils;
import com.torvero.heibei.utils.MediaUtils;
import com.torvero.heibei.utils.PhotoPicker;
import com.torvero.heibei.utils.ToastUtils;
import com.torvero.heibei.view.TintImageView;
import com.torvero.heibei.view.pulltorefreshlibrary.PullToRefreshBase;
import com.torvero.heibei.view.pulltorefreshlibrary.PullToRefreshWebView;
import com.torvero.heibei.web.bridge.ShareHandler;

import java.io.File;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WebActivity extends ActivityContext implements PhotoPicker.PhotoCallback, PullToRefreshBase.OnRefreshListener<MyWebView> {
    private MyWebView webView;
    private String url;
    /**
     * Read from the "ISTRANSLUCENTTOOLBAR" extra only when the bundle carries "C_FLAG"; otherwise
     * it stays false. handleBack consults it on every back press.
     */
    private boolean isTranslucentToolbar;
    /**
     * Sent as the third argument of the image upload and echoed back to the page as "auth_type".
     * It is public and mutable, so whatever value it holds when the upload starts is what is sent;
     * 0 unless changed.
     */
    public int authType = 0;


    /**
     * Returns true on every call; the translucent back handling runs only when
     * isTranslucentToolbar was set in onCreate.
     */
    @Override
    protected boolean handleBack() {
        if (isTranslucentToolbar)
            handleTranslucentBack();
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        Bundle bundle = getBundle();
        if (bundle != null && bundle.containsKey("C_FLAG")) {
            // The flag is read before super.onCreate, so it is already set when anything run by
            // the base onCreate looks at it.
            isTranslucentToolbar = getBundle().getBoolean("ISTRANSLUCENTTOOLBAR");
            super.onCreate(savedInstanceState);
        } else {
            super.onCreate(savedInstanceState);
            // Without C_FLAG the page URL must arrive as intent data; with neither, the activity
            // finishes right after creation. initData makes the same check before reading the URL.
            if (getIntent().getData() == null) finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_web;
    }

    @Override
    public void initView() {
        setLeftIcon(R.mipmap.ic_back);

        // The layout holds a pull-to-refresh wrapper; the MyWebView inside it is kept in webView
        // for every later call.
        refreshWebView = (PullToRefreshWebView) findView(R.id.bridge_webview);
        webView = refreshWebView.getRefreshableView();
        refreshWebView.setOnRefreshListener(this);
        // Pull-to-refresh starts disabled, so onRefresh fires only after the mode is switched on.
        refreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void initData() {
        // The web view is bound to this activity before any listener is attached or URL loaded.
        webView.bindActivity(this);

        webView.setLoadingListenter(new MyWebView.LoadingListener() {
            @Override
            public void onTitleReceived(String title) {
                setTitle(title);
            }

            @Override
            public void onLoadError(String url) {
                showLoading(false);
            }

            @Override
            public void onLoadFinished() {
                if (url.startsWith("http://")) {
                    hideLoading();
                }
            }
        });

        Bundle b = getBundle();
        // Intent data wins over the bundle: a deep-link URI is used as-is, otherwise the "C_FLAG"
        // extra holds the URL. With neither, the activity finishes and returns before url is
        // assigned, so url stays null.
        if (getIntent().getData() != null) {
            url = getIntent().getData().toString();
        } else if (b == null || !b.containsKey("C_FLAG")) {
            finish();
            return;
        } else {
            url = b.getString("C_FLAG");
        }

        // Toolbar and share button are set up from the final url before loading, because both
        // choose what to show by URL prefix.
        configureToolbar(url);
        configureShareButton(url);
        showLoading(true);
        webView.loadUrl(url);
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.head_vLeft_vLeft:
                openUrl(AppConfig.baseUrl + "/centerCity.html");
                break;
        }
    }

    @Override
    public void onRightClick(View vRight) {
        // A TintImageView tagged "1" is the share icon set by configureShareButton; it calls the
        // page's "share" handler only while storage permission is held. A TintImageView with any
        // other tag does nothing, and any other right view, such as the submit text set for
        // truename.html, triggers submitOrder.
        if (getRightView() instanceof TintImageView) {
            if (((TintImageView) getRightView()).getTag().equals("1") && MediaUtils.hasStoragePermission(this))
                webView.callHandler("share", "", null);
        } else {
            webView.submitOrder();
        }
    }

    @Override
    protected void reloadPage() {
        // Reloads the URL resolved in initData, not the web view's current page, and shows the
        // loading indicator again.
        showLoading(true);
        webView.loadUrl(url);
    }

    @Override
    public void closePage() {
        finish();
    }


    @Override
    protected void onStart() {
        LogUtils.log(getClass(), "onStart() ");
        super.onStart();
        if (webView != null) {
            // getOrderData is called on every start, not only the first, once initView has set
            // webView.
            webView.getOrderData();
        }

        // In this class searchEdit is assigned only by the keyword-search branch of
        // configureToolbar, so other pages skip the keyboard steps.
        if (searchEdit != null) {
            // show the keyboard once the search field is laid out
            searchEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(searchEdit, 0);
                }
            }, 500);
        }

        // The saved "ex_city" is re-read on each start, so a value saved while the activity was
        // stopped shows in the left label on return; an empty value leaves the label unchanged.
        if (url != null && url.startsWith(AppConfig.baseUrl + "/exchangeCenter.html")) {
            String city = preferences.getString("ex_city");
            if (CommonUtils.isNotEmpty(city)) {
                setLeftText(R.string.NULL);
                ((TextView) getLeftTextView()).setText(city);
            }
        }
    }


    @Override
    protected void onPause() {
        LogUtils.log(getClass(), "onPause()");
        super.onPause();
        // Hides the keyboard and drops focus on pause, undoing the delayed showSoftInput in
        // onStart.
        if (searchEdit != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//强制隐藏键盘
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0); //强制隐藏键盘
            searchEdit.clearFocus();
        }
    }

    @Override
    protected void onDestroy() {
        LogUtils.log(getClass(), "onDestroy()");
        super.onDestroy();
    }

    private void configureShareButton(String url) {
        // Only goodsDetails.html pages get the share icon; the "1" tag is what onRightClick checks
        // before calling the page's share handler.
        if (url.startsWith(AppConfig.baseUrl + "/goodsDetails.html")) {
            setRightIcon(R.mipmap.share);
            ((TintImageView) getRightView()).setTag("1");
        }
    }

    public void configureToolbar(final String url) {
        // Each branch matches a page by URL prefix under AppConfig.baseUrl, so query strings after
        // the page name still match; for example baseUrl + "/searchKeyword.html?x=1" takes the
        // first branch. A URL matching no branch leaves the toolbar as initView set it.
        if (url.startsWith(AppConfig.baseUrl + "/searchKeyword.html") || url.startsWith(AppConfig.baseUrl + "/businessSearchKeyword.html")) {
            setLeftIcon(R.mipmap.ic_back);
            getCenterView().setVisibility(View.GONE);
            setTitle("");
            // Title, center and left views are hidden so the inflated search bar takes the
            // toolbar's place.
            getLeftView().setVisibility(View.GONE);
            final Toolbar toolbar = (Toolbar) getToolbar();
            // View.inflate with a parent attaches the layout to the toolbar and returns the
            // toolbar, so the id set below lands on the toolbar itself. Because findViewById also
            // matches the view it is called on, a second call finds it and skips inflating a
            // duplicate bar.
            if (toolbar.findViewById(R.layout.in_search) == null) {
                View searchView = View.inflate(context, R.layout.in_search, toolbar);
                searchView.setId(R.layout.in_search);
                final EditText editText = (EditText) findChildView(searchView, R.id.search_edit);
                // Kept in the shared field so that onStart can show, and onPause hide, the
                // keyboard for this field.
                searchEdit = editText;
                Drawable icon = getResources().getDrawable(R.mipmap.a1_search);
                // The search icon gets 18dp square bounds in pixels; setCompoundDrawables draws
                // nothing sensible without explicit bounds, unlike the WithIntrinsicBounds
                // variant.
                int w = CommonUtils.dp2px(context, 18f);
                icon.setBounds(0, 0, w, w);
                editText.setCompoundDrawables(icon, null, null, null);
                editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        boolean flag = false;
                        // Both the IME send action and a hardware Enter key start a search.
                        if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                            final String key = editText.getText().toString();
                            // an IME action comes without a key event; treat it like a released key
                            switch (event != null ? event.getAction() : KeyEvent.ACTION_UP) {
                                case KeyEvent.ACTION_UP:
                                    // A blank term only warns and closes the keyboard; a non-blank
                                    // term is cached and sent to the page.
                                    if (CommonUtils.isBlank(key)) {
                                        ToastUtils.showToast(getApp(), "搜索的东西是空的！");
                                        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                        inputManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                                        searchEdit.clearFocus();
                                    } else {
                                        // The term is stored under "S_SEARCH_RESULT" so the result
                                        // page's toolbar can show it; that branch reads the entry
                                        // and then removes it.
                                        getApp().removeCache("S_SEARCH_RESULT");
                                        getApp().putCache("S_SEARCH_RESULT", key);
                                        // The keyword page calls goodsSearch and the business
                                        // keyword page calls businessSearch.
                                        if (url.startsWith(AppConfig.baseUrl + "/searchKeyword.html")) {
                                            webView.callHandler("goodsSearch", key, null);
                                        } else {
                                            webView.callHandler("businessSearch", key, null);
                                        }
                                        flag = true;
                                    }

                                    break;
                            }
                            // Any matching event is consumed, including an Enter ACTION_DOWN that
                            // does nothing; events that match neither send nor Enter return false.
                            return true;
                        }
                        return flag;
                    }
                });
                findChildView(searchView, R.id.search_vRight).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The right-hand button closes the search page.
                        finish();
                    }
                });
            }

        } else if (url.startsWith(AppConfig.baseUrl + "/seachResult.html") || url.startsWith(AppConfig.baseUrl + "/businessSearch.html")) {
            setLeftIcon(R.mipmap.ic_back);
            getCenterView().setVisibility(View.GONE);
            setTitle("");
            getLeftView().setVisibility(View.GONE);
            final Toolbar toolbar = (Toolbar) getToolbar();
            if (toolbar.findViewById(R.layout.in_search_result) == null) {
                View searchView = View.inflate(context, R.layout.in_search_result, toolbar);
                searchView.setId(R.layout.in_search_result);
                final EditText editText = (EditText) findChildView(searchView, R.id.search_edit);
                Drawable icon = getResources().getDrawable(R.mipmap.a1_search);
                int w = CommonUtils.dp2px(context, 18f);
                icon.setBounds(0, 0, w, w);
                editText.setCompoundDrawables(icon, null, null, null);
                // The result bar is display-only: the keyboard is hidden, and any touch on the
                // field finishes this activity instead of editing.
                MediaUtils.hideKeyboard(this, editText);
                // Takes the term cached by the keyword page, shows it once, then removes it so a
                // later result page without a new search does not pick it up.
                String key = (String) getApp().getCache("S_SEARCH_RESULT");
                if (!CommonUtils.isBlank(key)) {
                    editText.setText(key);
                    getApp().removeCache("S_SEARCH_RESULT");
                }
                editText.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        finish();
                        return true;
                    }
                });
                findChildView(searchView, R.id.search_vRight).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        } else if (url.startsWith(AppConfig.baseUrl + "/truename.html")) {
            // truename.html gets a submit text; onRightClick sends a right view that is not a
            // TintImageView to submitOrder.
            setRightText(R.string.submit);
        } else if (url.startsWith(AppConfig.baseUrl + "/exchangeCenter.html")) {
            // The exchange center page shows the saved "ex_city" in the left label when one
            // exists; onStart and onLocationChanged update the same label.
            String city = preferences.getString("ex_city");
            setLeftText(R.string.NULL);
            if (CommonUtils.isNotEmpty(city)) {
                ((TextView) getLeftTextView()).setText(city);
            }
        }
    }


    public void openImagePicker() {
        // Creates a new picker on each call. Storing it in photoPicker also sends onActivityResult
        // and the storage permission result to the picker from then on, since nothing in this
        // class resets it.
        photoPicker = new PhotoPicker(this, this);
        photoPicker.pickPhoto();
    }


    @Override
    public void onCameraPickCancel(String errorcode) {
    }

    @Override
    public void onCameraPickSuccess(String uri) {
        LogUtils.log("onCameraPickSuccess uri = " + uri);
        if (uri != null && !uri.equals("no jurisdiction")) {
            Uri u = Uri.parse("file://" + uri);
            photoPicker.cropPhoto(u, 1, 1, 640);
        } else {
            LogUtils.log(getClass(), "uri == null || uri.equals(\"no jurisdiction\")");
        }
    }

    @Override
    public void onCameraCutSuccess(String filePath) {
        LogUtils.log("onCameraCutSuccess uri = " + filePath);
        if (filePath != null) {
            // compressImage runs on the path before the File is built; its return value is not
            // used, so the upload sends whatever is at filePath afterwards.
            MediaUtils.compressImage(filePath, 600);
            File file = new File(filePath);
            // The "token" preference goes along as a plain text part with no media type.
            RequestBody description = RequestBody.create(null, preferences.getString("token"));
            // upload the cropped image and hand the result to the page
            Call<ResponseBody> call = ApiClient.getService().uploadImage(ApiClient.createImagePart(file), description, authType);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Any failure here, such as a null body or non-JSON text, lands in the catch
                    // and shows the same upload-failed toast as a network failure.
                    try {
                        JSONObject jo = new JSONObject(response.body().string());
                        // The page gets the server's "info" value again under "imageUrl", plus
                        // auth_type. For example, a reply {"info":"a.jpg"} with authType 2 gains
                        // imageUrl "a.jpg" and auth_type 2.
                        jo.put("imageUrl", jo.optString("info"));
                        jo.put("auth_type", authType);
                        LogUtils.log("onResponse : " + jo.toString());
                        webView.sendCartUrl(jo.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showToast(context, "上传失败！");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    ToastUtils.showToast(context, "上传失败！");
               }
            });
        }
    }

    @Override
    public void onCameraCutCancel() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results take priority; results go to the share SDK only while no picker has been
        // created.
        if (photoPicker != null) {
            photoPicker.onActivityResult(requestCode, resultCode, data);
        } else {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Error code 0 is success; any other code only shows the message MediaUtils maps it to.
        if (aMapLocation.getErrorCode() == 0) {
            String city = preferences.getString("ex_city");
            // url is read without a null check, so initData must already have set it.
            if (url.startsWith(AppConfig.baseUrl + "/exchangeCenter.html")) {
                // A saved city takes precedence over the located one in the left label.
                if (CommonUtils.isEmpty(city))
                    ((TextView) getLeftTextView()).setText(aMapLocation.getCity());
                else {
                    setLeftText(R.string.NULL);
                    ((TextView) getLeftTextView()).setText(city);
                }
            }

            JSONObject json = new JSONObject();
            try {
                // Coordinates are joined as "latitude,longitude"; for example 31.2 and 121.5 give
                // "31.2,121.5".
                String address = aMapLocation.getLatitude() + "," + aMapLocation.getLongitude();
                json.put("city", aMapLocation.getCity());
                json.put("address_details", aMapLocation.getAddress());
                json.put("address", address);
                webView.sendLocationInfo(json.toString());
                // After sending, the same JSON is kept in the static MyApplication.locationInfo,
                // so the last fix stays readable app-wide.
                MyApplication.locationInfo = json.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            ToastUtils.showToast(context, MediaUtils.getLocationErrorMessage(aMapLocation.getErrorCode()));
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<MyWebView> refreshView) {
        webView.notifyDownloadHtml();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request codes map to permissions by what each case checks: 2002 storage write, 2003
        // location, 2004 phone call.
        switch (requestCode) {
            case 2002:
                // Checks the current grant rather than grantResults, then resumes whichever action
                // needed it: photo picking if a picker exists, otherwise the share payload cached
                // under "share".
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    LogUtils.log("获取文件写权限成功");
                    if (photoPicker != null) {
                        photoPicker.pickPhoto();
                    } else {
                        ToastUtils.showToast(context,"权限获取成功！");
                        // String.valueOf turns a missing cache entry into the text "null"; the
                        // entry is removed after use so it is replayed only once.
                        new ShareHandler(this, webView).handle(String.valueOf(getApp().getCache("share")), null);
                        getApp().removeCache("share");
                    }

                } else {
                    ToastUtils.showToast(context, "您没有文件存储权限，请去权限管理中心开启");
                }
                break;
            case 2003:
                // Location relies on grantResults; an empty array, as when the request is
                // interrupted, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    LogUtils.log("获取定位权限成功1");
                    // The static flag records the outcome for LocationHelper, and a grant starts
                    // locating with this activity passed in.
                    LocationHelper.locationPermissionGranted = true;
                    LocationHelper.getInstance(context, this).startLocation(null, this);

                } else {
                    LocationHelper.locationPermissionGranted = false;
                    ToastUtils.showToast(context, "您没有定位权限，请去权限管理中心开启");
                }
                break;

            case 2004:
                // A phone grant is only logged; no call is placed from here.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {

                    LogUtils.log("获取电话权限成功");

                } else {
                    ToastUtils.showToast(context, "您没有拨打电话权限，请去权限管理中心开启");
                }
                break;
        }
    }

}
