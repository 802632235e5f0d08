/*
 * Keeps a single NavView child checked. Inflation makes the group the click listener of every
 * child and checks the first child. Each click, or each request by position, then checks only the
 * chosen tab and reports it to the listener.
 */
package com.torvero.heibei.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of NavViews of which one is checked: a click checks a tab and tells the listener.
 * The first tab starts checked.
 */
public class NavGroup extends LinearLayout implements View.OnClickListener {
    private OnCheckedChangeListener listener;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(NavGroup group, NavView ctv, int checkedId);
    }

    public NavGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Each child gets the group as its click listener whatever its type, but onClick casts
        // every child to NavView, so only NavViews may be children.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this);
        }
        // The first tab is checked through setChecked directly, so no listener hears of it, and a
        // listener set later gets no event for it.
        if (getChildCount() > 0) {
            ((NavView) getChildAt(0)).setChecked(true);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public void setCheckedChildByPosition(int position) {
        // Takes the same path as a tap, so the listener is told even when that position was
        // already checked; position must be a valid child index.
        onClick(getChildAt(position));
    }

    @Override
    public void onClick(View v) {
        // The identity comparison checks only the clicked child. For example, a click on the third
        // of three children leaves children 0 and 1 unchecked and child 2 checked.
        for (int i = 0; i < getChildCount(); i++) {
            ((NavView) getChildAt(i)).setChecked(getChildAt(i) == v);
        }
        if (listener != null) {
            listener.onCheckedChanged(this, (NavView) v, v.getId());
        }
    }
}
