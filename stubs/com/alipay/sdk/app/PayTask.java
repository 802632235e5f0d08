// Stand-in for the payment service: no payment can be made here, so it answers unpaid ("6001")
// unless a test has called answerPaidForTest(true), after which it answers paid ("9000").
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean paid;

    public PayTask(Activity activity) {
    }

    /** For tests only: makes later payV2 calls answer paid (true) or unpaid (false). */
    public static void answerPaidForTest(boolean answerPaid) {
        paid = answerPaid;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> r = new HashMap<>();
        r.put("resultStatus", paid ? "9000" : "6001");
        r.put("result", paid ? orderInfo : "");
        r.put("memo", paid ? "" : "payment is not available");
        return r;
    }
}
