/*
 * Each test launches a fresh activity, drives SDKHelper's statics, and compares the LuaBridge
 * lines with exact expectations, sometimes also checking the QuickSDK lines that show what reached
 * the SDK. SDK answers are posted to the main looper and arrive only when a test idles it, while
 * calls to Lua made from the test thread land at once. A test plays an SDK result by calling a
 * notifier on the QuickSDK singleton, which keeps whatever notifiers were last set.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.quicksdk.QuickSDK;
import com.quicksdk.entity.UserInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The app run as it is joined: the launcher starts AppActivity, Lua calls SDKHelper's statics, and
 * what Lua gets is read from the Lua bridge stand-in's log. endGame is not run, since ending the
 * process would end the test JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * org.json's lenient parser accepts the single quotes and bare keys. markMsg M1 comes back as
     * the order's extrasParams and as the paid transId.
     */
    static final String ORDER = "{userId:'r1',productId:'p1',goodsName:'Gems',amount:'6',accountID:'a1',serverName:'S1',"
            + "serverId:'1',roleLevel:'9',roleName:'Hero',roleVipLevel:2,time:'t',markMsg:'M1',balance:'0',partyName:'P',roleCreateTime:5}";
    /**
     * Left open after stateTag so each test appends the tag and the closing brace, as in ROLE +
     * "0}".
     */
    static final String ROLE = "{roleId:'r1',roleName:'Hero',roleLevel:'9',zoneId:'1',zoneName:'S1',balance:'0',vip:'2',partyName:'P',stateTag:";
    ActivityController<AppActivity> controller;
    AppActivity activity;

    @Before
    public void forgetLastRun() {
        // iGameSDK is static and would otherwise still hold the last test's instance, so the
        // instanceof check after launch would prove nothing.
        SDKHelper.iGameSDK = null;
    }

    /** Starts AppActivity from the manifest's launcher intent, with both permissions held or none. */
    void launch(boolean permissionsHeld) {
        Application app = RuntimeEnvironment.getApplication();
        if (permissionsHeld) {
            // Granting before the activity is built means the check during create finds both
            // permissions. Without them, the activity asks with request code 1 and init waits.
            shadowOf(app).grantPermissions(PERMISSIONS);
        }
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(AppActivity.class, launcher).setup();
        // Runs answers posted during create, such as init success, before the log is cleared, so
        // lua() and messages() hold only what the test triggers.
        idle();
        ShadowLog.clear();
        activity = controller.get();
    }

    static void idle() {
        // runOnGLThread runs at once on this thread, but answers the SDK posts wait for this call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What Lua received, one line a call: "function text", "globalName text" or "release function". */
    static List<String> lua() {
        return messages("LuaBridge");
    }

    static List<String> messages(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    static QuickSDK sdk() {
        return QuickSDK.getInstance();
    }

    @Test
    public void launcherStartsShellAndInitsWithPermissionsHeld() {
        launch(true);
        assertTrue(SDKHelper.iGameSDK instanceof QuickGameSDK);
        assertNotNull(sdk().payNotifier);
        // Init already succeeded during launch, so handle 3 is answered at once with only the code
        // and then released, with no idle needed.
        SDKHelper.initSDK("", 3, 0);
        assertEquals(List.of("3 {\"code\":0}", "release 3"), lua());
    }

    @Test
    public void initFromLuaWhilePendingIsAnsweredWhenInitFinishes() {
        launch(false);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        SDKHelper.initSDK("", 7, 0);
        idle();
        // Init is pending, so handle 7 is held and nothing reaches Lua yet.
        assertEquals(List.of(), lua());
        // Both permissions are denied, yet init starts. The answer to 7 carries a msg, and no
        // release line follows.
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{-1, -1});
        idle();
        assertEquals(List.of("7 {\"code\":0,\"msg\":\"初始化成功\"}"), lua());
    }

    @Test
    public void resumeNoticeOnEachResume() {
        launch(true);
        SDKHelper.initSDK("", 3, 9);
        SDKHelper.initSDK("", 4, 0);
        controller.pause().resume().pause().resume();
        String notice = "9 {\"code\":0,\"msg\":\"刷新界面\"}";
        // The first four lines are the two init answers and their releases. After that, handle 9
        // gets one notice per resume, two in all; the later call with 0 leaves notices going to 9
        // only.
        assertEquals(List.of(notice, notice), lua().subList(4, lua().size()));
    }

    @Test
    public void loginAnswersWithTheSdkAccount() throws Exception {
        launch(true);
        SDKHelper.login("", 11);
        idle();
        assertEquals("release 11", lua().get(1));
        JSONObject answer = new JSONObject(lua().get(0).substring(3));
        assertEquals(0, answer.getInt("code"));
        assertEquals("6kwan", answer.getString("channelId"));
        // The login used here makes a random token, and channelUid and token both carry it.
        assertEquals(answer.getString("token"), answer.getString("channelUid"));
        assertTrue(answer.getString("userId").startsWith("guest-"));
        assertEquals("id_default", answer.getString("authType"));
    }

    @Test
    public void logoutAnswersOnceThenGoesGlobal() {
        launch(true);
        SDKHelper.logout("", 12);
        idle();
        // The SDK's own success, run by idle, answers handle 12 and releases it. This second
        // success has no handle waiting, so it goes to the global onLogoutResult.
        sdk().logoutNotifier.onSuccess();
        assertEquals(List.of("12 {\"code\":0,\"msg\":\"游戏完全退出\"}", "release 12",
                "onLogoutResult {\"code\":0,\"msg\":\"退出成功\"}"), lua());
    }

    @Test
    public void switchedAccountIsUsedByNextLoginOnce() {
        launch(true);
        sdk().switchAccountNotifier.onSuccess(new UserInfo("u9", "t9"));
        SDKHelper.login("", 13);
        idle();
        // A switched account is reported at once as a global logout. Login 13 is then answered
        // with u9 and t9 rather than a guest, and nothing else reaches Lua.
        assertEquals(List.of("onLogoutResult {\"code\":0,\"msg\":\"退出成功\"}",
                "13 {\"code\":0,\"msg\":\"登录成功\",\"token\":\"t9\",\"channelId\":\"6kwan\",\"userId\":\"u9\","
                        + "\"authType\":\"id_default\",\"channelUid\":\"t9\",\"extInfo\":\"t9\"}", "release 13"), lua());
        SDKHelper.login("", 14);
        idle();
        // Index 3 is the answer to 14, after the three lines above: the switched account was used
        // once, and a guest follows.
        assertTrue(lua().get(3).contains("\"userId\":\"guest-"));
    }

    @Test
    public void payGoesToSdkAndUnpaidFails() {
        launch(true);
        SDKHelper.pay(ORDER, 15);
        // The logged order shows goodsName, amount, extrasParams taken from markMsg, and
        // gameRoleName taken from roleName.
        String order = messages("QuickSDK").stream().filter(m -> m.startsWith("pay ")).findFirst().get();
        assertTrue(order, order.contains("goodsName=Gems") && order.contains("amount=6") && order.contains("extrasParams=M1")
                && order.contains("gameRoleName=Hero"));
        idle();
        // The pay used here answers unpaid once the looper is idled, which Lua sees as code 1.
        assertEquals(List.of("15 {\"code\":1,\"msg\":\"支付失败\"}", "release 15"), lua());
    }

    @Test
    public void submitRoleDataOfNewRoleGoesToSdk() {
        launch(true);
        SDKHelper.submmitData(ROLE + "0}", 18);
        // stateTag 0 is sent with isCreateRole true and serverID taken from zoneId 1.
        assertTrue(messages("QuickSDK").stream().anyMatch(m -> m.startsWith("setGameRoleInfo true {serverID=1")));
        assertEquals("18 {\"code\":0,\"msg\":\"提交第三方数据成功\"}", lua().get(0));
    }

    @Test
    public void exitDialogCancelKeepsGameAndConfirmFinishes() {
        launch(true);
        SDKHelper.exitGame("", 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出", shadowOf(dialog).getTitle().toString());
        assertEquals("是否退出游戏?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());
        // Back press reaches SDKHelper rather than Activity and opens the dialog again; its
        // positive button finishes the activity.
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void antiAddictionAndRealNameRegistration() {
        launch(true);
        SDKHelper.antiAddiction("", 19);
        SDKHelper.realNameRegistration("", 20);
        assertEquals(List.of("19 {\"code\":0,\"msg\":\"防沉迷接口\"}", "release 19",
                "20 {\"code\":0,\"msg\":\"实名注册\"}", "release 20"), lua());
    }

    @Test
    public void expansionFilesAreReportedDone() {
        launch(true);
        SDKHelper.expansionFilesDelivered(0);
        SDKHelper.starDownloadExpansionFile(0);
        SDKHelper.startUnZip(0);
        SDKHelper.expansionFilesDelivered(21);
        SDKHelper.starDownloadExpansionFile(22);
        SDKHelper.startUnZip(23);
        // Handle 0 gets no answer, so the lines start at 21. Unzip and download both report 100 of
        // max 100 at once.
        assertEquals(List.of("21 {\"exist\":true}", "release 21", "22 {\"code\":0,\"progress\":100,\"max\":100}", "release 22",
                "23 {\"code\":0,\"progress\":100,\"max\":100}", "release 23"), lua());
    }

    @Test
    public void channelNameIsQuick() {
        launch(true);
        assertEquals("quick", SDKHelper.getPubChannel());
    }

    @Test
    public void copyToClipboardHoldsText() {
        launch(true);
        SDKHelper.copyToClipboard("邀请码 42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void serverIdAndPayUrlAreKept() {
        launch(true);
        SDKHelper.setServerID("s7", "http://localhost/pay");
        assertEquals("s7", SDKHelper.iGameSDK.serverID);
        assertEquals("http://localhost/pay", SDKHelper.iGameSDK.payUrl);
    }

    @Test
    public void lifecycleReachesTheSdk() {
        launch(true);
        controller.newIntent(new Intent());
        activity.onActivityResult(5, -1, null);
        controller.pause().stop().restart().resume().pause().stop().destroy();
        // restart comes before start. The filter keeps only lifecycle lines, and onCreate is
        // absent because launch cleared the log.
        assertEquals(List.of("onNewIntent", "onActivityResult 5 -1", "onPause", "onStop",
                "onRestart", "onStart", "onResume", "onPause", "onStop", "onDestroy"),
                messages("QuickSDK").stream().filter(m -> m.startsWith("on")).collect(Collectors.toList()));
    }

    @Test
    public void versionCodeComesFromManifest() {
        launch(true);
        assertEquals("2", ((QuickGameSDK) SDKHelper.iGameSDK).getVersionCode(activity));
    }

    // The rules and error paths behind the calls above.

    @Test
    public void initFailureIsKeptAndAnswered() {
        launch(false);
        SDKHelper.initSDK("", 7, 0);
        // The test plays an init failure while init waits for permissions; handle 7 gets code 1
        // with a msg.
        sdk().initNotifier.onFailed("e", "t");
        SDKHelper.initSDK("", 8, 0);
        // The failure is kept: handle 8 is answered at once with only code 1 and then released,
        // while 7 got no release line.
        assertEquals(List.of("7 {\"code\":1,\"msg\":\"初始化失败\"}", "8 {\"code\":1}", "release 8"), lua());
    }

    @Test
    public void loginFailureKeepsCallbackAndUnaskedLoginGoesGlobal() {
        launch(true);
        SDKHelper.login("", 11);
        // Cancel answers 11 with failure but does not release it.
        sdk().loginNotifier.onCancel();
        // Runs the guest success that the login posted, which answers 11 again and releases it.
        idle();
        // No handle is waiting now, so this success goes to the global onLoginResult with token
        // t2.
        sdk().loginNotifier.onSuccess(new UserInfo("u2", "t2"));
        assertEquals("11 {\"code\":1,\"msg\":\"登录失败\"}", lua().get(0));
        assertTrue(lua().get(1).startsWith("11 {\"code\":0,"));
        assertEquals("release 11", lua().get(2));
        assertTrue(lua().get(3).startsWith("onLoginResult {\"code\":0,\"msg\":\"登录成功\",\"token\":\"t2\""));
    }

    @Test
    public void paidOrderGivesTransIdAndMissingKeyFailsAtOnce() {
        launch(true);
        SDKHelper.pay(ORDER, 16);
        // transId comes from the third argument, M1. No idle follows, so the posted unpaid answer
        // never runs.
        sdk().payNotifier.onSuccess("sdk1", "cp1", "M1");
        // An order without the other keys fails and releases 17 at once, with no SDK answer
        // needed.
        SDKHelper.pay("{markMsg:'M2'}", 17);
        assertEquals(List.of("16 {\"code\":0,\"transId\":\"M1\",\"msg\":\"支付成功交易号：M1\"}", "release 16",
                "17 {\"code\":1,\"msg\":\"支付失败\"}", "release 17"), lua());
    }

    @Test
    public void roleDataByStateTagAndBadJson() {
        launch(true);
        SDKHelper.submmitData(ROLE + "1}", 18);
        SDKHelper.submmitData(ROLE + "2}", 19);
        SDKHelper.submmitData("{roleId:", 20);
        List<String> sent = messages("QuickSDK");
        // stateTag 1 is sent with isCreateRole false, while stateTag 2 and the broken JSON send
        // nothing. Both tags are still answered as success.
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).startsWith("setGameRoleInfo false "));
        assertEquals(List.of("18 {\"code\":0,\"msg\":\"提交第三方数据成功\"}", "release 18",
                "19 {\"code\":0,\"msg\":\"提交第三方数据成功\"}", "release 19",
                "20 {\"code\":1,\"msg\":\"JSON解析失败\"}", "release 20"), lua());
    }
}
