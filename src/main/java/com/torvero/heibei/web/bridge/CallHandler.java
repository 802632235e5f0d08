/*
 * Turns a page request carrying a phone number into a direct phone call, started from the activity
 * or else from the fragment's host activity.
 */
package com.torvero.heibei.web.bridge;

import android.content.Intent;
import android.net.Uri;

import com.bridge.js.core.MessageHandler;
import com.bridge.js.core.ResponseCallback;
import com.torvero.heibei.common.ActivityContext;
import com.torvero.heibei.common.BaseFragment;
import com.torvero.heibei.utils.MediaUtils;
import com.torvero.heibei.web.MyWebView;

import org.json.JSONObject;

public class CallHandler implements MessageHandler {

    private ActivityContext activity;
    private BaseFragment fragment;

    public CallHandler(ActivityContext activity, BaseFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public void handle(String data, ResponseCallback callback) {
        // Data that cannot be parsed gives null and is dropped; a missing "phone" key gives an
        // empty string, so the URI becomes a bare "tel:".
        JSONObject json = MyWebView.parseJson(data);
        if(json != null){
            String phone = json.optString("phone");
            // The activity is preferred; the fragment is used only when no activity was given.
            if(activity != null){
                // ACTION_CALL dials without showing the dialer, so the call is made only if this
                // check passes; otherwise nothing happens.
                if(MediaUtils.checkCallPermission(activity)){
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
                    activity.startActivity(intent);
                }
            }else if(fragment != null){
                if(MediaUtils.checkCallPermission(fragment.getActivity())){
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
                    fragment.getActivity().startActivity(intent);
                }
            }
        }

    }

}
