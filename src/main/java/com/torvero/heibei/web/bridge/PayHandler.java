/*
 * Starts a payment with the Alipay SDK from an order string sent by the page and reacts to the
 * outcome. handle runs the blocking PayTask.payV2 call on a new thread. The result map comes back
 * through payHandler as a Message, so it is handled on the thread the Handler was bound to. On
 * success the handler shows a toast, opens scoreRecod.html under AppConfig.baseUrl and finishes
 * the activity; otherwise it shows a failure toast.
 */
package com.torvero.heibei.web.bridge;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.bridge.js.core.MessageHandler;
import com.bridge.js.core.ResponseCallback;
import com.torvero.heibei.bean.PayResult;
import com.torvero.heibei.common.ActivityContext;
import com.torvero.heibei.common.BaseFragment;
import com.torvero.heibei.utils.AppConfig;
import com.torvero.heibei.utils.CommonUtils;
import com.torvero.heibei.utils.LogUtils;
import com.torvero.heibei.utils.ToastUtils;
import com.torvero.heibei.web.MyWebView;

import java.util.Map;

import org.json.JSONObject;

public class PayHandler implements MessageHandler {

    private ActivityContext ownerActivity;
    private BaseFragment fragment;
    private static final int SDK_PAY_FLAG = 1;
    /**
     * This is the activity that all payment work uses: the one passed in, or else the fragment's
     * host. It stays null when neither is given, and then handle does nothing.
     */
    ActivityContext activity = null;
    /**
     * Created without a Looper argument, so it is bound to the thread that constructs this
     * PayHandler, which is where the toasts and finish() run.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            String resultInfo = payResult.getResult();
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                ToastUtils.showToast(activity,"支付成功");
                activity.openUrl(AppConfig.baseUrl+"/scoreRecod.html");
                activity.finish();
            } else {
                ToastUtils.showToast(activity,"支付失败");
            }
            LogUtils.log("-------------  "+resultInfo);
        }
    };
    public PayHandler(ActivityContext activity, BaseFragment fragment) {
        this.ownerActivity = activity;
        this.fragment = fragment;
        if(activity != null){
            this.activity = activity;
        }else if(fragment != null){
            // The fragment's host activity must implement ActivityContext, or this cast throws
            // ClassCastException.
            this.activity = (ActivityContext) fragment.getActivity();
        }
    }

    @Override
    public void handle(String data, ResponseCallback callback) {
        LogUtils.log("ToAlipay  data = "+data);
        JSONObject json = MyWebView.parseJson(data);
        String orderSign = null;
        if(json != null && json.has("sign")){
            orderSign = json.optString("sign");
        }
        // A request without a "sign" value, or with one that isEmpty reports as empty, starts no
        // payment.
        if(this.activity != null && !CommonUtils.isEmpty(orderSign)) {
            final String payInfo = orderSign;
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(activity);
                    Map<String, String> result = alipay.payV2(payInfo, true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    payHandler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

}
