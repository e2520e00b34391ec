// Stand-in for Alipay's PayTask (com.alipay.sdk.app): billing is not rebuilt; pay() answers unpaid
// ("resultStatus={6001}") unless a test calls setPaid(true), then "resultStatus={9000}". Nothing else sets it.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile boolean paid;

    public PayTask(Activity activity) {
    }

    public static void setPaid(boolean value) {
        paid = value;
    }

    /**
     * Arguments are ignored; Alipay's pay blocks through its payment screen.
     */
    public String pay(String orderInfo, boolean showLoading) {
        return paid ? "resultStatus={9000}" : "resultStatus={6001}";
    }
}
