/*
 * An ImageView with only the inflation constructor and no behaviour of its own.
 */
package com.torvero.heibei.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The header's icon view.
 */
public class TintImageView extends ImageView {
    public TintImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
