/*
 * Base for a channel SDK adapter whose operations take a message string and an integer handle of a
 * Lua function. Subclasses answer by passing a string to one of the callLua helpers, which queue
 * the bridge call on the activity's GL thread. The public onCreate must come first, because it
 * stores the activity those helpers post to. Before it, appActivity is null and a helper throws
 * NullPointerException.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * 渠道 SDK 接口
 */
public abstract class IGameSDK {
    protected AppActivity appActivity;
    protected String serverID;
    protected String payUrl;

    /**
     * Stores the activity before the subclass hook runs, so the hook may already answer Lua.
     */
    public void onCreate(AppActivity activity, Bundle savedInstanceState) {
        appActivity = activity;
        onCreate(savedInstanceState);
    }

    protected abstract void onCreate(Bundle savedInstanceState);

    public abstract void antiAddiction(String msg, int function);

    public abstract void exitGame(String msg, int function);

    public abstract void expansionFilesDelivered(int function);

    public abstract String getPubChannel();

    public abstract void initSDK(String msg, int initFunction, int resumeFunction);

    public abstract void login(String msg, int loginCallback);

    public abstract void logout(String msg, int logoutCallback);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onBackPressed();

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onDestroy();

    public abstract void onInitFail();

    public abstract void onNewIntent(Intent intent);

    public abstract void onPause();

    public abstract void onRestart();

    public abstract void onResume();

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract void onStart();

    public abstract void onStop();

    public abstract void openChannelFunc(String msg, int function);

    public abstract void pay(String msg, int payCallback);

    public abstract void realNameRegistration(String msg, int function);

    public abstract void starDownloadExpansionFile(int function);

    public abstract void startUnZip(int function);

    public abstract void submmitData(String msg, int functionId);

    /**
     * Both values are replaced on each call, null included, and stay null until the first call.
     */
    public void setServerID(String serverID, String payUrl) {
        this.serverID = serverID;
        this.payUrl = payUrl;
    }

    /**
     * 回调 Lua 函数一次，之后释放
     */
    public void callLuaFunctionWithString(final String value, final int function) {
        // The call is queued rather than run here, so the caller returns first. The release
        // follows the call inside one task, so the handle is not freed before Lua receives the
        // value; it must not be used again afterwards.
        appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(function, value);
                Cocos2dxLuaJavaBridge.releaseLuaFunction(function);
            }
        });
    }

    /**
     * 回调 Lua 函数，不释放，可多次回调
     */
    public void callLuaRetainFunctionWithString(final String value, final int function) {
        // Nothing here releases the handle, so one function can be answered any number of times.
        appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(function, value);
            }
        });
    }

    /**
     * 调用 Lua 全局函数
     */
    public void callLuaGlobalFunctionWithString(final String value, final String functionName) {
        // The function is looked up by global name when the task runs, so there is no handle to
        // release.
        appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(functionName, value);
            }
        });
    }

    public void log(String msg) {
        Log.i("IGameSDK", msg);
    }
}
