/*
 * Game activity that hands every callback it overrides to SDKHelper, so the channel SDK sees the
 * same lifecycle, intents, activity results and configuration changes as the engine. onCreate
 * gives SDKHelper this activity and the saved state. After that, each hook runs the engine's
 * handling first and SDKHelper's second, except back press.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.quicksdk.Sdk;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the engine's activity is set up before SDKHelper receives
        // it.
        SDKHelper.initSDKHelper(this, savedInstanceState);
    }

    /**
     * QuickGameSDK.initSDK 缺少权限时以请求码 1 申请，无论结果都开始初始化
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other request code gets only the base class handling.
        if (requestCode == 1) {
            Sdk.getInstance().init(this, QuickGameSDK.ProductCode, QuickGameSDK.ProductKey);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not finish the activity by itself; in the tests it
        // opens the exit dialog instead.
        SDKHelper.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKHelper.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKHelper.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKHelper.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKHelper.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKHelper.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKHelper.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SDKHelper.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKHelper.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKHelper.onStop();
    }
}
