/*
 * Drives the SMS-code login of LoginActivity under Robolectric, from the splash through
 * loginFromStart() to FragmentTabs, and checks dialogs, preferences and backend rows. The helpers
 * chain together: requestCode types the phone, taps the code button and confirms the number
 * dialog. logIn then types the code the passport last sent for that phone, taps login and idles
 * 500 ms. Some tests swap the HTTP client with OkHttpUtils.initClient and a custom server for
 * api.example, which answers the later steps of that test. Success is judged by the next started
 * activity, the logininfo_180524 flag and the current AVUser.
 */
package com.telrolia.jsyIM.login;

import static com.telrolia.jsyIM.Fixtures.NAME;
import static com.telrolia.jsyIM.Fixtures.ORG_ID;
import static com.telrolia.jsyIM.Fixtures.ORG_NAME;
import static com.telrolia.jsyIM.Fixtures.PHONE;
import static com.telrolia.jsyIM.login.Screens.clickInDialog;
import static com.telrolia.jsyIM.login.Screens.dialogTexts;
import static com.telrolia.jsyIM.login.Screens.idle;
import static com.telrolia.jsyIM.login.Screens.loginFromStart;
import static com.telrolia.jsyIM.login.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.telrolia.jsyIM.Fixtures;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.StandIns;
import com.telrolia.jsyIM.activity.FragmentTabs;
import com.telrolia.jsyIM.activity.LoginActivity;
import com.telrolia.jsyIM.network.MyIntentService;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.standin.AppsMenuServer;
import com.telrolia.standin.QrLoginServer;
import com.telrolia.standin.StandInServer;
import com.telrolia.standin.UpdateServer;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        StandIns.install();
    }

    @After
    public void tearDown() {
        // The system property set in the countdown test is process-wide, so it is cleared after
        // every test to keep the others from running with windows marked visible.
        System.clearProperty("robolectric.areWindowsMarkedVisible");
    }

    private static SharePreferenceUtil prefs() {
        return SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Types the number, asks for a code and confirms the number in the dialog. */
    private static void requestCode(LoginActivity login, String phone) {
        ((EditText) login.findViewById(R.id.account)).setText(phone);
        // The code button first opens a dialog to confirm the number; the code is requested only
        // after clickInDialog("好").
        login.findViewById(R.id.btn_getvc).performClick();
        clickInDialog("好");
    }

    /** Asks for a code, types the one the passport sent and taps login. */
    private static void logIn(LoginActivity login, String phone) {
        requestCode(login, phone);
        ((EditText) login.findViewById(R.id.securitycode)).setText(StandIns.passport.getLastCode(phone));
        login.findViewById(R.id.login).performClick();
        // Half a second lets the login's network calls and their callbacks finish on the main
        // looper.
        idle(500);
    }

    @Test
    public void smsCodeStartsTheCountdown_badNumberAndServerErrorAreShown() {
        // As on a phone, the screen's window is visible: the countdown runs only then.
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        LoginActivity login = loginFromStart();
        requestCode(login, PHONE);
        assertNotNull(StandIns.passport.getLastCode(PHONE));
        // After one second of looper time, the button label ends with the seconds-left suffix and
        // the button is disabled, so no second request can be made during the countdown.
        idle(1000);
        TextView button = login.findViewById(R.id.btn_getvc);
        assertTrue(button.getText().toString().endsWith("秒后重发"));
        assertFalse(button.isEnabled());

        ((EditText) login.findViewById(R.id.account)).setText("1381234567");
        // A ten-digit number fails the local phone check, so the invalid-number dialog appears and
        // no code is recorded for it.
        login.findViewById(R.id.btn_getvc).performClick();
        idle(100);
        assertTrue(dialogTexts().contains("你输入的是一个无效的手机号码"));
        clickInDialog("确定");

        // A passport that refuses the number: its status_text is shown, with a call button.
        OkHttpUtils.initClient(StandInServer.client(new StandInServer("api.example") {
            // The anonymous server answers every api.example request; the update, apps-menu and
            // QR-login servers are passed in beside it so those hosts still answer.
            @Override
            protected Response answer(Request request) throws Exception {
                // A status_code of 403 with a status_text makes the app show that text as the
                // dialog message and add a call button.
                return json(request, new JSONObject().put("status_code", 403)
                        .put("status_text", "该号码未开通，请拨打客服电话400-000-0000"));
            }
        }, new UpdateServer(), new AppsMenuServer(), new QrLoginServer()));
        requestCode(login, "13912345678");
        assertTrue(dialogTexts().contains("该号码未开通，请拨打客服电话400-000-0000"));
        assertTrue(dialogTexts().contains("拨打"));
    }

    @Test
    public void passportAnsweringAnErrorPageIsShown() throws Exception {
        Fixtures.seedAccount(PHONE, NAME, ORG_ID);
        LoginActivity login = loginFromStart();
        // Here api.example replies HTTP 200 with an HTML body instead of JSON.
        OkHttpUtils.initClient(StandInServer.client(new StandInServer("api.example") {
            @Override
            protected Response answer(Request request) throws Exception {
                return respond(request, 200, "text/html", "<html><body>502 Bad Gateway</body></html>".getBytes("UTF-8"));
            }
        }, new UpdateServer(), new AppsMenuServer(), new QrLoginServer()));

        requestCode(login, PHONE);
        idle(100);
        // The code request cannot be parsed, and the app reports a failed code fetch as a dialog.
        assertTrue(dialogTexts().contains("验证码获取失败，请稍后重试"));
        clickInDialog("确定");

        ((EditText) login.findViewById(R.id.securitycode)).setText("123456");
        // The login call gets the same HTML, which is shown as a data parsing failure, and no
        // activity starts.
        login.findViewById(R.id.login).performClick();
        idle(500);
        assertTrue(dialogTexts().contains("数据解析失败"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void smsLoginWithOneOrganisationOpensTheTabs() throws Exception {
        Fixtures.seedAccount(PHONE, NAME, ORG_ID);
        // A UserStatus device row for this account whose status belongs to another device, so the
        // test can check that login takes it over.
        AVObject device = new AVObject("UserStatus");
        device.put("appId", Fixtures.APP_ID);
        device.put("username", PHONE);
        device.put("groupName", "userDevice");
        device.put("status", "another-phone");
        device.save();

        LoginActivity login = loginFromStart();
        logIn(login, PHONE);

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(FragmentTabs.class.getName(), next.getComponent().getClassName());
        // The tabs intent carries a loginSuccess extra whose value equals its key.
        assertEquals("loginSuccess", next.getStringExtra("loginSuccess"));
        assertTrue(login.isFinishing());
        assertTrue(prefs().getBoolean("logininfo_180524", false));
        assertEquals(ORG_ID, prefs().getString("mechainsmid", ""));
        assertEquals(ORG_NAME, prefs().getString("jgname", ""));
        assertEquals(PHONE, prefs().getString("openimaccountkey", ""));
        assertEquals(PHONE, AVUser.getCurrentUser().getUsername());
        // This phone takes the account's device row over.
        List<AVObject> devices = new AVQuery<AVObject>("UserStatus").whereEqualTo("username", PHONE).find();
        // Exactly one row remains and its status is this device's unique ID, so login reuses the
        // account's row instead of adding a second one.
        assertEquals(1, devices.size());
        assertEquals(UniqueIDUtil.getUniqueID(), devices.get(0).getString("status"));
        // With a single organisation, login records an AccountActivation row for it without
        // showing a picker.
        assertEquals(ORG_ID, new AVQuery<AVObject>("AccountActivation").whereEqualTo("username", PHONE).find().get(0).getString("orgId"));
        // the local contacts download starts
        assertEquals(MyIntentService.class.getName(), shadowOf(login).getNextStartedService().getComponent().getClassName());

        FragmentTabs tabs = open(next);
        // Four seconds lets the tabs load their configuration before the notice tab label and
        // default selection are checked.
        idle(4000);
        assertEquals("通知", ((RadioButton) tabs.findViewById(R.id.rb_message)).getText().toString());
        assertTrue(((RadioButton) tabs.findViewById(R.id.rb_message)).isChecked());
    }

    @Test
    public void disabledOrExpiredAccountsAreRefused() throws Exception {
        AVUser user = Fixtures.seedAccount(PHONE, NAME, ORG_ID);
        // The first round disables the account; the second round enables it again but sets its
        // expiration to yesterday.
        user.put("enable", false);
        user.save();
        LoginActivity login = loginFromStart();
        logIn(login, PHONE);
        assertTrue(dialogTexts().contains("您的帐号已停用"));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(prefs().getBoolean("logininfo_180524", false));
        // Dismisses the refusal dialog so the next logIn on the same login screen starts from a
        // clear screen.
        clickInDialog("取消");

        Calendar yesterday = Calendar.getInstance();
        // Going back a whole day puts the expiration in the past at any time of day.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        user.put("enable", true);
        user.put("expiration", yesterday.getTime());
        user.save();
        logIn(login, PHONE);
        assertTrue(dialogTexts().contains("您的帐号已过期"));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(prefs().getBoolean("logininfo_180524", false));
    }

    @Test
    public void wrongCodeAndAccountWithoutOrganisationAreRefused() throws Exception {
        // The account has no organisation for this app; its only OrgAppUser row carries another
        // appId, so it must not count.
        AVUser user = Fixtures.seedAccount(PHONE, NAME);
        AVObject otherApp = new AVObject("OrgAppUser");
        otherApp.put("user", user);
        otherApp.put("orgId", "jg2099001");
        otherApp.put("orgName", "别的应用的机构");
        otherApp.put("appId", "cp2099001");
        otherApp.save();
        LoginActivity login = loginFromStart();

        requestCode(login, PHONE);
        ((EditText) login.findViewById(R.id.securitycode)).setText("99999999");
        // 99999999 is not the code the passport sent, so login is refused with a wrong-code
        // dialog.
        login.findViewById(R.id.login).performClick();
        idle(500);
        assertTrue(dialogTexts().contains("验证码错误"));
        clickInDialog("确定");

        // Even with the right code, login fails because no organisation of this app is linked.
        logIn(login, PHONE);
        assertTrue(dialogTexts().contains("您的帐号尚未激活"));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(prefs().getBoolean("logininfo_180524", false));
        clickInDialog("取消");

        // An organisation of this app without an OrgConfig row: refused, and the next start shows the login screen.
        otherApp.put("appId", Fixtures.APP_ID);
        // Moving the row to this app gives the account an organisation but no OrgConfig row, which
        // produces a different not-activated message.
        otherApp.save();
        logIn(login, PHONE);
        assertTrue(dialogTexts().contains("您的帐号未激活"));
        // A fresh start from the splash stays on the login screen, which shows the refused login
        // left no logged-in state behind.
        LoginActivity again = loginFromStart();
        assertNull(shadowOf(again).getNextStartedActivity());
        assertFalse(again.isFinishing());
    }

    private static Intent deepLink(String phone) throws Exception {
        // Builds the deep-link token: a JSON object holding phoneNumber, encrypted with AES in ECB
        // mode with PKCS5 padding under the key string's UTF-8 bytes, then Base64-encoded.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("AES_KEY_PLACEHOLDER_000000000000".getBytes("UTF-8"), "AES"));
        String token = Base64.getEncoder().encodeToString(
                cipher.doFinal(new JSONObject().put("phoneNumber", phone).toString().getBytes("UTF-8")));
        // URLEncoder escapes the Base64 characters +, / and = so the token survives as a query
        // parameter of the login URI.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("telrolia.zhsw://login?token=" + URLEncoder.encode(token, "UTF-8")));
    }

    @Test
    public void deepLinkLogsAKnownNumberInWithTheFixedCode_anUnknownOneIsRefused() throws Exception {
        Fixtures.seedAccount(PHONE, NAME, ORG_ID);
        // A number with no account in the link gets a user-does-not-exist dialog, and nothing
        // starts.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, deepLink("13912345678")).setup().get();
        idle(500);
        assertTrue(dialogTexts().contains("用户不存在"));
        assertNull(shadowOf(login).getNextStartedActivity());

        // A known number fills the account field and goes straight to the tabs without the user
        // typing a code.
        login = Robolectric.buildActivity(LoginActivity.class, deepLink(PHONE)).setup().get();
        idle(500);
        assertEquals(PHONE, ((EditText) login.findViewById(R.id.account)).getText().toString());
        assertEquals(FragmentTabs.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prefs().getBoolean("logininfo_180524", false));
    }

    @Test
    public void updateCheckAtLogin() throws Exception {
        int versionCode = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionCode;
        // Offers versionCode + 1 so the server reports a newer build than the installed one, which
        // makes the login screen show the new-version dialog.
        StandIns.update.setNewestVersion(versionCode + 1, "9.9.9", "修复问题", true, null);
        LoginActivity login = loginFromStart();
        assertTrue(dialogTexts().contains("发现新版本9.9.9"));
        // The update check must go over HTTPS.
        assertTrue(StandIns.asked("update.example").isHttps());
        // Choosing exit in the update dialog finishes the login screen.
        clickInDialog("退出");
        assertTrue(login.isFinishing());

        // The same versionCode as the installed one is not newer, so no dialog appears and the
        // screen stays open.
        StandIns.update.setNewestVersion(versionCode, "1.13.0", "当前版本", true, null);
        LoginActivity again = loginFromStart();
        // dialogTexts returns an empty string when no dialog is showing.
        assertEquals("", dialogTexts());
        assertFalse(again.isFinishing());
    }

    @Test
    public void loggedInUserGoesStraightToTheTabs() throws Exception {
        // Fixtures.loggedIn puts the account in the logged-in state, so the login screen forwards
        // to the tabs and finishes itself without any input.
        Fixtures.loggedIn(Fixtures.seedAccount(PHONE, NAME, ORG_ID), ORG_ID);
        LoginActivity login = loginFromStart();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(FragmentTabs.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());

        FragmentTabs tabs = open(next);
        idle(4000);
        assertEquals("我", ((RadioButton) tabs.findViewById(R.id.rb_me)).getText().toString());
        assertTrue(((RadioButton) tabs.findViewById(R.id.rb_message)).isChecked());
        // No dialog appears in the tabs after their 4-second load.
        assertEquals("", dialogTexts());
    }
}
