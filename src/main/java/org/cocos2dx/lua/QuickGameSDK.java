/*
 * Bridges Lua game scripts to the QuickSDK channel SDK. Lua-facing methods take a message plus an
 * integer Lua function handle, store the handle in a field and pass the request to the SDK. The
 * notifiers registered in onCreate later call the on* result methods, which build a LuaTable and
 * send its string form to the stored handle, or to a named global Lua function when no handle is
 * stored. Activity lifecycle calls are forwarded to the SDK, and initState records how
 * initialization went so initSDK can answer later callers at once.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickGameSDK extends IGameSDK {
    /**
     * Passed to Sdk init in initSDK; being public static, they can be assigned before initSDK
     * first runs.
     */
    public static String ProductCode = "YOUR_PRODUCT_CODE";
    public static String ProductKey = "YOUR_PRODUCT_KEY";
    public static final String TAG = "Quick-SDK";
    /**
     * 4 means initialization is still pending, 0 that onInitSuccess ran, 1 that onInitFail ran;
     * initSDK reports this value as "code".
     */
    private int initState = 4;
    /**
     * Lua function handles, where 0 means no handle; login, logout, pay, download and unzip
     * handles are reset to 0 after their single reply.
     */
    private int initFunction = 0;
    private int resumeFunction = 0;
    private int loginCallback = 0;
    private int logoutCallback = 0;
    private int payCallback = 0;
    private int downloadCallback = 0;
    private int unzipCallback = 0;
    /**
     * Transaction mark of the last pay request; onPaySuccess reports only while it is non-empty
     * and clears it afterwards.
     */
    private String _markMsg = "";
    private String _payUrl = "";
    public static boolean isInited = false;
    protected int loginResult;

    /**
     * Stays null until the first initSDK; login, logout and pay check it, so before that they make
     * no SDK call.
     */
    private QuickSDK sdk = null;

    /**
     * Account from a successful account switch, consumed by the next login call instead of opening
     * the SDK login UI.
     */
    private UserInfo switchUserInfo = null;

    /**
     * 防沉迷接口
     */
    @Override
    public void antiAddiction(String msg, int function) {
        // Replies code 0 to the given handle at once, without calling the SDK.
        LuaTable t = new LuaTable();
        t.add("code", 0);
        t.add("msg", "防沉迷接口");
        callLuaFunctionWithString(t.toString(), function);
    }

    @Override
    public void exitGame(String msg, int function) {
        // When the SDK draws its own exit dialog, exit is called directly; otherwise a native
        // confirm dialog comes first, and the activity is finished only by the ExitNotifier
        // success set in onCreate.
        if (QuickSDK.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(appActivity);
        } else {
            new AlertDialog.Builder(appActivity).setTitle("退出").setMessage("是否退出游戏?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Sdk.getInstance().exit(appActivity);
                        }
                    }).setNegativeButton("取消", null).show();
        }
    }

    @Override
    public void expansionFilesDelivered(int function) {
        // A handle of 0 means the caller wants no reply.
        if (function != 0) {
            LuaTable t = new LuaTable();
            t.add("exist", true);
            callLuaFunctionWithString(t.toString(), function);
        }
    }

    @Override
    public String getPubChannel() {
        String pubChannel = "quick";
        log("getPubChannel：" + pubChannel);
        return pubChannel;
    }

    /**
     * 获取当前版本的版本号
     */
    public String getVersionCode(Context ctx) {
        // Returns the integer versionCode as a string, for example 12 becomes "12", or "1" when
        // the package lookup fails.
        String versionCode = null;
        PackageManager manager = ctx.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
            versionCode = info.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // 在NameNotFound的时候随便设置一个版本号
            versionCode = "1";
        }
        return versionCode;
    }

    @Override
    public void initSDK(String msg, int initFunction, int resumeFunction) {
        // The table captures initState before any initialization is attempted, so the reply below
        // carries the state at call time.
        LuaTable t = new LuaTable();
        t.add("code", initState);
        Log.i(TAG, "initSDK : " + initState);
        // Only a non-zero handle replaces the stored one, so the initSDK("", 0, 0) call from
        // onCreate keeps an earlier resume handle.
        if (resumeFunction != 0) {
            this.resumeFunction = resumeFunction;
        }
        // The init handle is always replaced, even by 0, and onInitSuccess or onInitFail reply to
        // whatever is stored here when the SDK reports.
        this.initFunction = initFunction;
        // sdk is assigned before the permission check, so this block runs at most once per
        // instance, whether init was reached or permissions were requested.
        if (sdk == null) {
            sdk = QuickSDK.getInstance();
            try {
                // Init runs only when both phone-state and storage-write permissions are granted;
                // otherwise both are requested with request code 1, and any exception from the
                // check also leads to that request.
                if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(appActivity, Manifest.permission.READ_PHONE_STATE)
                        && PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(appActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Sdk.getInstance().init(appActivity, ProductCode, ProductKey);
                } else {
                    ActivityCompat.requestPermissions(appActivity, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
            } catch (Exception e) {
                ActivityCompat.requestPermissions(appActivity, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }
        // 4 表示仍在初始化中
        if (initState != 4) {
            callLuaFunctionWithString(t.toString(), initFunction);
        }
    }

    @Override
    public void login(String msg, int loginCallback) {
        // The handle is stored even when sdk is null, so a later success or failure can still
        // reach it.
        this.loginCallback = loginCallback;
        if (sdk != null) {
            // 使用切换而来的账号登录游戏
            if (switchUserInfo != null) {
                Log.i("SDK", "switchUser");
                // The switched account is copied and cleared before posting, so a second login
                // call cannot reuse it; the reply runs on the GL thread and passes the token both
                // as extInfo and as token.
                final UserInfo userInfo = switchUserInfo;
                switchUserInfo = null;
                appActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        onLoginSuccess(userInfo.getToken(), userInfo.getToken(), userInfo.getUID());
                    }
                });
            } else {
                // The result comes back through the LoginNotifier registered in onCreate.
                User.getInstance().login(appActivity);
            }
        }
    }

    @Override
    public void logout(String msg, int logoutCallback) {
        if (sdk != null) {
            User.getInstance().logout(appActivity);
        }
        // The handle is kept for onLogoutResult, which the LogoutNotifier calls on success.
        this.logoutCallback = logoutCallback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Sdk.getInstance().onActivityResult(appActivity, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back key goes through the same exit path with handle 0.
        exitGame("", 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All notifiers are registered before initSDK is called at the end, so SDK results already
        // have handlers.
        Sdk.getInstance().onCreate(appActivity);
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onFailed(String message, String trace) {
                Log.w("SDK", "init failed:" + message + ":" + trace);
                onInitFail();
            }

            @Override
            public void onSuccess() {
                onInitSuccess();
            }
        });
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onCancel() {
                onLoginFailed();
            }

            @Override
            public void onFailed(String message, String trace) {
                Log.w("SDK", "login failed:" + message + ":" + trace);
                onLoginFailed();
            }

            @Override
            public void onSuccess(UserInfo userInfo) {
                onLoginSuccess(userInfo.getToken(), userInfo.getToken(), userInfo.getUID());
            }
        });
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onFailed(String message, String trace) {
                // Logout failure is only logged; no Lua function is called.
                Log.w("SDK", "login failed:" + message + ":" + trace);
            }

            @Override
            public void onSuccess() {
                onLogoutResult();
            }
        });
        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onFailed(String message, String trace) {
                Log.w("SDK", "switch failed:" + message + ":" + trace);
            }

            @Override
            public void onSuccess(final UserInfo userInfo) {
                // The new account is stored and a logout is reported, so the game's next login
                // call logs in with this account directly.
                switchUserInfo = userInfo;
                onLogoutResult();
            }
        });

        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onCancel(String cpOrderID) {
                onPayFail();
            }

            @Override
            public void onFailed(String cpOrderID, String message, String trace) {
                Log.w("SDK", "pay failed:" + message + ":" + trace);
                onPayFail();
            }

            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                onPaySuccess();
            }
        });

        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onFailed(String message, String trace) {
                Log.w("SDK", "exit failed:" + message + ":" + trace);
            }

            @Override
            public void onSuccess() {
                // The activity ends only once the SDK confirms exit.
                appActivity.finish();
            }
        });
        // Init is skipped only after success; with state 4 or 1 initSDK runs with handles 0, so it
        // replies to no function and keeps the resume handle.
        if (initState == 0) {
            return;
        }
        initSDK("", 0, 0);
    }

    @Override
    public void onDestroy() {
        Sdk.getInstance().onDestroy(appActivity);
    }

    @Override
    public void onInitFail() {
        // Setting the state to 1 makes later initSDK calls answer code 1 immediately.
        initState = 1;
        LuaTable t = new LuaTable();
        t.add("code", 1);
        t.add("msg", "初始化失败");
        callLuaRetainFunctionWithString(t.toString(), initFunction);
    }

    public void onInitSuccess() {
        initState = 0;
        LuaTable t = new LuaTable();
        t.add("code", 0);
        t.add("msg", "初始化成功");
        callLuaRetainFunctionWithString(t.toString(), initFunction);
    }

    public void onLoginFailed() {
        // With no stored handle the failure is dropped; the handle is not cleared here, so a retry
        // reuses it.
        if (loginCallback != 0) {
            LuaTable t = new LuaTable();
            t.add("code", 1);
            t.add("msg", "登录失败");
            callLuaRetainFunctionWithString(t.toString(), loginCallback);
        }
    }

    public void onLoginSuccess(String extInfo, String token, String userId) {
        // Any pending switched account is discarded once a login succeeds.
        switchUserInfo = null;
        LuaTable t = new LuaTable();
        t.add("code", 0);
        t.add("msg", "登录成功");
        t.add("token", token);
        t.add("channelId", "6kwan");
        t.add("userId", userId);
        t.add("authType", "id_default");
        // The channel user id sent to Lua is the same token string.
        t.add("channelUid", token);
        t.add("extInfo", extInfo);
        // A stored handle gets the reply once and is cleared; otherwise the result goes to the
        // global Lua function onLoginResult.
        if (loginCallback != 0) {
            callLuaFunctionWithString(t.toString(), loginCallback);
            loginCallback = 0;
        } else {
            Log.i("IGameSDK", "setLogIn");
            callLuaGlobalFunctionWithString(t.toString(), "onLoginResult");
        }
    }

    public void onLogoutResult() {
        // A logout the game requested answers its handle; a switch-account logout or one with no
        // handle goes to the global Lua function onLogoutResult.
        if (logoutCallback != 0) {
            LuaTable t = new LuaTable();
            t.add("code", 0);
            t.add("msg", "游戏完全退出");
            callLuaFunctionWithString(t.toString(), logoutCallback);
            logoutCallback = 0;
        } else {
            Log.i("IGameSDK", "setLogOut");
            LuaTable t = new LuaTable();
            t.add("code", 0);
            t.add("msg", "退出成功");
            callLuaGlobalFunctionWithString(t.toString(), "onLogoutResult");
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    public void onPause() {
        Sdk.getInstance().onPause(appActivity);
    }

    public void onPayFail() {
        // The handle is cleared after one reply; without a handle the failure is dropped.
        if (payCallback != 0) {
            LuaTable t = new LuaTable();
            t.add("code", 1);
            t.add("msg", "支付失败");
            callLuaFunctionWithString(t.toString(), payCallback);
            payCallback = 0;
        }
    }

    public void onPaySuccess() {
        // With no pending mark the success is ignored, so a second success after one was reported
        // sends nothing.
        if (_markMsg.isEmpty()) {
            return;
        }
        log("支付成功交易号：" + _markMsg);
        if (payCallback != 0) {
            LuaTable t = new LuaTable();
            t.add("code", 0);
            t.add("transId", _markMsg);
            t.add("msg", "支付成功交易号：" + _markMsg);
            callLuaFunctionWithString(t.toString(), payCallback);
            payCallback = 0;
        }
        _markMsg = "";
    }

    @Override
    public void onRestart() {
        Sdk.getInstance().onRestart(appActivity);
    }

    @Override
    public void onResume() {
        Sdk.getInstance().onResume(appActivity);
        LuaTable t = new LuaTable();
        t.add("code", 0);
        t.add("msg", "刷新界面");
        // The resume handle is not cleared, so every resume notifies it again with code 0.
        if (resumeFunction != 0) {
            callLuaRetainFunctionWithString(t.toString(), resumeFunction);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onStart() {
        Sdk.getInstance().onStart(appActivity);
    }

    @Override
    public void onStop() {
        Sdk.getInstance().onStop(appActivity);
    }

    @Override
    public void openChannelFunc(String msg, int function) {
    }

    @Override
    public void pay(String msg, int payCallback) {
        try {
            // Every key read with getString or getInt must be present, accountID and time included
            // though their values are unused; a missing key throws JSONException and gives the
            // code 1 reply below.
            JSONObject jsonObject = new JSONObject(msg);
            String userId = jsonObject.getString("userId");
            // 商品ID
            String productId = jsonObject.getString("productId");
            // 商品名称
            String productName = jsonObject.getString("goodsName");
            // 钱数
            String price = jsonObject.getString("amount");
            // 以及其他信息
            jsonObject.getString("accountID");
            String serverName = jsonObject.getString("serverName");
            String serverId = jsonObject.getString("serverId");
            String level = jsonObject.getString("roleLevel");
            String userName = jsonObject.getString("roleName");
            int vip = jsonObject.getInt("roleVipLevel");
            // 时间
            jsonObject.getString("time");
            // 交易号
            String markMsg = jsonObject.getString("markMsg");
            // 货币余额
            String balance = jsonObject.getString("balance");
            // 角色公会名称
            String partyName = jsonObject.getString("partyName");
            // 角色创建时间
            int roleCreateTime = jsonObject.getInt("roleCreateTime");

            // Without an initialized SDK no order is sent, yet the handle and mark below are still
            // stored.
            if (sdk != null) {
                GameRoleInfo gameRoleInfo = new GameRoleInfo();
                gameRoleInfo.setServerID(serverId);
                gameRoleInfo.setServerName(serverName);
                gameRoleInfo.setGameRoleName(userName);
                gameRoleInfo.setGameRoleID(userId);
                gameRoleInfo.setGameUserLevel(level);// 角色等级
                gameRoleInfo.setVipLevel(String.valueOf(vip));
                gameRoleInfo.setGameBalance(balance); // 角色现有金额
                gameRoleInfo.setPartyName(partyName); // 工会，帮派
                gameRoleInfo.setRoleCreateTime(String.valueOf(roleCreateTime));

                OrderInfo orderInfo = new OrderInfo();
                // The CP order ID is the current time in milliseconds as a decimal string.
                orderInfo.setCpOrderID(System.currentTimeMillis() + ""); //CP订单号
                orderInfo.setGoodsName(productName);
                orderInfo.setCount(1);
                // amount must be an integer string and is used as both amount and unit price with
                // count 1, so "6" gives amount 6, price 6.
                orderInfo.setAmount(Integer.parseInt(price));
                orderInfo.setGoodsID(productId);
                orderInfo.setGoodsDesc(productName); // 商品描述
                orderInfo.setPrice(Integer.parseInt(price));//价格
                // The transaction mark travels with the order as extras parameters.
                orderInfo.setExtrasParams(markMsg);
                Payment.getInstance().pay(appActivity, orderInfo, gameRoleInfo);
            }
            // Stored after Payment.pay returns, for onPaySuccess and onPayFail to read.
            this.payCallback = payCallback;
            this._markMsg = markMsg;
        } catch (JSONException e) {
            e.printStackTrace();
            // On parse failure the reply goes to the handle passed in, and the stored pay handle
            // and mark stay unchanged.
            LuaTable t = new LuaTable();
            t.add("code", 1);
            t.add("msg", "支付失败");
            callLuaFunctionWithString(t.toString(), payCallback);
        }
    }

    @Override
    public void realNameRegistration(String msg, int function) {
        // Replies success at once without calling the SDK.
        LuaTable t = new LuaTable();
        t.add("code", 0);
        t.add("msg", "实名注册");
        callLuaFunctionWithString(t.toString(), function);
    }

    @Override
    public void setServerID(String serverID, String payUrl) {
        super.setServerID(serverID, payUrl);
        _payUrl = payUrl;
    }

    @Override
    public void starDownloadExpansionFile(int function) {
        // Download and unzip both report completion at once as progress 100 of max 100, then clear
        // their handle.
        this.downloadCallback = function;
        if (downloadCallback != 0) {
            LuaTable t = new LuaTable();
            t.add("code", 0);
            t.add("progress", 100);
            t.add("max", 100);
            callLuaFunctionWithString(t.toString(), downloadCallback);
            downloadCallback = 0;
        }
    }

    @Override
    public void startUnZip(int function) {
        this.unzipCallback = function;
        if (unzipCallback != 0) {
            LuaTable t = new LuaTable();
            t.add("code", 0);
            t.add("progress", 100);
            t.add("max", 100);
            callLuaFunctionWithString(t.toString(), unzipCallback);
            unzipCallback = 0;
        }
    }

    @Override
    public void submmitData(String msg, int functionId) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            String roleId = jsonObject.getString("roleId");
            String roleName = jsonObject.getString("roleName");
            String roleLevel = jsonObject.getString("roleLevel");
            String zoneId = jsonObject.getString("zoneId");
            String zoneName = jsonObject.getString("zoneName");
            String balance = jsonObject.getString("balance");
            String vip = jsonObject.getString("vip");
            String partyName = jsonObject.getString("partyName");
            // roleCreateTime is optional and 0 means absent; all other keys read here are
            // required.
            int roleCreateTime = jsonObject.optInt("roleCreateTime", 0);
            GameRoleInfo gameRoleInfo = new GameRoleInfo();
            gameRoleInfo.setServerID(zoneId);
            gameRoleInfo.setServerName(zoneName);
            gameRoleInfo.setGameRoleName(roleName);
            gameRoleInfo.setGameRoleID(roleId);
            gameRoleInfo.setGameBalance(balance); // 角色现有金额
            gameRoleInfo.setVipLevel(vip);
            gameRoleInfo.setGameUserLevel(roleLevel);// 角色等级

            gameRoleInfo.setPartyName(partyName); // 工会，帮派
            // 角色创建时间
            if (roleCreateTime != 0) {
                gameRoleInfo.setRoleCreateTime(String.valueOf(roleCreateTime));
            }

            // stateTag 0 sends role data with true, 1 or 3 with false; any other value, or no
            // stateTag, makes no SDK call.
            if (jsonObject.has("stateTag")) {
                int stateTag = jsonObject.getInt("stateTag");
                if (stateTag == 0) {
                    User.getInstance().setGameRoleInfo(appActivity, gameRoleInfo,
                            true);
                } else if (stateTag == 1 || stateTag == 3) {
                    User.getInstance().setGameRoleInfo(appActivity, gameRoleInfo,
                            false);
                }
            }

            // Success is reported whether or not role data reached the SDK.
            LuaTable t = new LuaTable();
            t.add("code", 0);
            t.add("msg", "提交第三方数据成功");
            callLuaFunctionWithString(t.toString(), functionId);
        } catch (JSONException e) {
            e.printStackTrace();
            // Any missing or mistyped field, stateTag included, gives code 1.
            LuaTable t = new LuaTable();
            t.add("code", 1);
            t.add("msg", "JSON解析失败");
            callLuaFunctionWithString(t.toString(), functionId);
        }
    }
}
