/*
 * Stacks a view built by the subclass inside a vertical LinearLayout and watches the touches over
 * it. A down records its y. A later move that goes beyond the threshold, while the subclass
 * reports the view at its top, marks a refresh, calls the listener and claims the gesture. While a
 * refresh runs, or in DISABLED mode, touches pass through, and only onRefreshComplete clears the
 * flag.
 */
package com.torvero.heibei.view.pulltorefreshlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Holds a refreshable view; in mode PULL_FROM_START, pulling down while that view is at its top
 * past a threshold starts a refresh: the listener is told, and onRefreshComplete ends it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    public enum Mode {DISABLED, PULL_FROM_START}

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final int threshold;
    /**
     * Pulling is on unless setMode(DISABLED) is called.
     */
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> listener;
    private boolean refreshing;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // createRefreshableView runs inside this constructor, before any subclass field is set, so
        // implementations may use only their parameters.
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Four touch slops: with a slop of 8 px, the finger must move more than 32 px down from
        // where it touched down.
        threshold = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its top. */
    protected abstract boolean isReadyForPull();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true once a pull triggers takes the rest of the gesture away from the child
        // view.
        return pulled(event);
    }

    /** Takes the gesture where the refreshable view leaves it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claiming ACTION_DOWN whenever the mode is not DISABLED keeps later MOVE events coming
        // here even if no child consumed the down.
        return pulled(event) || mode != Mode.DISABLED && event.getAction() == MotionEvent.ACTION_DOWN;
    }

    private boolean pulled(MotionEvent event) {
        // While a refresh runs no new one can start, until onRefreshComplete clears the flag.
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && isReadyForPull() && event.getY() - downY > threshold) {
            refreshing = true;
            if (listener != null) {
                listener.onRefresh(this);
            }
            return true;
        }
        return false;
    }
}
