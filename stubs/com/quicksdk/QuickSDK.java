package com.quicksdk;

import android.os.Handler;
import android.os.Looper;

import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

/**
 * Stand-in for the QuickSDK channel SDK (sign-in, payment, exit), which is not rebuilt here.
 * It keeps the notifiers it is given; the stand-ins Sdk, User and Payment answer through them,
 * posted to the main thread as the SDK answers after its own screens. A test plays the SDK's
 * screens (a switched account, a paid order) by calling a notifier itself.
 */
public class QuickSDK {
    private static final QuickSDK instance = new QuickSDK();

    public InitNotifier initNotifier;
    public LoginNotifier loginNotifier;
    public LogoutNotifier logoutNotifier;
    public SwitchAccountNotifier switchAccountNotifier;
    public PayNotifier payNotifier;
    public ExitNotifier exitNotifier;

    public static QuickSDK getInstance() {
        return instance;
    }

    static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /**
     * A channel without an exit dialog of its own.
     */
    public boolean isShowExitDialog() {
        return false;
    }

    public void setInitNotifier(InitNotifier notifier) {
        initNotifier = notifier;
    }

    public void setLoginNotifier(LoginNotifier notifier) {
        loginNotifier = notifier;
    }

    public void setLogoutNotifier(LogoutNotifier notifier) {
        logoutNotifier = notifier;
    }

    public void setSwitchAccountNotifier(SwitchAccountNotifier notifier) {
        switchAccountNotifier = notifier;
    }

    public void setPayNotifier(PayNotifier notifier) {
        payNotifier = notifier;
    }

    public void setExitNotifier(ExitNotifier notifier) {
        exitNotifier = notifier;
    }
}
