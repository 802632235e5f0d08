/*
 * Gives every page the same lifecycle. onCreate registers the activity with the application's
 * manager, builds the content, then calls initView and then initData; onDestroy unsubscribes,
 * dismisses the loading dialog and unregisters. Subclasses supply the layout id and the four
 * abstract hooks, and may override isFullScreen, handleBack, reloadPage and the header callbacks.
 * Header views are inflated into the toolbar on demand by the set-icon and set-text methods, and
 * all clicks pass through onClick, which drops fast repeats and dispatches by view id. Pages open
 * each other through openPage, which stores their arguments under the "TAG_BUNDLE" extra that
 * getBundle reads.
 */
package com.torvero.heibei.common;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.torvero.heibei.R;
import com.torvero.heibei.listener.HeaderActionListener;
import com.torvero.heibei.utils.CommonUtils;
import com.torvero.heibei.utils.ContextHelper;
import com.torvero.heibei.utils.PhotoPicker;
import com.torvero.heibei.view.pulltorefreshlibrary.PullToRefreshWebView;
import com.torvero.heibei.web.WebActivity;

import rx.subscriptions.CompositeSubscription;

/**
 * Base activity: puts the layout below a toolbar header (none when isFullScreen, or when the
 * page asks for a translucent toolbar), runs initView and initData once, routes header, retry
 * and bound clicks, and shows the loading dialog.
 */
public abstract class ActivityContext extends AppCompatActivity implements View.OnClickListener, AMapLocationListener, HeaderActionListener {
    /**
     * Set to this in onCreate, so it is null before that.
     */
    protected Context context;
    protected ContextHelper preferences;
    /**
     * Unsubscribed in onDestroy; from then on RxJava unsubscribes at once anything added to it, so
     * no subscription outlives the page.
     */
    protected CompositeSubscription subscriptions = new CompositeSubscription();
    public PullToRefreshWebView refreshWebView;
    protected PhotoPicker photoPicker;
    protected EditText searchEdit;

