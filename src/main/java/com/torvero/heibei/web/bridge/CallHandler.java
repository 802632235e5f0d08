package com.torvero.heibei.web.bridge;

import android.content.Intent;
import android.net.Uri;

import com.torvero.heibei.common.ActivityContext;
import com.torvero.heibei.common.BaseFragment;
import com.torvero.heibei.utils.MediaUtils;
import com.torvero.heibei.web.MyWebView;

import org.json.JSONObject;

public class CallHandler implements com.b.a.a.a_2 {

    private ActivityContext activity;
    private BaseFragment fragment;

    public CallHandler(ActivityContext activity, BaseFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public void a(String data, com.b.a.a.e_2 callback) {
        JSONObject json = MyWebView.parseJson(data);
        if(json != null){
            String phone = json.optString("phone");
            if(activity != null){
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
