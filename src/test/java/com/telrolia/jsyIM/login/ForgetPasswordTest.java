/*
 * Exercises the forgotten-password path of the login screen under Robolectric. An AppConfig row
 * decides whether the link shows, and tapping the link opens a WebActivity on the reset URL. When
 * the page returns, the web view's URL interception either logs the user in or sends them back to
 * the login screen. Each test first runs StandIns.install(), then saves backend rows with AVObject
 * before building screens through the Screens helpers, so rows must exist before loginFromStart()
 * reads them.
 */
package com.telrolia.jsyIM.login;

import static com.telrolia.jsyIM.Fixtures.NAME;
import static com.telrolia.jsyIM.Fixtures.ORG_ID;
import static com.telrolia.jsyIM.Fixtures.PHONE;
import static com.telrolia.jsyIM.login.Screens.idle;
import static com.telrolia.jsyIM.login.Screens.loginFromStart;
import static com.telrolia.jsyIM.login.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.telrolia.jsyIM.Fixtures;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.StandIns;
import com.telrolia.jsyIM.activity.FragmentTabs;
import com.telrolia.jsyIM.activity.LoginActivity;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.webview.WebActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {
    /**
     * The reset page base; the expected WebActivity URL is this plus the phoneNumber and appName
     * query parameters.
     */
    private static final String RESET_URL = "https://passport.example/reset";

    @Before
    public void setUp() {
        StandIns.install();
    }

    private static SharePreferenceUtil prefs() {
        return SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Saves the AppConfig row keyed by Fixtures.APP_ID, whose nested config.login_page_config
     * holds the link switch and the reset URL; it must be called before loginFromStart() for the
     * login screen to see it.
     */
    private static void seedAppConfig(boolean showLink) throws Exception {
        AVObject appConfig = new AVObject("AppConfig");
        appConfig.put("appId", Fixtures.APP_ID);
        appConfig.put("config", new JSONObject().put("login_page_config", new JSONObject()
                .put("show_forget_password_button", showLink)
                .put("password_reset_url", RESET_URL)));
        appConfig.save();
    }

    @Test
    public void linkShowsOnlyWhenAppConfigSaysSo() throws Exception {
        // With no AppConfig row at all the link stays hidden, and an explicit false keeps it
        // hidden too.
        assertEquals(View.GONE, loginFromStart().findViewById(R.id.tv_forgetPassword).getVisibility());
        seedAppConfig(false);
        assertEquals(View.GONE, loginFromStart().findViewById(R.id.tv_forgetPassword).getVisibility());
    }

    @Test
    public void resetPageReturnLogsTheUserIn() throws Exception {
        AVUser user = Fixtures.seedAccount(PHONE, NAME, ORG_ID);
        seedAppConfig(true);
        LoginActivity login = loginFromStart();
        View link = login.findViewById(R.id.tv_forgetPassword);
        assertEquals(View.VISIBLE, link.getVisibility());
        ((android.widget.EditText) login.findViewById(R.id.account)).setText(PHONE);
        // The phone typed into the account field becomes the phoneNumber query parameter of the
        // reset URL.
        link.performClick();

        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // The app name is escaped with Uri.encode, so its non-ASCII characters arrive
        // percent-encoded; the expected string is built the same way to match exactly.
        assertEquals(RESET_URL + "?phoneNumber=" + PHONE + "&appName=" + Uri.encode("示例应用"), page.getStringExtra("URL"));
        assertEquals("忘记密码", page.getStringExtra("TITLE"));
        WebActivity web = open(page);
        WebView webView = web.findViewById(R.id.web_view);
        // The web view must load exactly the URL passed in the URL extra.
        assertEquals(page.getStringExtra("URL"), shadowOf(webView).getLastLoadedUrl());

        // The reset page, when done, goes to a URL with the token the server gave the user.
        AVObject token = new AVObject("UserAccessToken");
        token.put("token", "t0k3n");
        token.put("user", user);
        // The token row must be saved before the return URL is intercepted, because the user is
        // found through it; the unknown-token test leaves it out to reach the failure path.
        token.save();
        String back = "https://passport.example/done?token=t0k3n&password=n3wPass&user_info="
                + Uri.encode(new JSONObject().put("userId", user.getObjectId()).toString());
        // Calling the client's shouldOverrideUrlLoading directly stands for the page navigating;
        // true means the app consumed the URL instead of loading it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, back));
        // Gives the token lookup and login half a second of looper time before the results are
        // checked.
        idle(500);

        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(FragmentTabs.class.getName(), next.getComponent().getClassName());
        // After the return, the new password from the URL, the phone and the organisation are
        // stored in preferences, and the login flag logininfo_180524 is set.
        assertEquals("n3wPass", prefs().getString("rdpasswordkey", ""));
        assertEquals(PHONE, prefs().getString("openimaccountkey", ""));
        assertEquals(ORG_ID, prefs().getString("mechainsmid", ""));
        assertTrue(prefs().getBoolean("logininfo_180524", false));
        assertEquals(PHONE, AVUser.getCurrentUser().getUsername());
    }

    @Test
    public void resetPageReturnWithAnUnknownTokenGoesBackToLogin() throws Exception {
        // Only the account is seeded; no UserAccessToken row exists, so the token expired matches
        // nothing.
        Fixtures.seedAccount(PHONE, NAME, ORG_ID);
        // Opens WebActivity directly rather than through the link, since only the return handling
        // is under test here.
        WebActivity web = open(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("URL", RESET_URL).putExtra("TITLE", "忘记密码"));
        WebView webView = web.findViewById(R.id.web_view);
        String back = "https://passport.example/done?token=expired&password=n3wPass&user_info="
                + Uri.encode(new JSONObject().put("userId", "u1").toString());
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, back));
        idle(500);

        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // An unknown token starts LoginActivity, finishes the web screen and shows a toast asking
        // the user to log in again.
        assertTrue(web.isFinishing());
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
    }
}
