/*
 * Static entry point between Lua and the game SDK: it keeps the activity and one IGameSDK
 * instance, a QuickGameSDK made on the first initSDKHelper call. Requests that drive the SDK or
 * show UI are posted to the UI thread with runOnUiThread, while lifecycle forwards and simple
 * queries run on the caller's thread. initSDKHelper has to run first, since the other methods
 * dereference appActivity and iGameSDK.
 */
package org.cocos2dx.lua;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

/**
 * SDK 接口回调分发
 */
public class SDKHelper {
    /**
     * Null until initSDKHelper runs; every posted call depends on it.
     */
    private static AppActivity appActivity;
    /**
     * Created only when null, so an implementation assigned before initSDKHelper is kept and
     * reused across activity recreations.
     */
    public static IGameSDK iGameSDK;

    /**
     * 防沉迷接口
     */
    public static void antiAddiction(final String msg, final int function) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iGameSDK.antiAddiction(msg, function);
            }
        });
    }

    public static void copyToClipboard(final String copyText) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any failure while copying is ignored, and the caller gets no result either
                    // way.
                    ClipboardManager clipboard = (ClipboardManager) appActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Copied Text", copyText);
                    clipboard.setPrimaryClip(clip);
                } catch (Exception e) {

                }
            }
        });
    }

    public static void endGame() {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity is finished, then System.exit(0) ends the whole process at once.
                appActivity.finish();
                // 硬退出进程
                System.exit(0);
            }
        });
    }

    /**
     * 退出游戏
     */
    public static void exitGame(final String msg, final int function) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iGameSDK.exitGame(msg, function);
            }
        });
    }

    /**
     * 外部扩展资源包下载完成
     */
    public static void expansionFilesDelivered(int function) {
        // Runs on the caller's thread, unlike the posted calls.
        iGameSDK.expansionFilesDelivered(function);
    }

    /**
     * 获取渠道名称
     */
    public static String getPubChannel() {
        return iGameSDK.getPubChannel();
    }

    /**
     * 外部调用初始化
     */
    public static void initSDK(final String msg, final int initFunction, final int resumeFunction) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iGameSDK.initSDK(msg, initFunction, resumeFunction);
            }
        });
    }

    public static void initSDKHelper(AppActivity activity, Bundle savedInstanceState) {
        appActivity = activity;
        // A recreated activity reuses the existing instance, but onCreate is still called on it
        // each time.
        if (iGameSDK == null) {
            iGameSDK = new QuickGameSDK();
        }
        iGameSDK.onCreate(activity, savedInstanceState);
    }

    /**
     * 初始化分享sdk
     */
    public static void initShareSDK(final String msg) {
    }

    /**
     * 外部调用登录
     */
    public static void login(final String msg, final int callback) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iGameSDK.login(msg, callback);
            }
        });
    }

    /**
     * 外部调用登出
     */
    public static void logout(final String msg, final int callback) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iGameSDK.logout(msg, callback);
            }
        });
    }

    /**
     * 外部调用activity回调分发
     */
    public static void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Forwarded synchronously so the SDK sees the result within the activity callback.
        Log.i("onActivityResult", "onActivityResult  2");
        iGameSDK.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 返回键
     */
    public static void onBackPressed() {
        iGameSDK.onBackPressed();
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        iGameSDK.onConfigurationChanged(newConfig);
    }

    /**
     * 销毁
     */
    public static void onDestroy() {
        iGameSDK.onDestroy();
    }

    public static void onNewIntent(Intent intent) {
        iGameSDK.onNewIntent(intent);
    }

    public static void onPause() {
        iGameSDK.onPause();
    }

    public static void onRestart() {
        iGameSDK.onRestart();
    }

    /**
     * onResume
     */
    public static void onResume() {
        iGameSDK.onResume();
    }

    public static void onSaveInstanceState(Bundle outState) {
        iGameSDK.onSaveInstanceState(outState);
    }

    public static void onStart() {
        iGameSDK.onStart();
    }

    public static void onStop() {
        iGameSDK.onStop();
    }

    /**
     * 开放具体的功能
     */
    public static void openChannelFunc(final String msg, final float function) {
        // The handle arrives as a float and is truncated to int, so 3.0 becomes 3.
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iGameSDK.openChannelFunc(msg, (int) function);
            }
        });
    }

    /**
     * 支付
     */
    public static void pay(final String msg, final int callback) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iGameSDK.pay(msg, callback);
            }
        });
    }

    /**
     * 实名注册
     */
    public static void realNameRegistration(final String msg, final int function) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iGameSDK.realNameRegistration(msg, function);
            }
        });
    }

    public static void setServerID(String serverID, String payUrl) {
        // Called directly on the caller's thread; the implementation records the server id and pay
        // URL.
        iGameSDK.setServerID(serverID, payUrl);
    }

    /**
     * 下载外部扩展包
     */
    public static void starDownloadExpansionFile(int callback) {
        // Direct call; QuickGameSDK replies at once, so the Lua reply arrives before this returns.
        iGameSDK.starDownloadExpansionFile(callback);
    }

    /**
     * 解压扩展包zip
     */
    public static void startUnZip(int callback) {
        iGameSDK.startUnZip(callback);
    }

    public static void submmitData(final String msg, final int functionId) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Role data is parsed and submitted on the UI thread, and the reply to functionId
                // is sent from there too.
                iGameSDK.submmitData(msg, functionId);
            }
        });
    }

}
