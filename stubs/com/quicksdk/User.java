package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

/**
 * Stand-in for QuickSDK's User: login answers success with a fresh guest account, logout answers
 * success, and role data is written to the log under the tag "QuickSDK".
 */
public class User {
    private static final User instance = new User();

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        final UserInfo guest = new UserInfo("guest-" + UUID.randomUUID(), UUID.randomUUID().toString());
        QuickSDK.post(() -> QuickSDK.getInstance().loginNotifier.onSuccess(guest));
    }

    public void logout(Activity activity) {
        QuickSDK.post(() -> QuickSDK.getInstance().logoutNotifier.onSuccess());
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
        Log.i(Sdk.TAG, "setGameRoleInfo " + isCreateRole + " " + roleInfo);
    }
}
