// Stand-in for the share service: an image (by URL) for a shared link. The share chooser
// shares text only, so the image is not carried further.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, String imageUrl) {
    }
}
