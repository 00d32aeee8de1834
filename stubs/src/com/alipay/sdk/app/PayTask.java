// Plain stand-in for the Alipay payment SDK (com.alipay.sdk.app.PayTask); payment is not rebuilt:
// every payment answers unpaid, as if the user left the payment.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Always resultStatus "6001" (cancelled by the user), memo "用户中途取消", result "". */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Log.d("PayTask", "stand-in: unpaid for " + activity.getClass().getSimpleName() + ": " + orderInfo);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户中途取消");
        result.put("result", "");
        return result;
    }
}
