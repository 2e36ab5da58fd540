package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

/**
 * Stand-in for QuickSDK's Payment: there is no billing here, so every order is written to the log
 * under the tag "QuickSDK" and answered unpaid. Only a test's own call to the pay notifier pays.
 */
public class Payment {
    private static final Payment instance = new Payment();

    public static Payment getInstance() {
        return instance;
    }

    public void pay(Activity activity, final OrderInfo orderInfo, GameRoleInfo roleInfo) {
        Log.i(Sdk.TAG, "pay " + orderInfo + " " + roleInfo);
        QuickSDK.post(() -> QuickSDK.getInstance().payNotifier.onFailed(orderInfo.getCpOrderID(), "unpaid", ""));
    }
}
