package com.amap.api.navi.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A junction picture: the engine's first picture buffer, picSize1 bytes of an encoded image.
 */
public class NaviCross {
    private final Bitmap bitmap;

    public NaviCross(int picFormat, int picSize1, int picSize2, byte[] picBuf1) {
        this.bitmap = BitmapFactory.decodeByteArray(picBuf1, 0, picSize1);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
