/*
 * Opens a share panel for a web link described by the page, then reports a successful share back
 * to the web view. handle first checks storage permission; without it, the request goes to the
 * activity's permission requester under the key "share" and no share starts. With permission, and
 * only when the activity is a WebActivity, it builds the link, title, thumbnail and description
 * from the JSON. It then opens a ShareAction limited to four targets, and ShareListener shows a
 * toast for each outcome.
 */
package com.torvero.heibei.web.bridge;

import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.Log;
import com.bridge.js.core.MessageHandler;
import com.bridge.js.core.ResponseCallback;
import com.torvero.heibei.common.ActivityContext;
import com.torvero.heibei.utils.MediaUtils;
import com.torvero.heibei.web.MyWebView;
import com.torvero.heibei.web.WebActivity;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareHandler implements MessageHandler {

    private ActivityContext activity;
    private MyWebView webView;

    public ShareHandler(ActivityContext activity, MyWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public void handle(String data, ResponseCallback callback) {
        if(!MediaUtils.hasStoragePermission(this.activity)){
            this.activity.getPermissionRequester().request("share", data);
        }else{
            if(this.activity instanceof WebActivity){
                WebActivity activity = (WebActivity)this.activity;
                try {
                    // Parsed with new JSONObject rather than MyWebView.parseJson, so malformed
                    // data throws JSONException, which the catch below logs, and no panel opens.
                    JSONObject jsonObject = new JSONObject(data);
                    UMWeb web = new UMWeb(jsonObject.optString("url"));
                    web.setTitle(jsonObject.optString("title"));
                    web.setThumb(new UMImage(activity, jsonObject.optString("image")));
                    web.setDescription(jsonObject.optString("intro"));
                    ShareListener listener = new ShareListener(activity, webView);
                    new ShareAction(activity)
                            .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE)
                            .withMedia(web).setCallback(listener).open();
                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    public static class ShareListener implements UMShareListener {

        /**
         * Held weakly so a pending share callback does not keep the activity from being
         * garbage-collected.
         */
        private WeakReference<WebActivity> activityRef;
        private MyWebView webView;

        /**
         * Private, so only ShareHandler creates listeners.
         */
        private ShareListener(WebActivity activity, MyWebView webView){
            activityRef = new WeakReference<WebActivity>(activity);
            this.webView = webView;
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat","platform" + platform);
            Toast.makeText(activityRef.get(),platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            // Only a successful result is passed on to the page; errors and cancels just show a
            // toast.
            webView.notifyShareSuccess();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(activityRef.get(),platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if(t!=null){
                Log.d("throw","throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(activityRef.get(),platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    }

}
