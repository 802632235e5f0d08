// Stand-in for the share service: hands the link to Android's share chooser (ACTION_SEND, text/plain)
// and reports the outcome, delivered through UMShareAPI.onActivityResult, to the callback.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    public static final int REQUEST_CODE = 0x5348;

    private final Activity activity;
    private SHARE_MEDIA[] platforms = {};
    private UMWeb web;
    UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) { platforms = list; return this; }
    public ShareAction withMedia(UMWeb web) { this.web = web; return this; }
    public ShareAction setCallback(UMShareListener listener) { this.listener = listener; return this; }

    SHARE_MEDIA platform() {
        return platforms.length > 0 ? platforms[0] : null;
    }

    /**
     * Opens Android's share chooser rather than Umeng's own board of the listed platforms; every
     * callback gets the first listed platform, not the one picked.
     */
    public void open() {
        if (listener != null) listener.onStart(platform());
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, web.getTitle())
                .putExtra(Intent.EXTRA_TEXT, web.getDescription() + " " + web.getUrl());
        try {
            activity.startActivityForResult(Intent.createChooser(send, web.getTitle()), REQUEST_CODE);
            UMShareAPI.get(activity).pending = this;
        } catch (Exception e) {
            if (listener != null) listener.onError(platform(), e);
        }
    }
}