    /**
     * Null on full-screen pages. getCenterView, getLeftView, getRightView and the set-icon and
     * set-text methods need it to be non-null.
     */
    private Toolbar toolbar;
    private FrameLayout contentLayout;
    /**
     * Created on the first showLoading and reused afterwards, so one dialog serves both the
     * loading layout and the error layout.
     */
    private Dialog loadingDialog;
    private PermissionRequester permissionRequester;

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    public abstract void onViewClick(View view);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Taken from MyApplication's static contextHelper, so every page shares the same object.
        preferences = MyApplication.contextHelper;
        // Paired with the remove call in onDestroy, so the manager holds only pages that have not
        // yet been destroyed.
        getApp().getAppManager().add(this);
        // A layout id of 0 sets or inflates no content, leaving an empty screen or only the
        // header.
        int layoutId = getLayoutId();
        if (isFullScreen()) {
            if (layoutId != 0) {
                setContentView(layoutId);
            }
        } else {
            setContentView(R.layout.act_base);
            toolbar = findViewById(R.id.head_toolBar);
            contentLayout = findViewById(R.id.base_flyMain);
            if (layoutId != 0) {
                // Inflated with contentLayout as its root, so the page layout is attached below
                // the toolbar.
                View.inflate(this, layoutId, contentLayout);
            }
            // The toolbar's own title is kept empty so that only the centered in_head_title view
            // shows text; onTitleChanged keeps that view in step with setTitle.
            toolbar.setTitle("");
            View title = View.inflate(this, R.layout.in_head_title, null);
            Toolbar.LayoutParams lp = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            toolbar.addView(title, lp);
            // Makes the status bar translucent and removes the toolbar, so content draws from the
            // top of the screen; getStatusBarHeight gives the inset a page may need.
            if (isTranslucentToolbar()) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                toolbar.setVisibility(View.GONE);
            }
        }
        // Runs after the content view exists, so initView can find its views and initData can fill
        // them.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing first stops pending results from reaching this page, and dismissing the
        // dialog before the window goes away avoids a leaked-window error.
        subscriptions.unsubscribe();
        hideLoading();
        getApp().getAppManager().remove(this);
        super.onDestroy();
    }

    protected boolean isFullScreen() {
        return false;
    }

    /** A page opened without the navigation bar has its toolbar hidden. */
    public boolean isTranslucentToolbar() {
        // A missing bundle, or a missing key, gives false.
        Bundle bundle = getBundle();
        return bundle != null && bundle.getBoolean("ISTRANSLUCENTTOOLBAR");
    }

    /** The header of a page with a toolbar starts with the back icon. */
    public void initToolbar() {
        if (toolbar != null) {
            // A second call reuses the existing left view instead of adding another one.
            setLeftIcon(R.mipmap.ic_back);
        }
    }

    public MyApplication getApp() {
        return (MyApplication) getApplication();
    }

    public MyApplication.AppManager getAppManager() {
        return getApp().getAppManager();
    }

    public Bundle getBundle() {
        // Reads the bundle that openPage stores; it is null when the page was opened without
        // arguments.
        return getIntent().getBundleExtra("TAG_BUNDLE");
    }

    public int getStatusBarHeight() {
        // getIdentifier returns 0 when the system dimension is absent, which gives a height of 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public View findView(int resId) {
        return findViewById(resId);
    }

    public View findChildView(View parent, int resId) {
        return parent.findViewById(resId);
    }

    protected void bindClick(int resId) {
        // Clicks on this view reach onViewClick through onClick, unless its id is one of the
        // header ids or the retry id.
        findViewById(resId).setOnClickListener(this);
    }

    public View getToolbar() {
        return toolbar;
    }

    public View getCenterView() {
        return toolbar.findViewById(R.id.head_vTitle);
    }

    public View getLeftView() {
        return toolbar.findViewById(R.id.head_vLeft);
    }

    public View getLeftTextView() {
        return toolbar.findViewById(R.id.head_vLeft_vLeft);
    }

    public View getRightView() {
        return toolbar.findViewById(R.id.head_vRight);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        // Calls from setTitle arrive here; on a page with a toolbar the text goes to the centered
        // title view.
        super.onTitleChanged(title, color);
        if (toolbar != null) {
            ((TextView) getCenterView()).setText(title);
        }
    }

    /** Inflates the header view of the layout once and returns it. */
    private View headerView(int layoutId, int viewId) {
        // Looks up the id first, so a later call reuses the view; otherwise it inflates the layout
        // into the toolbar (attached) and sets its click listener once. setRightIcon and
        // setRightText share head_vRight, so a page must use only one of them, or the cast in the
        // other fails.
        View v = toolbar.findViewById(viewId);
        if (v == null) {
            v = View.inflate(this, layoutId, toolbar).findViewById(viewId);
            v.setOnClickListener(this);
        }
        return v;
    }

    protected void setLeftIcon(@DrawableRes int iconRes) {
        ((ImageView) headerView(R.layout.in_head_left, R.id.head_vLeft)).setImageResource(iconRes);
    }

    protected void setLeftText(@StringRes int textRes) {
        ((TextView) headerView(R.layout.in_head_tleft_left, R.id.head_vLeft_vLeft)).setText(textRes);
    }

    protected void setRightIcon(@DrawableRes int iconRes) {
        ((ImageView) headerView(R.layout.in_head_right, R.id.head_vRight)).setImageResource(iconRes);
    }

    protected void setRightText(@StringRes int textRes) {
        ((TextView) headerView(R.layout.in_head_tright, R.id.head_vRight)).setText(textRes);
    }

    @Override
    public void onClick(View v) {
        // Clicks that CommonUtils.isFastClick flags are dropped before any dispatch, header and
        // retry clicks included.
        if (CommonUtils.isFastClick()) {
            return;
        }
        // The header's left and right views and the error dialog's retry button are handled here;
        // every other id goes to the subclass through onViewClick.
        if (v.getId() == R.id.head_vLeft) {
            onLeftClick();
        } else if (v.getId() == R.id.head_vRight) {
            onRightClick(v);
        } else if (v.getId() == R.id.btn_retry) {
            reloadPage();
        } else {
            onViewClick(v);
        }
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLeftClick() {
        // Goes through onBackPressed, so handleBack can stop the page from closing.
        onBackPressed();
    }

    @Override
    public void onRightClick(View v) {
    }

    @Override
    public void onBackPressed() {
        // When handleBack returns false the page stays open, and the subclass handles back itself.
        if (handleBack()) {
            closePage();
        }
    }

    /** True when the page may close. */
    protected boolean handleBack() {
        return true;
    }

    /** A page without the navigation bar gives the status bar back before it closes. */
    protected void handleTranslucentBack() {
        // Clears the status-bar flag that onCreate adds on translucent-toolbar pages.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public void closePage() {
        finish();
    }

    protected void reloadPage() {
    }

    public void onDataRefresh() {
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
    }

    public void openPage(Class<?> target) {
        openPage(target, null);
    }

    public void openPage(Class<?> target, Bundle data) {
        Intent it = new Intent(this, target);
        // Arguments go under TAG_BUNDLE only when given, so getBundle on the new page returns null
        // otherwise; LAST_ACT carries this page's simple class name.
        if (data != null) it.putExtra("TAG_BUNDLE", data);
        it.putExtra("LAST_ACT", getClass().getSimpleName());
        startActivity(it);
        // Called right after startActivity, so the slide animation applies to this transition.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    public void openUrl(String url) {
        Bundle args = new Bundle();
        // The URL reaches WebActivity under C_FLAG inside the bundle.
        args.putString("C_FLAG", url);
        openPage(WebActivity.class, args);
    }

    public void showLoading(boolean isRequest) {
        // An empty notice together with isRequest false shows the error layout.
        showLoading(isRequest, "");
    }

    /**
     * A notice or a request shows the loading layout; neither shows the error layout, hides the
     * content and lets retry reload the page.
     */
    public void showLoading(boolean isRequest, String loadingNotice) {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.progress_dialog);
        }
        // Dismissing before setContentView lets a dialog that is already showing switch layouts.
        loadingDialog.dismiss();
        // For example, (true, "") gives in_dialog with the loading text; (false, "") gives
        // in_dialogerror with the network-problem text; and (false, "Saving") still counts as
        // loading and shows "Saving".
        boolean loading = CommonUtils.isNotEmpty(loadingNotice) || isRequest;
        loadingDialog.setContentView(loading ? R.layout.in_dialog : R.layout.in_dialogerror);
        TextView msg = loadingDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText(CommonUtils.isNotEmpty(loadingNotice) ? loadingNotice : loading ? "加载中..." : "网络出现问题！");
        if (!loading) {
            // The content stays hidden until hideLoading; retry goes through onClick to
            // reloadPage.
            if (contentLayout != null) contentLayout.setVisibility(View.GONE);
            loadingDialog.findViewById(R.id.btn_retry).setOnClickListener(this);
        }
        // Back can dismiss the dialog without calling hideLoading, and content hidden by the error
        // layout then stays hidden.
        loadingDialog.setCancelable(true);
        // The dialog window's background is made transparent, so only the dialog layout shows.
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            // Shows the content again even if the error layout never hid it; does nothing before
            // the first showLoading.
            if (contentLayout != null) contentLayout.setVisibility(View.VISIBLE);
            loadingDialog.dismiss();
        }
    }

    public PermissionRequester getPermissionRequester() {
        // Created on first use and kept for the life of the activity.
        if (permissionRequester == null) {
            permissionRequester = new PermissionRequester();
        }
        return permissionRequester;
    }

    /**
     * Keeps the data of a job that needs the storage permission in the app cache under its key and
     * asks for the permission (2002); onRequestPermissionsResult picks the job up again.
     */
    public class PermissionRequester {
        public void request(String key, String data) {
            // The data is cached before the permission prompt, so it is there for
            // onRequestPermissionsResult whatever the user answers.
            getApp().putCache(key, data);
            ActivityCompat.requestPermissions(ActivityContext.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2002);
        }
    }
}
