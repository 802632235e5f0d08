/*
 * Base class for themed dialogs whose subclasses supply a layout and three setup steps. onCreate
 * sets the content view and then runs initViews, initData and initListeners in that order. Click
 * listeners bound through findAndBindClick or bindClick point at this dialog, so taps pass the
 * fast-click filter in onClick before reaching onViewClicked. The callback and tag are plain
 * holders that callers set and read.
 */
package com.torvero.heibei.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.torvero.heibei.R;
import com.torvero.heibei.utils.CommonUtils;

public abstract class BaseDialog extends Dialog implements View.OnClickListener {
    private DialogCallback listener;
    private Object tag;

    public BaseDialog(Context context) {
        super(context,R.style.DialogTheme);
    }

    public void setListener(DialogCallback listener) {
        this.listener = listener;
    }

    public DialogCallback getListener() {
        return listener;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void initListeners();

    protected abstract void onViewClicked(View v);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews so that lookups by id find views, and views must
        // exist before data or listeners are applied to them.
        setContentView(getLayoutId());
        initViews();
        initData();
        initListeners();
    }

    @Override
    public void onClick(View v) {
        // Taps that CommonUtils.isFastClick reports as too rapid are dropped.
        if (!CommonUtils.isFastClick()) {
            onViewClicked(v);
        }
    }

    // 0 wraps the content, a value in (0, 1] is a fraction of the screen, anything else is pixels
    protected void setWindowSize(float width, float height, int gravity) {
        Window w = getWindow();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // For example, width 0.8 on a 1080-pixel-wide screen gives lp.width = 864, while width 500
        // is taken as 500 pixels.
        if (width == 0) lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        else if (width > 0 && width <= 1)
            lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * width);
        else lp.width = (int) width;
        if (height == 0) lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        else if (height > 0 && height <= 1)
            lp.height = (int) (getContext().getResources().getDisplayMetrics().heightPixels * height);
        else lp.height = (int) height;
        // A vertical margin of minus one tenth of the container height is applied relative to the
        // gravity set below.
        lp.verticalMargin = -0.1f;
        w.setAttributes(lp);
        getWindow().setGravity(gravity);
        // Sizing also makes the dialog non-cancelable, so it closes only through code such as
        // dismiss().
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    protected <T> T findView(int resId) {
        // The cast is unchecked: the type is inferred from the assignment, and a mismatch fails
        // there with ClassCastException.
        return (T) findViewById(resId);
    }

    protected <T extends View> T findAndBindClick(@IdRes int resId) {
        T v = findView(resId);
        // The id must exist in the layout, since the listener is set without a null check.
        v.setOnClickListener(this);
        return v;
    }

    protected void bindClick(int resId) {
        findViewById(resId).setOnClickListener(this);
    }

    public Object getTag() {
        return this.tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public interface DialogCallback {
        void onDialogAction(BaseDialog d);
    }
}
