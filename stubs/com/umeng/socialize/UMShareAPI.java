// Stand-in for the share service: receives the share chooser's result and reports it to the pending share's callback.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    ShareAction pending;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ShareAction a = pending;
        if (a == null || requestCode != ShareAction.REQUEST_CODE) return;
        pending = null;
        if (a.listener == null) return;
        if (resultCode == Activity.RESULT_OK) a.listener.onResult(a.platform());
        else if (resultCode == Activity.RESULT_CANCELED) a.listener.onCancel(a.platform());
    }
}
