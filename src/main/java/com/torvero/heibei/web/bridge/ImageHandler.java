/*
 * Opens the image viewer activity for a list of image URLs sent by the page. handle parses the
 * request into ImageInfo items and a start index and packs them into a Bundle. launchActivity then
 * wraps that Bundle in an Intent addressed to ImageActivity and starts it, with a slide
 * transition, from the activity or from the fragment's host. The Context resolved in the
 * constructor is used only to address the Intent.
 */
package com.torvero.heibei.web.bridge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bridge.js.core.MessageHandler;
import com.bridge.js.core.ResponseCallback;
import com.torvero.heibei.R;
import com.torvero.heibei.bean.ImageInfo;
import com.torvero.heibei.common.ActivityContext;
import com.torvero.heibei.common.BaseFragment;
import com.torvero.heibei.ui.image.ImageActivity;
import com.torvero.heibei.utils.LogUtils;
import com.torvero.heibei.web.MyWebView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageHandler implements MessageHandler {

    private ActivityContext activity;
    private BaseFragment fragment;
    private Context context;

    public ImageHandler(ActivityContext activity, BaseFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        resolveContext();
    }

    /**
     * When both are given, the fragment's context replaces the activity's because the second check
     * runs last; with neither, context stays null.
     */
    public void resolveContext() {
        if (activity != null) {
            context = activity;
        }
        if (fragment != null) {
            context = fragment.getContext();
        }
    }

    @Override
    public void handle(String data, ResponseCallback callback) {
        LogUtils.log(data);
        JSONObject json = MyWebView.parseJson(data);
        if(json == null || !json.has("img")){
            return;
        }
        // For {"img":["a.jpg","b.jpg"],"key":1} this gives index 1 and a two-item list; without
        // "key" the viewer starts at 0.
        int index = json.optInt("key", 0);
        JSONArray array = json.optJSONArray("img");
        LogUtils.log("index = "+index +"  array = "+array);
        ArrayList<ImageInfo> list = new ArrayList<>();
        for(int i=0;i<array.length();i++){
            list.add(new ImageInfo(array.optString(i)));
        }
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("TAG_DATA",list);
        bundle.putInt("TAG_INDEX",index);
        openActivityWithBundle(ImageActivity.class, bundle);
    }

    /**
     * 跳转方法的Bundle方式
     */
    protected void openActivityWithBundle(Class<?> t, Bundle extras) {
        launchActivity(null, t, extras);
    }

    private void launchActivity(Intent intent, Class<?> targetClass, Bundle extras) {
        if (intent == null) {
            intent = new Intent();
        }
        if (extras != null)
            intent.putExtra("TAG_BUNDLE", extras);
        // LAST_ACT carries this handler's simple class name, "ImageHandler", not the name of an
        // activity.
        intent.putExtra("LAST_ACT", getClass().getSimpleName());
        intent.setClass(context, targetClass);
        if (activity != null) {
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        } else if (fragment != null) {
            fragment.getActivity().startActivity(intent);
            fragment.getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }

    }

}
