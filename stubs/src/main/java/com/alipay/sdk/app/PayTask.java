// Stand-in for the Alipay SDK (com.alipay.sdk.app), which is not served: only what the app calls.
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Billing: no Alipay app is here, so every payment answers unpaid (6001, cancelled by the user).
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
